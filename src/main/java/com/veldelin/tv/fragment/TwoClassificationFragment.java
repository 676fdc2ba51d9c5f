/*
 * Shows a topic's courses on a TV screen as a ViewFlipper of pages, eight results per page in
 * four-column grids, moved through with the D-pad. onCreateView builds the search URL from
 * topicsId and calls DownInfoData, which fetches results and the topic list on a pool thread into
 * itemList and posts to mHandler, whose main-thread handler builds page one in initializeAdapter.
 * showNext and showPrevious change PAGE and either flip to a built child, whose index is PAGE-1,
 * or post a message that runs LoadNextDataTask or LoadPreviousDataTask to slice that page out of
 * itemList, fetching it first when needed. dispatchKeyEvent keeps a row and column cursor in the
 * current grid and moves focus between the grid, the sort tabs and the page number. Choosing a
 * sort tab, or a filter in the menu dialog, changes the query and reloads page one; isKey,
 * isRequest, Initialize and pageNumber are static, so every instance shares them.
 */
package com.veldelin.tv.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.veldelin.tv.activity.ScreeningDialog;
import com.veldelin.tv.activity.TwoClassificationActivity;
import com.veldelin.tv.adapter.SecondTitleAdapter;
import com.veldelin.tv.adapter.TwoClassificationAdapter;
import com.veldelin.tv.entity.SearchInfo;
import com.veldelin.tv.entity.SearchResult;
import com.veldelin.tv.entity.Topic;
import com.veldelin.tv.util.JsonUtil;
import com.veldelin.tv.util.ThreadPoolUtil;
import com.veldelin.tv.util.URLs;
import com.veldelin.tv.widget.ScaleAnimEffect;
import com.veldelin.tv.widget.gridViewExt;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Both the topic constructor and the no-argument one exist, which is why the lint check on
 * fragment constructors is turned off for this class.
 */
@SuppressLint("ValidFragment")
public class TwoClassificationFragment extends Fragment implements AdapterView.OnItemSelectedListener {
	/**
	 * Message codes for mHandler. Pool threads and background tasks post them so that all view
	 * changes run on the handler's thread; handleMessage maps each code to one action.
	 */
	private static final int V_IN_NEXT = 0;
	private static final int V_INITIALIZE_DATA = 1;
	private static final int LOAD_MORE_FAIL = 2;
	private static final int NONET = 3;
	private static final int V_TOPIC_DATA = 4;
	private static final int ADD_NEXT_PAGE = 5;
	private static final int REMOVE_PAGE = 6;
	private static final int V_SHOW_DATA = 7;
	private static final int ADD_PREVIOUS_PAGE = 8;
	private static final int REMOVE_PAGE_PRE = 9;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private View rootView;
	/**
	 * One-based number of the page on screen. Built pages sit in viewFlipper at index PAGE-1, and
	 * onClick and the page tasks use it to find a page's slice of itemList.
	 */
	private int PAGE = 1;
	/**
	 * Kept as a float so that the PageCount formula divides without truncating. Eight items make
	 * two rows of four, which onClick relies on when it adds 4 for the second row.
	 */
	private static final float APP_PAGE_SIZE = 8.0f;
	private GridView sortListView;
	private LinearLayout progressBar;
	private LinearLayout errorLayout;
	private LinearLayout pagingBtn;//显示分页控制按钮
	public RelativeLayout btn_tryAgain;
	private ViewFlipper viewFlipper;
	/**
	 * Static, so it holds the label from whichever instance ran onCreateView last.
	 */
	public static TextView pageNumber;//页码显示
	private ImageView leftArrow;
	private ImageView rightArrow;
	private gridViewExt gridview;
	private TwoClassificationAdapter gridViewAdapter;
	private AppContext appContext;
	private SecondTitleAdapter titleAdapter;
	/**
	 * Every result fetched so far, in server order. Page n takes indices (n-1)*8 to n*8-1, which
	 * holds only while pages are appended in order. Writers lock on the list itself.
	 */
	private ArrayList<SearchResult> itemList = new ArrayList<SearchResult>();
	private List<Topic> topicList = new ArrayList<Topic>();
	private Context mContext;
	public String mUrl;
	private LoadNextDataTask mNextTask;
	private LoadPreviousDataTask mPreviousTask;
	private SearchInfo parseSearchInfo;
	/**
	 * Picks what the retry button does: 0 reloads page one, 1 reruns the next-page task, 2 reruns
	 * the previous-page task. The page tasks set 1 and 2 in onPreExecute, and every fresh load
	 * sets it back to 0.
	 */
	public int errorReason = 0;
	/**
	 * Set true while a page task runs; initializeAdapter and each key dispatch set it back to
	 * false.
	 */
	public static boolean isRequest = false;//网络请求标志位
	public ScaleAnimEffect animEffect;//动画
	/**
	 * While false, dispatchKeyEvent ignores every key. showProgree clears it; showData, showError
	 * and the empty-result path set it again.
	 */
	public static boolean isKey = true;//按键控制
	/**
	 * When true, a finished first load moves focus to the flipper. Selecting a sort tab or picking
	 * a filter clears it, so later reloads leave focus where it is.
	 */
	public static boolean Initialize=true;
	public TextView errorTips;//错误提示语
	/**
	 * Sent as the sort parameter; onItemSelected sets "", "new", "free" or "hot" from the tab
	 * text.
	 */
	public String sortType = "";
	public String topicsId;
	/**
	 * The cursor in the current page's grid: row 0 or 1, column 0 to 3. dispatchKeyEvent moves it,
	 * onClick turns it into an itemList index, and the page tasks reset it when a page arrives.
	 */
	int tableRowId = 0;
	int tableColumnId = 0;
	/**
	 * Rows of the current grid and cells in the cursor's row, cached from the grid by
	 * dispatchKeyEvent. Both keep their last values when no grid is found.
	 */
	int RowCount = 0;
	int ColumnCountByRow = 0;
	private int mItemPosition = 0;
	/**
	 * Total number of results the server reports, read from the first result's totalCnt; the page
	 * tasks use it to bound the last page.
	 */
	private int dataSize = 0;
	/**
	 * Number of pages, rounded up from dataSize / 8; showNext stops at it.
	 */
	private int PageCount;
	public int limit = (int) APP_PAGE_SIZE;
	private Dialog mCustomDialog;
	/**
	 * Parallel lists for the filter dialog: entry i's title and the search URL it selects.
	 */
	private List<String> secondTitleList;
	private List<String> secondUrlList;
    
	//构造函数
	public TwoClassificationFragment(String topicsId){
		// The id is placed in both the search URL and the topic-list URL.
		this.topicsId = topicsId;
	}

	// The system restores a recreated activity's fragments through this one; the activity then
	// replaces it with a new fragment for its id.
	public TwoClassificationFragment(){
	}
	
	/**
	 * The sort tabs get their adapter first, then the paging state, URL and focus flag are reset
	 * before the first load starts. Because PAGE, mUrl and the flags are reset here, a recreated
	 * view begins again at page one.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		rootView = inflater.inflate(R.layout.fragment_public_gridview, container, false);
		sortListView = (GridView) rootView.findViewById(R.id.sort_gridview);
		progressBar = (LinearLayout) rootView.findViewById(R.id.progress);
		errorLayout = (LinearLayout) rootView.findViewById(R.id.error_layout);
		btn_tryAgain = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_tryAgain);
		errorTips = (TextView)rootView.findViewById(R.id.error_tips);
		viewFlipper = (ViewFlipper) rootView.findViewById(R.id.layout_test);
		pagingBtn = (LinearLayout) rootView.findViewById(R.id.paging_btn);
		pageNumber = (TextView)rootView.findViewById(R.id.page_number);
		leftArrow = (ImageView)rootView.findViewById(R.id.left_arrow);
		rightArrow = (ImageView)rootView.findViewById(R.id.right_arrow);
		appContext = (AppContext) getActivity().getApplication();
		sortListView.setVisibility(View.VISIBLE);
		animEffect = new ScaleAnimEffect();
		pageNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {			
				if(hasFocus){
					showOnFocusAnimation();
				}else{
					showLoseFocusAinimation();
				}
			}
		});
		
		showSortTitle();
		Initialize=true;//第一次可以加载焦点
		errorReason = 0;//无请求之前显示没有网络
		PAGE = 1;
		showProgree();
		// With topicsId "12" and limit 8 this gives BASE_URL03 +
		// "s/tv.do?action=search&ti=12&limit=8"; getCategorylist adds the sort and page parameters
		// to it.
		mUrl = URLs.BASE_URL03+"s/tv.do?action=search&ti="+topicsId+"&limit="+limit;
		ScreeningDialog.selectIndex = 0;
		/*判断主题列表数据是否请求过，未请求从网络请求*/
		if(topicList.size() > 0){
			topicList.clear();
		}
		DownInfoData(PAGE, true);
	
		return rootView;
	}
	

	/*显示三级标题*/
	private void showSortTitle(){
		List<String> list = new ArrayList<String>();
		list.add("综合");
		list.add("最新");
		list.add("免费");
		list.add("人气");
		titleAdapter = new SecondTitleAdapter(mContext, appContext, list, true);
		sortListView.setAdapter(titleAdapter);
		sortListView.setOnItemSelectedListener(this);
	}
	
	
	/**
	 * A Handler built without a Looper binds to the looper of the creating thread, so these cases
	 * run where the views can be touched.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A fragment restored with a recreated activity is replaced by a new one; the
			// replies to its own load find it removed.
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			
			// Used when the next page is already in the flipper, or when a new page has been
			// appended as the last child.
			case V_IN_NEXT:
				viewFlipper.showNext();
				break;
				
			case V_INITIALIZE_DATA:
				initializeAdapter();
				break;
				
			case LOAD_MORE_FAIL:
				showError("没有更多的数据可加载");
				break;
				
			case NONET:
				showError("网络或服务器异常，请检查后重试");
				break;
				
			// Posted with a one-second delay by onItemSelected; reloads page one with the new
			// sortType.
			case V_TOPIC_DATA:
				DownInfoData(1 , true);
				
				break;
				
			case ADD_NEXT_PAGE:
				mNextTask = new LoadNextDataTask();
				mNextTask.execute();
				
				break;
				
			// Keeps the flipper from holding more than the retained number of grids. With PAGE
			// already raised to p, the grid at index p-RETAIN_PAGE-1 is swapped for a plain View
			// at the same index, so indices still match page numbers and showPrevious knows to
			// rebuild that page.
			case REMOVE_PAGE:
				viewFlipper.removeViewAt(PAGE - AppContext.RETAIN_PAGE -1);
   				View view = new View(mContext);
   				viewFlipper.addView(view, PAGE - AppContext.RETAIN_PAGE -1);
				
				break;
				
			case V_SHOW_DATA:
				showData();
				break;
			
			case ADD_PREVIOUS_PAGE:
				mPreviousTask = new LoadPreviousDataTask();
				mPreviousTask.execute();
				
				break;
				
			// Going back, the last child is dropped, so the flipper does not grow past the
			// retained count.
			case REMOVE_PAGE_PRE:
				viewFlipper.removeViewAt(viewFlipper.getChildCount() - 1);
				break;
				
			default:
				break;
			}
		}

	};
	
	
	/*网络请求  制定当前页   */
	public void DownInfoData(final int curPage,final boolean init){
		// getCategorylist appends later pages to itemList, so a fresh load starts from an empty list. The
		// image memory cache is dropped along with it.
		if (itemList.size() > 0) {
			imageLoader.clearMemoryCache();
			synchronized (itemList) {
				itemList.clear();
			}
		}
		ThreadPoolUtil.getInstance().execute(new Runnable(){
			@Override
			public void run() {	
				getCategorylist(curPage,limit,init);
				// The topic list shares the worker and is fetched only while it is empty, which
				// after onCreateView clears it means once per topic.
				if(topicList.size() <= 0){
					getTopicList();	//话题列表
				}
				
			}
		});
		
	}
	
	/**
	 * Fetches one page of results for the current mUrl and sortType and returns true on success.
	 * With init set, empty or zero-count replies still post V_INITIALIZE_DATA, so
	 * initializeAdapter can show the not-found state; page loads get LOAD_MORE_FAIL and false. Any
	 * exception posts NONET and returns false, which the page tasks use to stop.
	 */
	@SuppressLint("NewApi")
	public boolean getCategorylist(int curPage,int limit,boolean init){
		// For example mUrl + "&sort=hot&curPage=3"; the same string is rebuilt below to see
		// whether the query changed while this request ran.
		String myCategory = mUrl + "&sort="+sortType+"&curPage="+curPage;
		System.out.println("myCategory---"+myCategory);
			try {
			  String json = appContext.search(myCategory);
			  if (json!=null && !"".equals(json)) {
				JSONObject job = new JSONObject(json);
				if (job.getInt("totalCnt") > 0) {
					parseSearchInfo = JsonUtil.parseSearchInfo(json);
					List<SearchResult> searchResultList = parseSearchInfo.getSearchResultList();
					synchronized (itemList) {
						// A full load replaces the list. One whose topic or sort was changed
						// since it started is dropped, as the newer load brings that page.
						if (init && !myCategory.equals(mUrl + "&sort="+sortType+"&curPage="+curPage)) {
							return true;
						}
						// Page loads append, so pages must arrive in order for the (PAGE-1)*8
						// indexing to hold.
						if (init) {
							itemList.clear();
						}
						itemList.addAll(searchResultList);
					}
					System.out.println("itemList.size = "+itemList.size());
					// Only a full load asks the handler to build the grid; page tasks build theirs
					// in onPostExecute.
					if(init){
						mHandler.sendEmptyMessage(V_INITIALIZE_DATA);
					}				
					return true;
				}else{
					if(init){
						mHandler.sendEmptyMessage(V_INITIALIZE_DATA);
						return true;
					}else{
						mHandler.sendEmptyMessage(LOAD_MORE_FAIL);
						return false;
					}
				}
			}else{
				if(init){
					mHandler.sendEmptyMessage(V_INITIALIZE_DATA);
					return true;
				}else{
					mHandler.sendEmptyMessage(LOAD_MORE_FAIL);
					return false;
				}
			}

			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(NONET);
				return false;
			}
	}

	
	/*获取主题列表*/
	public void getTopicList(){
	     // Failures are only printed and leave topicList as it was, so the menu dialog then lists
	     // just the unfiltered entry.
	     String myTopic = URLs.BASE_URL03+"s/tv.do?action=getTopicList&limit="+limit+"&topicId="+topicsId;
	     System.out.println("myTopic---"+myTopic);
		try {
			String json = appContext.search(myTopic);
		      if (json!=null && !"".equals(json)) {
				topicList = JsonUtil.parseTopicInfo(json);
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Runs on the handler's thread after a full load and does nothing unless
	 * TwoClassificationActivity is on top. An empty itemList shows the not-found message without
	 * the retry button; otherwise the flipper is rebuilt with one grid backed by itemList and the
	 * page label is reset.
	 */
	public void initializeAdapter(){
		if (appContext.isTopActivity("TwoClassificationActivity")) {
			if(itemList.size()==0){
				isKey = true;
				errorLayout.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				pagingBtn.setVisibility(View.GONE);
				pagingBtn.clearAnimation();
				btn_tryAgain.setVisibility(View.GONE);
				errorTips.setText("未找到相关课程");
			}else{
				// Every result is assumed to carry the same total count, so the first one supplies
				// it.
				dataSize = itemList.get(0).totalCnt;
				gridview = new gridViewExt(mContext.getApplicationContext());
				gridview.setColumnCount(4);
				isRequest = false;//结束当前请求
				gridViewAdapter = new TwoClassificationAdapter(getActivity(), itemList,imageLoader);
				gridview.setAdapter(gridViewAdapter);
				System.out.println("viewFlipper.getChildCount() = "+viewFlipper.getChildCount());
				// A reload after paging throws away every built page and starts again at page one.
				if(viewFlipper.getChildCount() > 0){
					viewFlipper.removeAllViews(); 
					PAGE = 1;//当前页恢复初始值
				}
				viewFlipper.addView(gridview);
				
				// Rounds up: dataSize 20 gives 2.5 + 1 = 3.5, cast to 3 pages; dataSize 16 gives
				// 2.0 + 0 = 2.
				PageCount=(int) ((dataSize / APP_PAGE_SIZE)+((dataSize % APP_PAGE_SIZE>0) ? 1 : 0));
				
				System.out.println(itemList.size()+"------------------"+PageCount);
				pageNumber.setText(String.format(getString(R.string.page_number),PAGE,PageCount));
				showData();
				if(Initialize){//第一 可以设置第一个选项获取焦点
				viewFlipper.requestFocus();
				}
			}
		}
	}
	
	
	/**
	 * Clears isKey, so keys are ignored until data or an error is shown.
	 */
	public void showProgree(){
		isKey = false;
		progressBar.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		viewFlipper.setVisibility(View.GONE);
		pagingBtn.setVisibility(View.GONE);
	}
	
	/**
	 * The click listener is set again on each call, and errorReason is read at click time, so a
	 * retry repeats whichever load failed last.
	 */
	public void showError(String tips){
		isKey = true;
		errorLayout.setVisibility(View.VISIBLE);
		btn_tryAgain.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		viewFlipper.setVisibility(View.GONE);
		pagingBtn.setVisibility(View.GONE);
		pagingBtn.clearAnimation();
		btn_tryAgain.requestFocus();
		btn_tryAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For a failed next page, PAGE has already been raised, so the rerun task loads
				// that same page again.
				if(errorReason == 0){
					showProgree();
					DownInfoData(1, true);
				}else if(errorReason == 1){
					showProgree();
					mHandler.sendEmptyMessage(ADD_NEXT_PAGE);
				}else if(errorReason == 2){
					showProgree();
					mHandler.sendEmptyMessage(ADD_PREVIOUS_PAGE);
				}
			}
		});
		errorTips.setText(tips);
	}
	
	/**
	 * Sets isKey again, so key handling resumes once a page is on screen.
	 */
	public void showData(){
		isKey = true;
		progressBar.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		viewFlipper.setVisibility(View.VISIBLE);
		pagingBtn.setVisibility(View.VISIBLE);
	}
	
	/**
     * 课程分类点击显示的课程详情
     */
    public void onClick(int tableRowId, int tableColumnId) {
    	int position;
    	if(tableRowId == 0 ){
		 position = tableColumnId+(PAGE-1)*limit;	
    	}else{
		 position = tableColumnId+4+(PAGE-1)*limit;
    	}
		System.out.println("position = "+position);
		if (ApiClient.checkNet(getActivity())) {
			Intent intent = new Intent(mContext,CourseDetailActivity_TV.class);
			intent.putExtra("course_id", ""+itemList.get(position).id);
			startActivity(intent);
		}else { 
			Toast.makeText(mContext, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
		}
	}   
	
	
	/**
	 * Returns true on every path. blockFocus is cleared on entry and set just before each cursor
	 * jump through setSelection. Nothing is done while isKey is false or while the retry button
	 * has focus.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		TwoClassificationActivity.blockFocus = false;
		if(isKey){
			int keycode = event.getKeyCode();
			if(btn_tryAgain.isFocused()){
				if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_BACK){
					
				}
			}else{
				// The grid on screen is the flipper child at PAGE-1; its row list gives RowCount.
				gridViewExt gv = (gridViewExt) viewFlipper.getChildAt(PAGE-1);
				if(gv != null ){
					RowCount = gv.tableRowsList.size();	
				}else{
					System.out.println("RowCount is null!");
				}			
				isRequest = false;//结束当前请求
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keycode) {
					// On the page number this goes back a page. In the grid, column 0 of row 0
					// goes back a page, column 0 of row 1 wraps to the end of row 0 (column 3),
					// and other columns step left; a row with one cell keeps the cursor where it
					// is.
					case KeyEvent.KEYCODE_DPAD_LEFT://左翻页键
						if(!sortListView.isFocused()){
						if (pageNumber.isFocused()) {
							leftArrow.setBackgroundResource(R.drawable.left_arrow);
							showPrevious();
							break;
						} else {
							sortListView.setFocusable(false);
							if(tableRowId < RowCount){								
								gridViewExt.TableRow tr = (gridViewExt.TableRow) gv.tableRowsList.get(tableRowId).get("tableRow");
								
								//判断当前触摸的行的数据层数
								if(tableRowId == (RowCount-1) ){
									ColumnCountByRow = tr.getLastCellCount();
								}else{
									ColumnCountByRow = tr.getCellCount();
								}
								
								//边界条件
								if(tableColumnId == 0){
									if(tableRowId == 0){//边界条件退出到上一个的焦点区域
										pageNumber.setFocusable(false);
										showPrevious();
									}else if(tableRowId == 1){
										tableRowId = 0;
										tableColumnId = 3;
										TwoClassificationActivity.blockFocus = true;
										gv.setSelection(tableRowId, tableColumnId, mContext);
									}
								}else{
									if(ColumnCountByRow == 1){
										
									}else{
										//把当前触摸的po和数据层一样传进去
										if(tableColumnId < (ColumnCountByRow-1) ){
											if(tableColumnId != 0){
												tableColumnId--;
											}
																											
										}else{
											tableColumnId--;
										}															
									}
								}
							}
						// Every case makes the same call, which highlights the cell under the
						// cursor.
						switch (ColumnCountByRow-1) {
						case 0:
							gv.checkPressed(tableRowId, tableColumnId);
							break;

						case 1:
							gv.checkPressed(tableRowId, tableColumnId);
							break;
							
						case 2:
							gv.checkPressed(tableRowId, tableColumnId);
							break;
							
						case 3:
							gv.checkPressed(tableRowId, tableColumnId);
							break;

						default:
							gv.checkPressed(tableRowId, tableColumnId);
							break;
						}
						
						}
						}
						break;
					// Sort tabs become focusable again. From the page number the cursor jumps to
					// the last row, at column 2 when that row is full, otherwise at its last cell.
					// In the grid it moves up a row, and from the top row focus goes to the sort
					// tabs.
					case KeyEvent.KEYCODE_DPAD_UP://上键
						sortListView.setFocusable(true);
						if (pageNumber.isFocused()) {		//当前页码获取焦点
							tableRowId = RowCount-1;//行	
							gridViewExt.TableRow tr = (gridViewExt.TableRow) gv.tableRowsList.get(tableRowId).get("tableRow");
							if(tr.getLastCellCount() == 4){
								tableColumnId = 2;//列
							}else{
								tableColumnId = tr.getLastCellCount()-1;//列
							}					
							TwoClassificationActivity.blockFocus = true;
							gv.setSelection(tableRowId, tableColumnId, mContext);
						} else if(sortListView.isFocused()){
							
						}else{
							if (RowCount > 1) {
								if (tableRowId > 0) {
									tableRowId--;//行
									gv.checkPressed(tableRowId, tableColumnId);
								}else{			
									sortListView.requestFocus();
								}
							}else{
								sortListView.requestFocus();
							}
						}						
						break;
					// On the page number this goes forward a page. In the grid it steps right to
					// the row's last cell; at the end of a full row on a two-row page, row 0 wraps
					// to row 1 column 0 and row 1 goes to the next page, and in other cases the
					// cell is selected again where it is.
					case KeyEvent.KEYCODE_DPAD_RIGHT://右翻页键
						if(!sortListView.isFocused()){
						if (pageNumber.isFocused()) {
							rightArrow.setBackgroundResource(R.drawable.right_arrow);
							showNext();
							break;
						}else{
		
							if(RowCount > 0){//当前页的行大于0
								if(tableRowId < RowCount){								
								gridViewExt.TableRow tr = (gridViewExt.TableRow) gv.tableRowsList.get(tableRowId).get("tableRow");
								
								//判断当前触摸的行的数据层数
								if(tableRowId == (RowCount-1) ){
									ColumnCountByRow = tr.getLastCellCount();
								}else{
									ColumnCountByRow = tr.getCellCount();
								}
								if(tableColumnId != (ColumnCountByRow-1)){
									tableColumnId++;
								}else{
									if(ColumnCountByRow == 4 && RowCount == 2){//同时面对四个的边界点的处理
										if (tableRowId == 0) {
											tableRowId = 1;
											tableColumnId = 0;
											TwoClassificationActivity.blockFocus = true;
											gv.setSelection(tableRowId, tableColumnId, mContext);
										}else if(tableRowId == 1){
											pageNumber.setFocusable(false);
											showNext();
										}
									}else{
										TwoClassificationActivity.blockFocus = true;
										gv.setSelection(tableRowId, tableColumnId, mContext);
									}
									pageNumber.setFocusable(false);		
								}	
								}
						}
						
						//触摸的po
						switch (ColumnCountByRow-1) {
							case 0:
								gv.checkPressed(tableRowId, tableColumnId);
								break;

							case 1:
								gv.checkPressed(tableRowId, tableColumnId);
								break;
								
							case 2:
								gv.checkPressed(tableRowId, tableColumnId);
								break;
								
							case 3:
								gv.checkPressed(tableRowId, tableColumnId);
								break;

							default:
								gv.checkPressed(tableRowId, tableColumnId);
								break;
							}
						}
						}
						
						//当前焦点为右三级标签
						else{
							// From the sort tabs only the last one ("人气") leads into the grid with
							// this key: to row 0 column 2 when that row has more than two cells.
							if(mText != null && gv != null){
								if(mText.getText().equals("人气")){//第二行只有两个显示竖线
									tableRowId = 0;
									gridViewExt.TableRow tr = (gridViewExt.TableRow) gv.tableRowsList.get(tableRowId).get("tableRow");
									if(tr.getLastCellCount() > 2){
										tableColumnId = 2;
										TwoClassificationActivity.blockFocus = true;
										gv.setSelection(tableRowId, tableColumnId, mContext);
									}else{
										pageNumber.setFocusable(false);
									}
								}
							}
						}
						break;
					// The page number becomes focusable again. From row 0 of a two-row page the
					// cursor drops to the last row, clamped to its length: column 3 over a
					// two-cell row becomes 1. From the sort tabs the cursor enters row 0 under the
					// tab, at column 0 for the first two tabs and column 1 for the last two.
					case KeyEvent.KEYCODE_DPAD_DOWN://下键	
						pageNumber.setFocusable(true);
						if(!sortListView.isFocused()){
							
						if(!pageNumber.isFocused()){
							if(RowCount > 1){
								if(tableRowId == 0){
									tableRowId = RowCount-1;
									gridViewExt.TableRow tr = (gridViewExt.TableRow) gv.tableRowsList.get(tableRowId).get("tableRow");
									ColumnCountByRow = tr.getLastCellCount();
									if(tableColumnId > (ColumnCountByRow-1)){//边界条件处理 相同的 虚虚的列
										tableColumnId = ColumnCountByRow-1;
									}
								}
							}
							switch (ColumnCountByRow-1) {
							case 0:
								gv.checkPressed(tableRowId, tableColumnId);
								break;

							case 1:
								gv.checkPressed(tableRowId, tableColumnId);
								break;
								
							case 2:
								gv.checkPressed(tableRowId, tableColumnId);
								break;
								
							case 3:
								gv.checkPressed(tableRowId, tableColumnId);
								break;

							default:
								gv.checkPressed(tableRowId, tableColumnId);
								break;
							}
						}	
						}else if(gv != null){
							tableRowId = 0;
							if(mText != null){
								if(mText.getText().equals("综合") || mText.getText().equals("最新")){
									tableColumnId = 0;
								}else if(mText.getText().equals("免费") || mText.getText().equals("人气")){
									gridViewExt.TableRow tr = (gridViewExt.TableRow) gv.tableRowsList.get(tableRowId).get("tableRow");
									if(tableRowId == RowCount-1){
										ColumnCountByRow = tr.getLastCellCount();
									}else{
										ColumnCountByRow = tr.getCellCount();
									}
									// A one-cell row gives column 0 here.
									if(ColumnCountByRow < 2){
										tableColumnId = ColumnCountByRow-1;
									}else{
										tableColumnId = 1;
									}
								}
							}else{
								tableColumnId = 0;
							}
							TwoClassificationActivity.blockFocus = true;
							gv.setSelection(tableRowId, tableColumnId, mContext);
						}
						break;
					// Opens the course under the cursor, but only when neither the page number nor
					// the sort tabs hold focus.
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER://确认键		
						if(!pageNumber.isFocused()){			
							if(!sortListView.isFocused()){
								onClick(tableRowId, tableColumnId);	
								
							}				
						}
						break;				 
					// Builds the filter dialog's entries: "全部" with the plain topic search URL,
					// then each fetched topic's name and href. The chosen URL comes back through
					// myListener. The window is made transparent and placed at the top.
					case KeyEvent.KEYCODE_MENU:
						secondTitleList = new ArrayList<String>();
						secondUrlList = new ArrayList<String>();
						secondTitleList.add("全部");
						secondUrlList.add(URLs.BASE_URL03+"s/tv.do?action=search&ti="+topicsId+"&limit="+limit);
						if(topicList.size()>0){
							for(int i = 0;i<topicList.size();i++){							
								secondTitleList.add(topicList.get(i).topicName);							
								secondUrlList.add(topicList.get(i).href);
							}							
						}						
						mCustomDialog = new ScreeningDialog(mContext, R.style.dialog_user,secondTitleList,secondUrlList,myListener);	
						Window window = mCustomDialog.getWindow();
						window.setBackgroundDrawableResource(R.color.transparent);
						WindowManager.LayoutParams layoutParams = window.getAttributes();
						layoutParams.alpha = 1.0f;
						layoutParams.gravity = Gravity.TOP;          
						window.setAttributes(layoutParams);
						mCustomDialog.show();
						break;	
					default:
						break;
					}
					//弹起事件处理焦点
				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					System.out.println("Id = "+tableRowId+" ColumnId = "+tableColumnId);
					if (pageNumber.isFocused()) {
						pageNumber.setTextColor(getResources().getColor(R.color.blue_00a0e9));
						leftArrow.setBackgroundResource(R.drawable.left_arrow_down);
						rightArrow.setBackgroundResource(R.drawable.right_arrow_down);
					} else {
						pageNumber.setTextColor(getResources().getColor(R.color.gray_d4d4d4));
						leftArrow.setBackgroundResource(R.drawable.left_arrow);
						rightArrow.setBackgroundResource(R.drawable.right_arrow);
					}
					
					if(keycode == KeyEvent.KEYCODE_DPAD_LEFT){
						if (pageNumber.isFocused()) {
							leftArrow.setBackgroundResource(R.drawable.left_arrow_down);
						} 
					}else if(keycode == KeyEvent.KEYCODE_DPAD_RIGHT){	
						if (pageNumber.isFocused()) {
							rightArrow.setBackgroundResource(R.drawable.right_arrow_down);
						} 				
					}
					
				}
			
		   }
		}
		return true;		
	}
	
	/*翻页功能*/
	/**
	 * 向后一页
	 * */
	public void showNext() {
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_out));
		PAGE++;
		if(PAGE > PageCount){
			PAGE = PageCount;
			Toast.makeText(mContext, "当前页已经是最后一页！", Toast.LENGTH_SHORT).show();
		}else{
			sortListView.setFocusable(false);
			
			// getChildAt returns null past the last child, which means this page has not been
			// built yet.
			if (viewFlipper.getChildAt(PAGE-1) == null) {
				showProgree();
				mHandler.sendEmptyMessage(ADD_NEXT_PAGE);
			} else{
				// A page already built starts at its first cell, as one just loaded does.
				tableRowId = 0;
				tableColumnId = 0;
				mHandler.sendEmptyMessage(V_IN_NEXT);
			}
		}
		// The label moves at once, even while the page is still loading.
		pageNumber.setText(String.format(getString(R.string.page_number),PAGE,PageCount));

	}
	
	/**
     * 向前一页
     * */
    public void showPrevious() {
    	viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_right_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_right_out));
		PAGE--;
		if(PAGE <= 0){
			PAGE = 1;
			Toast.makeText(mContext, "当前页已经是首页！", Toast.LENGTH_SHORT).show();
		}else{
			sortListView.setFocusable(false);
			if (viewFlipper.getChildAt(PAGE-1) instanceof gridViewExt ) {
				viewFlipper.showPrevious();
			} else{
				showProgree();
				mHandler.sendEmptyMessage(ADD_PREVIOUS_PAGE);
			}		
		}
		pageNumber.setText(String.format(getString(R.string.page_number),PAGE,PageCount));
    }

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		titleAdapter.SetSelectItem(position);
		Initialize = false;//不可以设置第一个选项获取焦点
		if(mItemPosition != position){
			//颜色还原
			for(int j = 0;j < parent.getCount();j++){
				View child = parent.getChildAt(j);						
				if(child != null) {
				TextView  childSelectView = (TextView)child.findViewById(R.id.tab_title);
				if(childSelectView != null) {	
					childSelectView.setTextColor(getResources().getColor(R.color.gray_91969e));
					appContext.adaptTextViewSize(mContext, childSelectView, R.dimen.dp30);
				}
				mItemPosition = position;
				}
			}		
		}
		mText = (TextView)view.findViewById(R.id.tab_title);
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
		pagingBtn.clearAnimation();
		errorReason = 0;
		//重新设置请求数据
		Message msg = new Message();
		msg.what = V_TOPIC_DATA;
		// Removing the pending message before posting a new one with a one-second delay means fast
		// scrolling across tabs reloads once, for the tab where selection stops.
		mHandler.removeMessages(V_TOPIC_DATA);
		mHandler.sendMessageDelayed(msg, 1000);
	}

	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	/**
	 * Title view of the selected sort tab; dispatchKeyEvent reads its text when moving down or
	 * right from the tabs. It stays null until a tab is first selected.
	 */
	private TextView mText;
	/**
	 * The menu dialog's callback. The chosen URL replaces mUrl, keeping sortType, and page one is
	 * loaded again with arrows and label restyled.
	 */
	private MenuSelectListener myListener = new MenuSelectListener(){
		
		@Override
		public void refreshActivity(String url) {		
		     mUrl = url;
		     System.out.println("mUrl---"+mUrl);
		     Initialize=false;//不在设置第一个选项卡获取焦点
		     sortListView.setFocusable(true);
		     pageNumber.setTextColor(getResources().getColor(R.color.gray_d4d4d4));
		     leftArrow.setBackgroundResource(R.drawable.left_arrow);
		     rightArrow.setBackgroundResource(R.drawable.right_arrow);
		     errorReason = 0;
		     showProgree();
		     DownInfoData(1, true);
		}
		
	}; 
	/**
	 * Scales the paging controls from 1.0 to 1.15 with a duration of 200 when the page number
	 * gains focus; the method below plays the reverse on focus loss.
	 */
	private void showOnFocusAnimation(){
		animEffect.setAttributs(1.0f, 1.15f, 1.0f, 1.15f, 200);
		Animation am = animEffect.createAnimation();
		pagingBtn.startAnimation(am);
	}
	
	private void showLoseFocusAinimation(){
		animEffect.setAttributs(1.15f, 1.0f, 1.15f, 1.0f, 200);	
		Animation am = animEffect.createAnimation();
		pagingBtn.startAnimation(am);
	}

    
	/**
	 * Async Task to load the data of the next page
	 */
	public class LoadNextDataTask extends AsyncTask<Integer,Integer, ArrayList<SearchResult>>{
		@Override
		protected void onPreExecute() {
			errorReason = 1;
			isRequest = true;//当前有网络请求
			imageLoader.clearMemoryCache();
			System.gc();
		}

		private ArrayList<SearchResult> item;
		@Override
		protected ArrayList<SearchResult> doInBackground(Integer... params) {
			// Index of the page's first item: PAGE 3 gives 16. A full page needs 16 + 8 <=
			// dataSize.
			int dataNumber = (PAGE - 1) * (int) APP_PAGE_SIZE;
			if (!isCancelled()) {		
				/*超出保留页数时移除最早的界面*/
				if(viewFlipper.getChildCount() >= AppContext.RETAIN_PAGE){
					mHandler.sendEmptyMessage(REMOVE_PAGE);
				}
				item = new ArrayList<SearchResult>();
					// Three cases: a full page, fetched when itemList ends before it; a short last
					// page whose items are not all fetched yet; and a short last page already in
					// the list. With dataSize 20 and PAGE 3, 24 > 20 and 16 < 20, so page 3 is
					// fetched and indices 16 to 19 are taken.
					if (dataNumber + (int) APP_PAGE_SIZE <= dataSize) {
						if(dataNumber + (int) APP_PAGE_SIZE > itemList.size()){//不在加载到本地中
							// On failure getCategorylist has already posted LOAD_MORE_FAIL or
							// NONET, so returning null leaves the error screen to offer a retry.
							if(!getCategorylist(PAGE,limit,false)){//加载下一页
								return null;
							}
						}			
						for (int i = dataNumber + 1; i <= dataNumber + (int) APP_PAGE_SIZE; i++) {
							item.add(itemList.get(i - 1));
						}
					} else if(dataSize > itemList.size()){
						if(!getCategorylist(PAGE,limit,false)){//加载下一页
							return null;
						}
						for (int i = dataNumber + 1; i <= dataSize; i++) {
							item.add(itemList.get(i - 1));
						}
					} else {
						for (int i = dataNumber + 1; i <= dataSize; i++) {
							item.add(itemList.get(i - 1));//少于当前页面的数量 直接显示
						}
					}
				
				//Get page count for sum
				PageCount=(int) ((dataSize / APP_PAGE_SIZE)+((dataSize % APP_PAGE_SIZE>0) ? 1 : 0));
			}
			// Null when the task was cancelled before work began or when a fetch failed;
			// onPostExecute then does nothing.
			return item;
		}

		@Override
		protected void onPostExecute(ArrayList<SearchResult> result) {
			if (result != null) {
				gridview = new gridViewExt(mContext.getApplicationContext());
				gridview.setColumnCount(4);
				gridViewAdapter = new TwoClassificationAdapter(getActivity(), result, imageLoader);
				gridview.setAdapter(gridViewAdapter);
				viewFlipper.addView(gridview);
				pageNumber.setText(String.format(getString(R.string.page_number),PAGE,PageCount));
				// Once the flipper holds more than the retained count, the display jumps straight
				// to index PAGE-1; below that count the new last child is reached by a flip.
				if(viewFlipper.getChildCount() > AppContext.RETAIN_PAGE){
					viewFlipper.setDisplayedChild(PAGE-1);
				}else{
					mHandler.sendEmptyMessage(V_IN_NEXT);
				}
				mHandler.sendEmptyMessage(V_SHOW_DATA);
				
				// The cursor resets to the first cell unless the page number has focus, in which
				// case the right arrow keeps its pressed image.
				if(pageNumber.isFocused()){
					rightArrow.setBackgroundResource(R.drawable.right_arrow_down);//下翻页控制按钮图片
				}else{
					tableRowId = 0;
					tableColumnId = 0;//列
					rightArrow.setBackgroundResource(R.drawable.right_arrow);
				}
			}
			super.onPostExecute(result);
		}
	}
	
	
	/**
	 * Async Task to load the data of the previous page
	 */
	public class LoadPreviousDataTask extends AsyncTask<Integer, Integer, ArrayList<SearchResult>> {
		@Override
		protected void onPreExecute() {
			errorReason = 2;
			isRequest = true;//当前有网络请求
			imageLoader.clearMemoryCache();
			System.gc();
		}

		private ArrayList<SearchResult> item;

		@Override
		protected ArrayList<SearchResult> doInBackground(Integer... params) {
			if (!isCancelled()) {
				//超出保留页数时移除最后的界面
				if(viewFlipper.getChildCount() >= AppContext.RETAIN_PAGE){
					mHandler.sendEmptyMessage(REMOVE_PAGE_PRE);
				}
				int dataNumber = (PAGE - 1) * (int) APP_PAGE_SIZE;
				boolean flag = true;
				// A fetch is made only when the page's first item is not in itemList.
				if(itemList.get(dataNumber) == null || itemList.size() == 0 ){
					flag = getCategorylist(PAGE,limit,false);
				}
				if(flag){
				item = new ArrayList<SearchResult>();
					// A full page takes eight items, a short last page takes up to dataSize.
					if (dataNumber + (int) APP_PAGE_SIZE <= dataSize) {
						for (int i = dataNumber + 1; i <= dataNumber + (int) APP_PAGE_SIZE; i++) {
							item.add(itemList.get(i - 1));
						}
					} else {
						for (int i = dataNumber + 1; i <= dataSize; i++) {
							item.add(itemList.get(i - 1));//少于当前页面的数量 直接显示
						}
					}
				
				//Get page count for sum
				PageCount=(int) ((dataSize / APP_PAGE_SIZE)+((dataSize % APP_PAGE_SIZE>0) ? 1 : 0));
				}
			}
			return item;
		}

		@Override
		protected void onPostExecute(ArrayList<SearchResult> result) {
			if (result != null) {			
				gridview =  new gridViewExt(mContext.getApplicationContext());
				gridview.setColumnCount(4);
				gridViewAdapter = new TwoClassificationAdapter(getActivity(), result, imageLoader);
				gridview.setAdapter(gridViewAdapter);
				// Inserting at PAGE-1 pushes the placeholder to index PAGE, which is then removed.
				// With PAGE 2 the grid goes in at 1, the placeholder shifts to 2 and is dropped,
				// so indices still match page numbers.
				viewFlipper.addView(gridview, PAGE-1);
				viewFlipper.removeViewAt(PAGE);
				pageNumber.setText(String.format(getString(R.string.page_number),PAGE,PageCount));
				viewFlipper.setDisplayedChild(PAGE-1);
				
			mHandler.sendEmptyMessage(V_SHOW_DATA);
			if(pageNumber.isFocused()){	
				leftArrow.setBackgroundResource(R.drawable.left_arrow_down);
			}else{
       		    // Lands on the last cell of a full page, row 1 column 3, as the user arrived by
       		    // moving left off the next page's first cell.
       		    tableRowId = 1;
    		    tableColumnId = 3;//列
    		    TwoClassificationActivity.blockFocus = true;
    		    gridview.setSelection(tableRowId, tableColumnId, mContext);
				leftArrow.setBackgroundResource(R.drawable.left_arrow);//上翻页控制按钮图片
			}	
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Called by the filter dialog with the search URL of the entry chosen.
	 */
	public interface MenuSelectListener{
		//刷新列表
		public void refreshActivity(String url);
		
	};
	
	/**
	 * 结束所有异步线程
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
	 * Frees the image memory cache when the loader was initialised, then stops any page task still
	 * running.
	 */
	@Override
	public void onStop() {
		super.onStop();
		if (imageLoader.isInited()) {
			System.out.println("clearMemoryCache ....");
			// 清除缓存
			imageLoader.clearMemoryCache();
		}
		killThread();
	}
	
}
