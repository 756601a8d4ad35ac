/*
 * Drives the app end to end under Robolectric to check the location feed, the heartbeat and the
 * server's logout command. It registers a user, bonds a named box over shadowed Bluetooth and
 * fakes a GPS fix, then goes from the start screen to the main screen and checks that its location
 * object is replaced after 3 s. After login it waits for the server replacement to print a
 * heartbeat line with the account, coordinates and the fix time in UTC, then has the server send a
 * logout. System.out is swapped for a Tee that still reaches the real console while copying into a
 * buffer that console() searches; the finally block restores it before ending the simulated
 * system.
 */
package com.tortanix;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.actions.ibluz.factory.BoxState;
import com.baidu.location.BDLocation;
import com.tortanix.activity.StartActivity;
import com.tortanix.activity.UserInfoActivity;
import com.tortanix.main.MainActivity_iflyte;
import com.tortanix.mylisten.R;
import com.tortanix.responsebean.Login_Bean;
import com.tortanix.tool.BaseActivity;
import com.tortanix.tool.MyPreference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;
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
	/**
	 * Bluetooth address given to the bonded device and later expected back from
	 * BoxState.getLinked().
	 */
	private static final String BOX = "00:11:22:33:44:55";

	@Rule
	public Server server = new Server();

	/**
	 * Collects every byte printed while the test runs; console() decodes it as UTF-8 each time it
	 * is asked.
	 */
	private final ByteArrayOutputStream console = new ByteArrayOutputStream();

	@Test
	public void heartbeatReachesTheServerAndCommand3LogsOut() throws Exception {
		AndroidSystem system = new AndroidSystem();
		Users.register(system, server, "13800000001", "secret1", null);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice box = adapter.getRemoteDevice(BOX);
		shadowOf(box).setName("DR20");
		// With this single named device bonded, the app links it on its own, which the
		// BoxState.getLinked() assertion checks.
		shadowOf(adapter).setBondedDevices(Collections.singleton(box));
		system.gps(39.9, 116.4);
		PrintStream out = System.out;
		// Autoflush and UTF-8 encoding let the server's Chinese labels reach the buffer intact as
		// soon as each line is printed.
		System.setOut(new PrintStream(new Tee(out, console), true, "UTF-8"));
		try {
			system.launch(new Intent(system.app, StartActivity.class));
			// One simulated second lets the start screen hand over; run returns the top activity,
			// which must be the main screen.
			BaseActivity main = (BaseActivity) system.run(1000);
			assertEquals(MainActivity_iflyte.class, main.getClass());
			BDLocation first = main.location;
			// The 3 s location update must put a new BDLocation object in place, so assertNotSame
			// fails if the old one were reused or none arrived.
			system.run(3000);
			assertNotSame(first, main.location);
			assertEquals(39.9, main.location.getLatitude(), 0.01);
			assertEquals(BOX, BoxState.getLinked());

			ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
			system.run(0);
			Users.logIn(system, "13800000001", "secret1");
			until(system, 10000, () -> system.top() == main);
			Login_Bean user = new MyPreference(system.app).getLogin_Bean();
			String heartbeat = "mac=" + user.getUserId() + " cookie=" + user.getAppCookie() + " cmd=0 账号=13800000001 标志=0x8";
			// Waits up to 30 s of wall-clock time because the heartbeat timer ticks every 20 s of
			// real time, not simulated time.
			until(system, 30000, () -> console(heartbeat) != null);
			// The pattern accepts a longitude of 116.3 followed by digits rather than the 116.4
			// handed to gps(), any latitude starting 39, and requires the line to end with the
			// server's check-passed text.
			assertTrue(console(heartbeat), console(heartbeat).matches(".* 经度=116\\.3\\d+ 纬度=39\\.\\d+ .* 校验正确"));
			// the fix's time goes as UTC, whatever the machine's zone
			SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			utc.setTimeZone(TimeZone.getTimeZone("UTC"));
			LocationManager gps = (LocationManager) system.app.getSystemService(Context.LOCATION_SERVICE);
			String fixed = utc.format(new Date(gps.getLastKnownLocation(LocationManager.GPS_PROVIDER).getTime()));
			assertTrue(console(heartbeat), console(heartbeat).contains(" 时间=" + fixed + " "));

			main.findViewById(R.id.ima_user).performClick();
			assertEquals(UserInfoActivity.class, system.run(0).getClass());
			// Asserts that the stub reports the logout command as sent; the app must then react on
			// its own.
			assertTrue(server.stub.sendLogout());
			until(system, 10000, () -> system.top() == main);
			// A logout stored through MyPreference leaves the saved login state at 0.
			assertEquals(0, (int) new MyPreference(system.app).getLogin_Bean().getLogstate());
			assertTrue(AndroidSystem.texts(main.getWindow().getDecorView()).contains("已退出登录"));
			BoxState.disconnect(BOX);
			system.run(0);
		} finally {
			// Restored before system.end() so output printed while shutting down is not captured
			// or sent through the Tee.
			System.setOut(out);
			system.end();
		}
	}

	/** The server replacement's console line holding this text, or null. */
	private String console(String text) {
		// Rescans the whole buffer on every call and returns the first matching line; trim also
		// drops a trailing carriage return.
		for (String line : new String(console.toByteArray(), StandardCharsets.UTF_8).split("\n")) {
			if (line.contains(text)) {
				return line.trim();
			}
		}
		return null;
	}

	/**
	 * Each round sleeps 50 ms of real time so the Timer thread can run, then advances the
	 * simulated looper 50 ms so posted work lands; the "timed out" assertion fails only once the
	 * wall-clock deadline has passed.
	 */
	private static void until(AndroidSystem system, long ms, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
			system.run(50);
		}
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
