/*
 * Shows paged search results for a keyword on a TV screen, with a row of four sort titles above a
 * ViewFlipper that holds one grid of up to eight results per page. onCreateView starts a full load
 * on a pool thread through DownInfoData and getSearchlist, which fill itemList and post message 1
 * to mHandler so initializeAdapter builds the first page on the main thread. Later pages are built
 * by LoadNextDataTask and LoadPreviousDataTask, which fetch only when itemList lacks the page, and
 * far pages are swapped for blank placeholder views. dispatchKeyEvent is not a Fragment callback,
 * so key events reach it only when called from outside; it moves a row/column cursor over the
 * current grid, the sort row and the paging button. The static flags isKey, isRequest and
 * Initialize and the static pageNumber label are shared by every instance.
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
import android.widget.AdapterView;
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
import com.veldelin.tv.activity.SearchResultActivity;
import com.veldelin.tv.adapter.SearchResultAdapter;
import com.veldelin.tv.adapter.SecondTitleAdapter;
import com.veldelin.tv.entity.SearchInfo;
import com.veldelin.tv.entity.SearchResult;
import com.veldelin.tv.entity.Topic;
import com.veldelin.tv.util.JsonUtil;
import com.veldelin.tv.util.ThreadPoolUtil;
import com.veldelin.tv.util.URLs;
import com.veldelin.tv.widget.ScaleAnimEffect;
import com.veldelin.tv.widget.gridViewExt;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SearchResultFragment extends Fragment implements AdapterView.OnItemSelectedListener {
	/**
	 * Gates dispatchKeyEvent: showProgree sets it false while the spinner shows, and showData and
	 * showError set it true again.
	 */
	public static boolean isKey = true;;
	/**
	 * Stays true for the first load so initializeAdapter moves focus to the flipper;
	 * onItemSelected sets it false, so reloads after a sort change leave focus on the sort row.
	 */
	public static boolean Initialize = true;//初始化标记
	private gridViewExt gridview;
	private GridView sortListView;
	private LinearLayout pagingBtn,progressBar,errorLayout;
	public RelativeLayout btn_tryAgain;
	public TextView errorTips;
	
	private ViewFlipper viewFlipper;
	private ImageView leftArrow,rightArrow;
	/**
	 * Static, so it refers to the label of whichever instance ran onCreateView last.
	 */
	public static TextView pageNumber;
	
	private SearchResultAdapter gridViewAdapter;//search区域GridView的适配器
	private SecondTitleAdapter titleAdapter;
	private LoadNextDataTask mNextTask;//滑动下一页的异步任务
	private LoadPreviousDataTask mPreviousTask;//滑动上一页的异步任务
	private List<Topic> topicList;
	private SearchInfo parseSearchInfo;
	
	private View rootView;
	private Context mContext;
	public String mKeyword;
	/**
	 * 1-based index of the page shown; flipper child PAGE-1 holds that page's view.
	 */
	private int PAGE = 1;
	/**
	 * A float, so the division in the PageCount formula keeps its fraction before the cast.
	 */
	private static final float APP_PAGE_SIZE = 8.0f;
	//总的页数
	private int PageCount;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Chooses what the retry button reruns: 0 a full load from page 1, 1 LoadNextDataTask, 2
	 * LoadPreviousDataTask; each task sets its value in onPreExecute.
	 */
	public int errorReason = 0;
	/**
	 * Sort parameter sent with every request; empty for the first title, and set by
	 * onItemSelected.
	 */
	public String sortType = "";
	/**
	 * Results of every page fetched so far, in order, so page PAGE starts at index (PAGE-1)*8;
	 * writes from the pool thread are synchronized on the list.
	 */
	private ArrayList<SearchResult> itemList = new ArrayList<SearchResult>();
	/**
	 * Cursor row in the current grid; onClick treats any row other than 0 as the second row of
	 * four cells.
	 */
	int tableRowId = 0;
	int tableColumnId = 0;
	/**
	 * Rows of the current page's grid, refreshed at the start of each handled key event.
	 */
	int RowCount = 0;
	int ColumnCountByRow = 0;
	private AppContext appContext;
	private TextView mText;//排序的TextView
	private int mItemPosition = 0;
	public ScaleAnimEffect animEffect;//分页按钮获取焦点的动画效果
	
	/**
	 * Total result count reported by the server, read from the first item of the first page.
	 */
	private int dataSize = 0;
	/**
	 * Items per request; onClick and both tasks use 8 as the page size, so the two must match.
	 */
	public int limit = 8;
	public static boolean isRequest = false;//是否正在请求数据
	public TextView courseNumber;
	/**
	 * courseNumber belongs to the caller's layout; initializeAdapter writes the total count into
	 * it.
	 */
	public SearchResultFragment(String keyword,TextView courseNumber) {
		this.mKeyword = keyword;
		this.courseNumber = courseNumber;
	}
	// The system restores a recreated activity's fragments through this one; the activity then
	// replaces it with a new fragment for its keyword.
	public SearchResultFragment() {
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The activity serves as context for adapters, animations and toasts, so this must run
		// before any load reply arrives.
		mContext = getActivity();
		rootView = inflater.inflate(R.layout.fragment_public_gridview, container, false);
		sortListView = (GridView)rootView.findViewById(R.id.sort_gridview);
		progressBar = (LinearLayout)rootView.findViewById(R.id.progress);
		errorLayout = (LinearLayout)rootView.findViewById(R.id.error_layout);
		btn_tryAgain = (RelativeLayout)rootView.findViewById(R.id.relativeLayout_tryAgain);
		errorTips = (TextView)rootView.findViewById(R.id.error_tips);
		viewFlipper = (ViewFlipper) rootView.findViewById(R.id.layout_test);
		pagingBtn = (LinearLayout)rootView.findViewById(R.id.paging_btn);
		pageNumber = (TextView) rootView.findViewById(R.id.page_number);
		leftArrow = (ImageView) rootView.findViewById(R.id.left_arrow);
		rightArrow = (ImageView) rootView.findViewById(R.id.right_arrow);
		appContext = (AppContext) getActivity().getApplication();
		sortListView.setVisibility(View.VISIBLE);
		animEffect = new ScaleAnimEffect();
		// Scales the paging button up while the page label has focus and back down when it loses
		// it.
		pageNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
	            if (hasFocus){
	                 //得到焦点 
	            	showOnFocusAnimation();
	            }else{
	                 //失去焦点  
	            	showLoseFocusAinimation();
	            }  
			}  
	    });
		showSortTitle();
		// Each new view starts from page 1 with errorReason 0, so a retry after the first load
		// reloads from page 1.
		Initialize = true;
		errorReason = 0;
		PAGE = 1;
		showProgree();
		// Returns at once; the result arrives later as message 1 or 3 on mHandler.
		DownInfoData(PAGE,true);
		return rootView;
	}
	//显示分类标题
	private void showSortTitle() {
		// Order and text matter: onItemSelected maps these exact strings to sortType, and
		// dispatchKeyEvent compares the selected title against them to pick a grid column.
		List<String> list = new ArrayList<String>();
		list.add("综合");
		list.add("最新");
		list.add("免费");
		list.add("人气");
		titleAdapter = new SecondTitleAdapter(mContext, appContext, list,true);
		sortListView.setAdapter(titleAdapter);
		sortListView.setOnItemSelectedListener(this);
	}
	/**
	 * Runs on the main thread from message 1 and acts only while appContext reports
	 * SearchResultActivity on top. With no items it shows the not-found text without a retry
	 * button; otherwise it builds the first page from the whole of itemList, which after a full
	 * load holds only that page.
	 */
	public void initializeAdapter(){
		if(appContext.isTopActivity("SearchResultActivity")){
    		if(itemList.size() == 0){
    			errorLayout.setVisibility(View.VISIBLE);
    			progressBar.setVisibility(View.GONE);
    			pagingBtn.setVisibility(View.GONE);
    			pagingBtn.clearAnimation();
    			btn_tryAgain.setVisibility(View.GONE);
    			errorTips.setText("未找到相关课程");
    			return;
    		}
    		// The totalCnt carried by the first item is taken as the total for every page.
    		dataSize = itemList.get(0).totalCnt;
    		courseNumber.setText(String.format(getString(R.string.find_course_number),dataSize));
    		gridview = new gridViewExt(mContext.getApplicationContext());
    		gridview.setColumnCount(4);
    		SearchResultFragment.isRequest = false;
    		gridViewAdapter = new SearchResultAdapter(SearchResultFragment.this.getActivity(), itemList, imageLoader);
    		gridview.setAdapter(gridViewAdapter);
    		System.out.println("viewFlipper.getChildCount() = "+viewFlipper.getChildCount());
    		// A reload after a sort change replaces every page, so the old grids go and the page
    		// number returns to 1.
    		if(viewFlipper.getChildCount() > 0){
    			viewFlipper.removeAllViews();
    			PAGE = 1;
    		}
    		viewFlipper.addView(gridview);
    		// For 17 results: 17/8.0 = 2.125, plus 1 for the remainder, gives 3.125, cast to 3
    		// pages; for 16 results: 2.0 plus 0 gives 2.
    		PageCount = (int) ((dataSize / APP_PAGE_SIZE) + (dataSize % APP_PAGE_SIZE > 0 ? 1 : 0));
    		System.out.println(itemList.size()+"------------------"+PageCount);
    		pageNumber.setText(String.format(getString(R.string.page_number),PAGE,PageCount));
    		showData();
    		if(Initialize){
        	    viewFlipper.requestFocus();
		    }
    	}
    }
	/**
	 * Hides everything but the spinner and sets isKey false, so key events do nothing until data
	 * or an error is shown.
	 */
	public void showProgree() {
		isKey = false;
	    progressBar.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		viewFlipper.setVisibility(View.GONE);
		pagingBtn.setVisibility(View.GONE);
	}
	/**
	 * The click listener is replaced on every call. showNext and showPrevious have already moved
	 * PAGE before their tasks run, so retries 1 and 2 request the same page again.
	 */
	public void showError(String tips) {
		isKey = true;
		errorLayout.setVisibility(View.VISIBLE);
		btn_tryAgain.setVisibility(View.VISIBLE);
	    progressBar.setVisibility(View.GONE);
		viewFlipper.setVisibility(View.GONE);
		pagingBtn.setVisibility(View.GONE);
		pagingBtn.clearAnimation();
		btn_tryAgain.requestFocus();
		btn_tryAgain.setOnClickListener(new View.OnClickListener(){
        	@Override
			public void onClick(View v) {
        		if(errorReason == 0){
        			showProgree();
	    	    	DownInfoData(1,true);
        		}else if(errorReason == 1){
        			showProgree();
        			mHandler.sendEmptyMessage(5);
        		}else if(errorReason == 2){
        			showProgree();
        			mHandler.sendEmptyMessage(8);
        		}
         	}
        });
		errorTips.setText(tips);
	}
	/**
	 * Reveals the flipper and paging button and turns key handling back on.
	 */
	public void showData() {
		isKey = true;
	    progressBar.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		viewFlipper.setVisibility(View.VISIBLE);
		pagingBtn.setVisibility(View.VISIBLE);
	}
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// A fragment restored with a recreated activity is replaced by a new one; the
			// replies to its own load find it removed.
			if (!isAdded()) {
				return;
			}
			// Codes: 0 flips forward, 1 builds the first page, 2 and 3 show errors, 4 starts a
			// full reload, 5 and 8 start the next and previous tasks, 6 blanks a far page, 7 shows
			// data, 9 drops the last page.
			switch (msg.what) {
			case 0://下一页
				viewFlipper.showNext();
				break;
			case 1://数据获取完成，初始化适配器
				initializeAdapter();
				break;
			case 2://加载下一页失败，没有更多数据可加载
				showError("没有更多的数据可加载");
    			break;
			case 3://网络异常
				showError("网络或服务器异常，请检查后重试");
    			break;
			case 4:
				DownInfoData(1,true);
				break;
			case 5:
				mNextTask = new LoadNextDataTask();
				mNextTask.execute();
				break;
			case 6:
				// Swaps the grid RETAIN_PAGE+1 pages behind the current one for an empty View, so
				// child indexes still match page numbers; for example, with PAGE 5 and a
				// RETAIN_PAGE of 3, child 1 (page 2) is blanked.
				viewFlipper.removeViewAt(PAGE-(AppContext.RETAIN_PAGE+1));
				View view = new View(mContext);
				viewFlipper.addView(view,PAGE-(AppContext.RETAIN_PAGE+1));
				break;
			case 7:
				showData();
				break;
			case 8:
				mPreviousTask = new LoadPreviousDataTask();
				mPreviousTask.execute();
				break;
			case 9:
				// Removes the last child, the page furthest ahead, before an earlier page is
				// rebuilt.
				viewFlipper.removeViewAt(viewFlipper.getChildCount()-1);
				break;
			}
		}
	}; 
	/**
	 * Clears cached items before the request because getSearchlist appends later pages to
	 * itemList.
	 */
	public void DownInfoData(final int curPage,final boolean init) {
		// Cached images are dropped along with the items, so a new result set starts from an empty
		// memory cache.
		if(itemList.size() > 0){
			imageLoader.clearMemoryCache();
			synchronized (itemList) {
				itemList.clear();
			}
		}
		if(topicList != null && topicList.size() > 0){
			topicList.clear();
		}
		// The network call blocks, so it runs on the shared pool instead of the main thread.
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				getSearchlist(curPage,limit,init);
			}
		});
    }
	@SuppressLint("NewApi")
	public boolean getSearchlist(int curPage,int limit,boolean init) {
		boolean success = true;
		// Captured before the request so a sort change made while it runs can be detected.
		String sort = sortType;
		try {
			// Only the keyword is URL-encoded; the sort and paging values are appended as they
			// are.
			String url = URLs.BASE_URL03+"s/tv.do?action=search&key="+URLEncoder.encode(mKeyword, "UTF-8")+"&sort="+sort+"&curPage="+curPage+"&limit="+limit;
			System.out.println("mySearch---"+url);
			String json = appContext.search(url);
			// A missing totalCnt throws a JSONException, which ends in message 3.
			if(json != null && (!("".equals(json))) && (new JSONObject(json).getInt("totalCnt")) > 0){
				parseSearchInfo = JsonUtil.parseSearchInfo(json);
				topicList = parseSearchInfo.getTopicList();
				List<SearchResult> searchResultList = parseSearchInfo.getSearchResultList();
				synchronized (itemList) {
					// A full load replaces the list. One whose sort was changed since it started
					// is dropped, as the newer load brings that page.
					if (init && !sort.equals(sortType)) {
						// Returns without posting anything, so only the newer load updates the
						// screen.
						return success;
					}
					if (init) {
						itemList.clear();
					}
					itemList.addAll(searchResultList);
				}
				System.out.println("itemList.size = "+itemList.size());
				if(init){
					mHandler.sendEmptyMessage(1);
				}
			}else{
				if(init){
					mHandler.sendEmptyMessage(1);
				}else{
					mHandler.sendEmptyMessage(2);
					success = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(3);
			success = false;
		}
		return success;
	}
	/**
	 * Maps the cursor to an itemList index: PAGE 3, row 1, column 2 gives 2 + 4 + (2 * 8) = 22.
	 * This relies on itemList holding every earlier page in order.
	 */
	public void onClick(int tableRowId,int tableColumnId){
		int position;
		if(tableRowId == 0){
			position = tableColumnId + ((PAGE-1) * limit);
		}else{
			position = (tableColumnId + 4) + ((PAGE-1) * limit);
		}
    	System.out.println("position = "+position);
    	// Opens the detail screen only when ApiClient.checkNet reports a connection; otherwise it
    	// shows a toast.
    	if(ApiClient.checkNet(getActivity())){
			Intent intent = new Intent(mContext,CourseDetailActivity_TV.class);
			intent.putExtra("course_id", itemList.get(position).id+"");
			startActivity(intent);
		}else{
			Toast.makeText(mContext, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
		}
         
	}
	/**
	 * Returns true for every event, even when isKey is false. blockFocus is cleared first and set
	 * again only just before a setSelection call.
	 */
	public boolean dispatchKeyEvent(KeyEvent event){
		SearchResultActivity.blockFocus = false;
		if(isKey){ 
			int keycode = event.getKeyCode();
			if (btn_tryAgain.isFocused()) {
				if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER ||
			        	 event.getKeyCode() == KeyEvent.KEYCODE_ENTER ||
			        	 event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			     }
			}else{
				// The grid is looked up on every event so the row limits follow the page on
				// screen.
				gridViewExt gv = (gridViewExt)viewFlipper.getChildAt(PAGE - 1);
				if(gv != null){
					RowCount = gv.tableRowsList.size();
				}else{
					System.out.println("RowCount is null!");
				}
				
				isRequest = false;
				if(event.getAction() == KeyEvent.ACTION_DOWN){//判断键盘按下事件
				    switch (keycode) {
					// From the page label, UP goes to the last row at column 2 when it has four
					// cells, otherwise to its last cell: three cells give 2, one cell gives 0.
					case KeyEvent.KEYCODE_DPAD_UP:
						sortListView.setFocusable(true);
						if(pageNumber.isFocused()){
							tableRowId = RowCount - 1;
							gridViewExt.TableRow tr = (gridViewExt.TableRow)(gv.tableRowsList.get(tableRowId).get("tableRow"));
							if(tr.getLastCellCount() == 4){
								tableColumnId = 2;
							}else{
								tableColumnId = tr.getLastCellCount()-1;
							}
							SearchResultActivity.blockFocus = true;
							gv.setSelection(tableRowId,tableColumnId,mContext);
						}else if(sortListView.isFocused()){
							
						}else{
							// Inside the grid, UP moves from row 1 to row 0; from row 0, or in a
							// one-row grid, it moves to the sort row.
							if(RowCount > 1){
								if(tableRowId > 0){
									tableRowId--;
									gv.checkPressed(tableRowId,tableColumnId);
								}else{
									sortListView.requestFocus();
								}
							}else{
								sortListView.requestFocus();
							}
							
						}
						break;
					// From the sort row, DOWN enters row 0 under the selected title: column 0 for
					// the first two titles, column 1 for the last two, or the only cell when the
					// row has one.
					case KeyEvent.KEYCODE_DPAD_DOWN:
						pageNumber.setFocusable(true);
						if(sortListView.isFocused()){
							if(mText != null){
								if(mText.getText().equals("综合") || mText.getText().equals("最新")){
									tableColumnId = 0;
								}else if(mText.getText().equals("免费") || mText.getText().equals("人气")){
									gridViewExt.TableRow tr = (gridViewExt.TableRow)(gv.tableRowsList.get(tableRowId).get("tableRow"));
									if(tableRowId == RowCount - 1){
										ColumnCountByRow = tr.getLastCellCount();
									}else{
										ColumnCountByRow = tr.getCellCount();
									}
									if(ColumnCountByRow < 2){
										tableColumnId = ColumnCountByRow - 1;
									}else{
										tableColumnId = 1;
									}
								}
							}else{
								tableColumnId = 0;
							}
							
							SearchResultActivity.blockFocus = true;
							gv.setSelection(0,tableColumnId,mContext);
						}else if(pageNumber.isFocused()){
							
						}else{
							// In a grid of two or more rows, DOWN from row 0 goes to the last row,
							// clamping the column to its cell count: column 3 over a two-cell last
							// row becomes column 1. From the last row the cursor stays.
							if(RowCount > 1){
								if(tableRowId == 0){
									tableRowId = RowCount - 1;
									gridViewExt.TableRow tr = (gridViewExt.TableRow)(gv.tableRowsList.get(tableRowId).get("tableRow"));
									ColumnCountByRow = tr.getLastCellCount();
									if(tableColumnId > ColumnCountByRow - 1){
										tableColumnId = ColumnCountByRow - 1;
									}
								}
							}
							gv.checkPressed(tableRowId,tableColumnId);
						}
						break;
					// On the page label, LEFT flips back a page. In the grid, column 0 of row 0
					// goes to the previous page, column 0 of row 1 wraps to row 0 column 3, and a
					// one-cell row keeps the cursor.
					case KeyEvent.KEYCODE_DPAD_LEFT:
						if(sortListView.isFocused()){
							
						}else{
							if(pageNumber.isFocused()){
								leftArrow.setBackgroundResource(R.drawable.left_arrow);
								showPrevious();
							}else{
								sortListView.setFocusable(false);
								if(tableRowId < RowCount){
									gridViewExt.TableRow tr = (gridViewExt.TableRow)(gv.tableRowsList.get(tableRowId).get("tableRow"));
									if(tableRowId == RowCount - 1){
										ColumnCountByRow = tr.getLastCellCount();
									}else{
										ColumnCountByRow = tr.getCellCount();
									}
									if(tableColumnId == 0){
										if(tableRowId == 0){
											pageNumber.setFocusable(false);
											showPrevious();
										}else if(tableRowId == 1){
											tableRowId = 0;
											tableColumnId = 3;
											SearchResultActivity.blockFocus = true;
											gv.setSelection(tableRowId,tableColumnId,mContext);
										}
									}else if(ColumnCountByRow == 1){
										
									}else{
										// Both branches end in the same decrement whenever the
										// column is above 0.
										if(tableColumnId < ColumnCountByRow-1){
											if(tableColumnId != 0){
												tableColumnId--;
											}
										}else{
											tableColumnId--;
										}
									}
								}
								gv.checkPressed(tableRowId,tableColumnId);
							}
						}
						break;
					// From the sort row, RIGHT enters the grid only on the last title and only
					// when the grid has more than two cells in its last row, landing on row 0
					// column 2.
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						if(sortListView.isFocused()){
							if(mText != null){
								if(mText.getText().equals("人气")){
									gridViewExt.TableRow tr = (gridViewExt.TableRow)(gv.tableRowsList.get(tableRowId).get("tableRow"));
									if(tr.getLastCellCount() > 2){
										tableColumnId = 2;
										SearchResultActivity.blockFocus = true;
										gv.setSelection(0,tableColumnId,mContext);
									}else{
										pageNumber.setFocusable(false);
									}
								}
							}
						}else{
							if(pageNumber.isFocused()){
								rightArrow.setBackgroundResource(R.drawable.right_arrow);
								showNext();
							}else{
								if(RowCount > 0){
									if(tableRowId < RowCount){
										gridViewExt.TableRow tr = (gridViewExt.TableRow)(gv.tableRowsList.get(tableRowId).get("tableRow"));
										if(tableRowId == RowCount - 1){
											ColumnCountByRow = tr.getLastCellCount();
										}else{
											ColumnCountByRow = tr.getCellCount();
										}
										// RIGHT steps along a row until its last cell. At the end
										// of a full first row in a two-row grid it wraps to row 1
										// column 0; at the end of row 1 it turns to the next page;
										// otherwise the current cell is selected again.
										if(tableColumnId != ColumnCountByRow - 1){
											tableColumnId++;
										}else{
											if(ColumnCountByRow == 4 && RowCount == 2){
												if(tableRowId == 0){
													tableRowId = 1;
													tableColumnId = 0;
													SearchResultActivity.blockFocus = true;
													gv.setSelection(tableRowId,tableColumnId,mContext);
												}else if(tableRowId == 1){
													pageNumber.setFocusable(false);
													showNext();
												}
											}else{
												SearchResultActivity.blockFocus = true;
												gv.setSelection(tableRowId,tableColumnId,mContext);
											}
											pageNumber.setFocusable(false);
										}
									}
								}
								gv.checkPressed(tableRowId,tableColumnId);
							}
						}
						break;
					// Opens the course under the cursor only when focus is in the grid, not on the
					// page label or the sort row.
					case KeyEvent.KEYCODE_ENTER:
					case KeyEvent.KEYCODE_DPAD_CENTER:
						if(!pageNumber.isFocused()){
							if(!sortListView.isFocused()){
								onClick(tableRowId,tableColumnId);
							}
						}
						break;
				    }
				}else if(event.getAction() == KeyEvent.ACTION_UP){//判断键盘是否弹起
					System.out.println("Id = "+tableRowId+" ColumnId = "+tableColumnId);
					if(pageNumber.isFocused()){
						pageNumber.setTextColor(getResources().getColor(R.color.blue_00a0e9));
						leftArrow.setBackgroundResource(R.drawable.left_arrow_down);
						rightArrow.setBackgroundResource(R.drawable.right_arrow_down);
					}else{
						pageNumber.setTextColor(getResources().getColor(R.color.gray_d4d4d4));
						leftArrow.setBackgroundResource(R.drawable.left_arrow);
						rightArrow.setBackgroundResource(R.drawable.right_arrow);
					}
					if(keycode == KeyEvent.KEYCODE_DPAD_LEFT){
						if(pageNumber.isFocused()){
							leftArrow.setBackgroundResource(R.drawable.left_arrow_down);
						}
					}else if(keycode == KeyEvent.KEYCODE_DPAD_RIGHT){
						if(pageNumber.isFocused()){
							rightArrow.setBackgroundResource(R.drawable.right_arrow_down);
						}
					}
				}
			}
		}
		return true;
		
	}
    /**
	 * 向左滑动，显示下一页，并请求数据
	 */
	public void showNext(){
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_out));
		PAGE = PAGE + 1;
        if (PAGE > PageCount) {
        	PAGE = PageCount;
            Toast.makeText(mContext, "当前页已经是最后一页！", Toast.LENGTH_SHORT).show();
        } else {
        	sortListView.setFocusable(false);
        	// getChildAt gives null past the last child, which means this page has not been built
        	// yet and must be loaded behind the spinner.
        	if(viewFlipper.getChildAt(PAGE - 1) == null){
        		showProgree();
        		mHandler.sendEmptyMessage(5);
        	}else{
        		// A page already built starts at its first cell, as one just loaded does.
        		tableRowId = 0;
        		tableColumnId = 0;
        		mHandler.sendEmptyMessage(0);
        	}
        }
        pageNumber.setText(String.format(getString(R.string.page_number),PAGE,PageCount));
	}
	/**
	 * 向右滑动，显示上一页，并请求数据
	 */
	public void showPrevious(){
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_right_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_right_out));
        PAGE = PAGE - 1;
        if (PAGE <= 0) {
            PAGE = 1;
            Toast.makeText(mContext, "当前页已经是首页！", Toast.LENGTH_SHORT).show();
        } else {
        	sortListView.setFocusable(false);
        	if(viewFlipper.getChildAt(PAGE - 1) instanceof gridViewExt){
        		viewFlipper.showPrevious();
        	}else{
        		showProgree();
        		mHandler.sendEmptyMessage(8);
        	}
        }
        pageNumber.setText(String.format(getString(R.string.page_number),PAGE,PageCount));
	}
	/**
	 * Highlights the chosen title and resets the others, maps its text to sortType, then schedules
	 * a full reload after 1000 ms. Removing any pending message 4 first means moving across three
	 * titles within a second sends one request, for the last title.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		titleAdapter.SetSelectItem(position);
		Initialize = false;
		if(mItemPosition != position){
			for(int i = 0;i < parent.getCount();i++){
				View child = parent.getChildAt(i);
				if(child != null){
				   View title = child.findViewById(R.id.tab_title);
					if(title != null){
					    ((TextView) title).setTextColor(getResources().getColor(R.color.gray_91969e));
					    appContext.adaptTextViewSize(mContext, (TextView) title, R.dimen.dp30);
					}
					mItemPosition = position;
				}
			}
		}
		
		mText = (TextView) view.findViewById(R.id.tab_title);
		if(mText != null){
		    mText.setTextColor(getResources().getColor(R.color.white));
		    appContext.adaptTextViewSize(mContext, mText, R.dimen.dp36);
		}
		mItemPosition = position;
		
		if(mText.getText().equals("综合")){
			sortType = "";
		}else if(mText.getText().equals("最新")){
			sortType = "new";
		}else if(mText.getText().equals("免费")){
			sortType = "free";
		}else if(mText.getText().equals("人气")){
			sortType = "hot";
		}
		showProgree();
		errorReason = 0;
		Message msg = new Message();
		msg.what = 4;
		mHandler.removeMessages(4);
		mHandler.sendMessageDelayed(msg, 1000);
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	/**
     * 获取焦点的放大效果
     */
	private void showOnFocusAnimation() {
		animEffect.setAttributs(1.0f, 1.15f, 1.0f, 1.15f, 200);
		Animation mAnimation = animEffect.createAnimation();
		pagingBtn.startAnimation(mAnimation);
    }
	/**
     * 不获取焦点的归位效果
     */
	private void showLoseFocusAinimation() {
		animEffect.setAttributs(1.15f, 1.0f, 1.15f, 1.0f, 200);
		Animation mAnimation = animEffect.createAnimation();
		pagingBtn.startAnimation(mAnimation);
    }
	/**
     * 没有全部显示完的时候获取更多数据的异步任务（下一页）
     */
    public class LoadNextDataTask extends AsyncTask<Integer, Integer, ArrayList<SearchResult>> {
        @Override
        protected void onPreExecute() {
        	errorReason = 1;
        	SearchResultFragment.isRequest = true;
        	imageLoader.clearMemoryCache();
			System.gc();
        }
        @Override
        protected ArrayList<SearchResult> doInBackground(Integer... integers) {
        	ArrayList<SearchResult> item = null;
        	if(!isCancelled()){
        		// Posted from the background thread, so the blanking happens on the handler's
        		// thread.
        		if(SearchResultFragment.this.viewFlipper.getChildCount() >= AppContext.RETAIN_PAGE){
    	    		mHandler.sendEmptyMessage(6);
    	    	}
        		// Index of the page's first item. For 20 results and PAGE 3, count is 16; 24 is
        		// more than 20, so items 16 to 19 are taken after a fetch if itemList holds fewer
        		// than 20.
        		int count = ((PAGE - 1) * 8);
        		item = new ArrayList<SearchResult>();
        		
        		if((count + 8) <= dataSize){
        			if((count + 8) > itemList.size()){
        				// With init false the page is appended to itemList. On failure
        				// getSearchlist has already posted an error, and null skips building the
        				// page.
        				if(!getSearchlist(PAGE,limit,false)){
            				return null;
            			}
            		}
            		for(int i = count + 1;i <= count + 8;i++){
            			item.add(itemList.get(i-1));
            		}
        		}else{
        			if(dataSize > itemList.size()){
        				if(!getSearchlist(PAGE,limit,false)){
            				return null;
            			}
            		}
            		for(int i = count + 1;i <= dataSize;i++){
            			item.add(itemList.get(i-1));
            		}
        		}
        		PageCount = (int) ((dataSize / APP_PAGE_SIZE) + (dataSize % APP_PAGE_SIZE > 0 ? 1 : 0));
        	}
        	
        	return item;
        }
        @Override
        protected void onPostExecute(ArrayList<SearchResult> result) {
        	
        	// The new grid is appended as the last child, so it lands at index PAGE-1 only when
        	// every earlier page has a child. Past RETAIN_PAGE children it jumps straight to the
        	// page; otherwise it flips through message 0.
        	if (result != null) {
        		gridview = new gridViewExt(mContext.getApplicationContext());
        		gridview.setColumnCount(4);
        		gridViewAdapter = new SearchResultAdapter(SearchResultFragment.this.getActivity(), result, imageLoader);
        		gridview.setAdapter(gridViewAdapter);
        		viewFlipper.addView(gridview);
        		pageNumber.setText(String.format(getString(R.string.page_number),PAGE,PageCount));
        		if (viewFlipper.getChildCount() > AppContext.RETAIN_PAGE) {
                    viewFlipper.setDisplayedChild(PAGE - 1);
                }else{
                	mHandler.sendEmptyMessage(0);
                }
        		mHandler.sendEmptyMessage(7);
        		// The cursor goes back to the first cell unless focus is on the page label.
        		if (pageNumber.isFocused()) {
        			rightArrow.setBackgroundResource(R.drawable.right_arrow_down);
				}else{
					tableRowId = 0;
					tableColumnId = 0;
					rightArrow.setBackgroundResource(R.drawable.right_arrow);
				}
        	}
            super.onPostExecute(result);
        }
    }
    /**
     * 缓存不够滑动的时候获取更多数据的异步任务（上一页）
     */
    public class LoadPreviousDataTask extends AsyncTask<Integer, Integer, ArrayList<SearchResult>> {
        @Override
        protected void onPreExecute() {
        	errorReason = 2;
        	SearchResultFragment.isRequest = true;
        	imageLoader.clearMemoryCache();
			System.gc();
        }
        @Override
        protected ArrayList<SearchResult> doInBackground(Integer... integers) {
        	ArrayList<SearchResult> item = null;
        	if(!isCancelled()){
        		if(viewFlipper.getChildCount() >= AppContext.RETAIN_PAGE){
    	    		mHandler.sendEmptyMessage(9);
    	    	}
        		int count = ((PAGE - 1) * 8);
        		//缓冲区无数据，重新获取
        		if(itemList.get(count) == null || itemList.size() == 0){
        			if(!getSearchlist(PAGE,limit,false)){
        				return null;
        			}
        		}
        		item = new ArrayList<SearchResult>();
        		if((count + 8) <= dataSize){
            		for(int i = count + 1;i <= count + 8;i++){
            			item.add(itemList.get(i-1));
            		}
        		}else{
        			for(int i = count + 1;i <= dataSize;i++){
            			item.add(itemList.get(i-1));
            		}
        		}
        		PageCount = (int) ((dataSize / APP_PAGE_SIZE) + (dataSize % APP_PAGE_SIZE > 0 ? 1 : 0));
        	}
        	return item;
        }
        @Override
        protected void onPostExecute(ArrayList<SearchResult> result) {
        	if (result != null) {
        		gridview = new gridViewExt(mContext.getApplicationContext());
        		gridview.setColumnCount(4);
        		gridViewAdapter = new SearchResultAdapter(SearchResultFragment.this.getActivity(), result, imageLoader);
        		gridview.setAdapter(gridViewAdapter);
        		// Inserting at PAGE-1 shifts the placeholder to index PAGE, so it is removed there
        		// to keep page indexes aligned.
        		viewFlipper.addView(gridview,(PAGE - 1));
        		viewFlipper.removeViewAt(PAGE);
        		pageNumber.setText(String.format(getString(R.string.page_number),PAGE,PageCount));
        		viewFlipper.setDisplayedChild(PAGE - 1);
        		mHandler.sendEmptyMessage(7);
        		if (pageNumber.isFocused()) {
        			leftArrow.setBackgroundResource(R.drawable.left_arrow_down);
				}else{
					// The cursor lands on row 1 column 3, the last cell of a full page, as if it
					// had arrived from the page to the right.
					tableRowId = 1;
					tableColumnId = 3;
					SearchResultActivity.blockFocus = true;
					gridview.setSelection(tableRowId,tableColumnId,mContext);
					leftArrow.setBackgroundResource(R.drawable.left_arrow);
				}
        	}
            super.onPostExecute(result);
        }
    }
   /**
    * Only tasks in the RUNNING state are cancelled, with interruption; pending or finished tasks
    * are left as they are.
    */
   public void killThread() {
		if (mNextTask != null && mNextTask.getStatus() == AsyncTask.Status.RUNNING) {
			mNextTask.cancel(true);
		}
		if(mPreviousTask != null && mPreviousTask.getStatus() == AsyncTask.Status.RUNNING){
			mPreviousTask.cancel(true);
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		if(imageLoader.isInited()){
			System.out.println("clearMemoryCache ....");
			imageLoader.clearMemoryCache();
		}
		killThread();
	}
	
}
