/*
 * Shows a user's custom courses as a D-pad driven grid of pages, eight items each, held in a
 * ViewFlipper. When the user is logged in, onCreateView starts DownInfoData, which fetches the
 * first batch on a pool thread into itemList; message 1 then makes initializeAdapter build page
 * one. showNext and showPrevious move PAGE and either flip to a page already built or post 5 or 8
 * to start a load task, which slices itemList, fetching more if needed, and adds a grid page.
 * Pages more than RETAIN_PAGE away are swapped for placeholders or dropped through messages 6 and
 * 9. The static isKey flag, the shared cursor tableRowId/tableColumnId, and errorReason tie key
 * handling, loading and retry together.
 */
package com.veldelin.tv.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.veldelin.app.ApiClient;
import com.veldelin.app.AppContext;
import com.veldelin.app.AppException;
import com.veldelin.tv.R;
import com.veldelin.tv.activity.CourseDetailActivity_TV;
import com.veldelin.tv.activity.CustomDetailActivity;
import com.veldelin.tv.activity.CustomProgramsActivity;
import com.veldelin.tv.activity.LoginActivity_TV;
import com.veldelin.tv.adapter.CustomProgramAdapter;
import com.veldelin.tv.entity.Dingzhi_CourseInfo;
import com.veldelin.tv.util.JsonUtil;
import com.veldelin.tv.util.ThreadPoolUtil;
import com.veldelin.tv.util.URLs;
import com.veldelin.tv.widget.ScaleAnimEffect;
import com.veldelin.tv.widget.gridViewExt;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomProgramFragment extends Fragment {
	private LinearLayout progressBar = null;
	private LinearLayout errorLayout = null;

	public RelativeLayout relativeLayout_tryAgain = null;
	private Button btn_tryAgain = null;
	public TextView errorTips = null;
	public ViewFlipper viewFlipper = null;

	public gridViewExt gridview = null;
	private ImageView leftArrow = null;
	private ImageView rightArrow = null;
	private View rootView = null;

	private CustomProgramAdapter gridViewAdapter = null;
	private LinearLayout pagingBtn = null;
	/**
	 * 1-based page being shown; the grid for page N is expected at flipper child N-1.
	 */
	public int PAGE = 1;// 当前页码
	/**
	 * Number of pages, rounded up from dataSize / 8, so 17 items give 2.125 plus 1, cast to 3.
	 */
	public int PageCount;// 总页数
	/**
	 * Static, so it holds the TextView of the most recently created view of any instance.
	 */
	public static TextView pageNumber = null;
	public Context mContext = null;
	/**
	 * Every course fetched so far, in server order; item k of page P sits at index (P-1)*8 + k.
	 */
	private ArrayList<Dingzhi_CourseInfo> itemList = new ArrayList<Dingzhi_CourseInfo>();
	private AppContext appContext = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * 0 for the first load, 1 for a next-page load, 2 for a previous-page load; showError uses it
	 * to choose what retry does.
	 */
	public int errorReason = 0;
	/**
	 * Cursor within the current grid page; row is 0 or 1 and column is 0 to 3.
	 */
	int tableRowId = 0;
	int tableColumnId = 0;
	int RowCount = 0;
	int ColumnCountByRow = 0;
	/**
	 * Server-side total taken from the first item's totalCount; it bounds the last page's slice.
	 */
	private int dataSize = 0;
	/**
	 * A float so that the page-count division keeps its fraction for rounding up.
	 */
	public static final float APP_PAGE_SIZE = 8;
	private LoadNextDataTask mNextTask;
	private LoadPreviousDataTask mPreviousTask;
	public static boolean isRequest = false;
	/**
	 * Static gate for dispatchKeyEvent; it is false while loading or while the empty or login
	 * message is shown.
	 */
	public static boolean isKey = true;
	/**
	 * Sent as the fetch size and used as the per-page stride in onClick.
	 */
	public int limit = 8;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		rootView = inflater.inflate(R.layout.fragment_public_gridview, container, false);
		progressBar = (LinearLayout) rootView.findViewById(R.id.progress);
		errorLayout = (LinearLayout) rootView.findViewById(R.id.error_layout);
		relativeLayout_tryAgain = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_tryAgain);
		btn_tryAgain = (Button) rootView.findViewById(R.id.btn_tryAgain);
		errorTips = (TextView) rootView.findViewById(R.id.error_tips);
		viewFlipper = (ViewFlipper) rootView.findViewById(R.id.layout_test);
		pagingBtn = (LinearLayout) rootView.findViewById(R.id.paging_btn);
		pageNumber = (TextView) rootView.findViewById(R.id.page_number);
		leftArrow = (ImageView) rootView.findViewById(R.id.left_arrow);
		rightArrow = (ImageView) rootView.findViewById(R.id.right_arrow);
		appContext = (AppContext) getActivity().getApplication();
		// Created before the focus listener below can run, since both animation methods use it.
		animEffect = new ScaleAnimEffect();
		pageNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showOnFocusAnimation();
				} else {
					showLoseFocusAinimation();
				}
			}

		});
		// Restores the label, because the not-logged-in path of message -1 relabels this button
		// for login.
		btn_tryAgain.setText("重试");
		// A fresh view retries from the first load until a page task sets another reason.
		errorReason = 0;
		// A recreated view starts with an empty flipper, so paging starts again at page 1.
		PAGE = 1;
		// itemList is a field, so it can outlive a destroyed view; it is cleared so indices
		// restart at 0 for page 1.
		if (itemList.size() > 0) {
			itemList.clear();
		}

		if (appContext.isLogin()) {
			DownInfoData(0, true);
		} else {
			// Message -1 shows the login prompt, since isLogin is false here.
			mHandler.sendEmptyMessage(-1);
		}
		return rootView;
	}

	/**
	 * Runs on a pool thread before each fetch; the GET is made for its side effect, its response
	 * is ignored, a failure is only printed, and it returns true in every path.
	 */
	public boolean downUserInfoData() {
		try {
			ApiClient.http_get(appContext, "http://www.tvschool.example/taskTrigger.do");
		} catch (AppException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Runs on the UI thread from message 1; it reads itemList.get(0), so it needs the first fetch
	 * to have added at least one item.
	 */
	public void initializeAdapter() {
		if (appContext.isTopActivity("CustomProgramsActivity")) {
			dataSize = itemList.get(0).totalCount;
			gridview = new gridViewExt(mContext.getApplicationContext());
			gridview.setColumnCount(4);
			isRequest = false;
			gridViewAdapter = new CustomProgramAdapter(getActivity(), itemList, imageLoader);
			gridview.setAdapter(gridViewAdapter);
			System.out.println("viewFlipper.getChildCount() = " + viewFlipper.getChildCount());
			// On a retry or reload, stale pages are dropped so that child 0 is page 1 again.
			if (viewFlipper.getChildCount() > 0) {
				viewFlipper.removeAllViews();
				PAGE = 1;
			}
			viewFlipper.addView(gridview);
			// With dataSize 20: 20/8 = 2.5 plus 1 for the remainder 4 gives 3.5, cast to 3 pages.
			PageCount = (int) (dataSize / APP_PAGE_SIZE + (dataSize % APP_PAGE_SIZE > 0 ? 1 : 0));
			System.out.println(itemList.size() + "------------------" + PageCount);
			pageNumber.setText(String.format(this.getString(R.string.page_number), PAGE, PageCount));
			showData();
			viewFlipper.requestFocus();
		}
	}

	public void showProgree() {
		// Key handling is off until showData or showError turns it back on.
		isKey = false;
		progressBar.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		viewFlipper.setVisibility(View.GONE);
		pagingBtn.setVisibility(View.GONE);
	}

	/**
	 * The listener is set again on each call, so the current errorReason at click time picks the
	 * retry.
	 */
	public void showError(String tips) {
		isKey = true;
		errorLayout.setVisibility(View.VISIBLE);
		relativeLayout_tryAgain.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		viewFlipper.setVisibility(View.GONE);
		pagingBtn.setVisibility(View.GONE);
		pagingBtn.clearAnimation();
		relativeLayout_tryAgain.requestFocus();
		relativeLayout_tryAgain.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (errorReason == 0) {
					if (itemList.size() > 0)
						itemList.clear();
					// Reload from scratch; clearing first keeps the fetched items at indices from
					// 0.
					DownInfoData(0, true);
				} else if (errorReason == 1) {
					showProgree();
					// PAGE was already moved by showNext, so this retries loading that same target
					// page.
					mHandler.sendEmptyMessage(5);
				} else if (errorReason == 2) {
					showProgree();
					mHandler.sendEmptyMessage(8);
				}
			}
		});
		errorTips.setText(tips);
	}

	public void showData() {
		isKey = true;
		progressBar.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		viewFlipper.setVisibility(View.VISIBLE);
		pagingBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * start is the server offset; init true makes a successful fetch post message 1 to build the
	 * first page.
	 */
	public void DownInfoData(final int start, final boolean init) {
		showProgree();
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			public void run() {
				if (downUserInfoData()) {
					System.out.println("downUserInfoData over");
					getCustomProgess(start + "", limit + "", init);
				}
			}
		});
	}

	// -1: no courses / not logged in, 0: next page, 1: first load done, 2/3: errors,
	// 5/8: load next/previous page, 6/9: trim retained pages, 7: show data
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages 5 and 8 start AsyncTasks here, so those tasks are created and executed on
			// the handler's thread.
			switch (msg.what) {
			case 0:
				viewFlipper.showNext();
				break;
			case 1:
				initializeAdapter();
				break;
			case 2:
				showError("没有更多的数据可加载");
				break;
			case 3:
				showError("网络或服务器异常，请检查后重试");
				break;
			case 5:
				mNextTask = new LoadNextDataTask();
				mNextTask.execute();
				break;
			case 6:
				// Swaps the page RETAIN_PAGE+1 behind the current one for an empty View, freeing
				// its grid while keeping child index equal to page minus 1.
				viewFlipper.removeViewAt(PAGE - (AppContext.RETAIN_PAGE + 1));
				View view = new View(mContext);
				viewFlipper.addView(view, PAGE - (AppContext.RETAIN_PAGE + 1));
				break;
			case 7:
				showData();
				break;
			case 8:
				mPreviousTask = new LoadPreviousDataTask();
				mPreviousTask.execute();
				break;
			case 9:
				// Drops the farthest-forward page; showNext will see no child there and load it
				// again.
				viewFlipper.removeViewAt(viewFlipper.getChildCount() - 1);
				break;
			// Shown when the list came back empty or the user is not logged in; keys stay blocked
			// in this state.
			case -1:
				isKey = false;
				errorLayout.setVisibility(View.VISIBLE);
				relativeLayout_tryAgain.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				viewFlipper.setVisibility(View.GONE);
				pagingBtn.setVisibility(View.GONE);
				pagingBtn.clearAnimation();
				if (appContext.isLogin()) {
					errorTips.setText("您还没有任何定制课程,请尽快联系网校为您开通课程");
				} else {
					errorTips.setText("您还没有登录，登录后才可以观看定制课程");
					relativeLayout_tryAgain.setVisibility(View.VISIBLE);
					relativeLayout_tryAgain.requestFocus();
					btn_tryAgain.setText("登录");
					relativeLayout_tryAgain.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(mContext, LoginActivity_TV.class);
							startActivity(intent);
							getActivity().finish();
						}
					});
				}
			default:
				break;
			}
		}
	};

	/**
	 * Called from the pool thread and from the load tasks' background threads; it returns true
	 * only when a non-empty list was added to itemList, and posts message -1, 2 or 3 for an empty
	 * list, an empty response, or any exception.
	 */
	public boolean getCustomProgess(String start, String limit, boolean init) {
		boolean isOperate = true;
		String url = URLs.MObileURL + "studyCenter.do?action=showCustomCourse" + "&limit=" + limit + "&start="
				+ start;
		System.out.println("dingzhiurl---" + url);
		try {
			String json = appContext.getDingzhicourse_info(url);
			// The response is parsed here only to test the list length; JsonUtil parses the items
			// from the same JSON again.
			JSONArray jsonArray = (json == null || "".equals(json)) ? null : new JSONObject(json).getJSONObject("result").getJSONArray("list");
			if (json != null && !"".equals(json) && jsonArray.length() != 0) {
				List<Dingzhi_CourseInfo> courseInfos = JsonUtil.Dingzhi_courseinfo(json);
				itemList.addAll(courseInfos);
				System.out.println("itemList.size = " + itemList.size());
				if (init) {
					// Background page loads pass init false, so they build their own grid instead.
					mHandler.sendEmptyMessage(1);
				}
			} else if (json != null && !"".equals(json)) {
				if (jsonArray.length() == 0) {
					// An empty list posts -1, which shows the no-courses text while logged in.
					mHandler.sendEmptyMessage(-1);
					isOperate = false;
				}
			} else {
				mHandler.sendEmptyMessage(2);
				isOperate = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(3);
			isOperate = false;
		}
		return isOperate;
	}

	/**
	 * Maps the grid cursor to an itemList index: column plus 4 for the second row plus 8 per
	 * earlier page, so page 2, row 1, column 2 gives 2 + 4 + 8 = 14.
	 */
	public void onClick(int tableRowId, int tableColumnId) {
		int position = 0;
		if (tableRowId == 0) {
			position = tableColumnId + ((PAGE - 1) * limit);
		} else {
			// Any row other than 0 is treated as the second row of four.
			position = tableColumnId + 4 + ((PAGE - 1) * limit);
		}
		System.out.println("position = " + position);
		if (ApiClient.checkNet(this.getActivity())) {
			// Items whose type is orgOpen open the custom detail screen with int extras; all
			// others open the course detail screen with string extras.
			if (itemList.get(position).itemType.equals("orgOpen")) {
				Intent intent = new Intent(mContext, CustomDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("courseid", itemList.get(position).course_id);
				bundle.putInt("orgid", itemList.get(position).orgId);
				bundle.putInt("itemid", itemList.get(position).itemId);
				bundle.putString("itemtype", itemList.get(position).itemType);
				bundle.putInt("coursecount", itemList.get(position).courseCount);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				Intent intent = new Intent(mContext, CourseDetailActivity_TV.class);
				intent.putExtra("course_id", itemList.get(position).course_id + "");
				intent.putExtra("orgid", itemList.get(position).orgId + "");
				intent.putExtra("itemid", itemList.get(position).itemId + "");
				startActivity(intent);
			}
		} else {
			Toast.makeText(mContext, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Moves the grid cursor and the pager by hand and returns true in every path, so the event
	 * counts as handled even when isKey is false.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Reset on each key; it is set true just before each setSelection call below.
		CustomProgramsActivity.blockFocus = false;
		if (isKey) {
			int keycode = event.getKeyCode();
			if (!relativeLayout_tryAgain.isFocused()) {
				// The grid of the current page; RowCount is read from its row list on each key.
				gridViewExt gv = (gridViewExt) viewFlipper.getChildAt(PAGE - 1);
				if (gv != null) {
					RowCount = gv.tableRowsList.size();
				} else {
					System.out.println("RowCount is null!");
				}
				isRequest = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keycode) {
					case KeyEvent.KEYCODE_DPAD_DOWN:
						// Makes the pager focusable again after left or right moves turned it off.
						pageNumber.setFocusable(true);
						if (!pageNumber.isFocused()) {
							// From the top row, jump to the last row and clamp the column to that
							// row's cells, so column 3 over a 2-cell last row becomes 1.
							if (RowCount > 1 && tableRowId == 0) {
								tableRowId = RowCount - 1;
								gridViewExt.TableRow tr = (gridViewExt.TableRow) (gv.tableRowsList.get(tableRowId).get("tableRow"));
								ColumnCountByRow = tr.getLastCellCount();
								if (tableColumnId > ColumnCountByRow - 1) {
									tableColumnId = ColumnCountByRow - 1;
								}
							}
							gv.checkPressed(tableRowId, tableColumnId);
						}
						break;
					case KeyEvent.KEYCODE_DPAD_UP:
						if (!pageNumber.isFocused()) {
							if (RowCount > 1 && tableRowId > 0) {
								tableRowId--;
								gv.checkPressed(tableRowId, tableColumnId);
							}
						} else {
							// Leaving the pager goes back to the last row: column 2 if that row
							// has four cells, else its last cell.
							tableRowId = RowCount - 1;
							gridViewExt.TableRow tr = (gridViewExt.TableRow) (gv.tableRowsList.get(tableRowId).get("tableRow"));
							if (tr.getLastCellCount() == 4) {
								tableColumnId = 2;
							} else {
								tableColumnId = tr.getLastCellCount() - 1;
							}
							CustomProgramsActivity.blockFocus = true;
							gv.setSelection(tableRowId, tableColumnId, mContext);
						}
						break;
					case KeyEvent.KEYCODE_DPAD_LEFT:
						// With the pager focused, left turns the page back.
						if (pageNumber.isFocused()) {
							leftArrow.setBackgroundResource(R.drawable.left_arrow);
							showPrevious();
						} else {
							if (tableRowId < RowCount) {
								gridViewExt.TableRow tr = (gridViewExt.TableRow) (gv.tableRowsList.get(tableRowId).get("tableRow"));
								if (tableRowId == RowCount - 1) {
									ColumnCountByRow = tr.getLastCellCount();
								} else {
									ColumnCountByRow = tr.getCellCount();
								}
								// Column 0 of row 0 turns the page back and keeps the pager out of
								// focus; column 0 of row 1 wraps to the end of row 0.
								if (tableColumnId == 0) {
									if (tableRowId == 0) {
										pageNumber.setFocusable(false);
										showPrevious();
									} else if (tableRowId == 1) {
										tableRowId = 0;
										tableColumnId = 3;
										CustomProgramsActivity.blockFocus = true;
										gv.setSelection(tableRowId, tableColumnId, mContext);
									}
								} else if (ColumnCountByRow != 1) {
									if (tableColumnId < ColumnCountByRow - 1) {
										if (tableColumnId != 0)
											tableColumnId--;
									} else {
										tableColumnId--;
									}
								}
							}
							gv.checkPressed(tableRowId, tableColumnId);
						}
						break;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						if (pageNumber.isFocused()) {
							rightArrow.setBackgroundResource(R.drawable.right_arrow);
							showNext();
						} else {
							// The last row uses getLastCellCount, other rows use getCellCount, to
							// find the rightmost column.
							if (RowCount > 0 && tableRowId < RowCount) {
								gridViewExt.TableRow tr = (gridViewExt.TableRow) (gv.tableRowsList.get(tableRowId).get("tableRow"));
								if (tableRowId == RowCount - 1) {
									ColumnCountByRow = tr.getLastCellCount();
								} else {
									ColumnCountByRow = tr.getCellCount();
								}
								if (tableColumnId != ColumnCountByRow - 1) {
									tableColumnId++;
								} else {
									// At a row's end on a full two-row page, row 0 wraps to the
									// start of row 1 and row 1 turns to the next page; otherwise
									// the current cell is selected again.
									if (ColumnCountByRow == 4 && RowCount == 2) {
										if (tableRowId == 0) {
											tableRowId = 1;
											tableColumnId = 0;
											CustomProgramsActivity.blockFocus = true;
											gv.setSelection(tableRowId, tableColumnId, mContext);
										} else if (tableRowId == 1) {
											pageNumber.setFocusable(false);
											showNext();
										}
									} else {
										CustomProgramsActivity.blockFocus = true;
										gv.setSelection(tableRowId, tableColumnId, mContext);
									}
									pageNumber.setFocusable(false);
								}
							}
							gv.checkPressed(tableRowId, tableColumnId);
						}
						break;
					case KeyEvent.KEYCODE_ENTER:
					case KeyEvent.KEYCODE_DPAD_CENTER:
						// Enter acts only in the grid; the pager is driven by left and right
						// alone.
						if (!pageNumber.isFocused()) {
							onClick(tableRowId, tableColumnId);
						}
						break;
					}
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					System.out.println("Id = " + tableRowId + " ColumnId = " + tableColumnId);
					// On key release the pager is restyled: blue text and pressed arrows when
					// focused, gray and plain when not.
					if (pageNumber.isFocused()) {
						pageNumber.setTextColor(getResources().getColor(R.color.blue_00a0e9));
						leftArrow.setBackgroundResource(R.drawable.left_arrow_down);
						rightArrow.setBackgroundResource(R.drawable.right_arrow_down);
					} else {
						pageNumber.setTextColor(getResources().getColor(R.color.gray_d4d4d4));
						leftArrow.setBackgroundResource(R.drawable.left_arrow);
						rightArrow.setBackgroundResource(R.drawable.right_arrow);
					}
					// A left or right release while the pager is focused shows that arrow pressed.
					if (keycode == KeyEvent.KEYCODE_DPAD_LEFT) {
						if (pageNumber.isFocused()) {
							leftArrow.setBackgroundResource(R.drawable.left_arrow_down);
						}
					} else if (keycode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						if (pageNumber.isFocused()) {
							rightArrow.setBackgroundResource(R.drawable.right_arrow_down);
						}
					}
				}
			} else {
				if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						|| event.getKeyCode() == KeyEvent.KEYCODE_BACK)
					;
			}
		}
		return true;
	}

	/**
	 * Animations are set before any flip so the page slides left; the page label is updated before
	 * an async load finishes.
	 */
	public void showNext() {
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_out));
		PAGE++;
		// Past the last page, PAGE is pulled back and a last-page notice is shown.
		if (PAGE > PageCount) {
			PAGE = PageCount;
			Toast.makeText(mContext, "当前页已经是最后一页！", Toast.LENGTH_SHORT).show();
		} else if (viewFlipper.getChildAt(PAGE - 1) == null) {
			showProgree();
			mHandler.sendEmptyMessage(5);
		} else {
			// A page already built starts at its first cell, as one just loaded does.
			tableRowId = 0;
			tableColumnId = 0;
			mHandler.sendEmptyMessage(0);
		}
		pageNumber.setText(String.format(this.getString(R.string.page_number), PAGE, PageCount));
	}

	/**
	 * Slides right, the reverse of showNext.
	 */
	public void showPrevious() {
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_right_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_right_out));
		PAGE--;
		if (PAGE <= 0) {
			PAGE = 1;
			Toast.makeText(mContext, "当前页已经是首页！", Toast.LENGTH_SHORT).show();
		} else if (viewFlipper.getChildAt(PAGE - 1) instanceof gridViewExt) {
			viewFlipper.showPrevious();
		} else {
			showProgree();
			mHandler.sendEmptyMessage(8);
		}
		pageNumber.setText(String.format(this.getString(R.string.page_number), PAGE, PageCount));
	}

	public ScaleAnimEffect animEffect;

	private void showOnFocusAnimation() {
		// Scales the pager from 1.0 to 1.15 over 200 ms while it has focus; the lose-focus method
		// reverses it.
		animEffect.setAttributs(1.0f, 1.15f, 1.0f, 1.15f, 200L);
		Animation mAnimation = animEffect.createAnimation();
		pagingBtn.startAnimation(mAnimation);
	}

	private void showLoseFocusAinimation() {
		animEffect.setAttributs(1.15f, 1.0f, 1.15f, 1.0f, 200L);
		Animation mAnimation = animEffect.createAnimation();
		pagingBtn.startAnimation(mAnimation);
	}

	/**
	 * Builds the grid for PAGE after showNext has moved past the built pages.
	 */
	public class LoadNextDataTask extends AsyncTask<Integer, Integer, ArrayList<Dingzhi_CourseInfo>> {

		@Override
		protected void onPreExecute() {
			errorReason = 1;
			isRequest = true;
			// Frees image memory before a new page of images loads.
			imageLoader.clearMemoryCache();
		}

		@Override
		protected ArrayList<Dingzhi_CourseInfo> doInBackground(Integer... nextPage) {
			ArrayList<Dingzhi_CourseInfo> pageList = null;
			if (!isCancelled()) {
				// Trimming is posted to the handler rather than done on this worker thread, since
				// it changes views.
				if (viewFlipper.getChildCount() >= AppContext.RETAIN_PAGE) {
					mHandler.sendEmptyMessage(6);
				}
				// Index of the page's first item: page 3 gives 16.
				int count = (int) ((PAGE - 1) * APP_PAGE_SIZE);
				pageList = new ArrayList<Dingzhi_CourseInfo>();
				// A full page; with dataSize 20, page 2 takes items 8 to 15, while page 3 falls to
				// the else branch and takes 16 to 19.
				if (count + APP_PAGE_SIZE <= dataSize) {
					if (count + APP_PAGE_SIZE > itemList.size()) {
						// The fetch appends at the end of itemList, so it relies on pages being
						// loaded in order so that new items land at index count.
						if (!getCustomProgess(count + "", limit + "", false)) {
							// Returning null leaves the progress view; getCustomProgess has
							// already posted the error to show.
							return null;
						}
					}
					for (int i = count + 1; i <= count + APP_PAGE_SIZE; i++) {
						pageList.add(itemList.get(i - 1));
					}
					PageCount = (int) (dataSize / APP_PAGE_SIZE + (dataSize % APP_PAGE_SIZE > 0 ? 1 : 0));
				} else {
					if (dataSize > itemList.size()) {
						if (!getCustomProgess(count + "", limit + "", false)) {
							return null;
						}
					}
					for (int i = count + 1; i <= dataSize; i++) {
						pageList.add(itemList.get(i - 1));
					}
					PageCount = (int) (dataSize / APP_PAGE_SIZE + (dataSize % APP_PAGE_SIZE > 0 ? 1 : 0));
				}
			}
			return pageList;
		}

		@Override
		protected void onPostExecute(ArrayList<Dingzhi_CourseInfo> list) {
			if (list != null) {
				gridview = new gridViewExt(mContext.getApplicationContext());
				gridview.setColumnCount(4);
				gridViewAdapter = new CustomProgramAdapter(getActivity(), list, imageLoader);
				gridview.setAdapter(gridViewAdapter);
				viewFlipper.addView(gridview);
				pageNumber.setText(String.format(CustomProgramFragment.this.getString(R.string.page_number), PAGE,
						PageCount));
				// Above RETAIN_PAGE children it jumps straight to PAGE-1; otherwise message 0
				// steps forward to the page just appended.
				if (viewFlipper.getChildCount() > AppContext.RETAIN_PAGE) {
					viewFlipper.setDisplayedChild(PAGE - 1);
				} else {
					mHandler.sendEmptyMessage(0);
				}
				// Hides the progress view and turns key handling back on.
				mHandler.sendEmptyMessage(7);
				if (pageNumber.isFocused()) {
					rightArrow.setBackgroundResource(R.drawable.right_arrow_down);
				} else {
					// Moving from the grid starts the new page at its first cell; from the pager,
					// the right arrow stays pressed.
					tableRowId = 0;
					tableColumnId = 0;
					rightArrow.setBackgroundResource(R.drawable.right_arrow);
				}
			}
			super.onPostExecute(list);
		}
	}

	/**
	 * Rebuilds a page behind the current one whose grid was replaced by a placeholder.
	 */
	public class LoadPreviousDataTask extends AsyncTask<Integer, Integer, ArrayList<Dingzhi_CourseInfo>> {

		@Override
		protected void onPreExecute() {
			errorReason = 2;
			isRequest = true;
			imageLoader.clearMemoryCache();
		}

		@Override
		protected ArrayList<Dingzhi_CourseInfo> doInBackground(Integer... previousPage) {
			ArrayList<Dingzhi_CourseInfo> pageList = null;
			if (!isCancelled()) {
				if (viewFlipper.getChildCount() >= AppContext.RETAIN_PAGE) {
					// Drops the farthest-forward page to keep the flipper small.
					mHandler.sendEmptyMessage(9);
				}
				int count = (int) ((PAGE - 1) * APP_PAGE_SIZE);
				// Items of earlier pages normally remain in itemList, so a fetch runs only when
				// the page's first slot is null.
				if (itemList.get(count) == null || itemList.size() == 0) {
					if (!getCustomProgess(count + "", limit + "", false)) {
						return null;
					}
				}
				pageList = new ArrayList<Dingzhi_CourseInfo>();
				if (count + APP_PAGE_SIZE <= dataSize) {
					for (int i = count + 1; i <= count + APP_PAGE_SIZE; i++) {
						pageList.add(itemList.get(i - 1));
					}
					PageCount = (int) (dataSize / APP_PAGE_SIZE + (dataSize % APP_PAGE_SIZE > 0 ? 1 : 0));
				}else {
					for (int i = count + 1; i <= dataSize; i++) {
						pageList.add(itemList.get(i - 1));
					}
					PageCount = (int) (dataSize / APP_PAGE_SIZE + (dataSize % APP_PAGE_SIZE > 0 ? 1 : 0));
				}
			}
			return pageList;
		}

		@Override
		protected void onPostExecute(ArrayList<Dingzhi_CourseInfo> list) {
			if (list != null) {
				gridview = new gridViewExt(mContext.getApplicationContext());
				gridview.setColumnCount(4);
				gridViewAdapter = new CustomProgramAdapter(getActivity(), list, imageLoader);
				gridview.setAdapter(gridViewAdapter);
				// Inserting at PAGE-1 pushes the placeholder to index PAGE, which the next line
				// removes, so indices still match pages.
				viewFlipper.addView(gridview, PAGE - 1);
				viewFlipper.removeViewAt(PAGE);
				pageNumber.setText(String.format(CustomProgramFragment.this.getString(R.string.page_number), PAGE,
						PageCount));
				viewFlipper.setDisplayedChild(PAGE - 1);
				mHandler.sendEmptyMessage(7);
				if (pageNumber.isFocused()) {
					leftArrow.setBackgroundResource(R.drawable.left_arrow_down);
				} else {
					// Arriving from the left edge of the next page selects the last cell, row 1
					// column 3.
					tableRowId = 1;
					tableColumnId = 3;
					CustomProgramsActivity.blockFocus = true;
					gridview.setSelection(tableRowId, tableColumnId, mContext);
					leftArrow.setBackgroundResource(R.drawable.left_arrow);
				}
			}
			super.onPostExecute(list);
		}
	}

	/**
	 * Cancels only tasks still running; tasks that have finished or have not started are left
	 * alone.
	 */
	public void killThread() {
		if (mNextTask != null && mNextTask.getStatus() == AsyncTask.Status.RUNNING) {
			mNextTask.cancel(true);
		}
		if (mPreviousTask != null && mPreviousTask.getStatus() == AsyncTask.Status.RUNNING) {
			mPreviousTask.cancel(true);
		}
	}

	/**
	 * On stop, image memory is freed and any running page load is cancelled.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (imageLoader.isInited()) {
			System.out.println("clearMemoryCache ....");
			imageLoader.clearMemoryCache();
		}
		killThread();
	}

}
