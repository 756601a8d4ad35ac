/*
 * Runs the main screen's voice assistant from end to end for a logged-in user. loggedIn registers
 * the user on the Server rule, fills the contacts provider, sets a GPS position, logs in through
 * LoginActivity and opens the app from StartActivity. Each test taps the mic, feeds the service's
 * reply with SpeechUnderstander.hear, and checks what SpeechSynthesizer.spokenTexts collected, the
 * texts on the top screen, the intents in system.outside and sessionOn. tearDown ends the system
 * after every test.
 */
package com.tortanix;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.actions.ibluz.factory.BoxState;
import com.baidu.tts.client.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUnderstander;
import com.tortanix.activity.LoginActivity;
import com.tortanix.activity.StartActivity;
import com.tortanix.main.MainActivity_iflyte;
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

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The voice assistant of the main screen (iFlytek), run by a logged-in user: the speech service
 * stand-in is told the reply to what was heard; the answers are what the TTS stand-in spoke.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
	/**
	 * PHONE is used both to register and to log in; PROMPT is what a new session speaks first; BOX
	 * is the Bluetooth address of the paired box.
	 */
	private static final String PHONE = "13800000001", BOX = "00:11:22:33:44:55", PROMPT = "您可以说导航、打电话、听音乐";
	@Rule
	public Server server = new Server();
	/**
	 * A static list that outlives a test, so loggedIn clears it first; otherwise the exact list
	 * assertions would see earlier tests' texts.
	 */
	private final List<String> spoken = SpeechSynthesizer.spokenTexts;
	private AndroidSystem system;

	@Before
	public void loggedIn() throws Exception {
		spoken.clear();
		// Every media source reports a 180000 ms duration and no preparation delay, so the music
		// screens can prepare and play at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
		system = new AndroidSystem();
		// Registered with no nick name; the login itself goes through the screen below, so the app
		// stores it as a user's login.
		Users.register(system, server, PHONE, "123456", null);
		// 张三 has two numbers and 张珊 a similar name; the call test expects just the two 张三 numbers.
		ContactsProvider contacts = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		contacts.add("张三", "138-0000-1111", "139 0000 2222");
		contacts.add("张珊", "137-0000-3333");
		contacts.add("李四", "136-0000-4444");
		system.gps(22.54, 114.06);
		system.launch(new Intent(system.app, LoginActivity.class));
		Users.logIn(system, PHONE, "123456");
		system.launch(new Intent(system.app, StartActivity.class));
		// One simulated second takes the splash to the main screen, as StartTest checks.
		system.run(1000);
	}

	@After
	public void tearDown() throws Exception {
		system.end();
	}

	@Test
	public void navigateToAPlaceChosenByVoice() throws Exception {
		tapMic();
		assertEquals(Collections.singletonList(PROMPT), spoken);
		// The app searches the place 深圳 and reads its five results aloud as a numbered list.
		say("{\"service\":\"map\",\"text\":\"导航到深圳\",\"semantic\":{\"slots\":{\"endLoc\":{\"poi\":\"深圳\"}}}}",
				"搜索到5个结果。第1个:深圳北站。第2个:深圳站。第3个:世界之窗。第4个:欢乐谷。第5个:华强北商业街。请说第几个或取消");
		assertTrue(shown().containsAll(Arrays.asList("导航到深圳", "正在搜索深圳相关位置..")));
		assertEquals(5, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list)).getCount());
		SpeechUnderstander.hear("{\"text\":\"第二个\"}");
		// Polled, since the choice is acted on through the clock and the app's own threads.
		until(() -> sent(Intent.ACTION_VIEW) != null);
		assertEquals("map.service.example", sent(Intent.ACTION_VIEW).getData().getHost());
		// The second result's coordinates are sent as the destination of the view intent.
		assertEquals("latlng:22.53765,114.124521", sent(Intent.ACTION_VIEW).getData().getQueryParameter("destination"));
		assertEquals("未检测到百度地图，正为你跳转网页版", ShadowToast.getTextOfLatestToast());
		// Choosing from the list ends the session.
		assertFalse(sessionOn());
	}

	@Test
	public void callAContactChosenInTheList() throws Exception {
		// Polls until the app has stored a phone number, at most 200 rounds.
		until(() -> !TextUtils.isEmpty(new MyPreference(system.app).getPHONE_NUMBER()));// the contacts are read
		tapMic();
		say("{\"service\":\"telephone\",\"text\":\"打电话给张三\",\"semantic\":{\"slots\":{\"name\":\"张三\"}}}",
				"搜索到2个结果。第1个:张三一三八零零零零一一一一;第2个:张三一三九零零零零二二二二;请说第几个或取消");
		// The spoken list reads the digits one by one; the shown one drops separators, so
		// 138-0000-1111 shows as 13800001111 and 139 0000 2222 as 13900002222.
		assertTrue(shown().contains("搜索到2个结果.第1个:张三13800001111;第2个:张三13900002222;请说第几个或取消"));
		ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
		// Row 1 is the second number, so the call goes to 13900002222.
		rows.performItemClick(null, 1, 1);
		system.pump();
		assertEquals("tel:13900002222", sent(Intent.ACTION_CALL).getDataString());
		assertFalse(sessionOn());
	}

	@Test
	public void playSongsByAnArtist() throws Exception {
		tapMic();
		say(songsBy("周杰伦"), "准备进入播放界面");
		assertEquals(MusicActivity.class, system.top().getClass());
		// The mode extra is 2 for songs by an artist and, below, 1 for the phone's own music.
		assertEquals(2, system.top().getIntent().getIntExtra("mode", 0));
		assertTrue(shown().containsAll(Arrays.asList("稻香", "晴天")));
	}

	@Test
	public void playThePhonesMusic() throws Exception {
		tapMic();
		say("{\"service\":\"music\",\"text\":\"听音乐\"}", "准备进入播放界面");
		assertEquals(MusicActivity.class, system.top().getClass());
		assertEquals(1, system.top().getIntent().getIntExtra("mode", 0));
	}

	@Test
	public void aSecondTapBackOrCancelEndsTheSessionAndResumesTheMusic() throws Exception {
		tapMic();
		say(songsBy("周杰伦"), "准备进入播放界面");
		system.top().onBackPressed();
		system.run(1000);
		MainActivity_iflyte main = (MainActivity_iflyte) system.top();
		assertTrue(main.isPlay);
		tapMic();
		assertTrue(sessionOn());
		assertFalse(main.isPlay);
		tapMic();
		assertFalse(sessionOn());
		assertTrue(main.isPlay);
		tapMic();
		main.onBackPressed();
		system.run(1000);
		assertFalse(sessionOn());
		assertTrue(main.isPlay);
		tapMic();
		SpeechUnderstander.hear("{\"service\":\"openQA\",\"text\":\"取消\",\"answer\":{\"text\":\"取消\"}}");
		system.run(2000);
		assertFalse(sessionOn());
		assertTrue(main.isPlay);
	}

	@Test
	public void aReplyStillOnItsWayAfterTheSecondTapIsDropped() throws Exception {
		tapMic();
		SpeechUnderstander.hear("{\"service\":\"map\",\"text\":\"导航到深圳站\",\"semantic\":{\"slots\":{\"endLoc\":{\"poi\":\"深圳站\"}}}}");
		// The reply is still being handled 300 ms later when the second tap ends the session;
		// three seconds on, nothing but the first prompt was spoken.
		system.run(300);
		tapMic();
		system.run(3000);
		assertEquals(Collections.singletonList(PROMPT), spoken);
	}

	@Test
	public void aListCancelledJustBeforeTheScreenClosesStartsNoNewSession() throws Exception {
		tapMic();
		say("{\"service\":\"map\",\"text\":\"导航到深圳站\",\"semantic\":{\"slots\":{\"endLoc\":{\"poi\":\"深圳站\"}}}}",
				"搜索到1个结果。第1个:深圳站。请说第几个或取消");
		// the list closed: a new session is due 500 ms later, but the screen closes first
		ShadowDialog.getLatestDialog().cancel();
		system.top().finish();
		system.pump();
		system.run(1000);
		// Counts prompts instead of comparing the whole list, since the search answer was spoken
		// too.
		assertEquals(1, Collections.frequency(spoken, PROMPT));
	}

	@Test
	public void theBoxsShortPressOpensTheScreenAndStartsASession() throws Exception {
		// Pairs a bonded device named DR20 through the bt_ble and bt_scan screens; picking the
		// first row links it within a second.
		BluetoothDevice box = ShadowBluetoothDevice.newInstance(BOX);
		shadowOf(box).setName("DR20");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(box));
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		system.top().findViewById(R.id.bt_ble).performClick();
		system.pump();
		system.top().findViewById(R.id.bt_scan).performClick();
		system.run(100);
		ListView found = system.top().findViewById(R.id.list);
		found.getAdapter().getView(0, null, found).performClick();
		system.run(1000);
		assertEquals(BOX, BoxState.getLinked());
		system.top().onBackPressed();
		system.pump();
		system.top().findViewById(R.id.main_body_icon2).performClick();
		system.run(1000);
		assertEquals(MusicActivity.class, system.top().getClass());
		// From the music screen a short press on the linked box brings the main screen back with a
		// session that has spoken its prompt.
		BoxState.shortPress(BOX);
		system.run(1000);
		assertEquals(MainActivity_iflyte.class, system.top().getClass());
		assertTrue(sessionOn());
		assertEquals(Collections.singletonList(PROMPT), spoken);
		tapMic();
		// The tap ends that session and the disconnect unlinks the box before tearDown.
		BoxState.disconnect(BOX);
		system.run(100);
	}

	@Test
	public void anIncomingCallEndsTheSession() throws Exception {
		tapMic();
		assertTrue(sessionOn());
		TelephonyManager phone = (TelephonyManager) system.app.getSystemService(Context.TELEPHONY_SERVICE);
		// A ringing call must end the session and empty the main list; the state is set back to
		// idle afterwards.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13700000000");
		system.pump();
		assertFalse(sessionOn());
		assertEquals(0, ((ListView) system.top().findViewById(R.id.listview)).getCount());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
	}

	@Test
	public void anUtteranceTheServiceDoesNotUnderstandIsNotLearnedYet() throws Exception {
		tapMic();
		// A reply with no service gives the not-learned answer and leaves the session listening.
		say("{\"text\":\"今天天气怎么样\"}", "我还没学会");
		assertTrue(shown().containsAll(Arrays.asList("今天天气怎么样", "我还没学会")));
		// it listens again: a spoken cancel now ends the session
		SpeechUnderstander.hear("{\"service\":\"openQA\",\"text\":\"取消\",\"answer\":{\"text\":\"取消\"}}");
		system.run(2000);
		assertFalse(sessionOn());
	}

	private static String songsBy(String artist) {
		// Builds a music reply with the artist slot, e.g. 周杰伦 gives the text 播放周杰伦的歌.
		return "{\"service\":\"music\",\"text\":\"播放" + artist + "的歌\",\"semantic\":{\"slots\":{\"artist\":\"" + artist + "\"}}}";
	}

	/** Taps the mic; a second later a new session has spoken its prompt and listens. */
	private void tapMic() {
		View mic = system.top().findViewById(R.id.main_body_icon0);
		// The mic gets a down and an up touch event rather than a performClick call.
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		system.run(1000);
	}

	/** The service replies to what the user said; waits for the app's answer and what it does next. */
	private void say(String reply, String answer) throws Exception {
		SpeechUnderstander.hear(reply);
		// Waits through the clock and real time for the answer, then one more second for the
		// action after it.
		until(() -> spoken.contains(answer));
		system.run(1000);
	}

	private boolean sessionOn() {
		// The user area is hidden while a session runs, so GONE means a session is on.
		return system.top().findViewById(R.id.rel_user).getVisibility() == View.GONE;
	}

	private List<String> shown() {
		return AndroidSystem.texts(system.top().getWindow().getDecorView());
	}

	private Intent sent(String action) {
		// Searched from the end, so the newest intent with that action is returned; null when none
		// was sent.
		for (int i = system.outside.size() - 1; i >= 0; i--) {
			if (action.equals(system.outside.get(i).getAction())) {
				return system.outside.get(i);
			}
		}
		return null;
	}

	/** Lets the clock run until the app has done what it waits for (the server, its own threads). */
	private void until(BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of 50 simulated ms and 10 real ms: ten clock seconds, about two real
		// ones.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			system.run(50);
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}
}
