/*
 * Provides a search tab with a text field, a search button, nine history slots and a clear button.
 * History lives in the private preferences file "history" under key "search_history" as one string
 * read back by splitting on "---", newest first, at most nine entries. The keyboard action and the
 * button both strip spaces, store the keyword and open SearchResultActivity with it as the
 * "Keyword" extra; a slot click opens it with that slot's entry. onResume refreshes the slots, and
 * the static isReset asks the next resume to empty and focus the field.
 */
package com.veldelin.tv.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.AppContext;
import com.veldelin.tv.R;
import com.veldelin.tv.activity.SearchResultActivity;
import com.veldelin.tv.util.ArrayUtils;
import com.veldelin.tv.util.StringUtils;

public class SearchFragment extends Fragment {

	private Context mContext;
	private View rootView; // Fragment的根布局
	public EditText editText_search;
	public LinearLayout imageButton_search;
	public LinearLayout clearHistory;
	private AppContext appContext; // 全局Context

	/**
	 * Checked and cleared by onResume, so setting it affects only the next resume.
	 */
	public static boolean isReset;

	// 初始化历史记录
	private String[] seacrhHistoryStrings = { "搜索历史1", "搜索历史2", "搜索历史3",
			"搜索历史4", "搜索历史5", "搜索历史6", "搜索历史7", "搜索历史8", "搜索历史9" };

	/**
	 * The history arrays are parallel by index: initUI walks this id list and uses the same index
	 * into the views and the placeholder texts, so each needs nine entries. RefreshSearchHistory
	 * in onResume then overwrites or hides the placeholders.
	 */
	public int[] seacrhHistoryTextViewIds = { R.id.textView_searchHistory_1,
			R.id.textView_searchHistory_2, R.id.textView_searchHistory_3,
			R.id.textView_searchHistory_4, R.id.textView_searchHistory_5,
			R.id.textView_searchHistory_6, R.id.textView_searchHistory_7,
			R.id.textView_searchHistory_8, R.id.textView_searchHistory_9 };
	public TextView[] seacrhHistoryTextViews = new TextView[9];
	/**
	 * The list from the last refresh; slot click listeners look up their keyword here by position,
	 * and RefreshSearchHistory shows only the slots whose position lies within it.
	 */
	String[] searchHistoryArray;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		rootView = LayoutInflater.from(mContext).inflate(
				R.layout.fragment_search, container, false);
		initUI();
		initData();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isReset) {
			editText_search.setText("");
			editText_search.requestFocus();
			isReset = false;
		}
		// Reloaded on every resume, so a keyword saved before opening the results screen appears
		// when the user comes back.
		RefreshSearchHistory();
	}

	private void initUI() {
		appContext = (AppContext) getActivity().getApplication();
		editText_search = (EditText) rootView.findViewById(R.id.editText_search);

		imageButton_search = (LinearLayout) rootView
				.findViewById(R.id.imageButton_search);
		clearHistory = (LinearLayout) rootView.findViewById(R.id.clearHistory);
		for (int i = 0; i < seacrhHistoryTextViewIds.length; i++) {
			seacrhHistoryTextViews[i] = (TextView) rootView
					.findViewById(seacrhHistoryTextViewIds[i]);
			seacrhHistoryTextViews[i].setText(seacrhHistoryStrings[i]);
			// The listener keeps the slot index rather than the text, so a click uses whatever
			// entry sits at that index after the latest refresh.
			setTextViewOnClick(seacrhHistoryTextViews[i], i);
		}
	}

	private void initData() {

		clearHistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The refresh below reads a null history and hides every slot and this clear
				// button, so focus is moved to the field first.
				clearSearchHistoryFromSP(mContext);
				editText_search.requestFocus();
				RefreshSearchHistory();
			}
		});

		editText_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Offline, any editor action shows the network toast and returns false,
						// leaving the event to default handling.
						if (appContext.isNetworkConnected()) {
							// Only the search action is consumed, returning true even for empty
							// input; any other action falls through to false.
							if (actionId == EditorInfo.IME_ACTION_SEARCH) {
								// 隐藏软键盘
								InputMethodManager imm = (InputMethodManager) editText_search
										.getContext().getSystemService(
												Context.INPUT_METHOD_SERVICE);
								// The keyboard is hidden through the window token of whichever
								// view has focus in the activity.
								imm.hideSoftInputFromWindow(getActivity()
										.getCurrentFocus().getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
								// 判断输入是否为空
								if (!TextUtils.isEmpty(editText_search
										.getText().toString()
										.replaceAll(" ", ""))) {
									// 保存搜索内容到sp
									saveSearchHistoryToSP(mContext,
											editText_search.getText()
											.toString().replaceAll(" ",
													""));

									// 将用户搜索的内容传递给搜索结果activity
									Intent intent = new Intent();
									intent.setClass(mContext,
											SearchResultActivity.class);
									// The keyword is computed the same way as the saved text:
									// every space is removed, not only the ends, so "java web" is
									// searched as "javaweb".
									intent.putExtra(
											"Keyword",
											editText_search.getText()
													.toString()
													.replaceAll(" ", ""));
									startActivity(intent);

								} else {
									// 给出提示，内容不能为空
									Toast.makeText(mContext, "内容不能为空！",
											Toast.LENGTH_SHORT).show();
								}
								return true;
							}
						} else {
							Toast.makeText(getActivity(),
									getString(R.string.network_not_connected),
									Toast.LENGTH_SHORT).show();
						}
						return false;
					}

				});
		// Applies the same checks and steps as the keyboard search action.
		imageButton_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (appContext.isNetworkConnected()) {
					// 判断输入是否为空
					if (!TextUtils.isEmpty(editText_search.getText().toString()
							.replaceAll(" ", ""))) {
						// 保存搜索内容到sp
						saveSearchHistoryToSP(mContext,
								editText_search.getText().toString()
										.replaceAll(" ", ""));

						// 将用户搜索的内容传递给搜索结果activity
						Intent intent = new Intent();
						intent.setClass(mContext, SearchResultActivity.class);
						intent.putExtra("Keyword", editText_search.getText()
								.toString().replaceAll(" ", ""));
						startActivity(intent);

					} else {
						// 给出提示，内容不能为空
						Toast.makeText(mContext, "内容不能为空！",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(),
							getString(R.string.network_not_connected),
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	private void setTextViewOnClick(TextView textView, final int position) {
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (appContext.isNetworkConnected()) {
					Intent intent = new Intent();
					intent.setClass(mContext, SearchResultActivity.class);
					intent.putExtra("Keyword", searchHistoryArray[position]);
					startActivity(intent);
				} else {
					Toast.makeText(getActivity(),
							getString(R.string.network_not_connected),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 刷新收索历史
	private void RefreshSearchHistory() {
		// Null when nothing is stored or after the history was cleared.
		searchHistoryArray = getSearchHistoryFromSP(mContext);
		if (searchHistoryArray != null) {
			for (int i = 0; i < seacrhHistoryTextViews.length; i++) {
				if (i < searchHistoryArray.length) {
					seacrhHistoryTextViews[i].setVisibility(View.VISIBLE);
					seacrhHistoryTextViews[i].setText(searchHistoryArray[i]);
				} else {
					// INVISIBLE rather than GONE keeps the empty slots' layout space.
					seacrhHistoryTextViews[i].setVisibility(View.INVISIBLE);
				}
			}
			clearHistory.setVisibility(View.VISIBLE);
		} else {
			for (int i = 0; i < seacrhHistoryTextViews.length; i++) {
				seacrhHistoryTextViews[i].setVisibility(View.INVISIBLE);
			}
			 clearHistory.setVisibility(View.INVISIBLE);
		}
	}

	// 保存历史记录到SP
	public void saveSearchHistoryToSP(Context context, String text) {
		SharedPreferences mysp = context.getSharedPreferences("history",
				Context.MODE_PRIVATE);
		// 历史记录以---分隔保存为一个字符串
		String search_history_text = mysp.getString("search_history", null);
		SharedPreferences.Editor myEditor = mysp.edit();
		// With no stored value the keyword is saved alone as the whole history.
		if (search_history_text != null) {
			// A keyword already present is neither added again nor moved to the front, so nothing
			// is written.
			String[] search_history_arr = search_history_text.split("---");
			// 判断数组里是否包含当前字符串
			if (!ArrayUtils.contains(search_history_arr, text)) {
				// 判断数组长度
				if (search_history_arr.length >= 9) {
					// Full list: each entry moves one place right and the last drops off, while
					// index 0 is skipped here and filled below. Nine entries a to i plus x give x,
					// a to h, so the length stays nine.
					for (int i = search_history_arr.length - 1; i >= 0; i--) {
						if (i >= 1) {
							search_history_arr[i] = search_history_arr[i - 1];
						}
					}
					search_history_arr[0] = text;
					myEditor.putString(
							"search_history",
							StringUtils
									.stringArrayToStringForSearchHistory(search_history_arr));

					myEditor.commit();
				} else {
					// Fewer than nine: a new array one longer takes the old entries from index 1,
					// so a, b plus x gives x, a, b.
					String[] search_history_arr_new = new String[search_history_arr.length + 1];
					System.arraycopy(search_history_arr, 0,
							search_history_arr_new, 1,
							search_history_arr.length);
					search_history_arr_new[0] = text;
					myEditor.putString(
							"search_history",
							StringUtils
									.stringArrayToStringForSearchHistory(search_history_arr_new));
					myEditor.commit();
				}
			}
		} else {
			myEditor.putString("search_history", text);
			myEditor.commit();
		}

	}

	// 从SP获取历史记录
	public String[] getSearchHistoryFromSP(Context context) {
		SharedPreferences sp = context.getSharedPreferences("history",
				Context.MODE_PRIVATE);
		String history = sp.getString("search_history", null);
		System.out.println("======" + history);
		String[] array = null;
		// A stored value always splits into at least one element; null is returned only when
		// nothing is stored.
		if (history != null) {
			array = history.split("---");
		}
		return array;
	}

	// 清除历史记录
	public void clearSearchHistoryFromSP(Context context) {
		SharedPreferences sp = context.getSharedPreferences("history",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// clear() removes every key in the "history" file, not only the search list, and commit
		// writes it synchronously.
		editor.clear();
		editor.commit();
	}

}
