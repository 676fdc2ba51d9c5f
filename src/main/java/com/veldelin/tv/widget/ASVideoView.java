/*
 * A video view that ties playback to a TimerThread and resizes itself for a chosen scale mode.
 * pause and start also suspend and resume the timer, so setTimerThread must be called before
 * either; otherwise mTimerThread is null and they throw. selectScales uses the window's visible
 * area and the video size, which callers store in the public mVideoWidth and mVideoHeight fields,
 * to write new layout params.
 */
package com.veldelin.tv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

import com.veldelin.app.AppContext;
import com.veldelin.tv.util.TimerThread;

import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class ASVideoView extends VideoView implements MediaController.MediaPlayerControl{

	private static final String TAG = "ASVideoView";
	public int mVideoWidth;// 视频分辨率宽度
	public int mVideoHeight;
	private TimerThread mTimerThread;
	public static final int SMALL_PROPORTION = 0;// 控制小比例
	public static final int BIG_PROPORTION = 1;// 控制大比例
	
	public void setTimerThread(TimerThread tt){
		mTimerThread=tt;
	}

	public ASVideoView(Context context) {
		super(context);
		init();
	}

	public ASVideoView(Context context, AttributeSet attrs) {
		// Delegates to the three-argument constructor, which already calls init, so init runs
		// twice and zeroes the sizes again.
		this(context, attrs, 0);
		init();
	}

	public ASVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}


	public void init() {
		mVideoWidth = 0;  
		mVideoHeight = 0;  
	}

	@Override
	public void pause() {
		super.pause();
		mTimerThread.setSuspendFlag();
	}

	@Override
	public void start() {
		super.start();
		System.out.println("DevTag start");
		mTimerThread.setResume();
	}


	@Override
	public boolean isPlaying() {
		return super.isPlaying();
	}
	
	@Override
	public void stopPlayback() {
		super.stopPlayback();
	}

	// 按所选比例调整播放区域的大小
	public void selectScales(int flg) {
		Log.i(TAG, "mVideoWidth = " + mVideoWidth + " mVideoHeight = " + mVideoHeight); 
		Log.i(TAG, "selectScales flg:"+flg+" windowToken "+getWindowToken());
		if (getWindowToken() != null) {
			// 获取当前窗口可见区域的宽高
			Rect rect = new Rect();
			getWindowVisibleDisplayFrame(rect);
			Log.d(TAG, "Rect = " + rect.top + ":" + rect.bottom + ":"+ rect.left + ":" + rect.right);
			
			double display_h = rect.bottom - rect.top;
			double display_w = rect.right - rect.left;
			
			Log.d(TAG, "diplay = " + display_w + ":" + display_h);
			
			// The sizes stay zero until a caller sets them, and a window with no visible area
			// gives nothing to fit; in either case the view is left as it is.
			if(display_h <= 0 || display_w <= 0 || mVideoHeight <= 0 || mVideoWidth <= 0){
				return;
			}
			
			int m_mediaWidth = mVideoWidth;
			int m_mediaHeight = mVideoHeight;
			ViewGroup.LayoutParams param = getLayoutParams();
			
			switch (flg) {
			case SMALL_PROPORTION:
				// Fits the video inside the visible area and keeps its aspect ratio; when the area
				// is relatively wider, the height fills it and the width is scaled. For an area of
				// 1920x1080 and a video of 640x480, 1.78 >= 1.33, so the width becomes
				// 640*1080/480 = 1440 and the height 1080.
				if(display_w/display_h>=(double) m_mediaWidth/m_mediaHeight){
					if((int)display_h==m_mediaHeight){
						param.width = m_mediaWidth;
						Log.d(TAG, "==param.width = " + param.width);
					}else {
						param.width = (int) (m_mediaWidth * display_h / m_mediaHeight);
						Log.d(TAG, "!=param.width = " + param.width);
					}
					
					param.height = (int) display_h;
				}else {
					// Otherwise the width fills the area and the height is scaled; an area of
					// 1000x1000 with a 1920x1080 video gives a height of 1080*1000/1920 = 562.
					if((int)display_w==m_mediaWidth){
						param.height = m_mediaHeight;
					}else {
						param.height = (int) (m_mediaHeight * display_w / m_mediaWidth);
					}
					
					param.width = (int) display_w;
				}
				setLayoutParams(param);
				break;
			case BIG_PROPORTION:
				// getDefaultSize treats its second argument as a MeasureSpec. A plain pixel count
				// below 2^30 has mode UNSPECIFIED, and then the visible width and height are
				// returned, filling the area without keeping the aspect ratio.
				param.width = getDefaultSize((int)display_w, AppContext.SCREEN_HEIGHT);             //取控件显示图像的高宽  
				param.height = getDefaultSize((int)display_h, AppContext.SCREEN_WIDTH);
				setLayoutParams(param);
				break;

			default:
				break;
			}
			
		}
	}

}
