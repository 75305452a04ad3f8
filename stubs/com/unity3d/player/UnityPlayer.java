// Stand-in for the Unity engine's player view, which this build cannot have. It shows nothing and
// runs no game: lifecycle and input calls are taken and dropped, and UnitySendMessage prints each
// message for the game side on standard output as "object.method: message".
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

	public UnityPlayer(Context context) {
		super(context);
	}

	public static void UnitySendMessage(String object, String method, String message) {
		System.out.println(object + "." + method + ": " + message);
	}

	public void pause() {
	}

	public void resume() {
	}

	public void quit() {
	}

	public void lowMemory() {
	}

	public void configurationChanged(Configuration newConfig) {
	}

	public void windowFocusChanged(boolean hasFocus) {
	}

	public boolean injectEvent(InputEvent event) {
		return false;
	}
}
