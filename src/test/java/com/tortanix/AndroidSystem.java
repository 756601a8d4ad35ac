package com.tortanix;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Insets;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.PixelCopy;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.TextView;

import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;
import com.tortanix.url.OkHttpClientManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystem;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the Android system's part for a run under Robolectric: grants the permissions a user allows,
 * creates the activities and services the app starts, pauses the screen left behind and resumes it
 * when the one on top finishes, lets the main looper's clock run and delivers the alarms the app set
 * when their time comes.
 */
public class AndroidSystem {
	public final Application app = RuntimeEnvironment.getApplication();
	private final ShadowApplication shadowApp = shadowOf(app);
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
	/** The intents the app handed to other apps (dialer, share chooser, map apps, installer, browser...), in order. */
	public final List<Intent> outside = new ArrayList<>();

	public AndroidSystem() throws Exception {
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		shadowApp.grantPermissions(info.requestedPermissions);
		// AsyncTasks (the music scan) run at once on the thread that starts them, so none is still
		// reading a database when the test ends and Robolectric closes it
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// A crash on a background thread is printed; the crash reporter that MyApplication installs
		// would end the test JVM
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/** Starts an activity as the launcher or another app would, then runs what it starts. */
	public Activity launch(Intent intent) {
		start(intent);
		return pump();
	}

	/**
	 * Lets the clock run, handing each started activity and service to its class and each alarm that
	 * comes due to its receiver (an app's own clock follows the looper's only where its classes are
	 * instrumented, see FindCarTest).
	 */
	public Activity run(long millis) {
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		long end = SystemClock.uptimeMillis() + millis;
		ShadowAlarmManager.ScheduledAlarm alarm;
		while ((alarm = shadowOf(am).peekNextScheduledAlarm()) != null) {
			long now = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP
					? ShadowSystem.currentTimeMillis() : SystemClock.elapsedRealtime();
			long due = SystemClock.uptimeMillis() + Math.max(0, alarm.getTriggerAtMs() - now);
			if (due > end) {
				break;
			}
			ShadowLooper.idleMainLooper(due - SystemClock.uptimeMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
			if (shadowOf(am).peekNextScheduledAlarm() == alarm) {
				shadowOf(am).getNextScheduledAlarm();
				// A broadcast alarm (the kind the app sets): the receiver gets its own copy of the
				// intent, as from the system.
				app.sendBroadcast(new Intent(shadowOf(alarm.operation).getSavedIntent()));
			}
			pump();
		}
		ShadowLooper.idleMainLooper(end - SystemClock.uptimeMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
		return pump();
	}

	/** The phone's GPS reports a fix here, now. */
	public void gps(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	/** Waits until the server has answered the app's HTTP requests, then runs what the answers start. */
	public Activity network() throws Exception {
		for (int i = 0; i < 6000; i++) {
			// a call counts as done only once its answer is posted, so after this pump the answers are
			// handled; the wait goes on if they sent new requests
			boolean answered = calls() == 0;
			Activity top = pump();
			if (answered && calls() == 0) {
				return top;
			}
			Thread.sleep(10);
		}
		throw new IllegalStateException("no answer from the server");
	}

	/** The app's HTTP requests still running or queued. */
	private static int calls() throws Exception {
		Field f = OkHttpClientManager.class.getDeclaredField("mInstance");
		f.setAccessible(true);
		Object m = f.get(null);
		if (m == null) {
			return 0;
		}
		Field c = OkHttpClientManager.class.getDeclaredField("mOkHttpClient");
		c.setAccessible(true);
		Dispatcher d = ((OkHttpClient) c.get(m)).getDispatcher();
		return d.getRunningCallCount() + d.getQueuedCallCount();
	}

	/**
	 * The app's process ends and starts again: its screens and services go (destroyed here, so that
	 * nothing of them runs on) and the Application's onCreate runs anew; alarms and stored data stay.
	 */
	public void kill() {
		destroy();
		app.onCreate();
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/**
	 * Ends the app at the end of a test: its answers from the server are handled, then its screens and
	 * services are destroyed, so that nothing of them (MusicService's heartbeat timer above all) runs on
	 * into a later test in this JVM.
	 */
	public void end() throws Exception {
		network();
		destroy();
	}

	private void destroy() {
		if (!stack.isEmpty() && !top().isFinishing()) {
			stack.get(stack.size() - 1).pause().stop();
		}
		while (!stack.isEmpty()) {
			stack.remove(stack.size() - 1).destroy();
		}
		for (ServiceController<? extends Service> sc : services.values()) {
			sc.destroy();
		}
		services.clear();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Activity pump() {
		for (int round = 0; round < 50; round++) {
			ShadowLooper.idleMainLooper();
			boolean any = false;
			Intent s;
			while ((s = shadowApp.getNextStartedService()) != null) {
				any = true;
				try {
					Class c = Class.forName(s.getComponent().getClassName());
					ServiceController<? extends Service> sc = services.get(c);
					if (sc == null) {
						sc = Robolectric.buildService(c, s).create();
						services.put(c, sc);
					}
					sc.withIntent(s).startCommand(0, round);
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
			// Robolectric hands the started activities back newest first; start them in the order started.
			List<Intent> started = new ArrayList<>();
			Intent a;
			while ((a = shadowApp.getNextStartedActivity()) != null) {
				started.add(0, a);
			}
			for (Intent i : started) {
				any = true;
				if (i.getComponent() != null && i.getComponent().getPackageName().equals(app.getPackageName())) {
					start(i);
				} else {
					outside.add(i);
				}
			}
			while (!stack.isEmpty() && top().isFinishing()) {
				any = true;
				ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
				done.pause().stop().destroy();
				if (!stack.isEmpty() && !top().isFinishing()) {
					stack.get(stack.size() - 1).restart().resume();
				}
			}
			if (!any) {
				break;
			}
		}
		return stack.isEmpty() ? null : top();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void start(Intent intent) {
		try {
			Class c = Class.forName(intent.getComponent().getClassName());
			for (ActivityController<? extends Activity> ac : stack) {
				if (ac.get().getClass() == c && (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && !ac.get().isFinishing()) {
					// A singleTask screen comes back to the front: the screens above it finish.
					if (app.getPackageManager().getActivityInfo(ac.get().getComponentName(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
						for (int k = stack.indexOf(ac) + 1; k < stack.size(); k++) {
							stack.get(k).get().finish();
						}
					}
					ac.newIntent(intent);
					return;
				}
			}
			if (!stack.isEmpty() && top().isFinishing()) {
				// the screen that started this one and finished (as a splash does) goes away
				stack.remove(stack.size() - 1).pause().stop().destroy();
			} else if (!stack.isEmpty()) {
				stack.get(stack.size() - 1).pause().stop();
			}
			stack.add(Robolectric.buildActivity(c, intent).setup().visible());
		} catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	@SuppressWarnings("unchecked")
	public <T extends Service> T service(Class<T> c) {
		return (T) services.get(c).get();
	}

	/** The texts a user sees on the top screen. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** Copies the top screen into a PNG file, as the screen shows it. */
	public void screenshot(String file) throws Exception {
		View v = top().getWindow().getDecorView();
		int bar = (int) (24 * v.getResources().getDisplayMetrics().density);
		v.dispatchApplyWindowInsets(new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, bar, 0, 0)).build());
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		PixelCopy.request(top().getWindow(), b, r -> {}, new Handler(Looper.getMainLooper()));
		ShadowLooper.idleMainLooper();
		try (FileOutputStream o = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}
}
