/*
 * A dialog built from a shared frame layout with a title view. The caller's layout resource is
 * inflated into the frame's bottom container. show(String) sets the title and then displays the
 * dialog.
 */
package com.veldelin.tv.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldelin.tv.R;

/**
 * 公共对话框
 */
public class ASCDialog extends Dialog {
	
	TextView m_text;
	LinearLayout m_dialog_bottom_viewgroup;
	
	View m_view=null;
	View m_content_view=null;
	Context m_context=null;
	static ASCDialog m_Dialog = null;

	public ASCDialog(Context contex, int theme, int resourceID) {
		super(contex, theme);
		init(contex, resourceID);
	}
	
	private void init(Context context, int resourceID)
	{
		m_context=context;
		
		initUI(resourceID);
		
		return;
	}
	
	private void initUI(int resourceID){
		LayoutInflater inflate = LayoutInflater.from(m_context);
		
		m_view=inflate.inflate(R.layout.asc_dialog_frame,null);
		// Inflated without a parent, so the resource's root layout attributes are dropped and
		// addView gives it the container's default layout params.
		m_content_view=inflate.inflate(resourceID,null);
		m_text=(TextView)m_view.findViewById(R.id.dialog_frame_title);
		m_dialog_bottom_viewgroup=(LinearLayout)m_view.findViewById(R.id.dialog_bottom_viewgroup);
		m_dialog_bottom_viewgroup.addView(m_content_view);
		setContentView(m_view);
		
		return;
	}

	/**
	 * The title is set before show, so it is already in place on first display.
	 */
	public void show(String string) {
		m_text.setText(string);
		show();
	}

}
