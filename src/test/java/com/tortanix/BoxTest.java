/*
 * Drives the app's Bluetooth box features under Robolectric against a simulated box and a local
 * test server: automatic connection, the scan list, disconnect confirmation, the serial check, the
 * voltage readout, FM tuning and the replies IbluzReceiver passes to its listeners. setUp bonds
 * two devices and gives DR20 a voltage, serial and FM frequency through BoxState. It also plants a
 * last known network location and copies System.out into a buffer, so tests can read what the
 * server prints. Tests move the looper clock with system.run, or wait in real time with await when
 * the server's thread must answer, then check screens, toasts and BoxState.
 */
package com.tortanix;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.actions.ibluz.factory.BoxState;
import com.actions.ibluz.manager.BluzManager;
import com.actions.ibluz.manager.BluzManagerData;
import com.tortanix.activity.FmActivity;
import com.tortanix.activity.Fm_2Activity;
import com.tortanix.activity.LoginActivity;
import com.tortanix.activity.ScanDeviceActivity;
import com.tortanix.activity.StartActivity;
import com.tortanix.activity.UserInfoActivity;
import com.tortanix.ibluz.DeviceBean;
import com.tortanix.ibluz.IbluzBroadcast;
import com.tortanix.ibluz.IbluzExtras;
import com.tortanix.ibluz.IbluzReceiver;
import com.tortanix.ibluz.OnIbluzLinster;
import com.tortanix.main.MainActivity;
import com.tortanix.main.MainActivity_iflyte;
import com.tortanix.music.service.MusicService;
import com.tortanix.mylisten.R;
import com.tortanix.tool.GetPhone;
import com.tortanix.tool.MyToast;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Bluetooth box jobs: scan, connect, disconnect, auto-connect, voltage, serial check, FM. */
@RunWith(RobolectricTestRunner.class)
public class BoxTest {
	/**
	 * DR20 is the box the app works with; OTHER is bonded as well, yet the scan screen lists only
	 * DR20.
	 */
	static final String DR20 = "00:11:22:33:44:01", OTHER = "00:11:22:33:44:02", PHONE = "13800138000";
	/**
	 * The local server for account and serial calls, run around every test as a JUnit rule.
	 */
	@Rule
	public Server server = new Server();
	private AndroidSystem system;
	private BluetoothAdapter adapter;
	/**
	 * Everything written to System.out during a test, kept so the server's messages can be
	 * searched.
	 */
	private final ByteArrayOutputStream console = new ByteArrayOutputStream();
	/**
	 * The real System.out, taken when the test object is built, so setUp can still echo to it and
	 * tearDown can put it back.
	 */
	private final PrintStream out = System.out;

	@Before
	public void setUp() throws Exception {
		system = new AndroidSystem();
		// GetPhone.state is static and outlives a test, so it is set back to idle before each one.
		GetPhone.state = TelephonyManager.CALL_STATE_IDLE;
		MyToast.cancel(system.app);
		// Two bonded boxes, one of them the app's "DR20"; the phone knows where it is
		adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(device(DR20, "DR20"), device(OTHER, "JBL GO"))));
		shadowOf(adapter).setEnabled(true);
		// Reported as 37 and shown on the main screen as 3.7 V.
		BoxState.setVoltage(DR20, 37);
		BoxState.setSerial(DR20, "12345678");// 305419896, in stubs/serials.txt
		// 1005 is shown as 100.5Mhz by both FM screens.
		BoxState.setFm(DR20, 1005);
		// A last known network location, so the app has a position without waiting for a provider
		// update.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		shadowOf((LocationManager) system.app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		// the server's console, where it tells of the serials it is asked about
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				console.write(b);
				out.write(b);
			}
		}, true, "UTF-8"));
	}

	@After
	public void tearDown() throws Exception {
		// Restored before shutting the system down, so the shutdown's output no longer lands in
		// this test's buffer.
		System.setOut(out);
		system.end();
	}

	private static BluetoothDevice device(String address, String name) {
		BluetoothDevice d = ShadowBluetoothDevice.newInstance(address);
		shadowOf(d).setName(name);
		return d;
	}

	private Activity start() {
		// Opens the splash screen and lets one looper second pass; the screen then on top is
		// returned.
		system.launch(new Intent(system.app, StartActivity.class));
		return system.run(1000);
	}

	// Lets the looper run (clock standing) until the server's answer has come back.
	private void await(BooleanSupplier done) throws Exception {
		// At most 200 rounds of 50 ms, about ten seconds of real time: the sleep gives the
		// server's thread time to answer, and run(0) delivers what it posted.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			system.run(0);
		}
		// Fails the test if the condition is still false after the last round.
		assertTrue(done.getAsBoolean());
	}

	// An account on the server, then a login from the main screen through LoginActivity.
	private void login() throws Exception {
		Users.register(system, server, PHONE, "secret1", null);
		Users.logInFromMain(system, PHONE, "secret1");
	}

	private void tap(int id) {
		View v = system.top().findViewById(id);
		// A disabled view would ignore the click, so the test fails here rather than later on a
		// puzzling state.
		assertTrue(v.isEnabled());
		v.performClick();
		system.pump();
	}

	private void confirm(String prompt) {
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The first text in the dialog is its prompt; the positive button then accepts it.
		assertEquals(prompt, AndroidSystem.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0));
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		system.pump();
	}

	private List<String> texts() {
		return AndroidSystem.texts(system.top().getWindow().getDecorView());
	}

	/** The scan list's first row as drawn: name over address at the left, the state to the right of both. */
	private void row(String state) {
		// getChildAt(0) is the first row the ListView has laid out, so the list must already have
		// been drawn.
		View row = ((ListView) system.top().findViewById(R.id.list)).getChildAt(0);
		TextView name = row.findViewById(R.id.tv_name), address = row.findViewById(R.id.tv_Address), shown = row.findViewById(R.id.tv_state);
		assertEquals(Arrays.asList("DR20", DR20, state), Arrays.asList(name.getText().toString(), address.getText().toString(), shown.getText().toString()));
		assertTrue(name.getWidth() > 0 && name.getLeft() == address.getLeft() && name.getBottom() <= address.getTop());
		assertTrue(shown.getLeft() >= Math.max(name.getRight(), address.getRight()));
	}

	private boolean bleChecked() {
		return ((CheckBox) system.top().findViewById(R.id.ck_ble)).isChecked();
	}

	private void keys(int... ids) {
		for (int id : ids) {
			tap(id);
		}
	}

	@Test
	public void dr20ConnectsByItselfAndTheMainScreenShowsItsVoltage() {
		start();
		// By 1.5 s after the splash second the app has linked DR20 without a tap, and the checkbox
		// shows the link.
		system.run(1500);
		assertEquals(DR20, BoxState.getLinked());
		assertTrue(bleChecked());
		assertTrue(texts().contains("电压 3.7V"));
		// The box drops the link: the main screen clears, and the box is connected again by itself
		BoxState.disconnect(DR20);
		// 100 ms is enough for the main screen to clear the voltage and uncheck the box.
		system.run(100);
		assertFalse(bleChecked());
		assertFalse(texts().toString().contains("电压"));
		// Within six more seconds the app links DR20 again by itself.
		system.run(6000);
		assertEquals(DR20, BoxState.getLinked());
		assertTrue(bleChecked());
	}

	@Test
	public void scanScreenListsConnectsAndDisconnects() throws Exception {
		start();
		login();
		tap(R.id.bt_ble);
		assertTrue(system.top() instanceof ScanDeviceActivity);
		// Title, scan button, then DR20's name, address and state; OTHER does not appear.
		assertEquals(Arrays.asList("蓝牙连接", "搜索设备", "DR20", DR20, "已连接"), texts());
		View icon = system.top().findViewById(R.id.imageView2);
		// The scan icon animates while the scan runs and stops once the looper has finished it.
		system.top().findViewById(R.id.bt_scan).performClick();
		assertNotNull(icon.getAnimation());
		system.pump();
		assertNull(icon.getAnimation());
		assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
		ListView list = system.top().findViewById(R.id.list);
		// A row view taken straight from the adapter is clicked; on a linked box this asks to
		// disconnect.
		list.getAdapter().getView(0, null, list).performClick();
		confirm("是否断开与该设备的连接？");
		system.run(100);
		assertNull(BoxState.getLinked());
		row("未连接");
		list.getAdapter().getView(0, null, list).performClick();
		// A tap on the unlinked row connects again; the toast shows before the link is made.
		assertEquals("正在连接…", ShadowToast.getTextOfLatestToast());
		system.pump();
		system.run(200);
		assertEquals(DR20, BoxState.getLinked());
		row("已连接");
	}

	@Test
	public void serialIsRegisteredTwoSecondsAfterConnecting() throws Exception {
		start();
		login();
		// The serial is asked for two seconds after the link; the server's reply comes on its own
		// thread, hence await.
		system.run(2000);
		// The server prints the serial as a number: "12345678" read as hexadecimal is 305419896.
		await(() -> console.toString().contains("设备 " + DR20 + " 序列号 305419896 合格"));
		system.run(100);
		assertEquals(DR20, BoxState.getLinked());
		assertTrue(bleChecked());
	}

	@Test
	public void refusedSerialWarnsAndDisconnects() throws Exception {
		// Read as hexadecimal, "ABCDEF" is 11259375, which the server reports as not listed.
		BoxState.setSerial(DR20, "ABCDEF");
		start();
		login();
		system.run(2000);
		await(() -> "设备序列号未授权，即将断开连接".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(console.toString().contains("序列号 11259375 不在列表中"));
		system.run(100);
		assertNull(BoxState.getLinked());
		assertFalse(bleChecked());
	}

	// The box gives no serial: it is asked again every 5 s, then the user is told and it is disconnected.
	private void unansweredSerialWarnsAndDisconnects() {
		// Up to 40 looper seconds in 1 s steps, stopping at the warning toast, which leaves room
		// for several 5 s retries.
		for (int i = 0; i < 40 && !system.app.getString(R.string.cue_ble_error_1).equals(ShadowToast.getTextOfLatestToast()); i++) {
			system.run(1000);
		}
		// Also ties the resource cue_ble_error_1 to the exact text shown.
		assertEquals("无法读取设备序列号，即将断开连接", ShadowToast.getTextOfLatestToast());
		system.run(100);
		assertNull(BoxState.getLinked());
		assertFalse(bleChecked());
	}

	@Test
	public void unansweredSerialWarnsAndDisconnectsOnTheMainScreen() {
		BoxState.setSerial(DR20, "");
		start();
		// start() alone has linked DR20, without any login.
		assertEquals(DR20, BoxState.getLinked());
		unansweredSerialWarnsAndDisconnects();
	}

	@Test
	public void unansweredSerialWarnsAndDisconnectsOnTheBaiduMainScreen() {
		BoxState.setSerial(DR20, "");
		// The Baidu main screen, opened directly without the splash, runs the same serial check.
		system.launch(new Intent(system.app, MainActivity.class));
		system.run(1000);
		assertEquals(DR20, BoxState.getLinked());
		unansweredSerialWarnsAndDisconnects();
	}

	@Test
	public void bluetoothOffShowsThePrompt() throws Exception {
		// With Bluetooth off, the scan button asks to turn it on.
		shadowOf(adapter).setEnabled(false);
		start();
		login();
		tap(R.id.bt_ble);
		confirm("蓝牙未打开，是否打开蓝牙？");
		// Accepting the prompt enables the adapter; within 5.5 s the app links DR20 again.
		assertTrue(adapter.isEnabled());
		system.run(5500);
		assertEquals(DR20, BoxState.getLinked());
		assertTrue(bleChecked());
	}

	@Test
	public void fm2FromUserInfoSetsTheBoxFrequency() throws Exception {
		start();
		login();
		tap(R.id.ima_user);
		assertTrue(system.top() instanceof UserInfoActivity);
		system.run(1000);
		tap(R.id.rel_fm);
		assertTrue(system.top() instanceof Fm_2Activity);
		// 1005 from setUp, shown with one decimal.
		assertTrue(texts().contains("100.5Mhz"));
		// Typed as 9, 9, the decimal key, 9, then btn12 sends it: 99.9 MHz reaches the box as 999.
		keys(R.id.fmset_btn9, R.id.fmset_btn9, R.id.fmset_btn13, R.id.fmset_btn9, R.id.fmset_btn12);
		system.run(100);
		assertTrue(texts().contains("99.9Mhz"));
		assertEquals(999, BoxState.getFm(DR20));
	}

	@Test
	public void fmActivityShowsTheBoxFrequencyAndSetsIt() {
		start();
		// Nothing in the app opens FmActivity; it is opened here as another app could
		system.launch(new Intent(system.app, FmActivity.class));
		system.run(1000);
		assertTrue(texts().contains("100.5Mhz"));
		// FmActivity has no decimal key: 8, 8, 5 then btn12 gives 88.5, stored on the box as 885.
		keys(R.id.fmset_btn8, R.id.fmset_btn8, R.id.fmset_btn5, R.id.fmset_btn12);
		system.run(100);
		assertTrue(texts().contains("88.5Mhz"));
		assertEquals(885, BoxState.getFm(DR20));
	}

	@Test
	public void boxRepliesReachIbluzReceiver() throws Exception {
		// Each listener call is logged as one line, so content and order can be compared.
		final List<String> heard = new ArrayList<>();
		IbluzReceiver receiver = new IbluzReceiver();
		// Scan rows arrive as name, address and the state number the receiver reports.
		receiver.SetOnScanDevice(new OnIbluzLinster.OnScanDeviceLinster() {
			@Override
			public void onFound(DeviceBean device) {
				heard.add(device.getName() + " " + device.getAddress() + " " + device.getState());
			}
		});
		receiver.SetOnSendLinster(new OnIbluzLinster.OnSendLinster() {
			public void onVoltage(int v) {
				heard.add("voltage " + v);
			}

			public void GetUUID(String uuid) {
			}

			public void FM(int fm) {
				heard.add("fm " + fm);
			}

			public void TimeOut(int n) {
			}

			public void short_play() {
				heard.add("short");
			}

			public void long_play() {
				heard.add("long");
			}
		});
		// Set up before the scan is started, so the replies to it are heard.
		receiver.init(system.app);
		IbluzExtras.startCommand_scan(system.app);
		system.pump();
		system.run(1000);
		// The first status brings the voltage and frequency set in setUp.
		assertTrue(heard.containsAll(Arrays.asList("DR20 " + DR20 + " 11", "voltage 37", "fm 1005")));
		// A key press rides on the next status instead of the voltage
		heard.clear();
		BoxState.longPress(DR20);
		system.run(1000);
		// A long press is heard before the frequency, and no voltage comes with that status.
		assertEquals(Arrays.asList("long", "fm 1005"), heard);
		heard.clear();
		BoxState.nextPress(DR20);
		system.run(1000);
		// A next-track press gives this receiver nothing but the frequency.
		assertEquals(Arrays.asList("fm 1005"), heard);
		// Key 1 is not heard during a call; a short press otherwise opens the voice assistant
		heard.clear();
		// During a call the short press is dropped, leaving only the frequency.
		shadowOf((TelephonyManager) system.app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		BoxState.shortPress(DR20);
		system.run(1000);
		assertEquals(Arrays.asList("fm 1005"), heard);
		heard.clear();
		shadowOf((TelephonyManager) system.app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_IDLE);
		BoxState.shortPress(DR20);
		system.run(1000);
		// subList, as more replies may follow the first two within that second.
		assertEquals(Arrays.asList("short", "fm 1005"), heard.subList(0, 2));
		// An idle short press also brings the voice assistant screen to the top.
		assertTrue(system.top() instanceof MainActivity_iflyte);
		receiver.onDestroy();
	}

	@Test
	public void connectAndDisconnectReachIbluzReceiver() {
		final List<String> heard = new ArrayList<>();
		IbluzReceiver receiver = new IbluzReceiver();
		receiver.SetOnConnectiDevice(new OnIbluzLinster.OnConnectiDeviceLinster() {
			public void onConnected(DeviceBean device) {
				heard.add("connected " + device.getAddress());
			}

			public void onDisconnected(DeviceBean device) {
				heard.add("disconnected " + device.getAddress());
			}
		});
		receiver.init(system.app);
		DeviceBean device = new DeviceBean();
		device.setAddress(DR20);
		// Both broadcasts are queued before the looper runs; run(0) then delivers them in the
		// order sent.
		system.app.sendBroadcast(new Intent(IbluzBroadcast.Ibluz_Broadcast_Connecti).putExtra(IbluzBroadcast.Ibluz_Broadcast_device, device));
		system.app.sendBroadcast(new Intent(IbluzBroadcast.Ibluz_Broadcast_Disconnected).putExtra(IbluzBroadcast.Ibluz_Broadcast_device, device));
		system.run(0);
		assertEquals(Arrays.asList("connected " + DR20, "disconnected " + DR20), heard);
		receiver.onDestroy();
	}

	@Test
	public void statusWithoutDataStillShowsTheVoltage() throws Exception {
		start();
		system.run(1500);
		assertTrue(texts().contains("电压 3.7V"));
		// the box's status answer carries no data, only the voltage in arg2
		Object manager = field(system.service(MusicService.class).mIbluzManger.mIbluzConnecti, "mBluzManager");
		((BluzManagerData.OnCustomCommandListener) field(manager, "customListener")).onReady(BluzManager.buildKey(3, 0x83), 1005, 42, null);
		system.run(0);
		assertTrue(texts().contains("电压 4.2V"));
	}

	private static Object field(Object o, String name) throws Exception {
		// Only fields declared on the object's own class are found; superclasses are not searched.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void fmKeypadsKeepToTheBand() {
		// Started at the top of the band, 108.0 MHz.
		system.launch(new Intent(system.app, Fm_2Activity.class).putExtra("FM", 1080));
		assertTrue(texts().contains("108.0Mhz"));
		// Add at 108.0 wraps to 87.5, and delete at 87.5 wraps back to 108.0.
		tap(R.id.fmlauncher_freq_add);
		assertTrue(texts().contains("87.5Mhz"));
		tap(R.id.fmlauncher_freq_del);
		assertTrue(texts().contains("108.0Mhz"));
		// A first digit can only be 1, 8 or 9; then 10x stops at 108, 87.x starts at 87.5
		assertFalse(system.top().findViewById(R.id.fmset_btn2).isEnabled());
		keys(R.id.fmset_btn1, R.id.fmset_btn10);
		// After 1 and 0, a 9 would make 109, above the band.
		assertFalse(system.top().findViewById(R.id.fmset_btn9).isEnabled());
		keys(R.id.fmset_btn8, R.id.fmset_btn13);
		// After 108 and the point only 0 fits, so 1 is off.
		assertFalse(system.top().findViewById(R.id.fmset_btn1).isEnabled());
		keys(R.id.fmset_btn10);
		// 108.0 is complete, so the send key is on.
		assertTrue(system.top().findViewById(R.id.fmset_btn12).isEnabled());
		keys(R.id.fmset_btn12, R.id.fmset_btn8, R.id.fmset_btn7, R.id.fmset_btn13);
		// After 87 and the point, 4 would give 87.4, below the band's floor of 87.5, while 5 is
		// allowed.
		assertFalse(system.top().findViewById(R.id.fmset_btn4).isEnabled());
		assertTrue(system.top().findViewById(R.id.fmset_btn5).isEnabled());
		// FmActivity, without the decimal key, the same; a box reporting no frequency shows 87.5
		BoxState.setFm(DR20, 0);
		start();
		system.launch(new Intent(system.app, FmActivity.class));
		system.run(1000);
		assertTrue(texts().contains("87.5Mhz"));
		keys(R.id.fmset_btn8, R.id.fmset_btn7);
		// After 87 neither 4 nor the send key is allowed: 874 is out of band and 87 alone is not
		// complete.
		assertFalse(system.top().findViewById(R.id.fmset_btn4).isEnabled());
		assertFalse(system.top().findViewById(R.id.fmset_btn12).isEnabled());
		keys(R.id.fmset_btn5, R.id.fmset_btn12);
		system.run(100);
		assertEquals(875, BoxState.getFm(DR20));
	}
}
