/*
 * Stand-in for the Vitamio library (io.vov.vitamio), which can't be had: only the control
 * interface that VideoView implements.
 */
package io.vov.vitamio.widget;

public class MediaController {

	public interface MediaPlayerControl {
		void start();

		void pause();

		long getDuration();

		long getCurrentPosition();

		void seekTo(long pos);

		boolean isPlaying();

		int getBufferPercentage();
	}
}
