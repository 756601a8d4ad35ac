package com.tortanix;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.baidu.tts.client.SpeechSynthesizer;
import com.drameria.bdanalysis.AnalysisPhone;
import com.tortanix.activity.LoginActivity;
import com.tortanix.main.MainActivity;
import com.tortanix.music.activity.MusicActivity;
import com.tortanix.mylisten.R;
import com.tortanix.tool.MyPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The voice assistant of MainActivity (the Baidu-speech launcher entry), job by job. */
@RunWith(RobolectricTestRunner.class)
public class BaiduVoiceTest {
	/**
	 * The understanding the app treats as a cancel: the first one closes a result list, and the
	 * next ends the session.
	 */
	private static final String CANCEL = "{\"domain\":\"vehicle_instruction\",\"intent\":\"close\"}";
	/**
	 * A result with no job, used when free text answers a question the app asked.
	 */
	private static final String OTHER = "{\"domain\":\"other\",\"intent\":\"other\"}";
	@Rule
	public Server server = new Server();
	private AndroidSystem system;
	/**
	 * Kept so the helpers can read MainActivity's views even while another screen is on top.
	 */
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// The list is static and outlives each test in this JVM, so it is emptied first.
		SpeechSynthesizer.spokenTexts.clear();
		// the recogniser stand-in keeps what was heard and its last session in static fields
		Field waiting = EventManager.class.getDeclaredField("waiting");
		Field current = EventManager.class.getDeclaredField("current");
		waiting.setAccessible(true);
		current.setAccessible(true);
		((List<?>) waiting.get(null)).clear();
		current.set(null, null);
		// Any media source plays as a 180000 ms track that is ready 10 ms after prepare, so the
		// music screen needs no real files.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 10));
		system = new AndroidSystem();
		Users.register(system, server, "13800138000", "abc123", "小王");
		ContactsProvider contacts = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		// Two numbers for one name make the call flow offer a choice, and the dash in the second
		// is dropped when it is dialled.
		contacts.add("张三", "13800000001", "138-0000-0011");
		// A number with spaces, which the app reads out as digits only.
		contacts.add("李四", "139 0000 0004");
		contacts.add("王五", "13700000005");
		// Bluetooth is on so that the app can find and connect to a box by itself in connectBox.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// Gives place searches a current position.
		system.gps(39.9087, 116.3975);
		system.launch(new Intent(system.app, LoginActivity.class));
		Users.logIn(system, "13800138000", "abc123");
		// MainActivity is started as the launcher entry, with ACTION_MAIN and CATEGORY_LAUNCHER.
		main = (MainActivity) system.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(system.app, MainActivity.class.getName()));
		system.run(2000);
		// the contact scan the app starts on its own thread (AnalysisPhone) stores what it found
		for (int i = 0; i < 500 && new MyPreference(system.app).getPHONE_NUMBER().isEmpty(); i++) {
			Thread.sleep(10);
		}
		// Waits up to 5 s for each thread running AnalysisPhone code, so that none writes
		// preferences mid-test; the break leaves only the inner loop.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement frame : thread.getStackTrace()) {
				if (frame.getClassName().startsWith(AnalysisPhone.class.getName())) {
					thread.join(5000);
					break;
				}
			}
		}
	}

	/** Leaves the app as a user backs out of it, which also ends a recogniser session still open. */
	@After
	public void tearDown() throws Exception {
		// Each finish is followed by a pump that destroys the finished screen and resumes the one
		// below; the loop stops once pump finds no activity.
		while (system.pump() != null) {
			system.top().finish();
		}
		system.end();
	}

	/** Runs the clock in small steps while the app waits on the server or a worker thread. */
	private void until(String what, Callable<Boolean> done) throws Exception {
		// At most 300 rounds of 10 ms sleep and 20 ms clock: about 3 s of wall time and 6 s of
		// looper time.
		for (int i = 0; i < 300 && !done.call(); i++) {
			Thread.sleep(10);
			system.run(20);
		}
		assertTrue(what + ", spoken " + spoken(), done.call());
	}

	private void tapMic() {
		View mic = main.findViewById(R.id.main_body_icon0);
		long t = SystemClock.uptimeMillis();
		// Down and up at the same instant make a tap, not a long press; the 500 ms let the opening
		// prompt come.
		mic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		mic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		system.run(500);
	}

	/** The user says text; results is the understanding's result list, as the Baidu recogniser replies. */
	private void say(String text, String results) {
		// Builds the recogniser's merged_res reply, with the heard text as raw_text and the given
		// understanding objects in results.
		EventManagerFactory.hear(text, "{\"merged_res\":{\"semantic_form\":{\"raw_text\":\"" + text + "\",\"results\":[" + results + "]}}}");
		system.run(500);
	}

	private List<String> spoken() {
		return SpeechSynthesizer.spokenTexts;
	}

	private String lastSpoken() {
		return spoken().get(spoken().size() - 1);
	}

	private boolean listening() {
		return main.findViewById(R.id.rel_user).getVisibility() == View.GONE;
	}

	private List<String> shown() {
		return AndroidSystem.texts(main.getWindow().getDecorView());
	}

	private static String select(int option) {
		return "{\"domain\":\"instruction\",\"intent\":\"select\",\"object\":{\"option\":" + option + "}}";
	}

	private void tapRow(int position) {
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
		// Clicks the row's view as the list would, so the dialog's item listener runs.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		system.run(500);
	}

	/** A DR20 comes in reach; the app connects to it by itself. */
	private void connectBox() {
		BluetoothDevice box = ShadowBluetoothDevice.newInstance("00:11:22:33:44:01");
		shadowOf(box).setName("DR20");
		// The only bonded device is a DR20, and 6 s of clock give the app time to connect to it.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(box));
		system.run(6000);
	}

	private Intent lastOutside() {
		return system.outside.get(system.outside.size() - 1);
	}

	@Test
	public void navigateToAPlace() throws Exception {
		tapMic();
		assertTrue(listening());
		assertEquals("您可以说导航、打电话、听音乐", lastSpoken());
		say("导航到北京", "{\"domain\":\"map\",\"intent\":\"route\",\"object\":{\"arrival\":\"北京\"}}");
		String list = "搜索到5个结果。第1个:天安门。第2个:故宫博物院。第3个:北京西站。第4个:国家体育场。第5个:颐和园。请说第几个或取消";
		assertEquals(Arrays.asList("您可以说导航、打电话、听音乐", "正在搜索北京相关位置..", list), spoken());
		assertTrue(shown().containsAll(Arrays.asList("导航到北京", list)));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		say("第二个", select(2));
		// No Baidu Maps app exists here, so the app opens the web page instead, with choice 2's
		// coordinates as the destination.
		assertEquals("未检测到百度地图，正为你跳转网页版", ShadowToast.getTextOfLatestToast());
		assertEquals(Intent.ACTION_VIEW, lastOutside().getAction());
		assertEquals("latlng:39.924042,116.409812", lastOutside().getData().getQueryParameter("destination"));
		assertFalse(listening());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void callAContact() throws Exception {
		tapMic();
		say("打电话给张三", "{\"domain\":\"telephone\",\"intent\":\"call\",\"object\":{\"name\":\"张三\"}}");
		// The contact search runs off the main thread, so the clock is stepped until the list is
		// read out.
		until("the contact list", () -> lastSpoken().endsWith("请说第几个或取消"));
		assertEquals(Arrays.asList("您可以说导航、打电话、听音乐", "电话本中搜索张三，请稍后",
				"搜索到2个结果。第1个:张三一三八零零零零零零零一;第2个:张三一三八零零零零零零一一;请说第几个或取消"), spoken());
		system.run(500);
		say("第二个", select(2));
		assertEquals(Intent.ACTION_CALL, lastOutside().getAction());
		// Choice 2 is the second number, dialled without its dashes.
		assertEquals("tel:13800000011", lastOutside().getDataString());
		assertFalse(listening());
	}

	@Test
	public void playAnArtist() throws Exception {
		tapMic();
		say("播放周杰伦的稻香", "{\"domain\":\"music\",\"intent\":\"play\",\"object\":{\"byartist\":[\"周杰伦\"],\"name\":\"稻香\"}}");
		until("the music screen", () -> system.top() instanceof MusicActivity);
		assertEquals(Arrays.asList("您可以说导航、打电话、听音乐", "正在搜索周杰伦 稻香相关音乐..", "准备进入播放界面"), spoken());
		// A named song opens the player with mode 2, showing its title and "网络-周杰伦".
		assertEquals(2, system.top().getIntent().getIntExtra("mode", -1));
		assertTrue(AndroidSystem.texts(system.top().getWindow().getDecorView()).containsAll(Arrays.asList("稻香", "网络-周杰伦")));
	}

	@Test
	public void playThePhonesMusic() throws Exception {
		tapMic();
		say("听音乐", "{\"domain\":\"music\",\"intent\":\"play\",\"object\":{}}");
		assertTrue(system.top() instanceof MusicActivity);
		// With no object, the player opens at once with mode 1 and nothing spoken after the
		// opener.
		assertEquals(1, system.top().getIntent().getIntExtra("mode", -1));
		assertEquals(Arrays.asList("您可以说导航、打电话、听音乐"), spoken());
	}

	@Test
	public void cancel() throws Exception {
		tapMic();
		say("导航到天安门", "{\"domain\":\"map\",\"intent\":\"route\",\"object\":{\"arrival\":\"天安门\"}}");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		say("取消", CANCEL);
		// The first cancel only closes the result list; after 1000 ms the opener is spoken again
		// and listening goes on.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		system.run(1000);
		assertEquals("您可以说导航、打电话、听音乐", lastSpoken());
		assertTrue(listening());
		say("取消", CANCEL);
		assertFalse(listening());
		assertFalse(shown().contains("您可以说导航、打电话、听音乐"));
	}

	@Test
	public void startAndStopRules() throws Exception {
		tapMic();
		assertTrue(listening());
		// A second tap on the mic ends the session that the first tap opened.
		tapMic();
		assertFalse(listening());
		tapMic();
		// Back ends an open session without leaving, and a second back with none open only shows
		// the exit hint.
		main.onBackPressed();
		assertFalse(listening());
		main.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		tapMic();
		TelephonyManager phone = (TelephonyManager) system.app.getSystemService(Context.TELEPHONY_SERVICE);
		// An incoming call ends the session.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900000000");
		system.run(500);
		assertFalse(listening());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		// a box connected: the session starts and ends as without one
		connectBox();
		assertTrue(((CheckBox) main.findViewById(R.id.ck_ble)).isChecked());
		spoken().clear();
		tapMic();
		assertEquals(Arrays.asList("您可以说导航、打电话、听音乐"), spoken());
		tapMic();
		assertFalse(listening());
	}

	@Test
	public void theProfilesBoxMicrophoneSettingRoutesTheSession() throws Exception {
		connectBox();
		AudioManager audio = (AudioManager) system.app.getSystemService(Context.AUDIO_SERVICE);
		// Each round taps the mic row, which flips the setting: on in the first round, off in the
		// second; reopening the profile checks that the setting stayed.
		for (boolean on : new boolean[] { true, false }) {
			// the profile's row, then the profile left and opened again
			main.findViewById(R.id.ima_user).performClick();
			system.pump().findViewById(R.id.rel_mic).performClick();
			system.top().finish();
			system.pump();
			main.findViewById(R.id.ima_user).performClick();
			assertEquals(on, ((CheckBox) system.pump().findViewById(R.id.ck_mic)).isChecked());
			system.top().finish();
			system.pump();
			tapMic();
			system.run(2000);
			assertTrue(listening());
			// With the setting on, the session routes audio through Bluetooth SCO in communication
			// mode, and ending it restores normal mode.
			assertEquals(on ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL, audio.getMode());
			assertEquals(on, audio.isBluetoothScoOn());
			tapMic();
			assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
			assertFalse(audio.isBluetoothScoOn());
		}
	}

	@Test
	public void utteranceWithNoKnownDomain() throws Exception {
		tapMic();
		say("今天天气怎么样", "{\"domain\":\"weather\",\"intent\":\"query\",\"object\":{}}");
		// An unknown domain is both spoken and shown as not yet learned, and the same session
		// still takes the next request.
		assertEquals("我还没学会", lastSpoken());
		assertTrue(shown().containsAll(Arrays.asList("今天天气怎么样", "我还没学会")));
		say("导航到天安门", "{\"domain\":\"map\",\"intent\":\"route\",\"object\":{\"arrival\":\"天安门\"}}");
		assertEquals("搜索到1个结果。第1个:天安门。请说第几个或取消", lastSpoken());
	}

	// BDAnalysis's branches

	@Test
	public void answersToAQuestionAreSearched() throws Exception {
		tapMic();
		say("导航", "{\"domain\":\"navigate_instruction\",\"intent\":\"navigate\"}");
		assertEquals("您要导航到哪里？", lastSpoken());
		// While the app waits for a place, any text is taken as the place, whatever its domain.
		say("天安门", OTHER);
		system.run(5000);
		// subList skips the opener.
		assertEquals(Arrays.asList("您要导航到哪里？", "正在搜索天安门相关位置..", "搜索到1个结果。第1个:天安门。请说第几个或取消"),
				spoken().subList(1, spoken().size()));
		// Option 9 is out of range for one result, so the app asks again, and a row can still be
		// tapped instead.
		say("第九个", select(9));
		assertEquals("没听清，请说第几个或取消", lastSpoken());
		tapRow(0);
		assertEquals("latlng:39.916443,116.410117", lastOutside().getData().getQueryParameter("destination"));
		spoken().clear();
		tapMic();
		say("打电话", "{\"domain\":\"telephone\",\"intent\":\"call\",\"object\":{}}");
		assertEquals("你要打电话给谁", lastSpoken());
		// A reply that was understood as music is still searched as a contact name, and finding
		// none asks again.
		say("周杰伦", "{\"domain\":\"music\",\"intent\":\"play\",\"object\":{\"name\":\"周杰伦\"}}");
		until("no such contact", () -> lastSpoken().equals("未搜索到号码,请说打电话给谁"));
		assertEquals("电话本中搜索周杰伦，请稍后", spoken().get(2));
		say("李四", OTHER);
		until("the contact list", () -> lastSpoken().endsWith("请说第几个或取消"));
		assertEquals("搜索到1个结果。第1个:李四一三九零零零零零零零四;请说第几个或取消", lastSpoken());
		// No call has gone out yet, so MainActivity is still on top.
		assertSame(main, system.top());
	}

	@Test
	public void aNumberIsCalledAfterAChoice() throws Exception {
		tapMic();
		say("打电话给13912345678", "{\"domain\":\"telephone\",\"intent\":\"call\",\"object\":{\"number\":\"13912345678\"}}");
		// A spoken number becomes a one-row list, read out digit by digit.
		assertEquals("搜索到1个结果。第1个:电话号码一三九一二三四五六七八;请说第几个或取消", lastSpoken());
		tapRow(0);
		assertEquals("tel:13912345678", lastOutside().getDataString());
		assertFalse(listening());
	}

	@Test
	public void stopAfterTheMusicIsFound() throws Exception {
		tapMic();
		say("播放周杰伦的稻香", "{\"domain\":\"music\",\"intent\":\"play\",\"object\":{\"byartist\":[\"周杰伦\"],\"name\":\"稻香\"}}");
		until("the music found", () -> spoken().contains("准备进入播放界面"));
		// the prompt has ended and the player is 500 ms away
		system.run(200);
		// Back in the gap before the player opens stops it from opening.
		main.onBackPressed();
		system.run(1000);
		assertSame(main, system.top());
	}

	@Test
	public void recogniserErrors() throws Exception {
		tapMic();
		// Each failure code below is checked only by the prompt it brings and whether the session
		// stays open.
		EventManagerFactory.fail(2);
		system.run(1000);
		assertEquals("网络异常，再见", lastSpoken());
		assertFalse(listening());
		tapMic();
		system.run(5000);
		EventManagerFactory.fail(3);
		system.run(500);
		assertEquals("你好像没说话", lastSpoken());
		EventManagerFactory.fail(10);
		system.run(1000);
		assertEquals("再见", lastSpoken());
		assertFalse(listening());
		tapMic();
		// After these two failures the session keeps listening, and a later utterance still gets
		// its answer.
		EventManagerFactory.fail(8);
		EventManagerFactory.fail(7);
		system.run(2500);
		say("导航到天安门", "{\"domain\":\"map\",\"intent\":\"route\",\"object\":{\"arrival\":\"天安门\"}}");
		assertEquals("搜索到1个结果。第1个:天安门。请说第几个或取消", lastSpoken());
	}
}
