/*
 * Exercises the map screen that marks the user's place, pushed navigation tasks and the stored
 * message list under Robolectric. setUp logs a user in against the server replacement and sets a
 * fresh GPS fix in Shenzhen. Each test then either opens the main screen through StartActivity and
 * reaches IhereActivity from it, or feeds PushReceiver broadcasts shaped like the push SDK's.
 * Helpers treat the map's first overlay as the marker and the first text in its info window as the
 * shown address. Results are read from dialogs, toasts, intents the app sent outside
 * (system.outside), places the server stub received and the local task database.
 */
package com.tortanix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.tortanix.activity.IhereActivity;
import com.tortanix.activity.MessageActivity;
import com.tortanix.activity.SendNaviActivity;
import com.tortanix.activity.StartActivity;
import com.tortanix.db.SendPoiTask_Bean_db;
import com.tortanix.jpush.PushReceiver;
import com.tortanix.mylisten.R;
import com.tortanix.responsebean.SendPoiTask_Bean;
import com.tortanix.tool.MyToast;
import com.tortanix.tool.NaviDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** "I am here", pushed destinations and the message list (issue 12). */
@RunWith(RobolectricTestRunner.class)
public class IhereTest {
	@Rule
	public Server server = new Server();
	private AndroidSystem system;

	@Before
	public void setUp() throws Exception {
		system = new AndroidSystem();
		MyToast.cancel(system.app);
		Users.login(system, server, "13800000001", "secret1");
		// the phone stands near 深圳市民中心
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(22.546);
		fix.setLongitude(114.054);
		fix.setAccuracy(10);
		// A current timestamp keeps the fix recent, and the low accuracy value marks it as
		// precise.
		fix.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) system.app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	@After
	public void tearDown() throws Exception {
		system.end();
	}

	private Activity mainScreen() {
		system.launch(new Intent(system.app, StartActivity.class));
		// One simulated second lets the start screen hand over to the main screen, which run
		// returns as the top activity.
		return system.run(1000);
	}

	private IhereActivity ihere() {
		mainScreen().findViewById(R.id.main_body_icon4).performClick();
		// The cast throws ClassCastException if the icon click did not bring IhereActivity to the
		// top within 100 ms.
		return (IhereActivity) system.run(100);
	}

	private static BaiduMap map(Activity ihere) {
		return ((MapView) ihere.findViewById(R.id.bmapView)).getMap();
	}

	private static Marker marker(BaiduMap map) {
		// Throws IndexOutOfBoundsException when the map has no overlay yet.
		return (Marker) map.getOverlays().get(0);
	}

	/** The text of the marker's info window. */
	private static String shown(BaiduMap map) {
		return AndroidSystem.texts(map.getInfoWindow().getView()).get(0);
	}

	/** A tap dx pixels right of the map's centre. */
	private void tap(Activity ihere, float dx) {
		View v = ihere.findViewById(R.id.bmapView);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same time and point make a tap at the view's vertical centre;
		// for a 480-pixel-wide view with dx 100, x is 240 + 100 = 340.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f + dx, v.getHeight() / 2f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, v.getWidth() / 2f + dx, v.getHeight() / 2f, 0));
		// Lets the map handle the tap and run the address lookup it triggers before the caller
		// reads the info window.
		system.run(10);
	}

	/** Taps a suggestion in the keyword field's drop-down. */
	private void pick(AutoCompleteTextView key, String name) {
		key.showDropDown();
		ListPopupWindow popup = shadowOf(system.app).getLatestListPopupWindow();
		ListView list = popup.getListView();
		// Gives the popup's list a fixed 480×2000 size so its rows are laid out before
		// performItemClick runs.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		for (int i = 0; i < list.getCount(); i++) {
			// Matches with equals against the adapter's items, so the suggestions must be plain
			// Strings equal to the name.
			if (name.equals(list.getItemAtPosition(i))) {
				popup.performItemClick(i);
				system.run(10);
				return;
			}
		}
		fail(name + " not suggested");
	}

	static String task(String name, double lat, double lng, String time) {
		// Coordinates go as strings with x the longitude and y the latitude; task("深圳北站",
		// 22.612920, 114.036271, t) writes "x":"114.036271" and "y":"22.61292", because Double's
		// toString drops the trailing zero.
		return "{\"addName\":\"" + name + "\",\"askTime\":\"" + time + "\",\"x\":\"" + lng + "\",\"y\":\"" + lat + "\"}";
	}

	/** A push as the push SDK delivers it to the app's receiver. */
	static void push(AndroidSystem system, String action, String key, String json, int id) {
		// The explicit class name delivers the broadcast only to PushReceiver; the category and
		// notification id follow the push SDK's form.
		Intent intent = new Intent(action).addCategory(system.app.getPackageName())
				.setClassName(system.app, PushReceiver.class.getName())
				.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, id);
		// A null key leaves the intent with no payload, which is how the notification-opened push
		// is sent.
		if (key != null) {
			intent.putExtra(key, json);
		}
		system.app.sendBroadcast(intent);
		// Delivers the broadcast and runs what it posts before the caller checks dialogs or
		// screens.
		system.pump();
	}

	private void notification(String json, int id) {
		push(system, JPushInterface.ACTION_NOTIFICATION_RECEIVED, JPushInterface.EXTRA_EXTRA, json, id);
	}

	private static Intent last(List<Intent> intents) {
		// Throws if nothing has been sent outside the app yet.
		return intents.get(intents.size() - 1);
	}

	private static String name(ListView list, int row) {
		return ((SendPoiTask_Bean) list.getItemAtPosition(row)).getAddName();
	}

	@Test
	public void mapTapAndKeywordMarkThePlace() {
		IhereActivity ihere = ihere();
		BaiduMap map = map(ihere);
		// Before any tap, the info window shows the address of the GPS fix set in setUp.
		assertEquals("广东省深圳市福田区福中三路", shown(map));
		tap(ihere, 100);
		assertEquals("深圳市福田区深圳市民中心", shown(map));
		// assertSame requires the marker to hold the very LatLng object the map is centred on, not
		// just an equal one.
		assertSame(map.getMapStatus().target, marker(map).getPosition());

		AutoCompleteTextView key = ihere.findViewById(R.id.searchkey);
		key.setText("深圳");
		system.run(10);
		pick(key, "深圳湾公园");
		assertEquals("深圳市南山区深圳湾公园", shown(map));
		assertEquals(22.522658, marker(map).getPosition().latitude, 1e-9);
		assertEquals(113.953422, marker(map).getPosition().longitude, 1e-9);

		// A keyword with no matching place must leave the marker and its text as the last pick
		// placed them.
		key.setText("火星基地");
		system.run(10);
		assertEquals("深圳市南山区深圳湾公园", shown(map));
		assertEquals(22.522658, marker(map).getPosition().latitude, 1e-9);
	}

	@Test
	public void suggestionPickedFromTheNarrowedListIsThatPlace() throws Exception {
		IhereActivity ihere = ihere();
		AutoCompleteTextView key = ihere.findViewById(R.id.searchkey);
		key.setText("深圳");
		system.run(10);
		// typed on before the search answers: the drop-down narrows the list it has
		((ArrayAdapter<?>) key.getAdapter()).getFilter().filter("深圳湾");
		Users.waitFor(system, () -> key.getAdapter().getCount() == 1);
		pick(key, "深圳湾公园");
		assertEquals("深圳市南山区深圳湾公园", shown(map(ihere)));
		assertEquals(22.522658, marker(map(ihere)).getPosition().latitude, 1e-9);
	}

	@Test
	public void destinationNamedWithAPercentSignGoesToAmap() {
		mainScreen();
		PackageInfo amap = new PackageInfo();
		amap.packageName = "com.autonavi.minimap";
		shadowOf(system.app.getPackageManager()).installPackage(amap);
		// The percent sign in the name must still produce a valid navigation URI once the map
		// app's package is installed.
		notification(task("满分100%洗车", 22.540000, 113.979988, "2026-01-02 10:00:00"), 7);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		system.run(10);
		Intent go = last(system.outside);
		// With that package installed, confirming the dialog sends an intent aimed at it instead
		// of opening web navigation.
		assertEquals("com.autonavi.minimap", go.getPackage());
		assertTrue(go.getDataString(), go.getDataString().startsWith("androidamap://navi?"));
	}

	@Test
	public void shareAndSendThePlace() throws Exception {
		IhereActivity ihere = ihere();
		BaiduMap map = map(ihere);
		tap(ihere, 100);
		LatLng place = marker(map).getPosition();
		View info = map.getInfoWindow().getView();

		info.findViewById(R.id.button).performClick();
		system.run(10);
		// Sharing goes through a chooser, so the text is read from the wrapped intent, and the
		// link must carry the marker's exact latitude and longitude.
		Intent chooser = last(system.outside);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("深圳市福田区深圳市民中心 -- http://map.service.example/share/location?lat="
				+ place.latitude + "&lng=" + place.longitude));

		info.findViewById(R.id.bt_send).performClick();
		Activity send = system.run(10);
		assertTrue(send instanceof SendNaviActivity);
		assertTrue(AndroidSystem.texts(send.getWindow().getDecorView()).contains("深圳市福田区深圳市民中心"));
		((EditText) send.findViewById(R.id.ed_phone)).setText("13900000002");
		send.findViewById(R.id.bt_send).performClick();
		// The send screen must finish back to the map screen once the server accepts the place.
		Users.waitFor(system, () -> system.top() == ihere);
		assertEquals("导航已发送", ShadowToast.getTextOfLatestToast());
		JsonObject sent = server.stub.places().get(0);
		assertEquals("13900000002", sent.get("receiNum").getAsString());
		assertEquals("深圳市福田区深圳市民中心", sent.get("addName").getAsString());
		// The stub receives x as the longitude and y as the latitude, the same layout task()
		// builds.
		assertEquals(place.longitude, sent.get("x").getAsDouble(), 1e-9);
		assertEquals(place.latitude, sent.get("y").getAsDouble(), 1e-9);
	}

	@Test
	public void pushShowsTheDestinationOnTheOpenScreen() {
		Activity main = mainScreen();
		notification(task("深圳北站", 22.612920, 114.036271, "2026-01-02 10:00:00"), 7);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof NaviDialog && dialog.isShowing());
		List<String> texts = AndroidSystem.texts(dialog.getWindow().getDecorView());
		assertTrue(texts.contains("深圳北站") && texts.contains("来自手机") && texts.contains("2026-01-02 10:00:00"));
		dialog.findViewById(R.id.positiveButton).performClick();
		system.run(10);
		// no map app installed: Baidu's web navigation
		android.net.Uri go = last(system.outside).getData();
		// Only the part before '?' is compared, so the order of query parameters does not matter.
		assertEquals("http://map.service.example/direction", go.toString().substring(0, go.toString().indexOf('?')));
		// The destination is written latitude first, and 22.612920 appears as 22.61292.
		assertEquals("latlng:22.61292,114.036271", go.getQueryParameter("destination"));

		main.findViewById(R.id.main_body_icon4).performClick();
		Activity ihere = system.run(100);
		push(system, JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE,
				task("深圳站", 22.537650, 114.124521, "2026-01-02 11:00:00"), 0);
		dialog = ShadowDialog.getLatestDialog();
		// A custom-message push arriving while the map screen is open must reuse that activity's
		// own mNaviDialog.
		assertSame(((IhereActivity) ihere).mNaviDialog, dialog);
		assertTrue(dialog.isShowing() && AndroidSystem.texts(dialog.getWindow().getDecorView()).contains("深圳站"));
	}

	@Test
	public void openedNotificationShowsTheMessages() {
		notification(task("深圳北站", 22.612920, 114.036271, "2026-01-02 10:00:00"), 7);
		notification(task("深圳站", 22.537650, 114.124521, "2026-01-02 11:00:00"), 8);
		// Opening notification 8 goes through StartActivity first, and one simulated second later
		// the message list is on top, newest first.
		push(system, JPushInterface.ACTION_NOTIFICATION_OPENED, null, null, 8);
		assertTrue(system.top() instanceof StartActivity);
		MessageActivity messages = (MessageActivity) system.run(1000);
		ListView list = messages.findViewById(R.id.listView);
		assertEquals("深圳站", name(list, 0));
		assertEquals("深圳北站", name(list, 1));
		list.performItemClick(list.getChildAt(1), 1, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing() && AndroidSystem.texts(dialog.getWindow().getDecorView()).contains("深圳北站"));
		dialog.cancel();
		// a push while the list is open goes on top of it
		notification(task("世界之窗", 22.540000, 113.979988, "2026-01-02 12:00:00"), 9);
		// A push while the list is open adds the task at row 0, and no dialog is left showing.
		assertEquals(3, list.getCount());
		assertEquals("世界之窗", name(list, 0));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void messagesComeTenAPageNewestFirst() {
		for (int i = 0; i < 25; i++) {
			// Makes 25 tasks timed 10:00 to 10:24 with latitudes 22.500 to 22.524, so the task
			// with the highest index is the newest.
			notification(task("地点" + i, 22.5 + i / 1000.0, 114.0, String.format("2026-01-02 10:%02d:00", i)), i);
		}
		mainScreen().findViewById(R.id.ima_user).performClick();
		system.run(100).findViewById(R.id.rel_mess).performClick();
		ListView list = system.run(100).findViewById(R.id.listView);
		// The first page holds 10 rows, with 地点24 at row 0.
		assertEquals(10, list.getCount());
		assertEquals("地点24", name(list, 0));
		// Selecting the last row loads the next page after a simulated second: 20 rows with row 10
		// holding 地点14 (24 − 10), then all 25 rows with 地点0 at the end.
		list.setSelection(9);
		system.run(1000);
		assertEquals(20, list.getCount());
		assertEquals("地点14", name(list, 10));
		list.setSelection(19);
		system.run(1000);
		assertEquals(25, list.getCount());
		assertEquals("地点0", name(list, 24));
	}

	@Test
	public void pushJsonIsReadIntoTheTask() {
		mainScreen();
		// coordinates as JSON numbers, with the sender's content
		push(system, JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "{\"addName\":\"欢乐谷\","
				+ "\"content\":\"欢乐谷|113.988382|22.547262|12|30\",\"askTime\":\"20260102100000\",\"x\":113.988382,\"y\":22.547262}", 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(AndroidSystem.texts(dialog.getWindow().getDecorView()).contains("欢乐谷|113.988382|22.547262|12|30"));
		dialog.findViewById(R.id.positiveButton).performClick();
		system.run(10);
		assertEquals("latlng:22.547262,113.988382", last(system.outside).getData().getQueryParameter("destination"));
		// one with no coordinates shows nothing but is kept
		notification("{\"addName\":\"没有坐标\",\"askTime\":\"20260102110000\"}", 3);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Page 0 is newest first, so row 0 is the task without coordinates and row 1 is the
		// earlier task, whose numeric x is kept as the string "113.988382".
		List<SendPoiTask_Bean> stored = SendPoiTask_Bean_db.queryPage(system.app, 0);
		assertEquals("没有坐标", stored.get(0).getAddName());
		assertEquals("113.988382", stored.get(1).getX());
	}
}
