package com.tortanix;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.actions.ibluz.factory.BoxState;
import com.baidu.location.BDLocation;
import com.tortanix.activity.LoginActivity;
import com.tortanix.activity.StartActivity;
import com.tortanix.activity.UserInfoActivity;
import com.tortanix.main.MainActivity_iflyte;
import com.tortanix.mylisten.R;
import com.tortanix.responsebean.Login_Bean;
import com.tortanix.tool.BaseActivity;
import com.tortanix.tool.MyPreference;
import com.tortanix.url.MD5;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The background job: the phone's fix reaches the open screen every 3 s; once logged in, the config
 * comes from the server and the heartbeat carries the user and, with a box connected, the fix; the
 * server's command 3 logs the user out. The heartbeat timer is a java.util.Timer ticking every 20 s of
 * real time, so the test waits (up to 30 s) for the server replacement to print the decoded heartbeat.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {
	private static final String BOX = "00:11:22:33:44:55";

	@Rule
	public Server server = new Server();

	private final ByteArrayOutputStream console = new ByteArrayOutputStream();

	@Test
	public void heartbeatReachesTheServerAndCommand3LogsOut() throws Exception {
		register("13800000001", "secret1");
		AndroidSystem system = new AndroidSystem();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice box = adapter.getRemoteDevice(BOX);
		shadowOf(box).setName("DR20");
		shadowOf(adapter).setBondedDevices(Collections.singleton(box));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) system.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		PrintStream out = System.out;
		System.setOut(new PrintStream(new Tee(out, console), true, "UTF-8"));
		try {
			system.launch(new Intent(system.app, StartActivity.class));
			BaseActivity main = (BaseActivity) system.run(1000);
			assertEquals(MainActivity_iflyte.class, main.getClass());
			BDLocation first = main.location;
			system.run(3000);
			assertNotSame(first, main.location);
			assertEquals(39.9, main.location.getLatitude(), 0.01);
			assertEquals(BOX, BoxState.getLinked());

			ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
			Activity login = system.run(0);
			assertEquals(LoginActivity.class, login.getClass());
			((EditText) login.findViewById(R.id.ed_username)).setText("13800000001");
			((EditText) login.findViewById(R.id.ed_password)).setText("secret1");
			login.findViewById(R.id.bt_login).performClick();
			until(system, 10000, () -> system.top() == main);
			Login_Bean user = new MyPreference(system.app).getLogin_Bean();
			String heartbeat = "mac=" + user.getUserId() + " cookie=" + user.getAppCookie() + " cmd=0 账号=13800000001 标志=0x8";
			until(system, 30000, () -> console(heartbeat) != null);
			assertTrue(console(heartbeat), console(heartbeat).matches(".* 经度=116\\.3\\d+ 纬度=39\\.\\d+ .* 校验正确"));

			main.findViewById(R.id.ima_user).performClick();
			assertEquals(UserInfoActivity.class, system.run(0).getClass());
			assertTrue(server.stub.sendLogout());
			until(system, 10000, () -> system.top() == main);
			assertEquals(0, (int) new MyPreference(system.app).getLogin_Bean().getLogstate());
			assertTrue(AndroidSystem.texts(main.getWindow().getDecorView()).contains("已退出登录"));
			BoxState.disconnect(BOX);
			system.run(0);
		} finally {
			System.setOut(out);
		}
	}

	/** The server replacement's console line holding this text, or null. */
	private String console(String text) {
		for (String line : new String(console.toByteArray(), StandardCharsets.UTF_8).split("\n")) {
			if (line.contains(text)) {
				return line.trim();
			}
		}
		return null;
	}

	private static void until(AndroidSystem system, long ms, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
			system.run(50);
		}
	}

	/** An account made beforehand, as the register screen makes it. */
	private void register(String phone, String password) throws Exception {
		post("askPhoneVeriCode", "{\"mobilePhone\":\"" + phone + "\",\"smsType\":\"0\"}");
		String pwd = MD5.getMD5(password);
		post("userRegister", "{\"mobilePhone\":\"" + phone + "\",\"pwd\":\"" + pwd + "\",\"confirmPwd\":\"" + pwd
				+ "\",\"isAccepteSrv\":\"1\",\"phoneVeriCode\":\"" + server.stub.smsCode(phone) + "\"}");
	}

	private static void post(String m, String arg) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.service.example/api.do").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("m=" + m + "&arg=" + URLEncoder.encode(arg, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		c.getInputStream().close();
	}

	private static class Tee extends OutputStream {
		private final OutputStream a, b;

		Tee(OutputStream a, OutputStream b) {
			this.a = a;
			this.b = b;
		}

		@Override
		public synchronized void write(int x) throws java.io.IOException {
			a.write(x);
			b.write(x);
		}
	}
}
