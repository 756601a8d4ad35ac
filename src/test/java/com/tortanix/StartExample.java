package com.tortanix;

import android.app.Activity;
import android.content.Intent;

import com.tortanix.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app from its launcher entry under Robolectric, prints the shown screen's
 * texts and saves target/screen.png. Run by the README's start command (-Dtest=StartExample);
 * -Dstart.activity=com.tortanix.main.MainActivity opens the other launcher entry.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
	@Test
	public void start() throws Exception {
		AndroidSystem system = new AndroidSystem();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(system.app, System.getProperty("start.activity", StartActivity.class.getName()));
		system.launch(launch);
		Activity shown = system.run(3000);
		System.out.println("Shown: " + shown.getClass().getName());
		for (String text : AndroidSystem.texts(shown.getWindow().getDecorView())) {
			System.out.println("  " + text);
		}
		system.screenshot("target/screen.png");
		System.out.println("Screenshot: target/screen.png");
	}
}
