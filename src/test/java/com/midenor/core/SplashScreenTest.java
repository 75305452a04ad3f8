/*
 * Tests that SplashScreen shows the image its INI config names for screen type 0 and finishes when
 * the period runs out.
 */
package com.midenor.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SplashScreenTest extends GameTestBase {

	@Test
	public void showsTheIniImageForItsPeriodThenFinishes() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class).putExtra("screen_type", 0);
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
		ViewGroup layout = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		ImageView image = (ImageView) layout.getChildAt(0);
		// The image loads after setup, so the loop sleeps and idles the main looper until it
		// appears or 500 ms pass.
		long end = System.currentTimeMillis() + 500;
		while (image.getDrawable() == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			idle();
		}
		assertNotNull(image.getDrawable());
		assertFalse(splash.isFinishing());
		// a next image that is missing leaves no recycled bitmap in the view
		splash.imgConfigFile.setString("SlashScreen_2", "image", "missing.png");
		// The handler is private and is reached by reflection; the message with what 1 and obj 2
		// asks for the SlashScreen_2 image just changed.
		Field handler = SplashScreen.class.getDeclaredField("updateImageHandler");
		handler.setAccessible(true);
		((Handler) handler.get(splash)).obtainMessage(1, 2).sendToTarget();
		idle();
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertTrue(shown == null || !shown.isRecycled());
		// Waits up to three seconds of real time for the period to end and the activity to finish.
		end = System.currentTimeMillis() + 3000;
		while (!splash.isFinishing() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(splash.isFinishing());
	}
}
