/*
 * Stand-in for the Vitamio library (io.vov.vitamio), which can't be had: android.media.MediaPlayer
 * under Vitamio's name, with Vitamio's listener interfaces. Info codes keep their meaning
 * (701/702 = buffering start/end).
 */
package io.vov.vitamio;

public class MediaPlayer extends android.media.MediaPlayer {

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}
}
