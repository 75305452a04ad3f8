/*
 * Tests CInteractivePhoto's image, icon and camera flows through the activity. Each Unity call
 * starts a pick, camera or crop activity; the test feeds back its result with receiveResult, idles
 * the main looper and then reads the response line sent to Unity. FixBitmap's scaling is tested
 * directly. Native graphics mode gives bitmaps real pixels, so the saved file is a real JPEG.
 */
package com.midenor.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CInteractivePhotoTest extends GameTestBase {

	/**
	 * Relative to the working directory, so the tests run from the module root.
	 */
	private static final File PICTURE = new File("src/main/assets/splashImage/splash.png");

	/**
	 * Group 2 is the path that follows either response name, up to the next whitespace.
	 */
	private static final String PATH_RE = "E_CUSTOM_(IMAGE|ICON)_RESPONSE;(\\S+)";

	@Before
	public void startGame() {
		start(com.midenor.guopan.GameActivity.class);
		// Drops the splash-screen start so that the next started activity is the one a test
		// triggers.
		shadowOf(activity).getNextStartedActivity(); // the splash screen
	}

	private String answeredPath() throws Exception {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile(PATH_RE).matcher(unity());
		assertTrue(unity(), m.find());
		return m.group(2);
	}

	@Test
	public void pickedImageIsSavedAsJpegAndAnswered() throws Exception {
		call("openCustonImage", "{}");
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(PICTURE)));
		idle();
		String path = answeredPath();
		assertTrue(unity().contains("E_CUSTOM_IMAGE_RESPONSE;"));
		assertTrue(path.endsWith("files/Textures/temp.jpg"));
		byte[] jpeg = Files.readAllBytes(new File(path).toPath());
		// A JPEG file starts with the bytes 0xFF 0xD8.
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
	}

	@Test
	public void fixBitmapFitsHeightThenWidthAndNeverEnlarges() {
		CInteractivePhoto photo = new CInteractivePhoto();
		// 1600x1200 into 800x600 halves both sides.
		Bitmap large = photo.FixBitmap(Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888), 800, 600);
		assertEquals(800, large.getWidth());
		assertEquals(600, large.getHeight());
		// 2000x600 fits the height at scale 1 but is too wide, so the width rule scales by
		// 800/2000 = 0.4, giving 800x240.
		Bitmap wide = photo.FixBitmap(Bitmap.createBitmap(2000, 600, Bitmap.Config.ARGB_8888), 800, 600);
		assertEquals(800, wide.getWidth());
		assertEquals(240, wide.getHeight());
		// Smaller than the bounds, so it comes back at its own size.
		Bitmap small = photo.FixBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888), 800, 600);
		assertEquals(100, small.getWidth());
		assertEquals(50, small.getHeight());
	}

	@Test
	public void iconWithoutStoragePermissionAsksForIt() {
		call("openCustonIcon", "{}");
		Intent next;
		// Drains the started activities; none may be a pick while the permission is missing.
		while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
			assertNotEquals(Intent.ACTION_PICK, next.getAction());
		}
		assertEquals("android.permission.WRITE_EXTERNAL_STORAGE",
				shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
	}

	@Test
	public void pickedIconIsCroppedThenAnswered() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
		call("openCustonIcon", "{}");
		Intent pick = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(PICTURE)));
		idle();
		Intent crop = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(256, crop.getIntExtra("outputX", 0));
		assertEquals(256, crop.getIntExtra("outputY", 0));

		// A cancelled crop sends Unity nothing.
		shadowOf(activity).receiveResult(crop, Activity.RESULT_CANCELED, new Intent());
		idle();
		assertFalse(unity().contains("E_CUSTOM_ICON_RESPONSE"));

		// The crop result is read from this file in external storage, so it is put there before
		// answering OK.
		File cropped = new File(Environment.getExternalStorageDirectory(), "corp_temp_cache.jpg");
		Files.copy(PICTURE.toPath(), cropped.toPath());
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
		idle();
		assertTrue(unity().contains("E_CUSTOM_ICON_RESPONSE;"));
		assertTrue(new File(answeredPath()).exists());
	}

	@Test
	public void takenPhotoIsCropped() throws Exception {
		activity.mCInteractivePhoto.TakePhoto(activity);
		Intent camera = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop works on the file the camera was told to write to.
		assertEquals(camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT), crop.getData());
	}
}
