package com.tortanix;

import android.content.Intent;

import com.tortanix.activity.StartActivity;
import com.tortanix.main.MainActivity_iflyte;
import com.tortanix.music.service.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void splashReachesTheMainScreen() throws Exception {
		AndroidSystem system = new AndroidSystem();
		system.launch(new Intent(system.app, StartActivity.class));
		assertEquals(StartActivity.class, system.top().getClass());
		system.run(1000);
		assertEquals(MainActivity_iflyte.class, system.top().getClass());
		assertTrue(AndroidSystem.texts(system.top().getWindow().getDecorView()).contains("未登录"));
		assertNotNull(system.service(MusicService.class));
	}
}
