/*
 * Stand-in for the Vitamio library (io.vov.vitamio), which can't be had: plays through
 * android.media.MediaPlayer (io.vov.vitamio.MediaPlayer) on this SurfaceView. The player is opened
 * by setVideoPath, with or without a surface; the surface is attached whenever it exists. Playback
 * starts once prepared (the app never calls start for it).
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import io.vov.vitamio.MediaPlayer;

import java.io.IOException;

public class VideoView extends SurfaceView implements MediaController.MediaPlayerControl {
	private static final String TAG = "VideoView";
	private MediaPlayer mMediaPlayer;
	private SurfaceHolder mSurfaceHolder;
	private boolean mPrepared;
	private int mBufferPercentage;
	/** Stored only: android.media.MediaPlayer has no buffer size. */
	private int mBufferSize;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnInfoListener mOnInfoListener;
	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private final Listener mListener = new Listener();

	public VideoView(Context context) {
		super(context);
		getHolder().addCallback(mListener);
	}

	public VideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getHolder().addCallback(mListener);
	}

	public void setVideoPath(String path) {
		stopPlayback();
		mBufferPercentage = 0;
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(mListener);
		mMediaPlayer.setOnInfoListener(mListener);
		mMediaPlayer.setOnBufferingUpdateListener(mListener);
		mMediaPlayer.setOnCompletionListener(mListener);
		mMediaPlayer.setOnSeekCompleteListener(mListener);
		try {
			mMediaPlayer.setDataSource(path);
			if (mSurfaceHolder != null) {
				mMediaPlayer.setDisplay(mSurfaceHolder);
			}
			mMediaPlayer.prepareAsync();
		} catch (IOException e) {
			Log.e(TAG, "Unable to open " + path, e);
		}
	}

	/** Vitamio's chroma becomes the surface's pixel format: 0 = RGB565, else RGBA8888. */
	public void setVideoChroma(int chroma) {
		getHolder().setFormat(chroma == 0 ? PixelFormat.RGB_565 : PixelFormat.RGBA_8888);
	}

	public void setBufferSize(int bufSize) {
		mBufferSize = bufSize;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		mOnInfoListener = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	@Override
	public void start() {
		if (mPrepared) {
			mMediaPlayer.start();
		}
	}

	@Override
	public void pause() {
		if (isPlaying()) {
			mMediaPlayer.pause();
		}
	}

	@Override
	public boolean isPlaying() {
		return mPrepared && mMediaPlayer.isPlaying();
	}

	@Override
	public long getDuration() {
		return mPrepared ? mMediaPlayer.getDuration() : -1;
	}

	@Override
	public long getCurrentPosition() {
		return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public void seekTo(long msec) {
		if (mPrepared) {
			// as Vitamio does, a seek buffers: info 701 now, 702 when the seek is done
			mListener.onInfo(mMediaPlayer, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
			mMediaPlayer.seekTo((int) msec);
		}
	}

	@Override
	public int getBufferPercentage() {
		return mBufferPercentage;
	}

	public void stopPlayback() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
			mPrepared = false;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopPlayback();
		super.onDetachedFromWindow();
	}

	private class Listener implements SurfaceHolder.Callback, android.media.MediaPlayer.OnPreparedListener,
			android.media.MediaPlayer.OnInfoListener, android.media.MediaPlayer.OnBufferingUpdateListener,
			android.media.MediaPlayer.OnCompletionListener, android.media.MediaPlayer.OnSeekCompleteListener {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			mSurfaceHolder = holder;
			if (mMediaPlayer != null) {
				mMediaPlayer.setDisplay(holder);
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			mSurfaceHolder = holder;
		}

		// Without a surface the video pauses; it goes on from there once a surface comes back.
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			mSurfaceHolder = null;
			if (mMediaPlayer != null) {
				pause();
				mMediaPlayer.setDisplay(null);
			}
		}

		@Override
		public void onPrepared(android.media.MediaPlayer mp) {
			mPrepared = true;
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared((MediaPlayer) mp);
			}
			start();
		}

		@Override
		public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
			return mOnInfoListener != null && mOnInfoListener.onInfo((MediaPlayer) mp, what, extra);
		}

		@Override
		public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
			mBufferPercentage = percent;
			if (mOnBufferingUpdateListener != null) {
				mOnBufferingUpdateListener.onBufferingUpdate((MediaPlayer) mp, percent);
			}
		}

		// Posted, as Vitamio's events come through the main looper: Robolectric's player schedules
		// its next playback event after each of its own events, so a start from within this one
		// would schedule it twice (at the end, two completions).
		@Override
		public void onSeekComplete(final android.media.MediaPlayer mp) {
			post(new Runnable() {
				@Override
				public void run() {
					onInfo(mp, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
				}
			});
		}

		// Also reached on a player error, as android.media.MediaPlayer has no error listener here.
		@Override
		public void onCompletion(android.media.MediaPlayer mp) {
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion((MediaPlayer) mp);
			}
		}
	}
}
