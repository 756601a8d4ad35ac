/*
 * Exercises the find-my-car screen against a simulated box, GPS and a local server: the spot saved
 * when the box drops out of reach, the map overlays, distance plate and radar sound that lead
 * back, the parking photos, and the reminder countdown with its alarm screens. phone() sets the
 * clock, volumes, a playable default alarm sound, a media provider for camera output, the DR20
 * device and a first GPS fix, then registers an account; findCar logs in and opens the screen.
 * Whether the box is in reach is set through its bonding, and park() also drops the link. The last
 * tests call DateUtil, ViewCtrlPlate and MyAlarm directly.
 */
package com.tortanix;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actions.ibluz.factory.BoxState;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.tortanix.activity.StartActivity;
import com.tortanix.bdmap_tool.BleLocationBean;
import com.tortanix.findcar.AlarmClockAty;
import com.tortanix.findcar.CamerPicUtil;
import com.tortanix.findcar.DateUtil;
import com.tortanix.findcar.FindCarMain;
import com.tortanix.findcar.ImageFragment;
import com.tortanix.findcar.MyAlarm;
import com.tortanix.mylisten.R;
import com.tortanix.tool.MyPreference;
import com.tortanix.view.ViewCtrlPlate;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Find my car, from the main screen's tile. The app's classes are instrumented so that their clock
 * is the looper's (set to the wall clock's time at the start): reminders come due as the run lets
 * the clock pass. DateUtil reads the wall clock (java.util.Date), so a run shows "刚刚停车".
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tortanix")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FindCarTest {
	/**
	 * The same address BoxTest uses for DR20.
	 */
	static final String BOX = "00:11:22:33:44:01";
	static final String PHONE = "13800138000";

	@Rule
	public Server server = new Server();
	AndroidSystem system;
	BluetoothDevice box;

	@Before
	public void phone() throws Exception {
		// The instrumented app clock starts at the wall clock's time, so times the app stores
		// agree with the ones DateUtil reads.
		SystemClock.setCurrentTimeMillis(new Date().getTime());
		// The phone's volumes and default alarm sound, and its media provider (below API 30 a
		// file:// camera output is scanned into it).
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
		// The default alarm sound is given a 3000 ms length, so the media player can prepare and
		// play it when a reminder rings.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)), new ShadowMediaPlayer.MediaInfo(3000, 0));
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		box = ShadowBluetoothDevice.newInstance(BOX);
		shadowOf(box).setName("DR20");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// Accuracy 20 m; the spot stored on parking comes from this fix.
		fix(39.9150, 116.3980, 20);
		// An account made earlier.
		system = new AndroidSystem();
		Users.register(system, server, PHONE, "secret1", null);
	}

	@After
	public void tearDown() throws Exception {
		system.end();
	}

	/** The box in reach (bonded, so a scan finds it) or not. */
	void boxInReach(boolean inReach) {
		// The bonded set is what a scan finds; an empty set leaves the box unseen.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(
				inReach ? Collections.singleton(box) : Collections.<BluetoothDevice>emptySet());
	}

	/** A GPS fix of the phone (WGS84). */
	static void fix(double lat, double lng, float accuracy) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(accuracy);
		// Stamped with the wall clock's current time.
		l.setTime(new Date().getTime());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(l);
	}

	/** Start, log in, and tap the find-car tile. */
	FindCarMain findCar() throws Exception {
		system.launch(new Intent(system.app, StartActivity.class));
		// One looper second for the splash; after login, six seconds give the box, when in reach,
		// time to be linked.
		system.run(1000);
		Users.logInFromMain(system, PHONE, "secret1");
		system.run(6000);
		system.top().findViewById(R.id.main_body_icon1).performClick();
		// pump returns the screen on top, which must be FindCarMain.
		return (FindCarMain) system.pump();
	}

	/** The box is switched off with the car and left behind. */
	void park() {
		// Out of reach first, so any attempt to link again after the drop finds nothing.
		boxInReach(false);
		BoxState.disconnect(BOX);
		system.run(1000);
	}

	List<String> texts() {
		return AndroidSystem.texts(system.top().getWindow().getDecorView());
	}

	/** The texts a view draws. */
	static List<String> drawn(View v) {
		final List<String> out = new ArrayList<>();
		// Only the drawText(String, float, float, Paint) form is recorded; the 400x400 bitmap
		// gives the view a surface to draw on.
		v.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				out.add(text);
			}
		});
		return out;
	}

	static Object field(Object o, String name) throws Exception {
		// Only fields declared on the object's own class are found.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void lostBoxSavesTheSpotAndTheMapAndRadarLeadBack() throws Exception {
		boxInReach(true);
		FindCarMain a = findCar();
		View plate = a.findViewById(R.id.findcar2_Plate);
		// While the box is linked the plate is hidden and the car image shows.
		assertEquals(View.GONE, plate.getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.image_Plate).getVisibility());
		park();
		BleLocationBean car = new MyPreference(a).getCarBean();
		// The stored spot is not the raw fix, so it is checked to within 0.001 degree.
		assertEquals(39.9227, car.Latitude, 1e-3);
		assertEquals(116.4106, car.Longitude, 1e-3);
		assertTrue(texts().contains("刚刚停车"));
		// The park time is shown in the same format, three spaces between date and time.
		assertTrue(texts().contains(new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss").format(new Date(car.getTime()))));
		// The phone now about 0.0001 degree from the first fix.
		fix(39.9151, 116.3981, 10);
		system.run(3500);
		BaiduMap map = ((TextureMapView) a.findViewById(R.id.mTexturemap)).getMap();
		// Phone, car, the dotted line between them and the radar circle on the car.
		List<Overlay> shown = map.getOverlays();
		assertTrue(shown.get(0) instanceof Marker && shown.get(1) instanceof Marker && shown.get(3) instanceof Circle);
		assertEquals(true, field(shown.get(2), "dotted"));
		// The info window gives the car's coordinates and an address, which is also saved on the
		// car record.
		String info = ((TextView) map.getInfoWindow().getView().findViewById(R.id.textView1)).getText().toString();
		assertTrue(info, info.startsWith("经纬度:N:39.922") && info.contains(" E:116.41") && info.endsWith("地址:北京市东城区故宫博物院"));
		assertEquals("北京市东城区故宫博物院", new MyPreference(a).getCarBean().getAddress());
		// The plate draws number, unit and error line as three separate texts.
		assertEquals(Arrays.asList("14", "M", "误差大约16米"), drawn(plate));
		// The radar beeps near the car once switched on in the settings page.
		a.findViewById(R.id.title_right).performClick();
		system.pump();
		assertTrue(texts().contains("雷达提示音"));
		a.findViewById(R.id.findcar2_sysset_sound).performClick();
		assertTrue(new MyPreference(a).getSound());
		a.onBackPressed();
		system.pump();
		assertFalse(texts().contains("雷达提示音"));
		Object radar = field(a.getSupportFragmentManager().getFragments().get(0), "m_radarSoundManger");
		SoundPool pool = (SoundPool) field(field(radar, "m_SoundPlayUtil"), "sp");
		// The radar plays on its own thread, so real time is waited: up to 100 rounds of 100 ms
		// for four beeps.
		for (int i = 0; i < 100 && shadowOf(pool).getResourcePlaybacks(R.raw.sound_radar1).size() < 4; i++) {
			Thread.sleep(100);
		}
		assertTrue(shadowOf(pool).getResourcePlaybacks(R.raw.sound_radar1).size() >= 4);
		a.findViewById(R.id.title_right).performClick();
		system.pump();
		a.findViewById(R.id.findcar2_sysset_sound).performClick();
		assertFalse(new MyPreference(a).getSound());
		// Turning the sound off leaves the radar's loop running.
		assertEquals(true, field(radar, "m_bRunBg"));
		a.onBackPressed();
		// Roughly 5 km off, the plate switches to kilometres.
		fix(39.9650, 116.4100, 10);
		system.run(3000);
		assertEquals(Arrays.asList("5", "KM", "误差大约16米"), drawn(plate));
		// Back at the car: the box answers again, the map leaves the parking mode.
		boxInReach(true);
		// Six seconds let the app find and link the box again, which ends the parking mode.
		system.run(6000);
		assertEquals(View.GONE, plate.getVisibility());
		assertFalse(map.getOverlays().get(1).isVisible());
	}

	/** The screen turned while its settings page is open: rebuilt from its saved state. */
	@Test
	@SuppressWarnings("unchecked")
	public void turnedScreenFollowsThePhoneAndTheOldOneStops() throws Exception {
		boxInReach(true);
		FindCarMain a = findCar();
		park();
		a.findViewById(R.id.title_right).performClick();
		system.pump();
		// AndroidSystem's private stack of controllers; the last one holds the screen on top.
		List<ActivityController<?>> stack = (List<ActivityController<?>>) field(system, "stack");
		// The screen is destroyed and built anew from its saved state.
		stack.get(stack.size() - 1).recreate();
		system.pump();
		// The old screen's countdown and parking clock stop with it.
		assertFalse(((Handler) field(a, "han_alarm")).hasMessages(0));
		assertFalse(((Handler) field(a, "han")).hasMessages(1010));
		FindCarMain b = (FindCarMain) system.top();
		fix(39.9151, 116.3981, 10);
		system.run(3500);
		// The new screen receives location updates and draws the distance.
		assertEquals(Arrays.asList("14", "M", "误差大约16米"), drawn(b.findViewById(R.id.findcar2_Plate)));
		b.findViewById(R.id.title_right).performClick();
		system.pump();
		b.findViewById(R.id.findcar2_sysset_sound).performClick();
		assertTrue(new MyPreference(b).getSound());
	}

	@Test
	public void withoutParkingRecordThePlateSaysSo() throws Exception {
		// The box was never in reach, so no spot is saved and the plate stays visible with its
		// notice.
		FindCarMain a = findCar();
		View plate = a.findViewById(R.id.findcar2_Plate);
		assertEquals(View.VISIBLE, plate.getVisibility());
		assertEquals(Collections.singletonList("暂无停车记录"), drawn(plate));
	}

	/** The camera app: takes a photo of one colour into the request's EXTRA_OUTPUT and returns. */
	void camera(Activity a, int color) throws Exception {
		// The request the screen started, which must be an image capture.
		ShadowActivity.IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		// The JPEG is written where the request asked, through the content resolver.
		try (OutputStream o = a.getContentResolver().openOutputStream((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		// The result carries the request's own intent and no data, as camera apps return when
		// EXTRA_OUTPUT was given.
		shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
		system.pump();
	}

	/** Colour the slot shows once Glide has loaded it (on its own threads), or 0. */
	int slot(Activity a, int id) throws Exception {
		// Up to 50 rounds of 10 ms looper time and 100 ms of real sleep, about five seconds; pixel
		// (5, 5) is read once the drawable is Glide's.
		for (int i = 0; i < 50; i++) {
			system.run(10);
			if (((ImageView) a.findViewById(id)).getDrawable() instanceof GlideBitmapDrawable) {
				return ((GlideBitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap().getPixel(5, 5);
			}
			Thread.sleep(100);
		}
		// 0 is transparent and matches none of the colours the tests use.
		return 0;
	}

	void longPress(View v) {
		// Down and up share the down time t; the looper second between them passes the long-press
		// delay.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		system.run(1000);
		v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
		system.pump();
	}

	@Test
	public void photosOfTheParkingPlace() throws Exception {
		FindCarMain a = findCar();
		a.findViewById(R.id.findcar2_turncamer).performClick();
		// The camera button moves the pager to page 1.
		assertEquals(1, ((android.support.v4.view.ViewPager) a.findViewById(R.id.m_view_pager)).getCurrentItem());
		a.findViewById(R.id.imageView1).performClick();
		camera(a, 0xffff0000);
		a.findViewById(R.id.imageView2).performClick();
		camera(a, 0xff00ff00);
		// Each photo's path is kept, so two shots give two.
		assertEquals(2, CamerPicUtil.getImagePath().size());
		assertEquals(0xffff0000, slot(a, R.id.imageView1));
		assertEquals(0xff00ff00, slot(a, R.id.imageView2));
		// A tap shows the photo full screen, Back closes it.
		a.findViewById(R.id.imageView2).performClick();
		system.pump();
		// The full-screen photo is a fragment in the window's content area.
		ImageFragment full = (ImageFragment) a.getSupportFragmentManager().findFragmentById(android.R.id.content);
		assertTrue(full.isVisible());
		a.onBackPressed();
		system.pump();
		// Back hides the fragment rather than removing it, so the same one shows again later.
		assertTrue(full.isHidden());
		// The settings page in between leaves both working.
		a.findViewById(R.id.title_right).performClick();
		system.pump();
		assertTrue(texts().contains("雷达提示音"));
		a.onBackPressed();
		system.pump();
		assertFalse(texts().contains("雷达提示音"));
		a.findViewById(R.id.imageView1).performClick();
		system.pump();
		assertTrue(full.isVisible());
		a.onBackPressed();
		system.pump();
		// A long press opens the menu only; re-shoot replaces the photo in its slot.
		longPress(a.findViewById(R.id.imageView1));
		// A long press must not also count as a tap, so the full view stays hidden.
		assertTrue(full.isHidden());
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(AndroidSystem.texts(menu.getWindow().getDecorView()).containsAll(Arrays.asList("重新拍照", "删除照片")));
		menu.findViewById(R.id.recaputer).performClick();
		camera(a, 0xff0000ff);
		assertEquals(0xff0000ff, slot(a, R.id.imageView1));
		longPress(a.findViewById(R.id.imageView2));
		ShadowDialog.getLatestDialog().findViewById(R.id.delpic).performClick();
		system.pump();
		assertEquals(1, CamerPicUtil.getImagePath().size());
		// The hint keeps ten characters at most.
		((EditText) a.findViewById(R.id.findcar2_camer_filename)).setText("B2层C区18号柱子东侧");
		assertEquals("位置提示不能超过10位", ShadowToast.getTextOfLatestToast());
		assertEquals("B2层C区18号柱子", new MyPreference(a).getCameratext());
	}

	/** Opens the reminder dialog. */
	Dialog reminder(FindCarMain a) {
		a.findViewById(R.id.findcar2_clockbtn).performClick();
		system.pump();
		return ShadowDialog.getLatestDialog();
	}

	String countdown(Activity a) {
		return ((TextView) a.findViewById(R.id.findcar2_clockbtn)).getText().toString();
	}

	void assertRings(String text) throws Exception {
		AlarmClockAty ring = (AlarmClockAty) system.top();
		assertEquals(Collections.singletonList(text), AndroidSystem.texts(ring.findViewById(R.id.aram_content)));
		assertTrue(((Ringtone) field(ring, "m_ringtone")).isPlaying());
	}

	@Test
	public void reminderWarnsTenMinutesBeforeTheEndThenRings() throws Exception {
		boxInReach(true);
		FindCarMain a = findCar();
		park();
		Dialog d = reminder(a);
		// radio1 sets 30 minutes; one second later the countdown reads 00:29:5x.
		d.findViewById(R.id.radio1).performClick();
		d.findViewById(R.id.bt_save).performClick();
		assertFalse(d.isShowing());
		system.run(1000);
		assertTrue(countdown(a), countdown(a).startsWith("00:29:5"));
		// 20 minutes less one second after saving, nothing rings yet.
		system.run(20 * 60000 - 2000);
		assertEquals(FindCarMain.class, system.top().getClass());
		// At 20 minutes and one second, ten minutes before the end, the warning screen rings.
		system.run(2000);
		assertRings("停车提醒：还剩10分钟，请准备返回爱车");
		// Within 20 seconds the warning screen is gone while the countdown keeps running.
		system.run(20000);
		assertEquals(FindCarMain.class, system.top().getClass());
		assertTrue(countdown(a), countdown(a).startsWith("00:09:"));
		// At 30 minutes and one second the end screen rings.
		system.run(10 * 60000 - 20000);
		assertRings("停车时间已到，请立即返回爱车");
		system.top().findViewById(R.id.aram_cancl).performClick();
		assertEquals(FindCarMain.class, system.pump().getClass());
		assertEquals("", countdown(a));
		// A new reminder is dropped when the box is back in reach.
		d = reminder(a);
		// radio4 sets 45 minutes.
		d.findViewById(R.id.radio4).performClick();
		d.findViewById(R.id.bt_save).performClick();
		system.run(1000);
		assertTrue(countdown(a).startsWith("00:44:"));
		// The box back in reach drops the reminder: no countdown, and nothing rings over the next
		// 45 minutes.
		boxInReach(true);
		system.run(6000);
		assertEquals("", countdown(a));
		system.run(45 * 60000);
		assertEquals(FindCarMain.class, system.top().getClass());
	}

	@Test
	public void reminderSetOnTheWheelsSurvivesARestart() throws Exception {
		boxInReach(true);
		FindCarMain a = findCar();
		park();
		Dialog d = reminder(a);
		// With tv_other chosen, save opens the wheels instead of closing the dialog.
		d.findViewById(R.id.tv_other).performClick();
		d.findViewById(R.id.bt_save).performClick();
		assertTrue(d.isShowing());
		system.pump();
		View hours = d.findViewById(R.id.wheelView1);
		long t = SystemClock.uptimeMillis();
		// A drag from the middle to a sixth of the height moves the hours wheel by one; saved, the
		// reminder lasts 60 minutes.
		hours.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, hours.getHeight() / 2f, 0));
		hours.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, hours.getHeight() / 6f, 0));
		hours.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, hours.getHeight() / 6f, 0));
		d.findViewById(R.id.bt_save).performClick();
		system.run(1000);
		assertTrue(countdown(a), countdown(a).startsWith("00:59:"));
		system.run(5 * 60000 - 1000);
		// Five minutes in, the process is killed; the stored end must bring the alarm back on the
		// next start.
		system.kill();
		system.launch(new Intent(system.app, StartActivity.class));
		// 50 minutes less one second after saving, the main screen is still on top.
		system.run(45 * 60000 - 1000);
		assertEquals("MainActivity_iflyte", system.top().getClass().getSimpleName());
		system.run(2000);
		assertRings("停车提醒：还剩10分钟，请准备返回爱车");
		system.run(10 * 60000);
		assertRings("停车时间已到，请立即返回爱车");
	}

	@Test
	public void parkingDurations() {
		SimpleDateFormat shown = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
		long now = new Date().getTime();
		long min = 60000, hour = 60 * min, day = 24 * hour;
		// Each case is how long ago the car was parked, in ms, and the text expected; -60000 is a
		// minute ahead and still counts as just parked.
		String[][] cases = { { "30000", "刚刚停车" }, { "-60000", "刚刚停车" }, { "" + (5 * min + 30000), "停车时间为5分钟以上" },
				{ "" + (2 * hour + 30 * min), "停车时间为2小时以上" }, { "" + (day - min), "停车时间为23小时以上" },
				{ "" + (3 * day + 2 * hour), "停车时间为3天" }, { "" + (30 * day + hour), "停车时间为30天" },
				{ "" + (31 * day + hour), "停车时间为已有一个月以上" } };
		for (String[] c : cases) {
			// The time goes through the same format the screen shows.
			assertEquals(c[0], c[1], DateUtil.getParkDateDifference(shown.format(new Date(now - Long.parseLong(c[0])))));
		}
		// null, empty or unparseable input each give an empty string.
		assertEquals("", DateUtil.getParkDateDifference(null));
		assertEquals("", DateUtil.getParkDateDifference(""));
		assertEquals("", DateUtil.getParkDateDifference("昨天"));
	}

	@Test
	public void plateDistanceText() {
		ViewCtrlPlate plate = new ViewCtrlPlate(RuntimeEnvironment.getApplication());
		// -2 draws the notice that the car's position is unknown.
		plate.setDistance(-2, 0);
		assertEquals(Collections.singletonList("无法获取爱车位置"), drawn(plate));
		// Within 10 m the plate says the car is near; the 4.4 m error is drawn as 4.
		plate.setDistance(10, 4.4f);
		assertEquals(Arrays.asList("您的车就在附近", "误差大约4米"), drawn(plate));
		// 999 stays in metres; from 1000 kilometres are drawn, cut rather than rounded, so 1999
		// gives 1; up to 999, and 1000000 gives >1000.
		int[] distances = { 999, 1000, 1999, 999999, 1000000 };
		String[] numbers = { "999", "1", "1", "999", ">1000" };
		for (int i = 0; i < distances.length; i++) {
			plate.setDistance(distances[i], 3);
			assertEquals(Arrays.asList(numbers[i], i == 0 ? "M" : "KM", "误差大约3米"), drawn(plate));
		}
	}

	/** Time and type of the one reminder alarm set. */
	static String armed() {
		// Exactly one alarm must be set; the text is whole minutes to its trigger, then its type
		// extra, 0 when missing.
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
		assertEquals(1, alarms.size());
		return (alarms.get(0).getTriggerAtMs() - ShadowSystem.currentTimeMillis()) / 60000 + " min "
				+ shadowOf(alarms.get(0).operation).getSavedIntent().getIntExtra(MyAlarm.ACTION_SEND_TYPE, 0);
	}

	@Test
	public void alarmArmsAWarningOnlyWithMoreThanTenMinutesLeft() {
		Context app = RuntimeEnvironment.getApplication();
		MyPreference pref = new MyPreference(app);
		long min = 60000;
		// An alarm 10 minutes ahead is armed for the end itself, type 102.
		MyAlarm.SendAlarm(app, 10 * min);
		assertEquals("10 min 102", armed());
		// Re-armed at the app's start from the stored end.
		pref.setAlarmTime(ShadowSystem.currentTimeMillis() + 45 * min);
		MyAlarm.SendInitAlarm(app);
		assertEquals("35 min 101", armed());
		// Only 5 minutes left, so no earlier alarm: the end one, type 102.
		pref.setAlarmTime(ShadowSystem.currentTimeMillis() + 5 * min);
		MyAlarm.SendInitAlarm(app);
		assertEquals("5 min 102", armed());
		// An end already past is cleared to 0.
		pref.setAlarmTime(ShadowSystem.currentTimeMillis() - 1);
		MyAlarm.SendInitAlarm(app);
		assertEquals(0, pref.getAlarmTime());
	}

	/** The phone's media provider as far as the platform calls it for a camera output. */
	public static class Media extends TableProvider {
		/**
		 * Files the platform asked to scan, each under the uri handed back for it.
		 */
		private final Map<Uri, File> files = new HashMap<>();

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			if ("scan_file".equals(method)) {
				// The next id follows the count: the first file gets 1, the second 2, appended to
				// the external images uri.
				Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size() + 1);
				files.put(uri, new File(arg));
				out.putParcelable(Intent.EXTRA_STREAM, uri);
			}
			return out;
		}

		/** No music on this phone (the app's music scan asks). */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// No cursor for any query.
			return null;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Opens the file behind a uri handed out by call, in the mode asked for.
			return ParcelFileDescriptor.open(files.get(uri), ParcelFileDescriptor.parseMode(mode));
		}
	}
}
