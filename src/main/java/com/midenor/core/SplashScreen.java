/*
 * An Activity that shows a timed sequence of images from the assets folder, driven by the asset
 * splash_screen.ini. The key count in section [size] gives the number of slides, and each section
 * SlashScreen_N names an image under splashImage/ and a period in milliseconds. Show starts the
 * activity at most once per process, and only when count is non-zero. onCreate starts a thread
 * that posts one message per slide to UpdateImageHandler and sleeps for that slide's period, then
 * posts an end message. The end message makes finishSplashScreen set the result and close the
 * activity.
 */
package com.midenor.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.InputStream;

public class SplashScreen extends Activity {

	private static final int OP_SPLASH_NEXT = 1; //下一个广告
	private static final int OP_SPLASH_END = 2; //广告播放结束

	/**
	 * Slide i reads the section formed from this prefix and i; for example, slide 2 reads
	 * "SlashScreen_2".
	 */
	private static final String PRE_SPLASH_SECTIONNAME = "SlashScreen_";

	public static String CONFIG_FILE_NAME = "splash_screen.ini";
	/**
	 * Static, so it lasts for the process. It is set before the config is read, so even an empty
	 * or missing config blocks any later attempt.
	 */
	private static boolean IsHasShow = false;
	ConfigFile imgConfigFile;

	private RelativeLayout splashCreenRelativeLayout;
	private ImageView splashScreenImageView;

	private UpdateImageHandler updateImageHandler;
	private Bitmap showingBM = null;

	/**
	 * The orientation taken from the "screen_type" extra and applied in onResume.
	 */
	private int showScreenType = 0;
	
	private void createView() {
		LinearLayout layout = new LinearLayout(this);
		splashScreenImageView = new ImageView(this);

		splashCreenRelativeLayout = new RelativeLayout(this);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Sizes the image view to the display's full pixel width and height.
		splashScreenImageView.setLayoutParams(new ViewGroup.LayoutParams(metric.widthPixels, metric.heightPixels));
		layout.addView(splashScreenImageView);
		setContentView(layout);
	}

	private Activity getContext() {
		return null;
	}

	public static void Show(Activity activity) {
		if (!IsHasShow) {
			Logger.Log("Show Splash Screen");
			IsHasShow = true;
			try {
				ConfigFile cffile = GetConfigFile(activity, CONFIG_FILE_NAME);
				if (cffile != null) {
					int count = cffile.getInt("size", "count", 0);
					if (count != 0) {
						Intent splashIntent = new Intent(activity, SplashScreen.class);
						splashIntent.putExtra("screen_type", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						// The caller's onActivityResult receives request code OP_SPLASH_NEXT, and
						// the result code set in finishSplashScreen is also OP_SPLASH_NEXT.
						activity.startActivityForResult(splashIntent, OP_SPLASH_NEXT);
					}
				}
			} catch (Exception e) {
				Logger.Exception(e);
			}
		}
	}

	/**
	 * Never returns null: a missing or unreadable asset is logged and yields an empty ConfigFile,
	 * whose count then reads 0.
	 */
	private static ConfigFile GetConfigFile(Activity activity, String fileName) {
		ConfigFile ret = new ConfigFile();
		try {
			InputStream in = activity.getResources().getAssets().open(fileName);
			if (in != null) {
				ret.open(in);
			}
		} catch (Exception e) {
			Logger.Exception(e);
		}
		return ret;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		showScreenType = bundle.getInt("screen_type");

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		createView();
		imgConfigFile = GetConfigFile(this, CONFIG_FILE_NAME);
		int count = imgConfigFile.getInt("size", "count", 0);

		// With no slides, the activity closes at once without starting the worker thread.
		if(count == 0){
			finishSplashScreen();
		}else{
			// Created here on the main thread, so the no-argument Handler binds to the main Looper
			// and updates the view there.
			updateImageHandler = new UpdateImageHandler();
			new Thread(new Runnable() {
				@Override
				public void run() {
					int count = imgConfigFile.getInt("size","count",0);
					Log.i("SplashScreen","Count " + String.valueOf(count));
					if(count > 0){
						for(int i = 1;i <= count;i++){
							try{
								String sectionname = PRE_SPLASH_SECTIONNAME + String.valueOf(i);
								String image = imgConfigFile.getString(sectionname,"image","");
								// Read with isThrow true, so a missing period throws; the
								// exception is caught below and the slide is skipped with no
								// delay. Example: with count=2, a first slide of a.png and period
								// 3000 shows for 3 s, and a second slide without a period is
								// skipped before the end message.
								long period = imgConfigFile.getInt(sectionname,"period",0,true);
								if(!image.isEmpty() && period > 0){
									Message msg = new Message();
									msg.what = OP_SPLASH_NEXT;
									msg.obj = i;
									updateImageHandler.sendMessage(msg);
									Thread.sleep(period);
								}
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						// Sent after the loop even when every slide was skipped, so the activity
						// always closes.
						Message msg = new Message();
						msg.what = OP_SPLASH_END;
						updateImageHandler.sendMessage(msg);
					}
				}
			}).start();
		}
	}

	protected void finishSplashScreen(){
		setResult(OP_SPLASH_NEXT);
		finish();
	}

	final class UpdateImageHandler extends Handler {
		private void showImage(String image){
			if (!image.isEmpty()) {
				try {
					// Recycles the previous bitmap before decoding the next one, to release its
					// memory; the view lets go of it first, so a missing image leaves it blank.
					if (showingBM != null) {
						splashScreenImageView.setImageBitmap(null);
						showingBM.recycle();
					}
					// Decodes the named file from the splashImage folder in the assets.
					InputStream in = getAssets().open("splashImage/" + image);
					showingBM = BitmapFactory.decodeStream(in);
					in.close();
					if (showingBM != null) {
						splashScreenImageView.setImageBitmap(showingBM);
					}
				} catch (Exception e) {
					Logger.Exception(e);
				}
			}
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				if (msg.what == OP_SPLASH_NEXT) {
					// msg.obj holds the boxed slide index; a null value becomes "" and its
					// NumberFormatException is logged.
					int index = Integer.parseInt(msg.obj == null ? "" : msg.obj.toString());
					String sectionname = PRE_SPLASH_SECTIONNAME + String.valueOf(index);
					String image = imgConfigFile.getString(sectionname, "image", "");
					showImage(image);
				} else {
					finishSplashScreen();
				}
			} catch (Exception e) {
				Logger.Exception(e);
			}
		}
	}

	@Override
	protected void onResume() {
		// Show always passes ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE in "screen_type".
		if (getRequestedOrientation() != showScreenType) {
			setRequestedOrientation(showScreenType);
		}
		super.onResume();
	}
}
