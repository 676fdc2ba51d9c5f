/*
 * Stand-in for the Vitamio library (io.vov.vitamio), which can't be had: playback goes through
 * android.media.MediaPlayer, so there are no native libraries to check or extract.
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	public static boolean checkVitamioLibs(Activity context) {
		return true;
	}
}
