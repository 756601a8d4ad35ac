/*
 * Drives the music feature under Robolectric, one user job per test. Each test seeds the fake
 * media store, a bonded Bluetooth box or the stub server, and opens screens through AndroidSystem.
 * It then clicks views or sends service commands, and advances the paused clock with after or
 * polls real network threads with until before asserting on the play bar, pager and lists. The
 * server rule and the media store are fresh for each test. setUp registers the network stream URLs
 * so Robolectric's MediaPlayer can prepare them, and tearDown ends the system.
 */
package com.tortanix;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actions.ibluz.factory.BoxState;
import com.iflytek.cloud.SpeechUnderstander;
import com.tortanix.activity.StartActivity;
import com.tortanix.ibluz.IbluzBean;
import com.tortanix.ibluz.IbluzExtras;
import com.tortanix.music.activity.MusicActivity;
import com.tortanix.music.activity.Music_kuwo;
import com.tortanix.music.activity.Music_local;
import com.tortanix.music.activity.Music_usb;
import com.tortanix.music.kuwo.KuwoManger;
import com.tortanix.music.kuwo.KuwoMusic;
import com.tortanix.music.kuwo.Kuwojson;
import com.tortanix.music.local.Local_data;
import com.tortanix.music.local.Local_music;
import com.tortanix.music.service.Extras;
import com.tortanix.music.service.MusicReceiver;
import com.tortanix.music.service.MusicService;
import com.tortanix.music.service.OnPlayerEventListener;
import com.tortanix.mylisten.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Music jobs from the main screen: the phone's music (Android's media store), the box's USB stick, the network
 * search (said to the voice assistant, answered by the server replacement), the play bar, the player page, the
 * main screen's buttons and the box's keys; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
	/**
	 * Phone number of the account that mainScreen registers on the stub server and logs in with.
	 */
	private static final String PHONE = "13800000001";
	/**
	 * Duration of every fake track in ms: the play bar's progress maximum, "03:20" on the player
	 * page, and the wait after which a track ends and the next begins.
	 */
	private static final int TRACK_MS = 200000;

	/**
	 * Starts a stub server before each test and stops it after, so accounts and settings never
	 * carry from one test to another.
	 */
	@Rule
	public Server server = new Server();
	private AndroidSystem system;
	/**
	 * The provider instance registered in setUp; tests add rows before opening MusicActivity,
	 * since the lists are read when its pages are built.
	 */
	private MediaStore media;

	/** Android's media store as MusicUtils and MusicTool read it: the audio table (media) and album art. */
	public static class MediaStore extends TableProvider {
		/**
		 * is_music lets rows be excluded from the phone's music: the "Ringtone" row added with 0
		 * never shows in the local list.
		 */
		public MediaStore() {
			super("media (title text, title_key text, artist text, _data text, album_id integer, is_music integer)");
		}

		/** A file in the phone's music; MediaPlayer (Robolectric's) knows it as a track of TRACK_MS. */
		void add(String title, String artist, long album, int isMusic) {
			// The path is derived from the title alone, so it is also the key
			// aMissingFileStopsThePlayBar uses to make one track fail.
			String path = "/sdcard/Music/" + title + ".mp3";
			// The title is stored as title_key too; nextAndPreviousWrapAroundTheList shows the
			// list then comes out in title_key order (十年, 稻香, 红豆), not in insertion order.
			db.execSQL("insert into media values (?, ?, ?, ?, ?, ?)", new Object[] { title, title, artist, path, album, isMusic });
			// MediaInfo takes the duration and a preparation delay, so every added track prepares
			// 50 ms after being asked.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(TRACK_MS, 50));
		}

		/** The file is deleted from the phone's music. */
		void remove(String title) {
			// Only the table row goes; the MediaInfo registered for its path stays.
			db.execSQL("delete from media where title = ?", new Object[] { title });
		}

		/** Album art of the given size, a PNG. */
		void cover(long album, int size) throws Exception {
			// An all-black square PNG, so only its size is observable; the first test reads the
			// width back from the play bar cover.
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", png);
			// Registered at the album-art URI for that album id; the supplier makes a new stream
			// for each read, so repeated opens each see the whole image.
			shadowOf(getContext().getContentResolver()).registerInputStreamSupplier(
					Uri.parse("content://media/external/audio/albumart/" + album), () -> new ByteArrayInputStream(png.toByteArray()));
		}
	}

	@Before
	public void setUp() throws Exception {
		// Creates the provider and registers it under the authority "media" that the app's queries
		// use.
		media = Robolectric.setupContentProvider(MediaStore.class, "media");
		system = new AndroidSystem();
		// the network search's streams, as the server replacement names them
		for (int i = 1001; i <= 1008; i++) {
			// Eight stream URLs, MUSIC_1001 to MUSIC_1008, the ids the stub's search replies use;
			// e.g. MUSIC_1001 is 稻香 by 周杰伦 in the kuwo search test.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://antiserver.kuwo.cn/music/MUSIC_" + i + ".wav"),
					new ShadowMediaPlayer.MediaInfo(TRACK_MS, 50));
		}
	}

	@After
	public void tearDown() throws Exception {
		// Ends the emulated system so no service or activity outlives the test.
		system.end();
	}

	// ------------------------------------------------------------------ the jobs

	@Test
	public void phoneMusicPlaysFromItsPage() throws Exception {
		// Two music rows and one non-music row; the list shows title and artist as two texts per
		// row, so four strings.
		media.add("稻香", "周杰伦", 1, 1);
		media.add("红豆", "王菲", 2, 1);
		media.add("Ringtone", "", 3, 0);
		media.cover(1, 64);
		// No box address: mainScreen skips waiting for a Bluetooth link.
		MusicActivity music = openMusic(null);
		// Page 0 of the pager is the phone's music, page 1 the USB stick, page 2 the network
		// search.
		assertEquals(0, pager(music).getCurrentItem());
		assertEquals(Arrays.asList("稻香", "周杰伦", "红豆", "王菲"), AndroidSystem.texts(list(music, Music_local.class)));

		// Row 0 is the first track, so the bar shows 稻香 with its artist behind the local label.
		tap(list(music, Music_local.class), 0);
		after(1000);
		assertEquals("稻香 本地-周杰伦", bar(music));
		assertTrue(music.isPlay);
		assertEquals(TRACK_MS, progress(music).getMax());
		// After 1000 ms with a 50 ms preparation, more than half a second of the track has run, so
		// the progress must exceed 500.
		assertTrue(progress(music).getProgress() > 500);
		Bitmap cover = ((BitmapDrawable) ((ImageView) music.findViewById(R.id.iv_play_bar_cover)).getDrawable()).getBitmap();
		assertEquals(64, cover.getWidth());

		music.findViewById(R.id.iv_play_bar_play).performClick();
		after(100);
		assertFalse(music.isPlay);
		tap(list(music, Music_local.class), 0);// the paused track goes on
		after(100);
		assertTrue(music.isPlay);
		// Next moves from row 0 to row 1, 红豆.
		music.findViewById(R.id.iv_play_bar_next).performClick();
		after(100);
		assertEquals("红豆 本地-王菲", bar(music));
		assertTrue(music.isPlay);
	}

	@Test
	public void usbStickPlaysFromItsPage() throws Exception {
		// The box has three tracks on its stick; openMusic waits for the link before opening the
		// music screen.
		MusicActivity music = openMusic(box("00:11:22:33:44:01", "一.mp3", "二.mp3", "三.mp3"));
		// a box with a stick in goes to its USB mode by itself, and the screen to its USB page
		assertEquals(1, pager(music).getCurrentItem());
		assertEquals(Arrays.asList("一.mp3", "二.mp3", "三.mp3"), AndroidSystem.texts(list(music, Music_usb.class)));

		tap(list(music, Music_usb.class), 1);
		// 2500 ms gives the box time to play the tapped stick track and report its name back to
		// the screen.
		after(2500);
		assertEquals("二.mp3 USB", bar(music));
		assertTrue(music.isPlay);
		assertTrue(progress(music).getProgress() > 0);
		music.findViewById(R.id.iv_play_bar_play).performClick();
		after(100);
		assertFalse(music.isPlay);

		// the stick taken out: back to the phone's music
		BoxState.removeUsb("00:11:22:33:44:01");
		after(1000);
		assertEquals(1, system.service(MusicService.class).getMode());
		assertEquals(0, pager(music).getCurrentItem());
		assertEquals(0, list(music, Music_usb.class).getCount());
	}

	@Test
	public void networkSearchPlaysFromItsPage() throws Exception {
		Activity main = mainScreen(null);
		// The mic tile listens while pressed: a down then an up touch ends the listening.
		View mic = main.findViewById(R.id.main_body_icon0);
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		after(1000);
		// Injects a recognised music request whose artist slot names 周杰伦; the app searches the
		// stub server with it.
		SpeechUnderstander.hear("{\"service\":\"music\",\"text\":\"我想听周杰伦的歌\",\"semantic\":{\"slots\":{\"artist\":\"周杰伦\"}}}");
		after(1000);
		// after returns the top activity, so this polls until the search result opens
		// MusicActivity.
		until(() -> after(100) instanceof MusicActivity);
		MusicActivity music = (MusicActivity) system.top();
		// The first search result starts playing by itself once its stream address arrives.
		until(() -> bar(music).equals("稻香 网络-周杰伦"));
		assertEquals(2, pager(music).getCurrentItem());
		assertEquals(Arrays.asList("稻香", "周杰伦", "晴天", "周杰伦"), AndroidSystem.texts(list(music, Music_kuwo.class)));
		after(1000);
		assertTrue(music.isPlay);

		// Row 1 of the network list is 晴天, the second result.
		tap(list(music, Music_kuwo.class), 1);
		until(() -> bar(music).equals("晴天 网络-周杰伦"));
		after(1000);
		assertTrue(music.isPlay);
		assertTrue(progress(music).getProgress() > 0);
	}

	@Test
	public void playerPageShowsAndControlsTheTrack() throws Exception {
		media.add("稻香", "周杰伦", 1, 1);
		media.add("红豆", "王菲", 2, 1);
		media.cover(1, 64);
		MusicActivity music = openMusic(null);
		// The first tap starts 稻香; the second, on the same track, opens the player page.
		tap(list(music, Music_local.class), 0);
		after(1000);
		tap(list(music, Music_local.class), 0);// the playing track opens the player page
		after(500);
		View page = music.findViewById(R.id.ll_content);
		assertTrue(page.isShown());
		// Title, artist with label, elapsed "00:01" and duration "03:20" (200000 ms).
		assertEquals(Arrays.asList("稻香", "本地-周杰伦", "00:01", "03:20"), AndroidSystem.texts(page));

		// Next then prev goes 稻香 → 红豆 → 稻香, checked on the page's title.
		music.findViewById(R.id.iv_next).performClick();
		after(100);
		assertEquals("红豆", text(page, R.id.tv_title));
		music.findViewById(R.id.iv_prev).performClick();
		after(100);
		assertEquals("稻香", text(page, R.id.tv_title));
		SeekBar seek = (SeekBar) music.findViewById(R.id.sb_progress);
		// Emulates a drag: start tracking, move to 90000 ms, stop tracking, which is when the seek
		// is sent.
		shadowOf(seek).getOnSeekBarChangeListener().onStartTrackingTouch(seek);
		seek.setProgress(90000);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		after(1500);
		// 90000 ms plus the 1500 ms waited is 91500 ms, shown as 01:31.
		assertEquals("01:31", text(page, R.id.tv_current_time));
		music.findViewById(R.id.iv_play).performClick();
		after(100);
		// After the click, the play button is no longer selected, showing the pause.
		assertFalse(music.findViewById(R.id.iv_play).isSelected());

		// Back closes the player page but leaves MusicActivity on top.
		music.onBackPressed();
		after(500);
		assertFalse(page.isShown());
		assertEquals(MusicActivity.class, system.top().getClass());
	}

	@Test
	public void mainScreenButtonsAndTheBoxsKeysDriveThePlayer() throws Exception {
		media.add("稻香", "周杰伦", 1, 1);
		media.add("红豆", "王菲", 2, 1);
		// A linked box with no stick, so playing starts from the phone's music.
		String box = box("00:11:22:33:44:02");
		Activity main = mainScreen(box);
		View play = main.findViewById(R.id.playbt);
		play.performClick();
		after(500);
		// While playing, the main screen's play button shows the pause drawable.
		assertEquals(R.drawable.main_option_pause, shadowOf(play.getBackground()).getCreatedFromResId());
		assertEquals("播放/暂停", ((TextView) play).getText().toString());
		main.findViewById(R.id.nextbt).performClick();
		after(500);
		// The box's keys: next, previous, then a long press that pauses; each wait lets the key
		// reach the service.
		BoxState.nextPress(box);
		after(1500);
		BoxState.previousPress(box);
		after(1500);
		BoxState.longPress(box);
		after(1500);
		assertEquals(R.drawable.main_option_play, shadowOf(play.getBackground()).getCreatedFromResId());

		// The trace 稻香 → next 红豆 → box next wraps to 稻香 → box previous 红豆 leaves 红豆 paused, which
		// the music screen shows.
		main.findViewById(R.id.main_body_icon2).performClick();
		after(1000);
		MusicActivity music = (MusicActivity) system.top();
		assertEquals("红豆 本地-王菲", bar(music));
		assertFalse(music.isPlay);
	}

	@Test
	public void emptySourcesShowNothingToPlay() throws Exception {
		// A linked box without a stick, no phone music and no search: every list is empty.
		MusicActivity music = openMusic(box("00:11:22:33:44:03"));
		assertEquals(0, list(music, Music_local.class).getCount());
		assertEquals(0, list(music, Music_kuwo.class).getCount());
		ListView usb = list(music, Music_usb.class);
		assertEquals(0, usb.getCount());
		assertTrue(usb.getEmptyView().isShown());
		assertEquals(Arrays.asList("点击加载U盘音乐"), AndroidSystem.texts(usb.getEmptyView()));
		// Asking to load the stick's music with no stick only shows a toast.
		usb.getEmptyView().findViewById(R.id.tv_updata).performClick();
		after(100);
		assertEquals("未发现U盘", ShadowToast.getTextOfLatestToast());

		// Play and next with nothing to play leave isPlay false and the bar empty, which bar joins
		// to a single space.
		music.findViewById(R.id.iv_play_bar_play).performClick();
		music.findViewById(R.id.iv_play_bar_next).performClick();
		after(1000);
		assertFalse(music.isPlay);
		assertEquals(" ", bar(music));
	}

	// ------------------------------------------------------------------ issue 4: the service and the search

	@Test
	public void serviceCommandsPlayPauseAndSkipALocalTrack() throws Exception {
		media.add("稻香", "周杰伦", 1, 1);
		media.add("红豆", "王菲", 2, 1);
		List<String> events = new ArrayList<>();
		List<Integer> publish = new ArrayList<>();
		// A dynamic proxy stands in for the listener; it records changes with a track, start,
		// pause and mode updates, and the second argument of onPublish. It returns null for every
		// call, so each listener method it serves must not return a primitive.
		new MusicReceiver(system.app, (OnPlayerEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { OnPlayerEventListener.class }, (proxy, m, a) -> {
					if (m.getName().equals("onChange") && a[2] != null) {
						events.add("change " + a[0] + " " + a[1] + " " + ((Local_data) a[2]).getTitle());
					} else if (m.getName().matches("onPlayerStart|onPlayerPause|onMusicModeUpdate")) {
						events.add(m.getName() + " " + a[0]);
					} else if (m.getName().equals("onPublish")) {
						publish.add((Integer) a[1]);
					}
					return null;
				}));
		// Loads the list first; the events it causes are cleared so only the commands' own events
		// are compared.
		Extras.startCommand_updata(system.app);
		after(100);
		events.clear();

		Extras.startCommand(system.app, 1, Extras.ACTION_MEDIA_PLAY_PAUSE);
		after(1000);
		// Play from nothing: mode 1, a change to position 0 (稻香), then a start.
		assertEquals(Arrays.asList("onMusicModeUpdate 1", "change 1 0 稻香", "onPlayerStart 1"), events);
		events.clear();
		Extras.startCommand(system.app, 0, Extras.ACTION_MEDIA_PLAY_PAUSE);
		after(100);
		assertEquals(Arrays.asList("onPlayerPause 1"), events);
		events.clear();
		Extras.startCommand(system.app, 0, Extras.ACTION_MEDIA_NEXT);
		after(1000);
		// Next goes to position 1 (红豆) and starts it.
		assertEquals(Arrays.asList("onMusicModeUpdate 1", "change 1 1 红豆", "onPlayerStart 1"), events);

		// a track changed while playing: still one progress update each 100 ms
		Extras.startCommand(system.app, 0, Extras.ACTION_MEDIA_NEXT);
		after(1000);
		publish.clear();
		after(1000);
		assertEquals(10, publish.size());
	}

	@Test
	public void kuwoSearchResultsAreParsedFromTheServer() throws Exception {
		KuwoManger kuwo = new KuwoManger(system.app);
		List<Boolean> replies = new ArrayList<>();
		// The callback gets one Boolean for each finished search, so the reply count shows how
		// many searches have ended.
		kuwo.SetIbtnMusic(replies::add);
		kuwo.searchSong("周杰伦");
		// The search runs on a real network thread, so until polls rather than advancing the
		// clock.
		until(() -> !replies.isEmpty());
		assertEquals(Arrays.asList(true), replies);
		List<String> found = new ArrayList<>();
		for (Kuwojson k : kuwo.getObject()) {
			found.add(k.getMUSICRID() + " " + k.getNAME() + " " + k.getARTIST());
		}
		assertEquals(Arrays.asList("MUSIC_1001 稻香 周杰伦", "MUSIC_1002 晴天 周杰伦"), found);

		// A search with no match still replies, with an empty result list.
		kuwo.searchSong("没有这首歌");
		until(() -> replies.size() == 2);
		assertEquals(0, kuwo.getObject().size());

		// a singers' credit with an ampersand: the whole text is searched
		kuwo.searchSong("那英&王菲 红豆");
		until(() -> replies.size() == 3);
		assertEquals(1, kuwo.getObject().size());
		assertEquals("红豆", kuwo.getObject().get(0).getNAME());
	}

	@Test
	public void theNetworkPlayerDropsTheSongAddressOnItsWayAfterAReset() throws Exception {
		// A KuwoMusic of its own holding the 周杰伦 results, on the service in its network mode.
		KuwoMusic kuwo = networkPlayer();
		kuwo.play(0);
		// Reset right after play, before the song's stream address has come back; once it comes,
		// the player must stay idle.
		kuwo.Reset();
		system.network();
		after(1000);
		assertTrue(kuwo.isIdle());
	}

	@Test
	public void theNetworkPlayerEndedWhilePlayingPublishesNoMore() throws Exception {
		// Waits, 100 ms of clock per poll, until the stream has started playing.
		KuwoMusic kuwo = networkPlayer();
		kuwo.play(0);
		until(() -> {
			after(100);
			return kuwo.isPlaying();
		});
		// Destroyed while playing; a second later it must not be playing any more.
		kuwo.onDestroy();
		after(1000);
		assertFalse(kuwo.isPlaying());
	}

	@Test
	public void updatingThePhoneMusicKeepsThePlayingTrack() throws Exception {
		media.add("稻香", "周杰伦", 1, 1);
		media.add("红豆", "王菲", 2, 1);
		Extras.startCommand_updata(system.app);
		after(100);
		// A Local_music of its own built on the running service, next to the service's own.
		Local_music local = new Local_music(system.service(MusicService.class));
		after(100);
		// Updating before anything was played must not fail.
		local.updateMusicList(null);// before any track was played
		after(100);
		// Position 1 is 红豆.
		local.play(1);
		after(1000);
		// With 稻香 gone, the list shrinks to one row, so the playing 红豆 moves from position 1 to 0
		// and stays the playing track.
		media.remove("稻香");
		local.updateMusicList(null);
		after(100);
		assertEquals(0, local.getPlayingPosition());
		assertEquals("红豆", local.mPlayingMusic.getTitle());
		local.onDestroy();
	}

	@Test
	public void aMissingFileStopsThePlayBar() throws Exception {
		media.add("稻香", "周杰伦", 1, 1);
		media.add("红豆", "王菲", 2, 1);
		// Preparing 红豆's path throws, so skipping to it must stop playback.
		ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/Music/红豆.mp3"), new IOException("no such file"));
		MusicActivity music = openMusic(null);
		tap(list(music, Music_local.class), 0);
		after(1000);
		assertTrue(music.isPlay);
		music.findViewById(R.id.iv_play_bar_next).performClick();
		after(1000);
		assertFalse(music.isPlay);
	}

	// ------------------------------------------------------------------ the rules

	@Test
	public void tappingAnotherSourceSwitchesTheMode() throws Exception {
		media.add("稻香", "周杰伦", 1, 1);
		media.add("红豆", "王菲", 2, 1);
		String box = box("00:11:22:33:44:04", "一.mp3", "二.mp3");
		// The network list needs search results before the screen opens, so the search runs first.
		KuwoManger kuwo = new KuwoManger(system.app);
		kuwo.searchSong("王菲");
		until(() -> !kuwo.getObject().isEmpty());
		MusicActivity music = openMusic(box);
		MusicService service = system.service(MusicService.class);
		// With a stick in, the service starts in mode 3 and the box in mode 2.
		assertEquals(3, service.getMode());
		assertEquals(2, BoxState.getMode(box));
		tap(list(music, Music_usb.class), 0);
		after(1500);
		assertEquals("一.mp3 USB", bar(music));

		// USB → local: the box leaves its USB mode and the screen the USB page
		tap(list(music, Music_local.class), 0);
		// 1000 ms lets the box leave USB mode (0) and the service switch to mode 1.
		after(1000);
		assertEquals(1, service.getMode());
		assertEquals(0, BoxState.getMode(box));
		assertEquals(0, pager(music).getCurrentItem());
		assertEquals("稻香 本地-周杰伦", bar(music));

		// local → network and back before the stream's address comes: the late address is dropped
		ShadowLog.clear();
		tap(list(music, Music_kuwo.class), 0);
		system.pump();
		tap(list(music, Music_local.class), 1);
		system.pump();
		// !noneMatch is anyMatch: waits for the late stream address of the network tap to be
		// logged under the tag "abc".
		until(() -> !ShadowLog.getLogsForTag("abc").stream().noneMatch(l -> l.msg.startsWith("response_music=")));
		after(1000);
		// The late address is dropped: the service stays in mode 1 and the tapped 红豆 plays.
		assertEquals(1, service.getMode());
		assertEquals("红豆 本地-王菲", bar(music));
		assertTrue(music.isPlay);

		// local → USB: the box goes back to its USB mode and plays the tapped track
		tap(list(music, Music_usb.class), 1);
		after(1500);
		assertEquals(3, service.getMode());
		assertEquals(1, pager(music).getCurrentItem());
		assertEquals("二.mp3 USB", bar(music));
		assertTrue(music.isPlay);
	}

	@Test
	public void nextAndPreviousWrapAroundTheList() throws Exception {
		media.add("稻香", "周杰伦", 1, 1);
		media.add("红豆", "王菲", 2, 1);
		media.add("十年", "陈奕迅", 3, 1);
		MusicActivity music = openMusic(null);
		tap(list(music, Music_local.class), 0);
		after(500);
		// Row 0 is 十年 because the list is in title order; the rows are 十年, 稻香, 红豆.
		assertEquals("十年 本地-陈奕迅", bar(music));
		// Opens the player page, where the prev and next buttons are.
		music.findViewById(R.id.fl_play_bar).performClick();
		// Prev from row 0 wraps to the last row, 红豆; next from the last row wraps back to row 0,
		// 十年.
		music.findViewById(R.id.iv_prev).performClick();
		after(500);
		assertEquals("红豆 本地-王菲", bar(music));
		music.findViewById(R.id.iv_next).performClick();
		after(500);
		assertEquals("十年 本地-陈奕迅", bar(music));
		// the end of a track goes on to the next
		after(TRACK_MS);
		assertEquals("稻香 本地-周杰伦", bar(music));
	}

	@Test
	public void usbListIsPagedFromTheBoxIntoTheScreen() throws Exception {
		// 25 names u1.mp3 to u25.mp3; the box hands the list over in pages, which the screen must
		// join.
		String[] names = new String[25];
		for (int i = 0; i < names.length; i++) {
			names[i] = "u" + (i + 1) + ".mp3";
		}
		MusicActivity music = openMusic(box("00:11:22:33:44:05", names));
		ListView usb = list(music, Music_usb.class);
		// Each poll runs a second of clock so the box can deliver further pages, until all 25 rows
		// are there.
		until(() -> after(1000) != null && usb.getCount() == 25);
		for (int i = 0; i < names.length; i++) {
			// The order of the pages must be kept: row i holds name i.
			assertEquals(names[i], ((IbluzBean) usb.getAdapter().getItem(i)).getName());
		}
		// Row 22 is u23.mp3, a row beyond the first page.
		tap(usb, 22);
		after(1500);
		assertEquals("u23.mp3 USB", bar(music));
	}

	@Test
	public void usbModeAskedAgainOutlastsTheListsLoadWait() throws Exception {
		String box = box("00:11:22:33:44:06", "一.mp3", "二.mp3");
		MusicActivity music = openMusic(box);
		// asked for its USB mode again (as the USB page's button does), the box leaves it for 1.5 s and comes
		// back with its list ready, so the 10 s it is given to load the list end nothing
		IbluzExtras.startCommand_BleMode(system.app, 2);
		after(2000);
		assertEquals(2, BoxState.getMode(box));
		// Past the 10 s given to load the list, the service must still be in mode 3, so the wait
		// must not have ended anything.
		after(10000);
		assertEquals(3, system.service(MusicService.class).getMode());
		assertEquals(2, BoxState.getMode(box));
		tap(list(music, Music_usb.class), 1);
		after(1500);
		assertEquals("二.mp3 USB", bar(music));
		assertTrue(music.isPlay);
	}

	@Test
	public void linkDroppedWhileAModeRequestWaits() throws Exception {
		String box = box("00:11:22:33:44:07");
		mainScreen(box);
		// a stick put in: the box is asked for its USB mode a second later, but the link drops first
		BoxState.setUsbTracks(box, TRACK_MS, "一.mp3");
		after(100);
		// The link drops 100 ms in, before the pending request goes out.
		BoxState.disconnect(box);
		after(1500);
		assertNull(BoxState.getLinked());
		// linked again and in USB mode, asked for it again: the box leaves it for 1.5 s, and the link drops meanwhile
		after(6000);
		assertEquals(box, BoxState.getLinked());
		assertEquals(2, BoxState.getMode(box));
		IbluzExtras.startCommand_BleMode(system.app, 2);
		after(100);
		// 100 ms after the request, the box has left USB mode (0) on its way back.
		assertEquals(0, BoxState.getMode(box));
		BoxState.disconnect(box);
		after(2000);
		// The link drops during that leave; the service must fall back to mode 1.
		assertEquals(1, system.service(MusicService.class).getMode());
	}

	// ------------------------------------------------------------------ how a user gets there

	/** A bonded box "DR20", within reach, with a USB stick holding these tracks (none: no stick); returns its address. */
	private String box(String address, String... tracks) {
		BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
		shadowOf(device).setName("DR20");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// The single bonded device, so each call replaces any box bonded before.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
		if (tracks.length > 0) {
			// No tracks means no stick.
			BoxState.setUsbTracks(address, TRACK_MS, tracks);
		}
		return address;
	}

	/** The main screen after the app's start, logged in with an account made on the server. */
	private Activity mainScreen(String box) throws Exception {
		// The account is created on the stub server before the app starts.
		Users.register(system, server, PHONE, "123456", null);
		system.launch(new Intent(system.app, StartActivity.class));
		after(1000);
		Users.logInFromMain(system, PHONE, "123456");
		after(200);
		if (box != null) {
			// With a box, waits until it is linked and then gives it 3000 ms to settle its mode
			// and lists.
			until(() -> box.equals(BoxState.getLinked()));
			after(3000);
		}
		return system.top();
	}

	/** MusicActivity opened from the main screen's music tile. */
	private MusicActivity openMusic(String box) throws Exception {
		mainScreen(box).findViewById(R.id.main_body_icon2).performClick();
		after(1000);
		return (MusicActivity) system.top();
	}

	/** A network player of its own in the running service (in its network mode), holding the results of a search for 周杰伦. */
	private KuwoMusic networkPlayer() throws Exception {
		// Searches so the service has results, then switches the service to network mode before
		// building the player.
		KuwoManger search = new KuwoManger(system.app);
		search.searchSong("周杰伦");
		until(() -> !search.getObject().isEmpty());
		Extras.startCommand(system.app, 2, Extras.ACTION_MEDIA_kuwo_up);
		after(100);
		return new KuwoMusic(system.service(MusicService.class));
	}

	/** Waits for the network's answer to reach the main thread (the looper's clock stands still meanwhile). */
	private void until(BooleanSupplier done) throws InterruptedException {
		// At most 500 polls of 20 ms, about 10 s of real time, pumping the main thread each time;
		// the final assert fails the test if the condition never held.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			system.pump();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Lets the clock run after what the screen just sent (the service gets it first). */
	private Activity after(long millis) {
		// Pumps first so what the screen just sent reaches the service before the clock runs;
		// returns the top activity.
		system.pump();
		return system.run(millis);
	}

	private static ViewPager pager(MusicActivity music) {
		return (ViewPager) music.findViewById(R.id.m_view_pager);
	}

	private static ListView list(MusicActivity music, Class<? extends Fragment> page) {
		// Finds the attached fragment of the given page class; throws an AssertionError naming the
		// class if none is attached.
		for (Fragment f : music.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(f)) {
				return (ListView) f.getView().findViewById(R.id.list);
			}
		}
		throw new AssertionError(page);
	}

	private static void tap(ListView list, int row) {
		// Clicks the row by position with no view and id 0, enough for the list's item-click
		// listener.
		list.performItemClick(null, row, 0);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String bar(MusicActivity music) {
		View bar = music.findViewById(R.id.fl_play_bar);
		// Title and artist joined by one space, so an empty bar reads " ".
		return text(bar, R.id.tv_play_bar_title) + " " + text(bar, R.id.tv_play_bar_artist);
	}

	private static ProgressBar progress(MusicActivity music) {
		return (ProgressBar) music.findViewById(R.id.pb_play_bar);
	}
}
