/*
 * Shows the signed-in user's self-selected courses on a TV as a paged grid, eight per page, driven
 * by remote keys. Each page is a gridViewExt held as a child of a ViewFlipper, so child PAGE-1 is
 * the grid for the current page. onCreateView resets state and either fetches the first batch on a
 * pool thread through DownInfoData and getOptionalCourse, or posts message -1 for the empty or
 * not-logged-in view. Results and errors reach the UI thread as mHandler message codes.
 * dispatchKeyEvent moves a row/column cursor inside the current grid and calls showNext or
 * showPrevious at the page edges; these flip to a built child or start LoadNextDataTask or
 * LoadPreviousDataTask, which slice itemList into a new grid.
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
import com.veldelin.tv.activity.ZiXuanActivity_TV;
import com.veldelin.tv.adapter.ZiXuanAdapter;
import com.veldelin.tv.entity.Custom_courseInfo;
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

/**
 * 
 * 类描述：自选课程
 */
public class ZiXuanFragment extends Fragment {
	
	/**
	 * PAGE is 1-based and doubles as a flipper index: the grid for page PAGE is child PAGE-1.
	 */
	public int PAGE = 1;// 当前页
	/**
	 * Page total, computed as the ceiling of dataSize divided by APP_PAGE_SIZE.
	 */
	public int PageCount;
	
	private View rootView;										
	public static final float APP_PAGE_SIZE = 8.0f;				// 每个页面显示的数量
	/**
	 * Holds every course fetched so far, in server order. Page N's items sit at indices (N-1)*8
	 * through N*8-1, and onClick and both tasks index it that way.
	 */
	private ArrayList<Custom_courseInfo> itemList = new ArrayList<Custom_courseInfo>();
	public Context mContext;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Static key gate: false while a load is showing or the not-logged-in view is up.
	 * dispatchKeyEvent then ignores keys but still returns true.
	 */
	public static boolean isKey = true;
	/**
	 * Lets onResume skip its rebuild on the resume that directly follows onCreateView.
	 */
	public static boolean isFirst = true;
	private ZiXuanAdapter gridViewAdapter;									// gridView适配器
	public ViewFlipper viewFlipper;
	private LinearLayout progressBar, pagingBtn;
	private LinearLayout errorLayout;										// 错误信息布局
	public RelativeLayout relativeLayout_tryAgain;							// 重试Layout
	private Button btn_tryAgain;										// 重试Button
	public TextView errorTips;												// 错误提示信息
	public ScaleAnimEffect animEffect;
	public static TextView pageNumber;  									// 页码
	private ImageView leftArrow, rightArrow;
	public gridViewExt gridview;
	/**
	 * Selects what the retry button repeats: 0 the first-page fetch, 1 the next-page task, 2 the
	 * previous-page task. Each task sets its own value in onPreExecute.
	 */
	public int errorReason = 0;
	private LoadNextDataTask mNextTask;										// 下一页异步任务
	private LoadPreviousDataTask mPreviousTask; 							// 前一页异步任务
	/**
	 * The cursor inside the displayed grid. With four columns and eight items per page, the row is
	 * 0 or 1 and the column is 0 to 3.
	 */
	int tableRowId = 0;
	int tableColumnId = 0;
	/**
	 * Refreshed from the current grid's row list on each key event. If no grid is found, the
	 * previous value is kept.
	 */
	int RowCount = 0;
	int ColumnCountByRow = 0;
	
	private AppContext appContext;  									// 全局Context
	public static boolean isRequest = false;
	/**
	 * Total course count reported by the server in the first item's totalCount, not the number
	 * fetched so far; page count and slice bounds use it.
	 */
	private int dataSize = 0;
	/**
	 * Sent as the request's limit and used as the page stride in onClick.
	 */
	public int limit = (int) APP_PAGE_SIZE;  							// 每页分配条目数
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		rootView = inflater.inflate(R.layout.fragment_public_gridview, container, false);
		
		// 加载布局初始化
		progressBar = (LinearLayout) rootView.findViewById(R.id.progress);
		errorLayout = (LinearLayout) rootView.findViewById(R.id.error_layout);
		// 刷新布局初始化
		relativeLayout_tryAgain = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_tryAgain);
		btn_tryAgain = (Button) rootView.findViewById(R.id.btn_tryAgain);
		// 错误提示信息初始化
		errorTips = (TextView) rootView.findViewById(R.id.error_tips);	
		// ViewFlipper 初始化	
		viewFlipper = (ViewFlipper) rootView.findViewById(R.id.layout_test);
		// 翻页按钮
		pagingBtn = (LinearLayout) rootView.findViewById(R.id.paging_btn);
		// 页码
		pageNumber = (TextView) rootView.findViewById(R.id.page_number);
		// 左翻页按钮
		leftArrow = (ImageView) rootView.findViewById(R.id.left_arrow);
		// 右翻页按钮
		rightArrow = (ImageView) rootView.findViewById(R.id.right_arrow);
		
		appContext = (AppContext) getActivity().getApplication();
		animEffect = new ScaleAnimEffect();
		
		// 设置页码焦点变化事件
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

		/** 重试按钮文字 */		
		btn_tryAgain.setText("重试");
		// The fragment's fields outlive its view, so the list is emptied before refetching;
		// getOptionalCourse appends, and a second copy would shift every page index.
		errorReason = 0;
		PAGE = 1;
		if (itemList.size() > 0) {
			itemList.clear();
		}
		// Set here so the onResume that runs right after view creation leaves the grid alone.
		isFirst = true;
		// Without a login, no request is made; message -1 shows the login prompt.
		if (appContext.isLogin()) {
			DownInfoData(0, true);
		} else {
			mHandler.sendEmptyMessage(-1);
		}
		return rootView;
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// On later resumes, the saved grid and cursor are shown again.
		if (!isFirst && gridview != null) {
			showProgree();
			// A page load cancelled by onStop is started again; it shows the page when done.
			if (mNextTask != null && mNextTask.isCancelled()) {
				// Each restarted task builds and shows its page when done.
				mHandler.sendEmptyMessage(5);
			} else if (mPreviousTask != null && mPreviousTask.isCancelled()) {
				mHandler.sendEmptyMessage(8);
			} else {
				// Reattaches the adapter and restores the cursor saved in
				// tableRowId/tableColumnId.
				gridview.setAdapter(gridViewAdapter);
				gridview.setSelection(tableRowId, tableColumnId, mContext);
				showData();
			}
		}
		isFirst = false;
	}

	/**
	 * <p>说明:初始化适配器</p>
	 * 返回类型：void
	 */
	public void initializeAdapter() {
		// Runs on the UI thread via message 1 after the first fetch. The check skips building
		// views once the activity is no longer on top.
		if (appContext.isTopActivity("ZiXuanActivity_TV")) {//加这个当前的页面判断为了退出当前页面时不再初始化
			// Message 1 is only sent after a non-empty list was appended, so element 0 exists
			// here.
			dataSize = itemList.get(0).totalCount;
			gridview = new gridViewExt(mContext.getApplicationContext());
			gridview.setColumnCount(4); 
			isRequest = false;
			
			gridViewAdapter = new ZiXuanAdapter(getActivity(), itemList, imageLoader);
			gridview.setAdapter(gridViewAdapter);

			System.out.println("viewFlipper.getChildCount() = " + viewFlipper.getChildCount());
			// When a grid is already present, as on a retry, the flipper is cleared and PAGE reset
			// so child 0 is page 1 again.
			if (viewFlipper.getChildCount() > 0) {
				viewFlipper.removeAllViews();
				PAGE = 1;
			}
			viewFlipper.addView(gridview);
			
			// Float arithmetic gives a ceiling: dataSize 20 gives 20/8.0 = 2.5, and 20 % 8.0 = 4 >
			// 0 adds 1, so 3.5 casts to 3 pages. dataSize 16 gives 2.0 + 0, so 2 pages.
			PageCount = (int) ((dataSize / APP_PAGE_SIZE) + (dataSize % APP_PAGE_SIZE > 0 ? 1 : 0));
			System.out.println(itemList.size() + "------------------"+ PageCount);
			pageNumber.setText(String.format(getString(R.string.page_number),
					PAGE, PageCount));

			showData();
			viewFlipper.requestFocus();
		}
		
	}
	
	
	/**
	 * <p>说明:加载中</p>
	 * 返回类型：void
	 */
	public void showProgree(){
		// Keys are disabled while loading, so the cursor cannot move over a hidden grid.
		isKey = false;
		progressBar.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		viewFlipper.setVisibility(View.GONE);
		pagingBtn.setVisibility(View.GONE);
	}

	
	/**
	 * <p>说明:加载失败错误信息</p>
	 * @param tips
	 * 返回类型：void
	 */
	public void showError(String tips){
		isKey = true;
		errorLayout.setVisibility(View.VISIBLE);
		relativeLayout_tryAgain.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		viewFlipper.setVisibility(View.GONE);
		pagingBtn.setVisibility(View.GONE);
		pagingBtn.clearAnimation();
		relativeLayout_tryAgain.requestFocus();
		
		// The listener is replaced on each error. It dispatches on errorReason, which says which
		// request failed.
		relativeLayout_tryAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 当errorResason != 0时，说明是向下向前请求跳转，
				if (errorReason == 0) {  
					if (itemList.size() > 0) {
						itemList.clear();
					}
					// Restarts from the first page with init true, so success goes through
					// initializeAdapter again.
					DownInfoData(0, true);
				} else if (errorReason == 1) {
					showProgree();
					// PAGE was already advanced or stepped back before the failed task ran, so the
					// rerun loads that same page.
					mHandler.sendEmptyMessage(5);
				} else if (errorReason == 2){
					showProgree();
					mHandler.sendEmptyMessage(8);
				}
			}		
		});
		errorTips.setText(tips);
	}
	
	
	/**
	 * <p>说明:数据视图</p>
	 * 返回类型：void
	 */
	public void showData(){
		isKey = true;
		progressBar.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		viewFlipper.setVisibility(View.VISIBLE);
		pagingBtn.setVisibility(View.VISIBLE);
	}
	
	/**
	 * <p>说明:handler处理消息</p>
	 * 返回类型：void
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		// Codes: -1 empty or not logged in; 0 flip forward; 1 build page 1; 2 and 3 errors; 5 and
		// 8 start the next or previous task; 6 and 9 trim flipper children; 7 show the data view.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1://没有登录时
				isKey = false;
				errorLayout.setVisibility(View.VISIBLE);
				relativeLayout_tryAgain.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				viewFlipper.setVisibility(View.GONE);
				pagingBtn.setVisibility(View.GONE);
				pagingBtn.clearAnimation();
				// -1 also comes from getOptionalCourse when a logged-in user's list is empty, so
				// the text and the retry button depend on the login state.
				if(appContext.isLogin()){
					errorTips.setText("您还没有购买任何课程");
				}else{
					errorTips.setText("您还没有登录，登录后才可以观看自选课程");
					relativeLayout_tryAgain.setVisibility(View.VISIBLE);
					relativeLayout_tryAgain.requestFocus();
					btn_tryAgain.setText("登录");
					relativeLayout_tryAgain.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mContext,LoginActivity_TV.class);
							startActivity(intent);
							// The activity is finished, so login replaces this screen instead of
							// stacking over it.
							getActivity().finish();
						}
					});
				}
				break;
	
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
				// Swaps an old page's grid for an empty View at the same index, so every later
				// child still sits at its page's index while the old grid is released. With PAGE
				// already advanced to p, this is the page RETAIN_PAGE pages behind p.
				viewFlipper.removeViewAt(PAGE-(AppContext.RETAIN_PAGE + 1));
				View view = new View(mContext);
				viewFlipper.addView(view, PAGE-(AppContext.RETAIN_PAGE + 1));
				break;
			case 7:
				showData();
				break;
			case 8:
				mPreviousTask = new LoadPreviousDataTask();
				mPreviousTask.execute();
				break;
			case 9:
				// Going backwards, the highest page's child is dropped; showNext later finds it
				// missing and reloads it.
				viewFlipper.removeViewAt(viewFlipper.getChildCount() - 1);
				break;
			}
		}
	};
	
	
	/**
	 * <p>说明:下载数据信息</p>
	 * @param start 起始位置
	 * @param init 是否是第一次加载
	 * 返回类型：void
	 */
	public void DownInfoData(final int start, final boolean init) {
		// The progress view is shown on the calling thread and the network work runs on a pool
		// thread. Results come back only through mHandler.
		showProgree();
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				getOptionalCourse(String.valueOf(start), String.valueOf(limit),init);
			}
		});
	}

	
	/**
	 * <p>说明:获取自选课程</p>
	 * @param start
	 * @param limit
	 * @param init
	 * @return
	 * 返回类型：boolean
	 */
	public boolean getOptionalCourse(String start, String limit, boolean init) {
		// Runs off the UI thread. It appends parsed items to itemList and reports through
		// mHandler: 1 on a first-page success, -1 on an empty list, 2 or 3 on failure. It returns
		// false on each failure so the tasks can give up.
		String url = URLs.MObileURL + "studyCenter.do?action=showOptionalCourseList"
				+ "&limit=" + limit + "&start=" + start;
		System.out.println("optional--"+url);
		try {
			String json = appContext.getcustom_courseinfo(url);
			// Any parse failure or missing result/list key throws and is reported as message 3.
			JSONObject jobj = new JSONObject(json);
			JSONArray jsonArray = jobj.getJSONObject("result").getJSONArray("list");
			
			if ((json != null && !"".equals(json)) && (jsonArray.length() != 0)){
				List<Custom_courseInfo> list = JsonUtil.Custom_courseinfo(json);
				// Appended in server order, so index (PAGE-1)*8 always starts the page requested
				// at that offset.
				itemList.addAll(list);
				System.out.println("itemList.size = "+ itemList.size());
				// Page tasks pass init false; they read itemList themselves and need no message 1.
				if (init) {
					mHandler.sendEmptyMessage(1);
				}
			}else{
				if ((json != null && !"".equals(json)) && jsonArray.length() == 0) {
					mHandler.sendEmptyMessage(-1);
					return false;
				}else {
					mHandler.sendEmptyMessage(2);
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(3);
			return false;
		}
		return true;
	}
	
	
	/**
	 * <p>说明:走课程详情页</p>
	 * @param tableRowId
	 * @param tableColumnId
	 * 返回类型：void
	 */
	public void onClick(int tableRowId, int tableColumnId) {
		// Maps the cursor to an itemList index, assuming four cells per row. For example, PAGE 2,
		// row 1, column 2 gives 2 + 4 + 8 = 14.
		int position;
		if (tableRowId == 0) {
			position = tableColumnId + (PAGE -1) * limit;
		}else {
			position = tableColumnId + 4 + (PAGE -1) * limit;
		}
		System.out.println("position = "+position);
		if(ApiClient.checkNet(getActivity())){
			Intent intent = new Intent(mContext, CourseDetailActivity_TV.class);
			intent.putExtra("course_id", itemList.get(position).courseId+"");
			intent.putExtra("snapshot_id", itemList.get(position).courseSnapshotInfoId+"");
			startActivity(intent);
		}else{
			Toast.makeText(mContext,"网络异常，请检查网络设置",Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/** 按键派发 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Cleared on every event and set true only on branches that move the selection through
		// setSelection.
		ZiXuanActivity_TV.blockFocus = false;
		if (isKey) {//按键是否可用
			int keycode = event.getKeyCode();
			if (!relativeLayout_tryAgain.isFocused()) {
				
				// The current page's grid is child PAGE-1.
				gridViewExt gv = (gridViewExt) viewFlipper.getChildAt(PAGE - 1);
				
				if (gv != null) {
					RowCount = gv.tableRowsList.size();
				}else {
					System.out.println("RowCount is null!");
				}
				
				isRequest = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					
					switch (keycode) {
					case KeyEvent.KEYCODE_ENTER:
					case KeyEvent.KEYCODE_DPAD_CENTER:
						if (!pageNumber.isFocused()) {
							onClick(tableRowId, tableColumnId);
						}
						break;
	
					case KeyEvent.KEYCODE_DPAD_UP:
						// Inside the grid, up moves to row 0. From the page number it jumps to the
						// last row: column 2 when that row has four cells, else its last cell,
						// e.g. 2 cells gives column 1.
						if (!pageNumber.isFocused()) {
							if (RowCount > 1 && tableRowId > 0) {
								tableRowId -= 1;
								gv.checkPressed(tableRowId,tableColumnId);
							}
						} else {
							tableRowId = RowCount - 1;
							gridViewExt.TableRow tr = (gridViewExt.TableRow) gv.tableRowsList.get(tableRowId).get("tableRow");
							if (tr.getLastCellCount() == 4) {
								tableColumnId = 2;
							}else {
								tableColumnId =tr.getLastCellCount() - 1;
							}
							ZiXuanActivity_TV.blockFocus = true;
							gv.setSelection(tableRowId, tableColumnId,mContext);
						}
						break;
					case KeyEvent.KEYCODE_DPAD_DOWN:
						// The page number becomes focusable so focus can reach it below the grid.
						// From row 0 the cursor drops to the last row, clamped to its length, e.g.
						// column 3 over a 2-cell row becomes column 1.
						pageNumber.setFocusable(true);
						if (!pageNumber.isFocused()) {
							if (RowCount > 1 && tableRowId == 0) {
								tableRowId = RowCount - 1;
								gridViewExt.TableRow tr = (gridViewExt.TableRow) gv.tableRowsList.get(tableRowId).get("tableRow");
								ColumnCountByRow = tr.getLastCellCount();
								if (tableColumnId > ColumnCountByRow - 1) {
									tableColumnId = ColumnCountByRow - 1;
								}
							}
							gv.checkPressed(tableRowId, tableColumnId);
							
						}
						break;
					case KeyEvent.KEYCODE_DPAD_LEFT:
						// From the page number, left turns back a page.
						if (pageNumber.isFocused()) {
							leftArrow.setBackgroundResource(R.drawable.left_arrow);
							showPrevious();
						} else {
							// At column 0, row 0 turns back a page and row 1 wraps to row 0 column
							// 3. Elsewhere the column drops by one, except in a one-cell row,
							// which stays put.
							if (tableRowId < RowCount) {
								gridViewExt.TableRow tr = (gridViewExt.TableRow) gv.tableRowsList.get(tableRowId).get("tableRow");
								if (tableRowId == RowCount - 1) {
									ColumnCountByRow = tr.getLastCellCount();
								} else {
									ColumnCountByRow = tr.getCellCount();
								}
		
								if (tableColumnId == 0) {
									if (tableRowId == 0) {
										pageNumber.setFocusable(false);
										showPrevious();
										
									} else if (tableRowId == 1) {
										tableRowId = 0;
										tableColumnId = 3;
										ZiXuanActivity_TV.blockFocus = true;
										gv.setSelection(tableRowId, tableColumnId,mContext);
									}
								} else if (ColumnCountByRow != 1) {
									if (tableColumnId < ColumnCountByRow - 1) {
										if (tableColumnId != 0) {
											tableColumnId -= 1;
										}
									} else {
										tableColumnId -= 1;
									}
								}
							}
							gv.checkPressed(tableRowId,tableColumnId);
						}
						break;
	
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						if (pageNumber.isFocused()) {
							rightArrow.setBackgroundResource(R.drawable.right_arrow);
							showNext();
						} else {
							// Right advances the column until the row's last cell. Only at the end
							// of a full row on a two-row page does row 0 wrap to row 1 column 0
							// and row 1 turn the page. Any other row end just reselects the same
							// cell; e.g. on a 6-item page, right at row 1 column 1 stays there.
							if (RowCount > 0) {
								if (tableRowId < RowCount) {
									gridViewExt.TableRow tr = (gridViewExt.TableRow) gv.tableRowsList.get(tableRowId).get("tableRow");
									if (tableRowId == RowCount - 1) {
										ColumnCountByRow = tr.getLastCellCount();
									} else {
										ColumnCountByRow = tr.getCellCount();
									}
									if (tableColumnId != ColumnCountByRow - 1) {
										tableColumnId += 1;
									} else {
										if(ColumnCountByRow == 4 && RowCount == 2) {
											if (tableRowId == 0) {
												tableRowId = 1;
												tableColumnId = 0;
												ZiXuanActivity_TV.blockFocus = true;
												gv.setSelection(tableRowId, tableColumnId,mContext);
											} else if (tableRowId == 1) {
												pageNumber.setFocusable(false);
												showNext();
												
											}
										}else {
											ZiXuanActivity_TV.blockFocus = true;
											gv.setSelection(tableRowId,
													tableColumnId,mContext);
										}
										pageNumber.setFocusable(false);
									}
								}
							}
							gv.checkPressed(tableRowId, tableColumnId);
						}
						break;
					}
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					// On release, the page number color and both arrow drawables show whether the
					// page number holds focus. The arrow for the key just released then gets its
					// down drawable.
					System.out.println("Id = " + tableRowId + " ColumnId = "
							+ tableColumnId);
					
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
				if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
					
				}else if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
					
				}
			}
		}
		return true;
	}
	
	/**
	 * <p>说明:显示下一页</p>
	 * 返回类型：void
	 */
	public void showNext() {
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_left_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_left_out));
		// PAGE is advanced first and then clamped: with PageCount 3, PAGE 3 becomes 4, returns to
		// 3, and a toast says this is the last page.
		PAGE += 1;
		if (PAGE > PageCount) {
			PAGE = PageCount;
			Toast.makeText(mContext, "当前页已经是最后一页！", Toast.LENGTH_SHORT)
					.show();
		} else {
			// Children are added in page order, so a missing child PAGE-1 means this page was
			// never loaded or was dropped by message 9.
			if (viewFlipper.getChildAt(PAGE - 1) == null) {
				showProgree();
				mHandler.sendEmptyMessage(5);
			} else {
				// A page already built starts at its first cell, as one just loaded does.
				tableRowId = 0;
				tableColumnId = 0;
				mHandler.sendEmptyMessage(0);
			}
		}
		pageNumber.setText(String.format(getString(R.string.page_number), PAGE,
				PageCount));
	}

	
	/** 
	 * <p>说明:显示前一页</p>
	 * 返回类型：void
	 */
	public void showPrevious() {
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_right_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.push_right_out));
		PAGE -= 1;
		if (PAGE <= 0) {
			PAGE = 1;
			Toast.makeText(mContext, "当前页已经是首页！", Toast.LENGTH_SHORT).show();
		} else {
			// A placeholder View left by message 6 is not a gridViewExt, so that page is reloaded
			// instead of flipped to.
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
	 * <p>说明:页码控件获取焦点时动画</p>
	 * 返回类型：void
	 */
	private void showOnFocusAnimation() {
		// Grows the paging bar from 1.0 to 1.15 in both axes while the page number holds focus;
		// the lose-focus animation reverses it.
		float scaleTo = 1.15f, scaleFrom = 1.0f;
		animEffect.setAttributs(scaleFrom, scaleTo, scaleFrom, scaleTo, 200);
		Animation mAnimation = animEffect.createAnimation();
		pagingBtn.startAnimation(mAnimation);
	}
	
	/**
	 * <p>说明:页码控件失去焦点时动画</p>
	 * 返回类型：void
	 */
	private void showLoseFocusAinimation() {
		float scaleTo = 1.0f, scaleFrom = 1.15f;
		animEffect.setAttributs(scaleFrom, scaleTo, scaleFrom, scaleTo, 200);// 设置缩放动画参数
		Animation mAnimation = animEffect.createAnimation();// 生成缩放动画对像
		pagingBtn.startAnimation(mAnimation);
	}
	
	
	/**
	 * <p>说明:销毁线程</p>
	 * 返回类型：void
	 */
	public void killThread(){
		// Only running tasks are cancelled. onResume sees the cancelled task and posts message 5
		// or 8 to run it again.
		if (mNextTask != null) {
			if (mNextTask.getStatus() == AsyncTask.Status.RUNNING) {
				mNextTask.cancel(true);
			}
		}
		if (mPreviousTask != null) {
			if (mPreviousTask.getStatus() == AsyncTask.Status.RUNNING) {
				mPreviousTask.cancel(true);
			}
		}
	}
	
	@Override
	public void onStop(){
		super.onStop();
		if(imageLoader.isInited()) {
			System.out.println("clearMemoryCache ....");
			imageLoader.clearMemoryCache();
		}
		killThread();
	}
	
	/**
	 * 
	 * 类描述：加载下一页数据
	 */
	public class LoadNextDataTask extends AsyncTask<Integer, Integer, ArrayList<Custom_courseInfo>>{
		
		@Override
		protected void onPreExecute() {
			// Marks this as a forward load, so the retry button reruns this task for the same
			// PAGE.
			errorReason = 1;
			isRequest = true;
			imageLoader.clearMemoryCache();
		}
		
		@Override
		protected ArrayList<Custom_courseInfo> doInBackground(Integer... params) {
			ArrayList<Custom_courseInfo> item = null;
			if (!isCancelled()) {
				// At RETAIN_PAGE or more children, message 6 frees an older page before this one
				// is added.
				if (viewFlipper.getChildCount() >= AppContext.RETAIN_PAGE) {
					mHandler.sendEmptyMessage(6);
				}
				// Start index of the current page, e.g. PAGE 3 gives 16.
				int curPos = ((PAGE - 1)) * (int) APP_PAGE_SIZE;
				item = new ArrayList<Custom_courseInfo>();
				// 判断是否过了已加载数据的最后一页
				if (curPos + (int) APP_PAGE_SIZE <= dataSize) {
					if (curPos + (int) APP_PAGE_SIZE > itemList.size()) {
						if (!getOptionalCourse(String.valueOf(curPos),String.valueOf(limit), false)) {
							// On failure, getOptionalCourse has already posted its error message,
							// and onPostExecute ignores the null result.
							return null;
						}
					}
					for (int i = curPos + 1; i <= curPos + (int) APP_PAGE_SIZE; i++) {
						item.add(itemList.get(i - 1));
					}
					
				} else {
					if (dataSize > itemList.size()) {
						if (!getOptionalCourse(String.valueOf(curPos),String.valueOf(limit), false)) {
							return null;
						}
					} 
					for (int i = curPos + 1; i <= dataSize; i++) {
						item.add(itemList.get(i - 1));
					}
				}
				PageCount = (int) ((dataSize / APP_PAGE_SIZE) + (dataSize % APP_PAGE_SIZE > 0 ? 1 : 0));
			}
			return item;
		}
		
		
		@SuppressWarnings("static-access")
		@Override
		protected void onPostExecute(ArrayList<Custom_courseInfo> result) {
			// The new grid is appended as the last child, which is index PAGE-1 when pages were
			// loaded in order.
			if (result != null) {
				gridview = new gridViewExt(mContext.getApplicationContext());
				gridview.setColumnCount(4);
				gridViewAdapter = new ZiXuanAdapter(getActivity(), result, imageLoader);
				gridview.setAdapter(gridViewAdapter);
				viewFlipper.addView(gridview);
				pageNumber.setText(String.format(getString(R.string.page_number),
						PAGE, PageCount)); 
				// Past RETAIN_PAGE children, the flipper jumps straight to the page's index.
				// Otherwise message 0 flips forward one child.
				if (viewFlipper.getChildCount() > AppContext.RETAIN_PAGE) {
					viewFlipper.setDisplayedChild(PAGE - 1);
				} else {
					mHandler.sendEmptyMessage(0);
				}
				// Shows the data view and re-enables keys after the flip.
				mHandler.sendEmptyMessage(7);
				if (pageNumber.isFocused()) {
					rightArrow.setBackgroundResource(R.drawable.right_arrow_down);
				}else {
					// The cursor starts at the first cell unless focus is on the page number.
					tableRowId = 0;
					tableColumnId = 0;
					rightArrow.setBackgroundResource(R.drawable.right_arrow);
				}
			}
			super.onPostExecute(result);
		}
	}
	
	public class LoadPreviousDataTask extends AsyncTask<Integer, Integer, ArrayList<Custom_courseInfo>>{

		@Override
		protected void onPreExecute() {
			// Marks this as a backward load, so the retry button reruns this task.
			errorReason = 2;
			isRequest = true;
			imageLoader.clearMemoryCache();
		}

		@Override
		protected ArrayList<Custom_courseInfo> doInBackground(Integer... params) {
			ArrayList<Custom_courseInfo> item = null;
			if (!isCancelled()) {
				// At RETAIN_PAGE or more children, message 9 drops the last page before this one
				// is rebuilt.
				if (viewFlipper.getChildCount() >= AppContext.RETAIN_PAGE) {
					mHandler.sendEmptyMessage(9);
				}
				int curPos = ((PAGE - 1)) * (int) APP_PAGE_SIZE;
				// Uses the items already fetched at this page's offset and fetches them only if
				// that check fails.
				if (itemList.get(curPos) != null && itemList.size() != 0
						|| getOptionalCourse(String.valueOf(curPos),
								String.valueOf(limit), false)) {
					item = new ArrayList<Custom_courseInfo>();
					// Same slice as the next-page task: eight items, or up to dataSize on the
					// final page.
					if (curPos + (int) APP_PAGE_SIZE <= dataSize) {
						for (int i = curPos + 1; i <= curPos + (int) APP_PAGE_SIZE; i++) {
							item.add(itemList.get(i - 1));
						}
					} else {
						for (int i = curPos + 1; i <= dataSize; i++) {
							item.add(itemList.get(i - 1));
						}
					}
					PageCount = (int) ((dataSize / APP_PAGE_SIZE) + (dataSize % APP_PAGE_SIZE > 0 ? 1 : 0));
				}
			}
			return item;
		}
		
		@SuppressWarnings("static-access")
		@Override
		protected void onPostExecute(ArrayList<Custom_courseInfo> result) {
			if (result != null) {
				gridview = new gridViewExt(mContext.getApplicationContext());
				gridview.setColumnCount(4);
				gridViewAdapter = new ZiXuanAdapter(getActivity(), result, imageLoader);
				gridview.setAdapter(gridViewAdapter);

				// The new grid is inserted at PAGE-1, pushing the placeholder to index PAGE, where
				// it is removed, so children stay aligned with pages.
				viewFlipper.addView(gridview, PAGE - 1);
				viewFlipper.removeViewAt(PAGE);
				pageNumber.setText(String.format(getString(R.string.page_number),
						PAGE, PageCount));
				viewFlipper.setDisplayedChild(PAGE - 1);

				mHandler.sendEmptyMessage(7);
				if (pageNumber.isFocused()) {
					leftArrow.setBackgroundResource(R.drawable.left_arrow_down);
				}else {
					// Row 1 column 3 is the last cell of a full page, where a left move from the
					// next page's first cell should land.
					tableRowId = 1;
					tableColumnId = 3;
					ZiXuanActivity_TV.blockFocus = true;
					gridview.setSelection(tableRowId, tableColumnId,mContext);
					leftArrow.setBackgroundResource(R.drawable.left_arrow);
				}
			}
			super.onPostExecute(result);
		}
		
	}
}
