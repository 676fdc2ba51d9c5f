/*
 * A popup menu on the player screen for choosing one of the two sizing modes of an ASVideoView,
 * which then hands control visibility back to the player activity through its handler. Only the
 * three-argument constructor inflates the layout, wires the listeners and sets the size. The
 * one-argument form sets no content, handler or view. The Menu and Back keys close the popup the
 * same way a choice does.
 */
package com.veldelin.tv.widget;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldelin.app.AppContext;
import com.veldelin.tv.R;
import com.veldelin.tv.activity.PlayerActivity;

/**
 * Popup with two scale options. Either choice resizes the ASVideoView, posts INVISIBILITY_CONTROL to
 * the handler and dismisses the popup.
 */
public class PlayerMenuContrl extends PopupWindow implements View.OnClickListener, View.OnKeyListener {

	private Context context;
	private Handler handler;
	private ASVideoView asVideoView;
	public TextView bigRatio, smallRatio;
	private int popupWidth;// 弹窗宽度
	private int popupHeight;// 弹窗高度
	protected final int SMALL_PROPORTION = 0;// 控制小比例
	protected final int BIG_PROPORTION = 1;// 控制大比例
	/**
	 * Records the last choice: true after the small ratio, false after the big one; it starts as
	 * true.
	 */
	public boolean isFocus = true;

	public PlayerMenuContrl(Context context) {
		super(context);
	
		
	}
	
	public PlayerMenuContrl(Context context,Handler handler,ASVideoView asVideoView) {
		super();
		this.context = context;
		this.handler = handler;
		this.asVideoView = asVideoView;
		init();
	
	}

	private void init() {
		View layout = LayoutInflater.from(context).inflate(R.layout.player_menu_contrl, null);
		smallRatio = (TextView) layout.findViewById(R.id.player_small_ratio_tv);
		bigRatio = (TextView) layout.findViewById(R.id.player_big_ratio_tv);
		smallRatio.setOnClickListener(this);
		bigRatio.setOnClickListener(this);
		smallRatio.setOnKeyListener(this);
		bigRatio.setOnKeyListener(this);
		this.setContentView(layout);

		// Width comes from SCREEN_HEIGHT and height from SCREEN_WIDTH, with the integer division
		// done first; a value of 1080 gives 1080/26 = 41, then 41*3 = 123.
		popupWidth = AppContext.SCREEN_HEIGHT / 26 * 3;
		popupHeight = AppContext.SCREEN_WIDTH / 25 * 6;
		
		this.setWidth(popupWidth);
		this.setHeight(popupHeight);
		// Focusable so the popup takes key events, letting onKey see Menu and Back.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.Animation_Activity_Translucent_Style);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.player_small_ratio_tv:
			asVideoView.selectScales(SMALL_PROPORTION); // 0 指向小比例 切换播放器比例
			isFocus = true;
			break;

		case R.id.player_big_ratio_tv:
			asVideoView.selectScales(BIG_PROPORTION); // 1指向大比例
			isFocus = false;
			break;

		default:
			break;
		}
		
		// Forces a redraw; selectScales has already requested a new layout through
		// setLayoutParams.
		asVideoView.invalidate();
		
		// Removing first keeps at most one pending INVISIBILITY_CONTROL in the queue.
		handler.removeMessages(PlayerActivity.INVISIBILITY_CONTROL);
		handler.sendEmptyMessage(PlayerActivity.INVISIBILITY_CONTROL);
		
		dismiss();
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only key-down of Menu or Back acts, and returning false even then lets the event pass on
		// to other handlers.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			
			 if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
				 handler.removeMessages(PlayerActivity.INVISIBILITY_CONTROL);
				 handler.sendEmptyMessage(PlayerActivity.INVISIBILITY_CONTROL);
				 
				 dismiss();
			 }
		 }
		return false;
	}

	
}
