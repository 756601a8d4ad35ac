/*
 * Starts the app from its splash screen under Robolectric through AndroidSystem, with a fresh
 * system per test, and moves the simulated clock with run before checking the screen on top. One
 * test follows the splash into MainActivity_iflyte with MusicService started; the other checks the
 * location prompt a GPS fix brings up.
 */
package com.tortanix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.tortanix.activity.StartActivity;
import com.tortanix.main.MainActivity_iflyte;
import com.tortanix.music.service.MusicService;
import com.tortanix.mylisten.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void splashReachesTheMainScreen() throws Exception {
		AndroidSystem system = new AndroidSystem();
		system.launch(new Intent(system.app, StartActivity.class));
		assertEquals(StartActivity.class, system.top().getClass());
		// StartActivity is on top right after launch; one simulated second later the main screen
		// must have replaced it.
		system.run(1000);
		assertEquals(MainActivity_iflyte.class, system.top().getClass());
		assertTrue(AndroidSystem.texts(system.top().getWindow().getDecorView()).containsAll(Arrays.asList("未登录", "语音")));
		assertNotNull(system.service(MusicService.class));
	}

	@Test
	public void theLocationPromptShowsOncePerResume() throws Exception {
		AndroidSystem system = new AndroidSystem();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(-33.9);
		fix.setLongitude(151.2);
		// The fix is given to LocationManager's shadow before the launch, so a position exists
		// when StartActivity first runs.
		shadowOf((LocationManager) system.app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		system.launch(new Intent(system.app, StartActivity.class));
		system.run(4000);
		Dialog prompt = ShadowDialog.getLatestDialog();
		// The dialog is identified by its text against the app's string resource, not by the
		// dialog's type.
		assertEquals(system.app.getString(R.string.cue_Location_wait), ((TextView) prompt.findViewById(R.id.tv_text)).getText().toString());
		prompt.findViewById(R.id.negativeButton).performClick();
		// The negative button's effect is checked after nine more seconds, so any delayed reshow
		// would still be seen.
		system.run(9000);
		assertFalse(prompt.isShowing());
	}
}
