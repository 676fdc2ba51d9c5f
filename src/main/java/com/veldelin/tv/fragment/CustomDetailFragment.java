/*
 * Shows a paged, four-column grid of courses for remote-control use, filtered by a three-tab title
 * row into all, uncompleted or completed courses. Loads run off the main thread, either on the
 * thread pool or in the two AsyncTasks, and fill the shared itemList. Results come back as
 * numbered messages to mHandler, which alone builds page grids in the ViewFlipper and switches the
 * progress, error and content panels. dispatchKeyEvent tracks the selected cell in tableRowId and
 * tableColumnId and, at grid edges, moves to the title row or the page counter, or calls showNext
 * or showPrevious. Flipper child i always stands for page i+1, so PAGE-1 indexes the current
 * page's view.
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.GridView;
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
import com.veldelin.tv.activity.CustomDetailActivity;
import com.veldelin.tv.adapter.CustomDetailInfoAdapter;
import com.veldelin.tv.adapter.SecondTitleAdapter;
import com.veldelin.tv.entity.Custom_courseDetailInfo;
import com.veldelin.tv.util.JsonUtil;
import com.veldelin.tv.util.ThreadPoolUtil;
import com.veldelin.tv.util.URLs;
import com.veldelin.tv.widget.ScaleAnimEffect;
import com.veldelin.tv.widget.gridViewExt;
import com.veldelin.tv.widget.gridViewExt.TableRow;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Is its own title row's selection listener: choosing a tab resets the filter and reloads from the
 * first page.
 */
public class CustomDetailFragment extends Fragment implements OnItemSelectedListener {
	/**网格视图*/
	public gridViewExt gridview;
	/** 显示页数 */
	public int PAGE = 1;
	/** 每页显示的条数 */
	public static final float APP_PAGE_SIZE = 8;
	/** 总页数 */
	public int PageCount;
	/** 标识是否响应按键事件 */
	public static boolean isKey = true;
	/** 是否为切换分类进行的加载 */
	public static boolean Initialize = true;
	/** 存储课程集合 */
	private ArrayList<Custom_courseDetailInfo> itemList = new ArrayList<Custom_courseDetailInfo>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	public Context mContext;
	/** 是否正在请求加载数据 */
	public static boolean isRequest = false;
	/** 翻页时错误原因代号  */
	public int errorReason = 0;
	/** 标识是否从onResume方法重新获取焦点  */
	public static boolean isFirst=true;
	/** 当前选中的TableRow行坐标 */
	int tableRowId = 0;
	/** 当前选中的列坐标 */
	int tableColumnId = 0;
	/** 网格视图的TableRow总行数 */
	int RowCount = 0;
	/** 网格视图的每行的TableColumn总列数 */
	int ColumnCountByRow = 0;
	// 当前分类类型
	public static String itemType;
	// 当前分类ItemId
	public static int itemId;
	// 单个课程id
	private int ccgid;
	// 机构id
	private int orgid;
	private Bundle bundle;
	private SecondTitleAdapter titleAdapter;
	private GridView customListView;
	/**
	 * Position of the last selected tab; onItemSelected repaints all tabs only when this changes.
	 */
	private int mItemPosition = 0;
	private CustomDetailInfoAdapter gridViewAdapter;
	/** 接收加载下一页数据的线程 */
	private LoadNextDataTask mNextTask;
	private LoadPreviousDataTask mPreviousTask;
	/** 标识新课程的总数 */
	private int dataSize = 0;
	/** 每页显示课程条数 */
	public int limit = 8;
	/**某个分类下的未学和已学课程*/
	public String isCompleted = "";
	public static TextView pageNumber;
	public ViewFlipper viewFlipper;
	public TextView errorTips;
	private TextView mText;
	public RelativeLayout btn_tryAgain;
	private LinearLayout pagingBtn;
	private LinearLayout errorLayout;
	private LinearLayout progressBar;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private View rootView;
	private AppContext appContext;
	public ScaleAnimEffect animEffect;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The activity must be started with extras, since getExtras is read without a null check;
		// a missing int key reads as 0.
		mContext=getActivity();
		appContext = (AppContext) getActivity().getApplication();
		rootView = inflater.inflate(R.layout.fragment_public_gridview, container, false);
		customListView = (GridView) rootView.findViewById(R.id.custom_gridview);
		progressBar = (LinearLayout) rootView.findViewById(R.id.progress);
		errorLayout = (LinearLayout) rootView.findViewById(R.id.error_layout);
		btn_tryAgain = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_tryAgain);
		errorTips = (TextView) rootView.findViewById(R.id.error_tips);
		viewFlipper = (ViewFlipper) rootView.findViewById(R.id.layout_test);
		pagingBtn = (LinearLayout) rootView.findViewById(R.id.paging_btn);
		pageNumber=(TextView) rootView.findViewById(R.id.page_number);
		leftArrow = (ImageView) rootView.findViewById(R.id.left_arrow);
		rightArrow = (ImageView) rootView.findViewById(R.id.right_arrow);
		customListView.setVisibility(View.VISIBLE);
		showCustomTitle();
		bundle = getActivity().getIntent().getExtras();
		ccgid = bundle.getInt("courseid");
		orgid = bundle.getInt("orgid");
		itemId =bundle.getInt("itemid");
		itemType =bundle.getString("itemtype");
		dataSize =bundle.getInt("coursecount");
		animEffect = new ScaleAnimEffect();
		pageNumber.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showOnFocusAnimation();
				} else {
					showLoseFocusAinimation();
				}
			}
		});
		// These are reset here because static fields keep values left by an earlier instance of
		// this fragment.
		Initialize = true;
		errorReason = 0;
		PAGE = 1;
		isFirst=true;
		showProgree();
		// 第一次进入，请求列表数据
		DownInfoData(0, true);
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs only when returning to an already built page, never on the resume that directly
		// follows creation.
		if(!isFirst && gridview != null){
			showProgree();
			// A page load cancelled by onStop is started again; it shows the page when done.
			if (mNextTask != null && mNextTask.isCancelled()) {
				mHandler.sendEmptyMessage(5);
			} else if (mPreviousTask != null && mPreviousTask.isCancelled()) {
				mHandler.sendEmptyMessage(8);
			} else {
				// The adapter is set again and the remembered cell reselected, so focus comes back
				// where it was before the pause.
				gridview.setAdapter(gridViewAdapter);
				gridview.setSelection(tableRowId, tableColumnId, mContext);//恢复gridview焦点
				showData();
			}
		}
		isFirst=false;
	}

	/**
	 * The titles' order and text matter: onItemSelected and dispatchKeyEvent compare against these
	 * exact strings to pick the filter and the focus target.
	 */
	private void showCustomTitle() {
		List<String> myList = new ArrayList<String>();
		myList.add("全部课程");
		myList.add("未学课程");
		myList.add("已学课程");
		titleAdapter = new SecondTitleAdapter(mContext,appContext,myList, false);
		customListView.setAdapter(titleAdapter);
		customListView.setOnItemSelectedListener(this);
	}

	/** 初始化网格视图 */
	@SuppressWarnings("deprecation")
	public void initializeAdapter() {
		// Runs on the main thread from message 1 and does nothing unless CustomDetailActivity is
		// on top. An empty itemList shows the no-course text with the retry button hidden.
		// Otherwise the whole itemList becomes the first page's grid, which after a full load
		// holds the one batch of limit courses.
		try{
		if (appContext.isTopActivity("CustomDetailActivity")) {
			if (itemList.size() == 0) {
				errorLayout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				pagingBtn.setVisibility(View.GONE);
				pagingBtn.clearAnimation();
				btn_tryAgain.setVisibility(View.GONE);
				errorTips.setText("暂无课程");
			} else {
				dataSize = itemList.get(0).totalCount;
				gridview = new gridViewExt(mContext.getApplicationContext());
				gridview.setColumnCount(4);
				isRequest = false;
				gridViewAdapter = new CustomDetailInfoAdapter(getActivity(), itemList, imageLoader);
				gridview.setAdapter(gridViewAdapter);
				System.out.println("viewFlipper.getChildCount() = " + viewFlipper.getChildCount());
				// A tab change finds the old pages still in the flipper; removing them all and
				// resetting PAGE to 1 keeps child index and page number matched.
				if (viewFlipper.getChildCount() > 0) {
					viewFlipper.removeAllViews();
					PAGE = 1;
				}
				viewFlipper.addView(gridview);
				// Rounds up to whole pages. For dataSize 19, 19 / 8.0 = 2.375, plus 1 because 19 %
				// 8 is 3, gives 3.375, cast to 3 pages.
				PageCount = (int) ((dataSize / APP_PAGE_SIZE) + ((dataSize % APP_PAGE_SIZE) > 0 ? 1 : 0));
				System.out.println(itemList.size() + "------------------" + PageCount);
				pageNumber.setText(String.format(getString(R.string.page_number), PAGE, PageCount));
				showData();
				// Initialize is false after a tab choice, so focus then stays on the title row
				// instead of jumping into the grid.
				if(Initialize)viewFlipper.requestFocus();
			}
		} 
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/** 显示进度条 */
	public void showProgree() {
		// Keys are ignored while loading, so navigation never reads a page that is being built.
		isKey = false;
		progressBar.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		viewFlipper.setVisibility(View.GONE);
		pagingBtn.setVisibility(View.GONE);
	}

	/** 错误提示 */
	public void showError(String tips) {
		// Focus goes to the retry button, and dispatchKeyEvent skips its grid handling while that
		// button is focused. The click listener is replaced on every call, and errorReason at
		// click time picks what is retried.
		isKey = true;
		errorLayout.setVisibility(View.VISIBLE);
		btn_tryAgain.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		viewFlipper.setVisibility(View.GONE);
		pagingBtn.setVisibility(View.GONE);
		pagingBtn.clearAnimation();
		btn_tryAgain.requestFocus();
		btn_tryAgain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (errorReason == 0) {
					showProgree();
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

	/** 显示gridview或分页面板 */
	public void showData() {
		// Restores key handling and shows the flipper and paging panel together.
		isKey = true;
		progressBar.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		viewFlipper.setVisibility(View.VISIBLE);
		pagingBtn.setVisibility(View.VISIBLE);
	}

	/**
	 * Background loads send these codes instead of touching views. The handler is built on the
	 * fragment's creating thread, so handleMessage runs there.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 显示下一页gridview
				viewFlipper.showNext();
				break;
			case 1:// 初始化gridview
				initializeAdapter();
				break;
			case 2:// 显示数据无变化
				showError("没有更多的数据可加载");
				break;
			case 3:
				showError("网络或服务器异常，请检查后重试");
				break;
			case 4:// 加载网络数据
				DownInfoData(0, true);
				break;
			case 5:// 向下翻页
				mNextTask = new LoadNextDataTask();
				mNextTask.execute();
				break;
			case 6:// 销毁前一页gridview
				// Swaps the page RETAIN_PAGE behind the current one for an empty View, freeing its
				// grid while the indices of later pages stay put. showPrevious sees the
				// placeholder is not a gridViewExt and reloads that page.
				viewFlipper.removeViewAt(PAGE - (AppContext.RETAIN_PAGE + 1));
				View view = new View(mContext);
				viewFlipper.addView(view, PAGE - (AppContext.RETAIN_PAGE + 1));
				break;
			case 7:// 显示面板
				showData();
				break;
			case 8:// 向上翻页
				mPreviousTask = new LoadPreviousDataTask();
				mPreviousTask.execute();
				break;
			case 9:// 销毁后一页gridview
				// Drops the farthest-forward page when moving back; LoadPreviousDataTask sends
				// this when enough pages are retained.
				viewFlipper.removeViewAt(viewFlipper.getChildCount() - 1);
				break;
			}
		}

	};

	/**
	 * 首次加载所有数据
	 * @param start int
	 * @param init boolean
	 */
	public void DownInfoData(final int start, final boolean init) {
		// Starts a full load: the old list and the image memory cache are cleared first, then the
		// request runs on a pool thread so the network call stays off the main thread.
		if (itemList.size() > 0) {
			imageLoader.clearMemoryCache();
			synchronized (itemList) {
				itemList.clear();
			}
		}
			ThreadPoolUtil.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					getCourseDetail(ccgid, orgid, isCompleted, 1, start + "", limit + "", 1, 0, 0, "", init);// 获取自定义结构下指定类型的课程列表
				}
			});
	}

	/**
	 * 获取课程列表信息
	 */
	public boolean getCourseDetail(int ccgId, int orgId, String completed, int type, String start, String limit,
			int types, int categoryId, int itemId, String itemType, boolean init) {
		// 自定义结构下指定分类的课程列表
		String url = URLs.MObileURL + "studyCenter.do?action=showCustomCourseList&ccgId=" + ccgId + "&orgId=" + orgId
				+ "&isCompleted=" + completed + "&limit=" + limit + "&start=" + start + "&categoryId=" + categoryId
				+ "&itemId=" + itemId + "&itemType=" + itemType;
		// Builds the list request. categoryId, itemId and itemType come from the arguments, and
		// every caller here passes 0, 0 and an empty string.
		System.out.println("dingzhifenlei-----1-" + url);
		String DingzhiThemeListStr;
		// Any failure, whether network, JSON parse or a missing result or list key, lands in the
		// catch, which sends message 3 and returns false.
		try {
			DingzhiThemeListStr = appContext.getCourseDetail(url);
			JSONObject rstJson = new JSONObject(DingzhiThemeListStr);
			JSONObject rJson = rstJson.getJSONObject("result");
			JSONArray listJson = rJson.getJSONArray("list");
			// An empty list means "no more data" (message 2, false) for a page load. For a full
			// load it sends message 1, so initializeAdapter shows the no-course text.
			if (DingzhiThemeListStr != null && !"".equals(DingzhiThemeListStr) && listJson.length() != 0) {
				List<Custom_courseDetailInfo> custom_courseDetailInfo = JsonUtil.Dingzhi_courseDetailInfo(
						DingzhiThemeListStr, type);
				// Results are appended, not replacing the list, so later pages are read from
				// itemList by overall position. A full load replaces the list, and one for a tab
				// left since it started is dropped, as the newer load brings that page.
				synchronized (itemList) {
					if (init && !completed.equals(isCompleted)) {
						return true;
					}
					if (init) {
						itemList.clear();
					}
					itemList.addAll(custom_courseDetailInfo);
				}
				System.out.println("itemList.size = " + itemList.size());
				// Only a full load rebuilds the first page here; a page load returns true and its
				// task reads the new courses from itemList.
				if (init)
					mHandler.sendEmptyMessage(1);
			} else {
				if (!init) {
					mHandler.sendEmptyMessage(2);
					return false;
				} else 
					mHandler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(3);
			return false;
		}
		return true;
	}

	/**
	 * Maps a grid cell to its course index. For page 3, row 1, column 2: 2 + 4 + (3 - 1) * 8 = 22,
	 * the 23rd course.
	 */
	public void onClick(int clickRowId, int clickColumnId) {
		int mPosition;
		if (clickRowId == 0) {
			mPosition = clickColumnId + (PAGE - 1) * limit;
		} else {
			mPosition = clickColumnId + 4 + (PAGE - 1) * limit;
		}
		System.out.println("position = " + mPosition);
		if (ApiClient.checkNet(getActivity())) {
			Intent courseIntent = new Intent(mContext, CourseDetailActivity_TV.class);
			courseIntent.putExtra("course_id", itemList.get(mPosition).courseId + "");
			startActivity(courseIntent);
		} else {
			Toast.makeText(mContext, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Always returns true, so every key is reported as consumed. blockFocus is cleared on each key
	 * and set just before each programmatic setSelection.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		gridViewExt gView;
		CustomDetailActivity.blockFocus = false;
		if (isKey) {
			int keycode = event.getKeyCode();
			// The current page's grid is flipper child PAGE-1; RowCount is refreshed from it on
			// every key.
			if (!btn_tryAgain.isFocused()) {
				gView = (gridViewExt) viewFlipper.getChildAt(PAGE - 1);
				if (gView != null) {
					RowCount = gView.tableRowsList.size();
				} else {
					System.out.println("RowCount is null!");
				}
				isRequest = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keycode) {
					case KeyEvent.KEYCODE_DPAD_LEFT:// 左键
						// Left from the page counter goes back a page. From column 0 of row 0 it
						// also goes back, from column 0 of row 1 it wraps to column 3 of row 0,
						// and otherwise it steps one cell left.
						if (!customListView.isFocused()) {
							if (pageNumber.isFocused()) {
								leftArrow.setBackgroundResource(R.drawable.left_arrow);
								showPrevious();
							} else {
								if (tableRowId < RowCount) {
									TableRow row = (TableRow) gView.tableRowsList.get(tableRowId).get("tableRow");
									if (tableRowId == RowCount - 1) {
										ColumnCountByRow = row.getLastCellCount();// 获取每行最后一行的总列数
									} else {
										ColumnCountByRow = row.getCellCount();// 获取总列数
									}
									if (tableColumnId == 0) {
										if (tableRowId == 0) {
											pageNumber.setFocusable(false);
											showPrevious();
										} else if (tableRowId == 1) {
											tableRowId = 0;
											tableColumnId = 3;
											CustomDetailActivity.blockFocus = true;
											gView.setSelection(tableRowId, tableColumnId, mContext);
										}
									} else {
										// A one-cell row leaves the column unchanged; any other
										// row moves one cell left.
										if (ColumnCountByRow == 1) {// 表格只包含一列
											;
										} else {
											if (tableColumnId < ColumnCountByRow - 1) {// 不为表格的第一列或最后一列
												// 向左移动一格
												if (tableColumnId != 0) {
													tableColumnId--;
												}
											} else {
												tableColumnId--;
											}
										}
									}
									// Marks the newly selected cell on the grid after the row and
									// column change.
									gView.checkPressed(tableRowId, tableColumnId);
								}
							}
						} else {
							// Left from the title row enters the grid only from the first tab, or
							// when no tab text is known yet. It lands on column 1, or on the row's
							// last cell when getLastCellCount is under 3; with 2 cells that is
							// column 1.
							if (mText != null) {
								if (mText.getText().equals("全部课程")) {
									TableRow row = (TableRow) gView.tableRowsList.get(tableRowId).get("tableRow");
									if (row.getLastCellCount() < 3) {
										tableColumnId = row.getLastCellCount() - 1;
									} else {
										tableColumnId = 1;
									}
									CustomDetailActivity.blockFocus = true;
									gView.setSelection(tableRowId, tableColumnId, mContext);
								}
							} else {
								tableColumnId = 1;
								CustomDetailActivity.blockFocus = true;
								gView.setSelection(tableRowId, tableColumnId, mContext);
							}
						}
						break;
					case KeyEvent.KEYCODE_DPAD_RIGHT:// 右键
						// Right steps one cell. At a row's end, a full two-row page wraps from row
						// 0 to row 1, column 0, and from row 1 goes to the next page; other
						// layouts reselect the same cell.
						if (!customListView.isFocused()) {
							if (pageNumber.isFocused()) {
								rightArrow.setBackgroundResource(R.drawable.right_arrow);
								showNext();
							} else {
								if (RowCount > 0) {
									if (tableRowId < RowCount) {
										TableRow row = (TableRow) gView.tableRowsList.get(tableRowId).get("tableRow");
										if (tableRowId == RowCount - 1) {
											ColumnCountByRow = row.getLastCellCount();// 获取每行最后一行的总列数
										} else {
											ColumnCountByRow = row.getCellCount();// 获取总列数
										}
										if (tableColumnId != ColumnCountByRow - 1) {// 默认tableColumnId不为表格的最后一列
											// 向右移一格
											tableColumnId++;
										} else {
											if (ColumnCountByRow == 4 && RowCount == 2) {
												// 网格视图为两行且当前行已满
												if (tableRowId == 0) {
													// 第一行最末端，移到第二行首列
													tableRowId = 1;
													tableColumnId = 0;
													CustomDetailActivity.blockFocus = true;
													gView.setSelection(tableRowId, tableColumnId, mContext);
												} else if (tableRowId == 1) {
													pageNumber.setFocusable(false);
													// gridview最后一行、最后一列的右边位置
													showNext();
												}
											} else {
												CustomDetailActivity.blockFocus = true;
												gView.setSelection(tableRowId, tableColumnId, mContext);
											}
											// The counter is made unfocusable so focus cannot slip
											// onto it from the grid's right edge; the Down key
											// makes it focusable again.
											pageNumber.setFocusable(false);
										}
									}
								}
								gView.checkPressed(tableRowId, tableColumnId);
							}
						}
						break;
					case KeyEvent.KEYCODE_DPAD_UP: // 上
						// Up from the counter lands on the last row, column 2 if that row is full,
						// else its last cell; a 3-cell row gives column 2 either way.
						customListView.setFocusable(true);
						if (pageNumber.isFocused()) {// 处在paging面板上
							tableRowId = RowCount - 1;
							TableRow row = (TableRow) gView.tableRowsList.get(tableRowId).get("tableRow");
							if (row.getLastCellCount() == 4) {
								tableColumnId = 2;// 默认为列表最后一行的第三列
							} else {
								tableColumnId = row.getLastCellCount() - 1;
							}
							CustomDetailActivity.blockFocus = true;
							gView.setSelection(tableRowId, tableColumnId, mContext);
						} else if (customListView.isFocused()) {

						} else {
							// Up from row 1 steps to row 0; from row 0, or on a one-row page,
							// focus goes to the title row.
							if (RowCount > 1) {
								if (tableRowId > 0) {
									tableRowId--;
									gView.checkPressed(tableRowId, tableColumnId);
								} else {
									customListView.requestFocus();
								}
							} else {
								customListView.requestFocus();
							}
						}
						break;
					case KeyEvent.KEYCODE_DPAD_DOWN: // 下
						// Down from the first tab, or with no tab text, picks column 2 of a full
						// row or the row's last cell. The other two tabs always pick the last
						// cell.
						pageNumber.setFocusable(true);
						if (customListView.isFocused()) {// 从分类标题移到网格视图
							if (mText != null) {
								if (mText.getText().equals("全部课程")) {
									TableRow row = (TableRow) gView.tableRowsList.get(tableRowId).get("tableRow");
									if (tableRowId == RowCount - 1) {
										ColumnCountByRow = row.getLastCellCount();
									} else {
										ColumnCountByRow = row.getCellCount();
									}
									if (ColumnCountByRow < 4) {
										tableColumnId = ColumnCountByRow - 1;
									} else {
										tableColumnId = 2;
									}
								} else if (mText.getText().equals("未学课程") || mText.getText().equals("已学课程")) {
									TableRow row = (TableRow) gView.tableRowsList.get(tableRowId).get("tableRow");
									if (tableRowId == RowCount - 1) {
										ColumnCountByRow = row.getLastCellCount();
									} else {
										ColumnCountByRow = row.getCellCount();
									}
									tableColumnId = ColumnCountByRow - 1;
								}
							} else {
								TableRow row = (TableRow) gView.tableRowsList.get(tableRowId).get("tableRow");
								if (tableRowId == RowCount - 1) {
									ColumnCountByRow = row.getLastCellCount();
								} else {
									ColumnCountByRow = row.getCellCount();
								}
								if (ColumnCountByRow < 4) {
									tableColumnId = ColumnCountByRow - 1;
								} else {
									tableColumnId = 2;
								}
							}
							CustomDetailActivity.blockFocus = true;
							gView.setSelection(tableRowId, tableColumnId, mContext);
						} else {
							if (pageNumber.isFocused()) {

							} else {
								// Down from row 0 of a two-row page moves to row 1 and clamps the
								// column to that row's length: column 3 over a 2-cell row becomes
								// column 1.
								if (RowCount > 1 && tableRowId == 0) {
									tableRowId = RowCount - 1;
									TableRow row = (TableRow) gView.tableRowsList.get(tableRowId).get("tableRow");
									ColumnCountByRow = row.getLastCellCount();
									if (tableColumnId > ColumnCountByRow - 1) {
										tableColumnId = ColumnCountByRow - 1;
									}
								}
								gView.checkPressed(tableRowId, tableColumnId);
							}
						}
						break;
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER: // 中心键
						// Opens a course only when focus is inside the grid, not on the counter or
						// the title row.
						if (!pageNumber.isFocused() && !customListView.isFocused()) {
							onClick(tableRowId, tableColumnId);
						}
						break;
					}
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					// On key release the counter and arrows are recoloured by focus: highlighted
					// art while the counter has focus, plain art otherwise.
					System.out.println("Id = " + tableRowId + " ColumnId = " + tableColumnId);
					if (pageNumber.isFocused()) {
						pageNumber.setTextColor(getResources().getColor(R.color.blue_00a0e9));
						leftArrow.setBackgroundResource(R.drawable.left_arrow_down);
						rightArrow.setBackgroundResource(R.drawable.right_arrow_down);
					} else {
						pageNumber.setTextColor(getResources().getColor(R.color.gray_d4d4d4));
						leftArrow.setBackgroundResource(R.drawable.left_arrow);
						rightArrow.setBackgroundResource(R.drawable.right_arrow);
					}
					if (keycode == KeyEvent.KEYCODE_DPAD_LEFT) {
						if (pageNumber.isFocused())
							leftArrow.setBackgroundResource(R.drawable.left_arrow_down);
					} else if (keycode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						if (pageNumber.isFocused()) {
							rightArrow.setBackgroundResource(R.drawable.right_arrow_down);
						}
					}
				}
			} else {
				if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER
						&& event.getKeyCode() != KeyEvent.KEYCODE_ENTER && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
				}
			}
		}
		return true;
	}

	/**
	 * On the last page PAGE is clamped back and only a toast is shown. Otherwise a missing child
	 * is loaded through message 5, and an existing one is flipped to through message 0.
	 */
	public void showNext() {
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_out));
		PAGE++;
		if (PAGE > PageCount) {
			PAGE = PageCount;
			Toast.makeText(mContext, "当前页已经是最后一页！", Toast.LENGTH_SHORT).show();
		} else {
			customListView.setFocusable(false);
			if (viewFlipper.getChildAt(PAGE - 1) == null) {// 判断当前页是否存在
				showProgree();
				mHandler.sendEmptyMessage(5);// 加载下一页
			} else {
				// A page already built starts at its first cell, as one just loaded does.
				tableRowId = 0;
				tableColumnId = 0;
				mHandler.sendEmptyMessage(0);
			}
		}
		pageNumber.setText(String.format(getString(R.string.page_number), PAGE, PageCount));
	}

	/**
	 * Only a real grid is flipped back to. An empty placeholder left by message 6 fails the
	 * instanceof check and is reloaded through message 8.
	 */
	public void showPrevious() {
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_right_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_right_out));
		PAGE--;
		if (PAGE <= 0) {
			PAGE = 1;
			Toast.makeText(mContext, "当前页已经是首页！", Toast.LENGTH_SHORT).show();
		} else {
			customListView.setFocusable(false);
			if (viewFlipper.getChildAt(PAGE - 1) instanceof gridViewExt) {
				viewFlipper.showPrevious();
			} else {
				showProgree();
				mHandler.sendEmptyMessage(8);
			}
		}
		pageNumber.setText(String.format(getString(R.string.page_number), PAGE, PageCount));
	}

	/**
	 * Repaints the tabs, sets the filter from the chosen title and schedules a full reload.
	 * Removing any pending message 4 before the one-second delayed send means quick moves across
	 * tabs load only the last tab.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		titleAdapter.SetSelectItem(position);
		Initialize = false;
		if (mItemPosition != position) {
			// 用于控制被选中节点的颜色
			for (int i = 0; i < parent.getCount(); i++) {
				View child = parent.getChildAt(i);
				if (child != null) {
					View textView = child.findViewById(R.id.tab_title);
					if (textView != null) {
						((TextView) textView).setTextColor(getResources().getColor(R.color.gray_91969e));
						appContext.adaptTextViewSize(mContext, ((TextView) textView), R.dimen.dp24);
					}
					mItemPosition = position;
				}
			}
		}
		mText = (TextView) view.findViewById(R.id.tab_title);
		if (mText != null) {
			mText.setTextColor(getResources().getColor(R.color.white));
			appContext.adaptTextViewSize(mContext, mText, R.dimen.dp27);
		}
		mItemPosition = position;
		if (mText.getText().equals("全部课程")) {
			isCompleted = "";
		} else if (mText.getText().equals("未学课程")) {
			isCompleted = "unCompleted";
		} else if (mText.getText().equals("已学课程")) {
			isCompleted = "completed";
		}
		showProgree();
		pagingBtn.clearAnimation();
		errorReason = 0;
		Message msg = new Message();
		msg.what = 4;
		mHandler.removeMessages(4);
		mHandler.sendMessageDelayed(msg, 1000);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	private void showOnFocusAnimation() {
		// Grows the paging panel from 1.0 to 1.15 times its size when the counter gains focus; the
		// next method shrinks it back.
		animEffect.setAttributs(1.0f, 1.15f, 1.0f, 1.15f, 200);
		Animation mAnimation = animEffect.createAnimation();
		pagingBtn.startAnimation(mAnimation);
	}

	private void showLoseFocusAinimation() {
		animEffect.setAttributs(1.15f, 1.0f, 1.15f, 1.0f, 200);
		Animation mAnimation = animEffect.createAnimation();
		pagingBtn.startAnimation(mAnimation);
	}

	/**
	 * Cancels only running tasks, with interruption. onResume finds them cancelled and starts the
	 * same page load again.
	 */
	public void killThread() {
		if (mNextTask != null && mNextTask.getStatus() == AsyncTask.Status.RUNNING) {
			mNextTask.cancel(true);
		}
		if (mPreviousTask != null && mPreviousTask.getStatus() == AsyncTask.Status.RUNNING) {
			mPreviousTask.cancel(true);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (imageLoader.isInited()) {
			System.out.println("clearMemoryCache ....");
			imageLoader.clearMemoryCache();
		}
		killThread();
	}

	/**
	 * 下一页数据加载线程
	 */
	public class LoadNextDataTask extends AsyncTask<Integer, Integer, ArrayList<Custom_courseDetailInfo>> {
		/**
		 * Marks a next-page load so a failure's retry repeats it. Clearing the image memory cache
		 * before building another grid keeps decoded images of older pages from piling up.
		 */
		@Override
		protected void onPreExecute() {
			// 标记正在加载下一页
			errorReason = 1;
			isRequest = true;
			// 清空图片内存缓存
			imageLoader.clearMemoryCache();
		}

		@Override
		protected ArrayList<Custom_courseDetailInfo> doInBackground(Integer... params) {
			// With PAGE already advanced, startPos is the new page's first index. For PAGE 3 it is
			// 16, so indices 16 to 23 are copied once itemList holds 24 courses. A fetch from
			// start 16 appends at index 16 only because itemList then holds exactly 16 courses.
			if (!isCancelled()) {// 判断线程是否已取消
				if (viewFlipper.getChildCount() >= AppContext.RETAIN_PAGE) {
					mHandler.sendEmptyMessage(6);
				}
				// 获取网络数据
				int startPos = (PAGE - 1) * 8;
				ArrayList<Custom_courseDetailInfo> newList = new ArrayList<Custom_courseDetailInfo>();
				if ((startPos + 8) <= dataSize) {// 如果下一页不是最后一页
					if (startPos + 8 > itemList.size()) {// 如果数据集合中存储的数据不能填充下一页
						// 请求新数据，加载课程列表数据
						if (!getCourseDetail(ccgid, orgid, isCompleted, 1, startPos + "", limit + "", 1, 0, 0, "", false))
							return null;
					}
					for (int i = startPos + 1; i <= startPos + 8; i++) {
						newList.add(itemList.get(i - 1));
					}
				} else {// 如果是最后一页
					// The last page copies up to dataSize. For dataSize 19 and PAGE 3 that is
					// indices 16 to 18.
					if (dataSize > itemList.size()) {
						if (!getCourseDetail(ccgid, orgid, isCompleted, 1, startPos + "", limit + "", 1, 0, 0, "", false))
							return null;
					}
					for (int i = startPos + 1; i <= dataSize; i++) {
						// 添加新课程信息
						newList.add(itemList.get(i - 1));
					}
				}
				// 获取最大页数
				PageCount = (int) ((dataSize / APP_PAGE_SIZE) + ((dataSize % APP_PAGE_SIZE) > 0 ? 1 : 0));
				// Returns a copy of just this page's courses; null on cancel or a failed fetch
				// means onPostExecute builds nothing.
				return newList;
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<Custom_courseDetailInfo> result) {
			// The new grid is appended, so it becomes child PAGE-1. Once more than RETAIN_PAGE
			// children exist, the page is shown by index; otherwise message 0 flips forward.
			if (result != null) {
				gridview = new gridViewExt(mContext.getApplicationContext());
				gridview.setColumnCount(4);
				gridViewAdapter = new CustomDetailInfoAdapter(getActivity(), result, imageLoader);
				gridview.setAdapter(gridViewAdapter);
				viewFlipper.addView(gridview);
				pageNumber.setText(String.format(getString(R.string.page_number), PAGE, PageCount));
				if (viewFlipper.getChildCount() > AppContext.RETAIN_PAGE) {
					viewFlipper.setDisplayedChild(PAGE - 1);
				} else {
					mHandler.sendEmptyMessage(0);// 显示下一页gridview
				}
				mHandler.sendEmptyMessage(7);// 显示面板，隐藏进度条
				// Selection resets to the first cell unless the user paged from the counter, which
				// keeps its focus and highlighted arrow.
				if (pageNumber.isFocused()) {
					rightArrow.setBackgroundResource(R.drawable.right_arrow_down);
				} else {
					tableRowId = 0;
					tableColumnId = 0;
					rightArrow.setBackgroundResource(R.drawable.right_arrow);
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 上一页数据加载线程
	 * 
	 */
	public class LoadPreviousDataTask extends AsyncTask<Integer, Integer, ArrayList<Custom_courseDetailInfo>> {
		/**
		 * Marks a previous-page load so a failure's retry repeats it.
		 */
		@Override
		protected void onPreExecute() {
			errorReason = 2;
			// 标记正在加载上一页
			isRequest = true;
			// 清空图片内存缓存
			imageLoader.clearMemoryCache();
		}

		@Override
		protected ArrayList<Custom_courseDetailInfo> doInBackground(Integer... params) {
			if (!isCancelled()) {
				// Trims the flipper's last child when enough pages are retained, making room for
				// the rebuilt earlier page.
				if (viewFlipper.getChildCount() >= AppContext.RETAIN_PAGE) {
					mHandler.sendEmptyMessage(9);
				}
				// 获取网络数据
				int startPos = (PAGE - 1) * 8;
				// 如果暂停翻页时找不到上一页的数据，则重新加载
				if (itemList.get(startPos) == null || itemList.size() == 0) {
					// Only courses already in itemList are used for this page. itemList keeps
					// every page loaded since the last full load, so a fetch is needed only when
					// the checked index holds nothing.
					if (!getCourseDetail(ccgid, orgid, isCompleted, 1, startPos + "", limit + "", 1, 0, 0, "", false))
						return null;
				}
				ArrayList<Custom_courseDetailInfo> newList = new ArrayList<Custom_courseDetailInfo>();
				// Same copy rule as the forward task: eight courses, or up to dataSize on the last
				// page.
				if ((startPos + 8) <= dataSize) {// 处理不是最后一页的情况
					for (int i = startPos + 1; i <= startPos + 8; i++) {
						newList.add(itemList.get(i - 1));
					}
				} else {// 处理最后一页的情况
					for (int i = startPos + 1; i <= dataSize; i++) {
						newList.add(itemList.get(i - 1));
					}
				}
				PageCount = (int) ((dataSize / APP_PAGE_SIZE) + ((dataSize % APP_PAGE_SIZE) > 0 ? 1 : 0));
				return newList;
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<Custom_courseDetailInfo> result) {
			if (result != null) {// 存在网络中返回的数据
				gridview = new gridViewExt(mContext.getApplicationContext());
				gridview.setColumnCount(4);
				gridViewAdapter = new CustomDetailInfoAdapter(getActivity(), result, imageLoader);
				gridview.setAdapter(gridViewAdapter);
				// Inserting at PAGE-1 pushes the placeholder that held this page to index PAGE,
				// where it is removed, keeping children matched to page numbers.
				viewFlipper.addView(gridview, PAGE - 1);
				viewFlipper.removeViewAt(PAGE);// 销毁刚才浏览的页
				pageNumber.setText(String.format(getString(R.string.page_number), PAGE, PageCount));
				viewFlipper.setDisplayedChild(PAGE - 1);
				mHandler.sendEmptyMessage(7);// 显示面板，隐藏进度条
				if (pageNumber.isFocused()) {
					leftArrow.setBackgroundResource(R.drawable.left_arrow_down);
				} else {
					// Coming back from the left edge, the selection lands on row 1, column 3, the
					// last cell of a full page, unless the counter holds focus.
					tableRowId = 1;
					tableColumnId = 3;
					CustomDetailActivity.blockFocus = true;
					gridview.setSelection(tableRowId, tableColumnId, mContext);
					leftArrow.setBackgroundResource(R.drawable.left_arrow);
				}
			}
			super.onPostExecute(result);
		}
	}
}
