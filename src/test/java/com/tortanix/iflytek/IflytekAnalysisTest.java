/*
 * Hands IflytekAnalysis.SetJson the service's replies with no app screen: a plain Activity hosts a
 * MainVoiceAdapter and the analysis, and a dynamic proxy records each call on its listener in
 * calls. After each step the main looper runs three simulated seconds so delayed work happens;
 * answers are read from SpeechSynthesizer.spokenTexts and started intents from the Activity's
 * shadow. The tests walk the map, telephone and music dialogs, cancelling, and a reply that is not
 * JSON.
 */
package com.tortanix.iflytek;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.tts.client.SpeechSynthesizer;
import com.drameria.bdanalysis.AnalysisMusic;
import com.tortanix.adapter.MainVoiceAdapter;
import com.tortanix.music.kuwo.KuwoManger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** IflytekAnalysis.SetJson's branches: the service's replies, what the app answers and does. */
@RunWith(RobolectricTestRunner.class)
public class IflytekAnalysisTest {
	private final List<String> spoken = SpeechSynthesizer.spokenTexts;
	/** The calls the analysis made on its listener (IflytekManger's part), with their arguments. */
	private final List<String> calls = new ArrayList<>();
	private Activity screen;
	private MainVoiceAdapter lines;
	private IflytekAnalysis analysis;

	@Before
	public void sessionStarted() {
		spoken.clear();
		screen = Robolectric.setupActivity(Activity.class);
		lines = new MainVoiceAdapter(screen);
		lines.SetListView(new ListView(screen));
		analysis = new IflytekAnalysis(screen);
		analysis.init(lines, (IflytekAnalysis.IflytekAnalysisAnalysistListener) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { IflytekAnalysis.IflytekAnalysisAnalysistListener.class },
				(proxy, method, args) -> calls.add(method.getName() + (args == null ? "" : Arrays.toString(args))) ? null : null));
		analysis.start_up();
		run();
		// Starting asks the listener once to start listening after 500.
		assertEquals(Arrays.asList("startSP[500]"), calls);
	}

	@Test
	public void aPlaceIsAskedForSearchedAndChosen() {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(22.54);
		fix.setLongitude(114.06);
		shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		LocationClient locator = new LocationClient(screen);
		locator.setLocOption(option);
		locator.registerLocationListener(location -> analysis.mAnalysisMap.Setlocation(location));
		// A LocationClient gives the analysis's map part its position through Setlocation before
		// any place is searched.
		locator.start();
		reply("{\"text\":\"导航\"}", "您要导航到哪里？");
		reply("{\"text\":\"深圳\"}", "正在搜索深圳相关位置..");
		assertTrue(lastSpoken().startsWith("搜索到5个结果。第1个:深圳北站。"));
		// A ninth result does not exist among five, so the choice is asked again.
		reply("{\"text\":\"第九个\"}", "没听清，请说第几个或取消");
		// 最后一个 picks the last row of the list.
		analysis.SetJson("{\"text\":\"最后一个\"}");
		run();
		Intent navi = shadowOf(screen).getNextStartedActivity();
		assertEquals("latlng:22.552187,114.08964", navi.getData().getQueryParameter("destination"));// 华强北商业街
		assertEquals("MapSuccess", last(calls));
		// a place in the text without a service: 我要去 is dropped
		reply("{\"text\":\"我要去深圳站\"}", "正在搜索深圳站相关位置..");
	}

	@Test
	public void cancelInAChoiceStartsOverAndOutsideOneEndsTheSession() {
		reply("{\"service\":\"map\",\"text\":\"导航到深圳站\",\"semantic\":{\"slots\":{\"endLoc\":{\"poi\":\"深圳站\"}}}}",
				"搜索到1个结果。第1个:深圳站。请说第几个或取消");
		// Inside a choice, cancel stops the analysis (Analystop); after a new start_up, cancel
		// ends the whole session (close).
		analysis.SetJson(cancel());
		run();
		assertEquals("Analystop", last(calls));
		analysis.start_up();
		run();
		analysis.SetJson(cancel());
		run();
		assertEquals("close", last(calls));
	}

	@Test
	public void aNumberIsConfirmedAndANameNotFoundIsAskedAgain() throws Exception {
		reply("{\"service\":\"telephone\",\"text\":\"打电话给13800138000\",\"semantic\":{\"slots\":{\"code\":\"13800138000\"}}}",
				"正在给号码一三八零零一三八零零零打电话");
		// The shown line keeps the digits the spoken answer reads one by one.
		assertEquals("搜索到1个结果.第1个:电话号码13800138000;请说确定或取消", lines.getItem(lines.getCount() - 1).getMessage());
		reply("{\"text\":\"确定\"}", "即将为您呼叫电话号码");
		assertEquals("tel:13800138000", shadowOf(screen).getNextStartedActivity().getDataString());
		assertTrue(calls.contains("MapSuccess"));
		reply("{\"service\":\"telephone\",\"text\":\"打电话\"}", "您要打电话给谁");
		reply("{\"text\":\"王五\"}", "电话本中搜索王五，请稍后");
		// The name search answers from its own thread, so real time passes between clock runs, at
		// most 100 times.
		for (int i = 0; i < 100 && !spoken.contains("未搜索到号码,请说打电话给谁"); i++) {
			Thread.sleep(10);// the search runs on its own thread
			run();
		}
		assertEquals("未搜索到号码,请说打电话给谁", lastSpoken());
	}

	@Test
	public void musicRepliesAndASearchFailingAfterTheSessionStopped() throws Exception {
		reply("{\"service\":\"music\",\"text\":\"播放U盘的歌\"}", "我还没学会");
		reply("{\"service\":\"music\",\"text\":\"听音乐\"}", "准备进入播放界面");
		assertEquals("startMusic[0]", last(calls));
		analysis.SetJson("{\"service\":\"music\",\"text\":\"播放周杰伦的歌\",\"semantic\":{\"slots\":{\"song\":\"稻香\"}}}");
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);// spoken; the search is due 500 ms later
		// The session is stopped between the spoken answer and the search 500 ms later; the search
		// then fails on KuwoManger's error, reached through two private fields.
		analysis.Stop();
		Field music = IflytekAnalysis.class.getDeclaredField("mAnalysisMusic");
		Field kuwo = AnalysisMusic.class.getDeclaredField("mKuwoManger");
		music.setAccessible(true);
		kuwo.setAccessible(true);
		((KuwoManger) kuwo.get(music.get(analysis))).error(-1000, KuwoManger.Tag);
		run();
		// After the stop, the failure adds nothing spoken and no listener call.
		assertEquals("正在搜索稻香相关音乐..", lastSpoken());
		assertEquals("startMusic[0]", last(calls));
	}

	@Test
	public void anUnreadableReplyEndsWithTheNetworkGoodbye() {
		// Text that is not JSON gets the network goodbye and closes the session.
		reply("<html>", "网络异常，再见");
		assertEquals("close", last(calls));
	}

	private static String cancel() {
		return "{\"service\":\"openQA\",\"text\":\"取消\",\"answer\":{\"type\":\"T\",\"text\":\"取消\"}}";
	}

	/** Hands the analysis the service's reply; the app answers (spoken and shown) and acts. */
	private void reply(String json, String answer) {
		// Only texts spoken since this reply count, so an earlier identical answer cannot pass the
		// check.
		int before = spoken.size();
		analysis.SetJson(json);
		run();
		assertTrue(spoken + " lacks " + answer, spoken.subList(before, spoken.size()).contains(answer));
	}

	private void run() {
		// Three simulated seconds cover the 500 ms delays the analysis uses.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
	}

	private String lastSpoken() {
		return last(spoken);
	}

	private static String last(List<String> list) {
		return list.get(list.size() - 1);
	}
}
