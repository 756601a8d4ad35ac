/*
 * Checks the settings features under Robolectric against the stub server. Each test starts from a
 * logged-in main screen made in setUp and reaches a settings screen through settings, which opens
 * the user page and then one of its rows. Intents the app sends outside its process are read from
 * system.outside, newest last. Map choice is checked by installing fake map packages and pushing a
 * destination; the update check by changing the stub's version and APK; isUpVersion directly on
 * version strings.
 */
package com.tortanix;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;

import com.tortanix.activity.AboutActivity;
import com.tortanix.activity.SetMapActivity;
import com.tortanix.activity.StartActivity;
import com.tortanix.activity.WebTraActivity;
import com.tortanix.mylisten.R;
import com.tortanix.tool.Examination;
import com.tortanix.tool.HelpDialog;
import com.tortanix.tool.MyPreference;
import com.tortanix.tool.MyToast;
import com.tortanix.tool.SelectDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings: map app, About (version, update, share), help and the web page (issue 13). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	@Rule
	public Server server = new Server();
	private AndroidSystem system;
	private Activity main;

	@Before
	public void setUp() throws Exception {
		system = new AndroidSystem();
		MyToast.cancel(system.app);
		// The account is set up with the server before StartActivity is launched, so one second
		// later the top activity is the main screen.
		Users.login(system, server, "13800000001", "secret1");
		system.launch(new Intent(system.app, StartActivity.class));
		main = system.run(1000);
	}

	@After
	public void tearDown() throws Exception {
		system.end();
	}

	/** Opens a row of the user's page. */
	private Activity settings(int row) {
		// Opens the user page, waits 100 ms, clicks the row by id and returns the screen on top
		// 100 ms later.
		main.findViewById(R.id.ima_user).performClick();
		system.run(100).findViewById(row).performClick();
		return system.run(100);
	}

	private Activity back(Activity screen) {
		screen.findViewById(R.id.title_left).performClick();
		return system.run(100);
	}

	private static Intent last(List<Intent> intents) {
		// Newest entry; throws IndexOutOfBoundsException when nothing was sent.
		return intents.get(intents.size() - 1);
	}

	private static void install(AndroidSystem system, String name) {
		// Only the package name is set, which is what the map settings look for.
		PackageInfo app = new PackageInfo();
		app.packageName = name;
		shadowOf(system.app.getPackageManager()).installPackage(app);
	}

	/** A pushed destination, and its dialog's "go". */
	private Intent navigate() {
		// Pushes a destination task as a JPush message, clicks "go" in the dialog it opens, and
		// returns the navigation intent sent.
		IhereTest.push(system, JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE,
				IhereTest.task("深圳北站", 22.612920, 114.036271, "2026-01-02 10:00:00"), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		system.run(10);
		return last(system.outside);
	}

	@Test
	public void mapChoiceSteersNavigation() {
		Activity setmap = settings(R.id.rel_map);
		assertTrue(setmap instanceof SetMapActivity);
		// With no map app installed, the Gaode row is not clickable, its check mark is hidden, and
		// its button opens the app's web page.
		assertFalse(setmap.findViewById(R.id.rel_gaode).isClickable());
		assertEquals(View.GONE, setmap.findViewById(R.id.ck_gaode).getVisibility());
		setmap.findViewById(R.id.bt_gaode).performClick();
		system.run(10);
		assertEquals("http://www.autonavi.com/", last(system.outside).getDataString());

		// With both map apps installed, each row becomes a choice and the download button is
		// hidden.
		install(system, "com.autonavi.minimap");
		install(system, "com.baidu.BaiduMap");
		setmap = settings(R.id.rel_map);
		assertTrue(setmap.findViewById(R.id.rel_gaode).isClickable());
		assertEquals(View.GONE, setmap.findViewById(R.id.bt_gaode).getVisibility());
		setmap.findViewById(R.id.rel_gaode).performClick();
		// Choosing Gaode stores map 1; the navigation intent then targets the Gaode package with
		// its androidamap scheme.
		assertEquals(1, new MyPreference(system.app).getMap());
		Intent go = navigate();
		assertEquals("com.autonavi.minimap", go.getPackage());
		assertTrue(go.getDataString(), go.getDataString().startsWith("androidamap://navi?"));

		setmap.findViewById(R.id.rel_baidu).performClick();
		// Choosing Baidu stores map 0 and switches navigation to the baidumap scheme.
		assertEquals(0, new MyPreference(system.app).getMap());
		go = navigate();
		assertTrue(go.getDataString(), go.getDataString().startsWith("baidumap://map/direction?"));
	}

	@Test
	public void aboutChecksForAnUpdate() throws Exception {
		AboutActivity about = (AboutActivity) settings(R.id.rel_we);
		// "1.0" is the version the Server rule starts the stub with.
		assertTrue(AndroidSystem.texts(about.getWindow().getDecorView()).contains("1.0"));
		about.findViewById(R.id.rel_up).performClick();
		Users.waitFor(system, () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

		// A newer version on the server brings the update offer; "go" starts a download whose
		// progress dialog is titled with the prefix plus the version.
		server.stub.version = "1.1";
		about.findViewById(R.id.rel_up).performClick();
		Users.waitFor(system, () -> ShadowDialog.getLatestDialog() instanceof SelectDialog);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(AndroidSystem.texts(offer.getWindow().getDecorView()).contains("发现新版本，是否现在更新？"));
		offer.findViewById(R.id.positiveButton).performClick();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("hkzzx03a1.1", shadowOf(progress).getTitle());
		// The dialog closes at 100, then the downloaded APK is handed out for installing.
		Users.waitFor(system, () -> !progress.isShowing());
		assertEquals(100, progress.getProgress());
		Intent install = last(system.outside);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);

		// With the APK missing, the download fails with a toast, and no new install intent is
		// sent: the newest stays the earlier one.
		server.stub.apkMissing = true;
		about.findViewById(R.id.rel_up).performClick();
		// The offer dialog instance is shown again rather than a new one.
		Users.waitFor(system, () -> ShadowDialog.getLatestDialog() == offer && offer.isShowing());
		offer.findViewById(R.id.positiveButton).performClick();
		Dialog failing = ShadowDialog.getLatestDialog();
		Users.waitFor(system, () -> !failing.isShowing());
		assertEquals("下载失败，请检查网络后重试", ShadowToast.getTextOfLatestToast());
		assertEquals(install, last(system.outside));
	}

	@Test
	public void aboutSharesTheApp() {
		Activity about = settings(R.id.rel_we);
		// The title bar's right button shares a download link through a chooser wrapping a text
		// intent.
		about.findViewById(R.id.title_right).performClick();
		system.run(10);
		Intent chooser = last(system.outside);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("我听 下载地址：http://www.vendor.example/jump/jump.jsp?project=HKZZX03A ，欢迎下载使用我听！",
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void helpButtonAndWebTile() throws Exception {
		// The help dialog opens from the main screen and closes on its positive button.
		main.findViewById(R.id.bt_help).performClick();
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help instanceof HelpDialog && help.isShowing());
		help.findViewById(R.id.positiveButton).performClick();
		assertFalse(help.isShowing());

		assertTrue(AndroidSystem.texts(main.findViewById(R.id.main_body_icon3)).contains("行车轨迹"));
		main.findViewById(R.id.main_body_icon3).performClick();
		Activity web = system.run(100);
		assertTrue(web instanceof WebTraActivity);
		assertTrue(AndroidSystem.texts(web.getWindow().getDecorView()).contains("行车轨迹"));
		String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://www.service.example/app/voipTrackList?uid=10001&secret="));
		// the page the server gives for that link (the web view here loads nothing)
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, page.getResponseCode());
		try (InputStream in = page.getInputStream()) {
			assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("小明 的行车轨迹"));
		}
	}

	@Test
	public void isUpVersionComparesNumbers() {
		// Parts compare as numbers: 9 < 10 makes 1.2.10 newer, though "10" sorts before "9" as a
		// string.
		assertTrue(Examination.isUpVersion(system.app, "1.0", "1.1"));
		assertTrue(Examination.isUpVersion(system.app, "1.2.9", "1.2.10"));
		assertTrue(Examination.isUpVersion(system.app, "1.0", "1.0.1"));
		assertTrue(Examination.isUpVersion(system.app, "1.9.9", "2.0"));
		// 10 > 9, so 1.9 is not newer than 1.10.
		assertFalse(Examination.isUpVersion(system.app, "1.10", "1.9"));
		assertFalse(Examination.isUpVersion(system.app, "1.0", "1.0"));
		// A trailing zero part does not make a version newer.
		assertFalse(Examination.isUpVersion(system.app, "1.0", "1.0.0"));
		assertFalse(Examination.isUpVersion(system.app, "2.0", "1.9.9"));
		// An empty or null new version is never newer.
		assertFalse(Examination.isUpVersion(system.app, "1.0", ""));
		assertFalse(Examination.isUpVersion(system.app, "1.0", null));
	}
}
