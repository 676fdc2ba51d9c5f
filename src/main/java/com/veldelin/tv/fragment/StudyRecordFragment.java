/*
 * Shows the signed-in user's study history as pages of up to eight records, each page a two-row,
 * four-column gridViewExt held in a ViewFlipper. A first fetch runs on a pool thread, appends to
 * itemList and posts handler message 1 to build page one; every later view change from background
 * work also goes through mHandler. Key events passed to dispatchKeyEvent move a row/column cursor
 * inside the current page and flip pages. Pages not yet built are loaded by LoadNextDataTask or
 * LoadPreviousDataTask, which slice itemList and fetch more when it is short. errorReason records
 * which load failed so the retry button repeats it.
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
import com.veldelin.tv.R;
import com.veldelin.tv.activity.CourseDetailActivity_TV;
import com.veldelin.tv.activity.LoginActivity_TV;
import com.veldelin.tv.activity.StudyRecordActivity;
import com.veldelin.tv.adapter.StudyRecordAdapter;
import com.veldelin.tv.entity.Xuelijilu;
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

public class StudyRecordFragment extends Fragment {

	/**
	 * Adapter of the grid built most recently; onResume attaches it again to gridview.
	 */
	private StudyRecordAdapter gridViewAdapter;
	private View rootView;
	public gridViewExt gridview;
	/**
	 * A float so the page-count division keeps its fraction; it must agree with limit, because
	 * onClick steps through pages by limit.
	 */
	public static final float APP_PAGE_SIZE = 8f;
	private AppContext appContext;
	/**
	 * Both task references are kept so killThread can cancel them and onResume can see that one
	 * was cancelled.
	 */
	private LoadPreviousDataTask mPreviousTask;
	private LoadNextDataTask mNextTask;
	/**
	 * One-based current page; the grid for page n sits at flipper child n - 1, and placeholders
	 * keep that mapping when old pages are dropped.
	 */
	public int PAGE = 1;
	private LinearLayout pagingBtn;
	public ScaleAnimEffect animEffect;
	/**
	 * Every record fetched so far, in server order, so page n starts at index (n - 1) * 8;
	 * getStudyHistory appends to it from worker threads.
	 */
	private ArrayList<Xuelijilu> itemList = new ArrayList<Xuelijilu>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	public int errorReason = 0 ; // 错误理由：0：首次进入时，1：往后翻页时，2：往前翻页时
	private LinearLayout errorLayout ;
	public RelativeLayout relativeLayout_tryAgain;
	public TextView errorTips;
	private Button btn_tryAgain;
	
	public ViewFlipper viewFlipper;
	/**
	 * Static, so it is shared by all instances; while false, dispatchKeyEvent ignores keys but
	 * still reports them handled.
	 */
	public static boolean isKey = true; // 表示是否还可以响应按键事件
	private ImageView leftArrow, rightArrow;
	public static TextView pageNumber;
	public Context mContext;
	private LinearLayout progressBar;
	/**
	 * Cursor inside the current page: row 0 or 1, column 0 to 3; RowCount and ColumnCountByRow are
	 * refreshed from the grid on each key.
	 */
	int tableRowId = 0;
	int tableColumnId = 0;
	int RowCount = 0;
	int ColumnCountByRow = 0;
	/**
	 * Only isFirst is initialised to true here; isRequest starts as false, the default for a
	 * boolean field.
	 */
	public static boolean isRequest, isFirst = true;
	public int PageCount; //总页数
	/**
	 * Total record count reported by the server, read from the first record in initializeAdapter.
	 */
	private int dataSize = 0; //数据总大小
	/**
	 * Number of records requested per fetch.
	 */
	public int limit = 8;

	/**
	 * Binds the views and resets paging state, because itemList is a field and can still hold
	 * records when the view is created again. If the user is logged in, it fetches records 0 to 7
	 * with init true, so message 1 builds page one. Otherwise message -1 shows the login prompt.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContext = getActivity();
		rootView = inflater.inflate(R.layout.fragment_public_gridview,
				container, false);
		progressBar = (LinearLayout) rootView.findViewById(R.id.progress);   // 加载进度条
		errorLayout = (LinearLayout) rootView.findViewById(R.id.error_layout);  // 加载失败显示的布局
		relativeLayout_tryAgain = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_tryAgain);
		btn_tryAgain = (Button) rootView.findViewById(R.id.btn_tryAgain);
		errorTips = (TextView) rootView.findViewById(R.id.error_tips);
		
		viewFlipper = (ViewFlipper) rootView.findViewById(R.id.layout_test);
		pagingBtn = (LinearLayout) rootView.findViewById(R.id.paging_btn);
		pageNumber = (TextView) rootView.findViewById(R.id.page_number);
		leftArrow = (ImageView) rootView.findViewById(R.id.left_arrow);
		rightArrow = (ImageView) rootView.findViewById(R.id.right_arrow);
		appContext = (AppContext)getActivity().getApplication();
		animEffect = new ScaleAnimEffect();
		// The paging bar grows when the page number gains focus and shrinks back when it loses
		// focus.
		pageNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
				{
					showOnFocusAnimation();
				}
				else
				{
					showLoseFocusAinimation();
				}
			}
		});
		btn_tryAgain.setText("重试");
		errorReason = 0;
		PAGE = 1;
		if (itemList.size() > 0) {
			itemList.clear();
		}
		isFirst = true;
		// isLogin is checked here and again in case -1, which picks the tip and the button from
		// it.
		if(appContext.isLogin()){
			DownInfoData(0, true);
		}else {
			mHandler.sendEmptyMessage(-1);
		}
		return rootView;
	}

	/**
	 * The first resume after onCreateView is skipped, because that load is already running;
	 * isFirst is cleared at the end so that later resumes restore the page.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(!isFirst && gridview != null)
		{
			showProgree();
			// A page load cancelled by onStop is started again; it shows the page when done.
			if (mNextTask != null && mNextTask.isCancelled()) {
				mHandler.sendEmptyMessage(5);
			} else if (mPreviousTask != null && mPreviousTask.isCancelled()) {
				mHandler.sendEmptyMessage(8);
			} else {
				// No load was interrupted, so the grid already built is shown again with the
				// cursor cell selected.
				gridview.setAdapter(gridViewAdapter);
				gridview.setSelection(tableRowId, tableColumnId, mContext);
				showData();
			}
		}		
		isFirst = false;
	}
	
	// 初始化adapter
	public void initializeAdapter() {

		// Builds page one from itemList only if appContext.isTopActivity("StudyRecordActivity")
		// returns true. Otherwise the fetched records stay in itemList with no grid created.
		if (appContext.isTopActivity("StudyRecordActivity")) {
			// Message 1 is sent only after a non-empty list array was parsed, so index 0 is
			// expected to exist here.
			dataSize = itemList.get(0).totalCount;
			gridview = new gridViewExt(mContext.getApplicationContext());
			gridview.setColumnCount(4);
			isRequest = false;
			gridViewAdapter = new StudyRecordAdapter(getActivity(), itemList, imageLoader);
			gridview.setAdapter(gridViewAdapter);
			System.out.println("viewFlipper.getChildCount() = " + viewFlipper.getChildCount());
			// A reload (retry with errorReason 0) reaches here with pages already in the flipper;
			// removing them and resetting PAGE avoids duplicate grids.
			if (viewFlipper.getChildCount() > 0) {
				viewFlipper.removeAllViews(); // 防止重复
				PAGE = 1;
			}
			viewFlipper.addView(gridview);
			// Ceiling division, for example dataSize 17 gives 17 / 8f = 2.125 plus 1 for the
			// remainder, 3.125, cast to 3 pages; dataSize 16 gives 2.0 + 0 = 2.
			PageCount = (int) (dataSize / APP_PAGE_SIZE + (dataSize % APP_PAGE_SIZE > 0 ? 1 : 0));
			System.out.println(itemList.size() + "------------------" + PageCount);
			pageNumber.setText(String.format(getString(R.string.page_number), PAGE, PageCount));
			showData();
			viewFlipper.requestFocus();
		}
	}
	
	/**
	 * 显示加载进度，隐藏其他区域
	 */
	public void showProgree() {
		// Keys are blocked while a load is running, so the cursor cannot move over a page that is
		// not built yet.
		isKey = false;
		progressBar.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE); 
		viewFlipper.setVisibility(View.GONE);
		pagingBtn.setVisibility(View.GONE); 
	}
	
	/**
	 * 加载失败时，用户操作
	 */
	public void showError(String tips) {
		// Keys are allowed again so the focused retry button can be used.
		isKey = true;
		errorLayout.setVisibility(View.VISIBLE); 
		relativeLayout_tryAgain.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		viewFlipper.setVisibility(View.GONE);
		pagingBtn.setVisibility(View.GONE); 
		pagingBtn.clearAnimation();
		relativeLayout_tryAgain.requestFocus();
		
		// The listener is replaced on each call. Reason 0 reloads from record 0. Reasons 1 and 2
		// rerun the next or previous task for the current PAGE, which showNext or showPrevious had
		// already moved.
		relativeLayout_tryAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (errorReason == 0) {
					if (itemList.size() > 0) {
						itemList.clear();
					}
					DownInfoData(0, true);
				} else if (errorReason == 1) {
					showProgree();
					mHandler.sendEmptyMessage(5);
				} else if (errorReason == 2) {
					showProgree();
					mHandler.sendEmptyMessage(8);
				}
			}
		});
		errorTips.setText(tips);
	}

	/**
	 * Counterpart of showProgree: re-enables keys and shows the flipper and paging bar.
	 */
	public void showData() {
		isKey = true;
		progressBar.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE); 
		viewFlipper.setVisibility(View.VISIBLE);
		pagingBtn.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 当更多的数据加载完成时 Handler处理
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		// Runs on the main thread, so background code posts message codes here instead of touching
		// views: 0 flip forward, 1 build page one, 2 and 3 errors, 5 and 8 start the next or
		// previous task, 6 and 9 trim pages, 7 show data, -1 empty or logged out.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				viewFlipper.showNext();  // 数据已经存在直接调用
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
			case 6: // 移除较早的页面
				// Index PAGE - RETAIN_PAGE - 1 holds page PAGE - RETAIN_PAGE, the page RETAIN_PAGE
				// steps behind the current one; dropping it bounds how many grids stay in memory.
				viewFlipper.removeViewAt(PAGE - (AppContext.RETAIN_PAGE + 1));
				// 在移除的位置放一个空的view占位
				View view = new View(mContext);
				// The plain View keeps every later child at index page - 1; showPrevious finds it
				// is not a gridViewExt and reloads that page.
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
				// Used when paging backwards: dropping the last child keeps the number of built
				// pages bounded.
				viewFlipper.removeViewAt(viewFlipper.getChildCount() - 1);
				break;
			case -1://未登录或没有学习记录时
				isKey = false;
				errorLayout.setVisibility(View.VISIBLE); 
				relativeLayout_tryAgain.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				viewFlipper.setVisibility(View.GONE);
				pagingBtn.setVisibility(View.GONE); 
				pagingBtn.clearAnimation();
				// Logged in but the server returned an empty list: only a tip, with no button.
				// Logged out: the button becomes "登录", opens LoginActivity_TV and finishes the
				// hosting activity.
				if(appContext.isLogin()){
					errorTips.setText("您还没有观看任何课程");
				}else {
					errorTips.setText("您还没有登录，登录后才会保存您的学习记录");
					relativeLayout_tryAgain.setVisibility(View.VISIBLE);
					relativeLayout_tryAgain.requestFocus();
					btn_tryAgain.setText("登录");
					relativeLayout_tryAgain.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext, LoginActivity_TV.class);
							startActivity(intent);
							getActivity().finish();
						}
					});
				}
				break;
			}
		}
	};
	

	/**
	 * Shows the progress view on the caller's thread, then fetches on a pool thread;
	 * getStudyHistory reports back only through mHandler.
	 */
	public void DownInfoData(final int start, final boolean init) {
		showProgree();
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				getStudyHistory(String.valueOf(start), String.valueOf(limit), init);
			}
		});
	}

	/**
	 * Outcomes: a non-empty list is appended to itemList and returns true, with message 1 if init
	 * is set. An empty list posts -1, a null or empty response posts 2, and any exception,
	 * including a response without result.list, posts 3. Each failure returns false. For example,
	 * start 16 and limit 8 asks for records 16 to 23.
	 */
	public boolean getStudyHistory(String start, String limit, boolean init) {

		boolean flag = true;
		String url = URLs.MObileURL + "studyHistory.do?action=getStudyHistory"
				+ "&limit=" + limit + "&start=" + start;
		System.out.println("studyHistory--" + url);
		try {
			String url_result = appContext.getStudyHistory(url);
			// Parsed only to test for an empty list; JsonUtil.getStudyHistory parses the same
			// string again to build the records.
			JSONArray array = (url_result == null || "".equals(url_result)) ? null : new JSONObject(url_result).getJSONObject("result").getJSONArray("list");
			if (url_result != null && !"".equals(url_result) && array.length() != 0) {
				List<Xuelijilu> xuelijilus = JsonUtil.getStudyHistory(url_result);
				itemList.addAll(xuelijilus);
				System.out.println("itemList.size = " + itemList.size());
				if (init) {
					mHandler.sendEmptyMessage(1);
				}
			} else if(url_result != null && !"".equals(url_result)){
				if(array.length() == 0){
					mHandler.sendEmptyMessage(-1);
					flag = false;
				}
			}else {
				mHandler.sendEmptyMessage(2);
				flag = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(3);
			flag = false;
		}
		return flag;
	}

	/**
	 * Maps the cursor to an index in itemList: row 0 gives column + (PAGE - 1) * limit, and row 1
	 * adds 4 more. For example PAGE 2, row 1, column 2 gives 2 + 4 + 8 = 14.
	 */
	public void onClick(int tableRowId, int tableColumnId) {

        int position;
        if (tableRowId == 0){
            position = tableColumnId + ((PAGE - 1) * limit);
        }else{
            position = tableColumnId + 4 + ((PAGE - 1) * limit);
        }
		
		System.out.println("position = " + position);
		if(ApiClient.checkNet(getActivity())){
			Intent intent = new Intent(mContext, CourseDetailActivity_TV.class);
			System.out.println("type = " + itemList.get(position).coursetype);
			// Records of type "course" pass only course_id; any other type also passes itemid as
			// snapshot_id.
			if(itemList.get(position).coursetype.equals("course")){
				intent.putExtra("course_id", itemList.get(position).courseid + "");
			}else {
				intent.putExtra("course_id", itemList.get(position).courseid + "");
				intent.putExtra("snapshot_id", itemList.get(position).itemid + "");
			}
			startActivity(intent);
		}else {
			Toast.makeText(mContext, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Always returns true, so every key counts as handled here, including keys ignored while isKey
	 * is false. blockFocus is cleared on each event and set to true just before each programmatic
	 * setSelection.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {

		StudyRecordActivity.blockFocus = false;
		if (isKey) {
			int keycode = event.getKeyCode();
			if (!relativeLayout_tryAgain.isFocused()) {
				// The current page's grid sits at child PAGE - 1.
				gridViewExt gv = (gridViewExt) viewFlipper.getChildAt(PAGE - 1);
				if (gv != null) {
					RowCount = gv.tableRowsList.size();
				}else {
					System.out.println("RowCount is null!");
				}
				isRequest = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keycode) {
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						// With the page number focused, RIGHT flips forward. Otherwise the cursor
						// moves right within the row.
						if(pageNumber.isFocused())
						{
							rightArrow.setBackgroundResource(R.drawable.right_arrow);
							showNext();
						}
						else {
							if (RowCount > 0 && tableRowId < RowCount) {
								gridViewExt.TableRow tr = (gridViewExt.TableRow) gv.tableRowsList
										.get(tableRowId).get("tableRow");
								if (tableRowId == RowCount - 1)
									ColumnCountByRow = tr.getLastCellCount();
								else
									ColumnCountByRow = tr.getCellCount();
								// At the end of a row, a full two-row page wraps from row 0 to row
								// 1, column 0, and row 1 flips to the next page. Any other shape
								// keeps the same cell selected.
								if (tableColumnId != ColumnCountByRow - 1) {
									tableColumnId += 1;
								} else {
									if(ColumnCountByRow == 4 && RowCount == 2){
										if(tableRowId == 0){
											tableRowId = 1;
											tableColumnId = 0;
											StudyRecordActivity.blockFocus = true;
											gv.setSelection(tableRowId, tableColumnId, mContext);
										}else if (tableRowId == 1) {
											pageNumber.setFocusable(false);
											showNext();
										}
									} else {
										StudyRecordActivity.blockFocus = true;
										gv.setSelection(tableRowId, tableColumnId, mContext);
									}
									// Moving within the grid makes the page number unfocusable;
									// only the DOWN branch makes it focusable again.
									pageNumber.setFocusable(false);
								}
							}
							gv.checkPressed(tableRowId, tableColumnId);
						}
						
						break;
					case KeyEvent.KEYCODE_DPAD_LEFT:
						if(pageNumber.isFocused()){
							leftArrow.setBackgroundResource(R.drawable.left_arrow);
							showPrevious();
						}
						else {
							if (tableRowId < RowCount) {
								gridViewExt.TableRow tr = (gridViewExt.TableRow) gv.tableRowsList
										.get(tableRowId).get("tableRow");
								if (tableRowId == RowCount - 1)
									ColumnCountByRow = tr.getLastCellCount();
								else
									ColumnCountByRow = tr.getCellCount();
								// Column 0 of row 0 flips back a page, and column 0 of row 1 wraps
								// to the last cell of row 0.
								if (tableColumnId == 0) {
									if(tableRowId == 0){
										pageNumber.setFocusable(false);
										showPrevious();
									}
									else if(tableRowId == 1){
										tableRowId = 0;
										tableColumnId = 3;
										StudyRecordActivity.blockFocus = true;
										gv.setSelection(tableRowId, tableColumnId, mContext);
									}
								} else if (ColumnCountByRow != 1) {
									// Both inner branches step one column left, since column 0 was
									// already handled above; a one-cell row does not move.
									if (tableColumnId < ColumnCountByRow - 1) {
										if (tableColumnId != 0)
											tableColumnId--;
									} else
										tableColumnId--;
								}
							}
							gv.checkPressed(tableRowId, tableColumnId);
						}
						break;
					case KeyEvent.KEYCODE_DPAD_UP:
						if(pageNumber.isFocused()){
							// Leaving the page number upwards lands on the last row: column 2 when
							// that row is full, otherwise its last cell.
							tableRowId = RowCount - 1;
							gridViewExt.TableRow tr = (gridViewExt.TableRow) gv.tableRowsList
									.get(tableRowId).get("tableRow");
							if (tr.getLastCellCount() == 4) {
								tableColumnId = 2;
							} else {
								tableColumnId = tr.getLastCellCount() - 1;
							}
							StudyRecordActivity.blockFocus = true;
							gv.setSelection(tableRowId, tableColumnId, mContext);
						}
						else if (RowCount > 1) {
							if (tableRowId > 0) {
								tableRowId--;
								gv.checkPressed(tableRowId, tableColumnId);
							}
						}
						break;
					case KeyEvent.KEYCODE_DPAD_DOWN:
						// The page number becomes focusable only here, so focus can reach it only
						// by pressing DOWN.
						pageNumber.setFocusable(true);
						if (!pageNumber.isFocused()) {
							// From row 0 of a two-row page, the column is clamped to the shorter
							// last row; for example, column 3 over a last row of 2 cells becomes
							// column 1.
							if (RowCount > 1 && tableRowId == 0) {
								tableRowId = RowCount - 1;
								gridViewExt.TableRow tr = (gridViewExt.TableRow) gv.tableRowsList.get(
										tableRowId).get("tableRow");
								ColumnCountByRow = tr.getLastCellCount();
								if (tableColumnId > ColumnCountByRow - 1) {
									tableColumnId = ColumnCountByRow - 1;
								}
							}
							gv.checkPressed(tableRowId, tableColumnId);
						}
						break;
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER:
						if(!pageNumber.isFocused()){
							onClick(tableRowId, tableColumnId);
						}
						break;
					}
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					System.out.println("Id = "+tableRowId+" ColumnId = "+tableColumnId);
					// On key release, the page number and arrows are recoloured to show whether
					// the paging bar has focus.
					if(pageNumber.isFocused())
					{
						pageNumber.setTextColor(getResources().getColor(R.color.blue_00a0e9));
						leftArrow.setBackgroundResource(R.drawable.left_arrow_down);
						rightArrow.setBackgroundResource(R.drawable.right_arrow_down);
					}
					else
					{
						pageNumber.setTextColor(getResources().getColor(R.color.gray_d4d4d4));
						leftArrow.setBackgroundResource(R.drawable.left_arrow);
						rightArrow.setBackgroundResource(R.drawable.right_arrow);
					}
					if(keycode == KeyEvent.KEYCODE_DPAD_LEFT)
					{
						if(pageNumber.isFocused())
						{
							leftArrow.setBackgroundResource(R.drawable.left_arrow_down);
						}
					}
					else if(keycode == KeyEvent.KEYCODE_DPAD_RIGHT)
					{
						if(pageNumber.isFocused())
						{
							rightArrow.setBackgroundResource(R.drawable.right_arrow_down);
						}
					}
				}
			} else {
				if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
						|| event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						|| event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					// Keys on the focused retry layout get no handling in this method.
					if (relativeLayout_tryAgain.isFocused()) {

					}
				}
			}

		}

		return true;
	}

	/**
	 * 往后翻页
	 */
	public void showNext() {

		// PAGE is advanced before the checks, then clamped back to PageCount on the last page.
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_left_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_left_out));
		PAGE++;
		if (PAGE > PageCount) {
			PAGE = PageCount;
			Toast.makeText(mContext, "当前页已经是最后一页！", Toast.LENGTH_SHORT).show();
		} else if(viewFlipper.getChildAt(PAGE - 1) == null){
			showProgree();
			mHandler.sendEmptyMessage(5);
		} else {
			// A page already built starts at its first cell, as one just loaded does.
			tableRowId = 0;
			tableColumnId = 0;
			mHandler.sendEmptyMessage(0);
		}
		pageNumber.setText(String.format(getString(R.string.page_number), PAGE,
				PageCount));
	}

	/**
	 * 往前翻页
	 */
	public void showPrevious() {

		// Clamped to page 1. A page that still has its grid is flipped to directly; a placeholder
		// left by message 6 is reloaded through message 8.
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_right_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_right_out));
		PAGE--;
		if (PAGE <= 0) {
			PAGE = 1;
			Toast.makeText(mContext, "当前页已经是首页！", Toast.LENGTH_SHORT).show();
		} else {
			if (viewFlipper.getChildAt(PAGE - 1) instanceof gridViewExt) {
				viewFlipper.showPrevious();
			} else {
				showProgree();
				mHandler.sendEmptyMessage(8);
			}
		}
		pageNumber.setText(String.format(getString(R.string.page_number), PAGE,
				PageCount));
	}

	/**
	 * 往后翻页
	 */
	public class LoadNextDataTask extends
			AsyncTask<Integer, Integer, ArrayList<Xuelijilu>> {

		/**
		 * Runs on the main thread before loading. Setting errorReason to 1 makes the retry button
		 * rerun this task.
		 */
		@Override
		protected void onPreExecute() {
			errorReason = 1;
			isRequest = true;
			imageLoader.clearMemoryCache(); // 清除图片内存缓存
		}

		@Override
		protected ArrayList<Xuelijilu> doInBackground(Integer... params) {
			
			// When cancelled, AsyncTask skips onPostExecute; onResume later sees isCancelled and
			// restarts the load through message 5.
			if (isCancelled()) {
				return null;
			}
			if (viewFlipper.getChildCount() >= AppContext.RETAIN_PAGE) {
				mHandler.sendEmptyMessage(6);
			}
			ArrayList<Xuelijilu> list = null;
			// Start index of the page in itemList; for PAGE 3 it is 16.
			int count = (PAGE - 1) * 8;
			list = new ArrayList<Xuelijilu>();
			//数据足够，直接获取
			if (count + APP_PAGE_SIZE <= dataSize) {
				//itemList没有足够数据就再加载
				if (count + APP_PAGE_SIZE > itemList.size()) {
					if(getStudyHistory(String.valueOf(count), String.valueOf(limit), false) == false) {
						return null;
					}
				}
				for (int i = count + 1; i <= count + APP_PAGE_SIZE; i++) {
					list.add(itemList.get(i - 1));
				}
			} else {
				//最后一页，itemList没有足够数据就再加载
				if (dataSize > itemList.size()) {
					// A failed fetch has already posted its error message, so a null result only
					// stops onPostExecute from building a page.
					if(getStudyHistory(String.valueOf(count), String.valueOf(limit), false) == false) {
						return null;
					}
				}
				for (int i = count + 1; i <= dataSize; i++) {
					list.add(itemList.get(i - 1));
				}
			}
			PageCount = (int) (dataSize / APP_PAGE_SIZE + (dataSize
					% APP_PAGE_SIZE > 0 ? 1 : 0));
			return list;
		}

		/**
		 * Appends the new grid as the last child. Once more than RETAIN_PAGE children exist, it
		 * jumps straight to index PAGE - 1; otherwise message 0 steps forward one child. The
		 * cursor moves to the first cell unless the page number has focus.
		 */
		@Override
		protected void onPostExecute(ArrayList<Xuelijilu> result) {

			if (result != null) {
				gridview = new gridViewExt(mContext.getApplicationContext());
				gridview.setColumnCount(4);
				gridViewAdapter = new StudyRecordAdapter(getActivity(), result, imageLoader);
				gridview.setAdapter(gridViewAdapter);
				viewFlipper.addView(gridview);
				pageNumber.setText(String.format(getString(R.string.page_number),
						PAGE, PageCount));
				if (viewFlipper.getChildCount() > AppContext.RETAIN_PAGE) {
					viewFlipper.setDisplayedChild(PAGE - 1);
				} else {
					mHandler.sendEmptyMessage(0);
				}
				mHandler.sendEmptyMessage(7);     // 显示数据区域
				if(pageNumber.isFocused())
				{
					rightArrow.setBackgroundResource(R.drawable.right_arrow_down);
				}
				else
				{
					tableRowId = 0;
					tableColumnId = 0;
					rightArrow.setBackgroundResource(R.drawable.right_arrow);
				}
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * 往前加载页面
	 */
	public class LoadPreviousDataTask extends
			AsyncTask<Integer, Integer, ArrayList<Xuelijilu>> {

		/**
		 * Setting errorReason to 2 makes the retry button rerun this task.
		 */
		@Override
		protected void onPreExecute() {
			errorReason = 2;
			isRequest = true;
			imageLoader.clearMemoryCache(); // 清除图片内存缓存
		}

		@Override
		protected ArrayList<Xuelijilu> doInBackground(Integer... params) {
			if (isCancelled()) {
				return null;
			}
			
			// Trimming the last page here balances the old page that is about to be added back.
			if (viewFlipper.getChildCount() >= AppContext.RETAIN_PAGE) {
				mHandler.sendEmptyMessage(9);     // 最后加载前一页的话，将最后一页移除
			}
			ArrayList<Xuelijilu> list = null;
			int count = (PAGE - 1) * 8;
			// Records already in itemList are reused; getStudyHistory runs only when that check
			// fails.
			if (itemList.get(count) != null && itemList.size() != 0 || getStudyHistory(String.valueOf(count), String.valueOf(limit), false)) {
				list = new ArrayList<Xuelijilu>();

				if (count + APP_PAGE_SIZE <= dataSize) {
					for (int i = count + 1; i <= count + APP_PAGE_SIZE; i++) {
						list.add(itemList.get(i - 1));
					}
				} else {
					for (int i = count + 1; i <= dataSize; i++) {
						list.add(itemList.get(i - 1));
					}
				}
				PageCount = (int) (dataSize / APP_PAGE_SIZE + (dataSize % APP_PAGE_SIZE > 0 ? 1 : 0));
			}

			return list;
		}

		/**
		 * The new grid is inserted at PAGE - 1, which pushes the placeholder to index PAGE, where
		 * it is removed. The cursor goes to row 1, column 3, the cell just before the page the
		 * user left.
		 */
		@Override
		protected void onPostExecute(ArrayList<Xuelijilu> result) {

			if (result != null) {
				gridview = new gridViewExt(mContext.getApplicationContext());
				gridview.setColumnCount(4);
				gridViewAdapter = new StudyRecordAdapter(getActivity(), result, imageLoader);
				gridview.setAdapter(gridViewAdapter);
				viewFlipper.addView(gridview, PAGE - 1);
				viewFlipper.removeViewAt(PAGE);
				pageNumber.setText(String.format(getString(R.string.page_number), PAGE, PageCount));
				viewFlipper.setDisplayedChild(PAGE - 1);
				mHandler.sendEmptyMessage(7);
				if(pageNumber.isFocused())
				{
					leftArrow.setBackgroundResource(R.drawable.left_arrow_down);
				}
				else
				{
					tableRowId = 1;
					tableColumnId = 3;
					StudyRecordActivity.blockFocus = true;
					gridview.setSelection(tableRowId, tableColumnId, mContext);
					leftArrow.setBackgroundResource(R.drawable.left_arrow);
				}
			}

			super.onPostExecute(result);
		}
	}
	
	/**
	 * 聚焦时页码的动画
	 */
	private void showOnFocusAnimation() {
		// Scales the paging bar up from 1.0 to 1.15 when the page number gains focus.
		animEffect.setAttributs(1.0f, 1.15f, 1.0f, 1.15f, 200);
		Animation mAnimation = animEffect.createAnimation();

		pagingBtn.startAnimation(mAnimation);
	}
	
	/**
	 * 失去焦点后动画的变化
	 */
	private void showLoseFocusAinimation() {
		// Reverses the focus animation, scaling back from 1.15 to 1.0.
		animEffect.setAttributs(1.15f, 1.0f, 1.15f, 1.0f, 200);
		Animation mAnimation = animEffect.createAnimation();

		pagingBtn.startAnimation(mAnimation);
	}
	
	/**
	 * Only tasks with status RUNNING are cancelled; cancel(true) may interrupt the worker thread.
	 */
	public void killThread() {
		// 取消正在运行的加载任务
		if (mNextTask != null && mNextTask.getStatus() == AsyncTask.Status.RUNNING) {
			mNextTask.cancel(true);
		}
		if (mPreviousTask != null && mPreviousTask.getStatus() == AsyncTask.Status.RUNNING) {
			mPreviousTask.cancel(true);
		}
	}
	
	/**
	 * Frees cached images and cancels loads when the fragment stops, so onResume can restart any
	 * cancelled page load.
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
