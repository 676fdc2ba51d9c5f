/*
 * Shows the user's favourite courses on a TV screen as pages of up to eight cells in a four-column
 * grid, with one grid per page held in a ViewFlipper and moved through with D-pad keys passed to
 * dispatchKeyEvent. A logged-in user's list comes from the server on a pool thread through
 * getFavoritelist, and a guest's list comes from AppContext's local collection. Every outcome is
 * posted as a message code to mHandler, which switches the screen on its own thread between
 * progress, error, empty and data states. LoadNextDataTask and LoadPreviousDataTask build pages
 * that are not in the flipper yet. Once the flipper holds AppContext.RETAIN_PAGE pages, the grid
 * furthest from the new page is dropped; going forward it is swapped for a blank placeholder View.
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
import com.veldelin.tv.activity.MyCollectionActivity;
import com.veldelin.tv.adapter.MyCollectAdapter;
import com.veldelin.tv.entity.FavoriteInfo;
import com.veldelin.tv.util.JsonUtil;
import com.veldelin.tv.util.ThreadPoolUtil;
import com.veldelin.tv.util.URLs;
import com.veldelin.tv.widget.ScaleAnimEffect;
import com.veldelin.tv.widget.gridViewExt;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MyCollectFragment extends Fragment{
	
	/**
	 * Static, so it is shared by every instance; item i of page PAGE sits at index (PAGE - 1) * 8
	 * + i, which onClick and both page tasks rely on.
	 */
	public static ArrayList<FavoriteInfo> itemList = new ArrayList<FavoriteInfo>();
	
	private gridViewExt gridview;
	public RelativeLayout  btn_tryAgain;	//重试按钮
	public TextView	  courseNumber;
	/**
	 * A float, so the page count can round up; 17 items give 17 / 8.0 = 2.125, and 17 % 8.0 = 1
	 * adds one, so the cast yields 3.
	 */
	private static final float APP_PAGE_SIZE = 8.0f;
	
	private ViewFlipper viewFlipper;
	private MyCollectAdapter gridViewAdapter;
	private LinearLayout errorLayout,pagingBtn;
	private LinearLayout progressBar;
	public TextView  errorTips;
	/**
	 * One-based current page; its grid is flipper child PAGE - 1.
	 */
	private int PAGE = 1;
	private AppContext appContext;
	public ScaleAnimEffect animEffect;
	/**
	 * The focusable paging control between the arrows; the key handling treats it as a separate
	 * focus zone below the grid.
	 */
	public static TextView pageNumber; 
	private int PageCount;
	/**
	 * Gate for dispatchKeyEvent; it is false while progress or the empty message is shown, so keys
	 * are ignored then.
	 */
	public static boolean isKey = true;
	/**
	 * Set true while a page task is running and reset to false by initializeAdapter and by every
	 * handled key event.
	 */
	public static boolean isRequest;
	private Context mContext;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Chooses what the retry button does: 0 reloads the first server page, 1 reruns the next-page
	 * task, 2 reruns the previous-page task, and 3 reloads the local collection.
	 */
	public int errorReason = 0;
	/**
	 * Cursor into the visible grid; with four columns and eight cells per page it stays on row 0
	 * or 1.
	 */
	int tableRowId = 0;		//表格行Id
	int tableColumnId = 0;	//当前选中的列Id
	
	int	RowCount = 0;		//表格行数
	int ColumnCountByRow = 0;	//表格列数	
	
	/**
	 * onCreateView sets this to true, so the first onResume after a view is built always loads.
	 */
	public static boolean isFirst = true;
	
	private View rootView;
	private int dataSize = 0;
	/**
	 * Number of rows asked for per request, and also the page stride in onClick.
	 */
	public int limit = 8;
	private ImageView leftArrow,rightArrow;
    
	/**
	 * The TextView belongs to the host screen and shows the course count, which initializeAdapter
	 * and the empty-state message update.
	 */
	public MyCollectFragment(TextView coursenumber){
		courseNumber = coursenumber;
	}

	// The system restores a recreated activity's fragments through this one; the activity then
	// replaces it with a new fragment.
	public MyCollectFragment(){
	}
	
	/**
	 * Binds the layout's views, and resets PAGE and isFirst so the next onResume loads again from
	 * page one.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext=getActivity();
		rootView = inflater.inflate(R.layout.fragment_public_gridview, container,false);
		
		progressBar = (LinearLayout) rootView.findViewById(R.id.progress);
		errorLayout = (LinearLayout) rootView.findViewById(R.id.error_layout);
		btn_tryAgain=(RelativeLayout) rootView.findViewById(R.id.relativeLayout_tryAgain);//刷新
		errorTips=(TextView) rootView.findViewById(R.id.error_tips);
		viewFlipper = (ViewFlipper) rootView.findViewById(R.id.layout_test);
		pagingBtn = (LinearLayout) rootView.findViewById(R.id.paging_btn);
		pageNumber = (TextView) rootView.findViewById(R.id.page_number);
		leftArrow = (ImageView) rootView.findViewById(R.id.left_arrow);
		rightArrow = (ImageView) rootView.findViewById(R.id.right_arrow);
		appContext =  (AppContext) getActivity().getApplication();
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
		
		isFirst = true;
		PAGE = 1;
		return rootView;		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Later resumes reload unless CourseDetailActivity_TV.isCollect is set.
		if(isFirst){
			isFirst = false;
			getCollectInfo();
		}else{
			if(!CourseDetailActivity_TV.isCollect){
				getCollectInfo();
			}
		}
	}
	
	/**
	 * 获取用户收藏的课程
	 */
	public void getCollectInfo(){
		// The cursor and list are reset before either source is loaded, so stale rows from an
		// earlier load can't mix with new ones.
		tableRowId = 0;
		tableColumnId = 0;
		if(itemList == null){
			itemList = new ArrayList<FavoriteInfo>();
		}
		if(itemList.size() > 0){
			itemList.clear();
		}
		if(appContext.isLogin()){
			errorReason = 0;
			// init is true, so a non-empty result posts message 1 and builds the first page.
			DownInfoData(0, true);
		}else{
			localCollection();
		}
	}
	
	/**
	 * Runs on the calling thread; it replaces the itemList reference rather than filling it, and
	 * posts 1 for data, -1 for an empty or null list, or 2 if it throws.
	 */
	public void localCollection(){
		try{
			// Set before loading, so a failure's retry button reloads from here.
			errorReason = 3;
			showProgree();
			itemList = appContext.getLocalCollection();
			if(itemList != null && itemList.size() > 0){
				mHandler.sendEmptyMessage(1);
			}else{
				mHandler.sendEmptyMessage(-1);
			}
		}catch(Exception e){
			e.printStackTrace();
			mHandler.sendEmptyMessage(2);
		}
	}
	
	
	/**
	 * Builds page one from itemList; it does nothing unless one of the two named activities is on
	 * top, in which case the screen stays on progress.
	 */
	public void initializeAdapter(){
		if(appContext.isTopActivity("MyCollectionActivity") || appContext.isTopActivity("CourseDetailActivity_TV")){
			if(appContext.isLogin()){
				// When logged in, the total comes from the server's totalCount carried on the
				// first item, so it can exceed the rows loaded so far.
				dataSize = itemList.get(0).totalCount;
			}else{
				dataSize = itemList.size();
			}
			
			courseNumber.setText(String.format(getString(R.string.collect_course_number), dataSize));
			gridview = new gridViewExt(mContext.getApplicationContext());
			gridview.setColumnCount(4);
			isRequest = false;
			if(appContext.isLogin()){
				gridViewAdapter = new MyCollectAdapter(getActivity(), itemList, imageLoader);
			}else{
				// Offline, the whole list is already in memory, so only its first eight entries go
				// to page one; later pages are copied by the page tasks.
				if(itemList.size() > 8){
					ArrayList<FavoriteInfo> item = new ArrayList<FavoriteInfo>();
					for(int i = 0 ; i < 8; i++){
						item.add(itemList.get(i));
					}
					gridViewAdapter = new MyCollectAdapter(getActivity(), item, imageLoader);
				}else{
					gridViewAdapter = new MyCollectAdapter(getActivity(), itemList, imageLoader);
				}
			}
			
			gridview.setAdapter(gridViewAdapter);
			System.out.println("viewFlipper.getChildCount() = " + viewFlipper.getChildCount());
			if(viewFlipper.getChildCount() > 0){
				viewFlipper.removeAllViews();
				// Old grids are removed so the new one becomes child 0, which is why PAGE returns
				// to 1.
				PAGE = 1;
			}
			viewFlipper.addView(gridview);
			
			PageCount = (int) (dataSize / APP_PAGE_SIZE + ((dataSize % APP_PAGE_SIZE >0)?1:0));
			System.out.println(itemList.size()+"------------------"+PageCount);
			
			pageNumber.setText(String.format(getString(R.string.page_number), PAGE,PageCount));
			
			showData();
			///< 重置当前焦点
			viewFlipper.requestFocus();
		}
	}
	
	
	/**
	 * Hides every other state and turns off key handling until a result arrives.
	 */
	public void showProgree(){
		isKey = false;
		progressBar.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		viewFlipper.setVisibility(View.GONE);
		pagingBtn.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the message with a focused retry button; the click listener is set again on each call
	 * and acts on errorReason as it is when clicked.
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
				if (errorReason == 0) {
					if(itemList.size() > 0){
						itemList.clear();
					}
					DownInfoData(0, true);
				} else if (errorReason == 1) {
					showProgree();
					mHandler.sendEmptyMessage(5);
				} else if (errorReason == 2) {
					showProgree();
					mHandler.sendEmptyMessage(8);
				}else if (errorReason == 3){
					localCollection();
				}
			}
		});
		errorTips.setText(tips);
	}
	
	public void showData(){
		isKey = true;
		progressBar.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		viewFlipper.setVisibility(View.VISIBLE);
		pagingBtn.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 获取后台数据
	 * @param start   开始
	 * @param init    是否初始化adapter
	 */
	public void DownInfoData(final int start,final boolean init){
		showProgree();
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				getFavoritelist(start, limit, init);
			}
		});
	}
	
	/**
	 * 获取后台个人收藏的课程列表
	 * @param start   开始
	 * @param limit   条数
	 */
	@SuppressLint("NewApi")
	public boolean getFavoritelist(int start,int limit,boolean init){
		String url = URLs.MObileURL + "myFavorite.do?action=list&start="+start+"&limit="+limit+"&query=1";
		System.out.println("myFavorite---"+url);
		String json = "";
		boolean success = true;
		try{
			json  = appContext.getFavoritelist(url);
			if(json != null && !"".equals(json)){
				JSONObject resultJsonObject = new JSONObject(json);
				if(resultJsonObject.getInt("totalCount")>0){
					JsonUtil.FavoriteInfoJson(resultJsonObject);
					if(init){
						mHandler.sendEmptyMessage(1);
					}
					return success;
				}
			}
			// Only reached when the first check failed, so a totalCount of 0 is told apart from an
			// empty response here.
			if(json != null && !"".equals(json)){
				JSONObject job = new JSONObject(json);
				if(job.getInt("totalCount") == 0){
					mHandler.sendEmptyMessage(-1);
					success = false;
				}
			}else{
				mHandler.sendEmptyMessage(2);
				success = false;
			}
		}catch(Exception e){
			e.printStackTrace();
			mHandler.sendEmptyMessage(3);
			success = false;
		}
		return success;
	}
	
	
	
	
	
	/**
	 * 当点击GridView时触发
	 * @param tableRowId   点击gridview 第几行
	 * @param tableColumnId   gridview每一行第几个
	 */
	public void onClick(int tableRowId,int tableColumnId){
		int position;
		if(tableRowId == 0){
			position = tableColumnId + (PAGE - 1 ) * limit;
		}else{
			position = tableColumnId + 4 +  (PAGE - 1 ) * limit;
		}
		System.out.println("position = " + position);
		// The network is checked before the detail screen opens, because the detail needs the
		// server.
		if(ApiClient.checkNet(getActivity())){
			Intent intent = new Intent(mContext,CourseDetailActivity_TV.class);
			intent.putExtra("course_id", itemList.get(position).courseId+"");
			startActivity(intent);
		}else{
			Toast.makeText(mContext, "网络异常，请检查网络设置", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Always returns true. It reads the grid for the current page and moves the cursor by hand
	 * instead of relying on the grid's own focus handling.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Cleared on every key and set again just before each setSelection call, so
		// MyCollectionActivity only holds focus back while a selection is moved in code.
		MyCollectionActivity.blockFocus = false; //防止RodioButton 覆盖该TextView的焦点
		if (isKey) {
			int keycode = event.getKeyCode();  
			//重试按钮获取焦点，暂时不需要按键事件
			if(!btn_tryAgain.isFocused()){
				// Can be null if the page's grid isn't in the flipper; RowCount then keeps its old
				// value.
				gridViewExt gv = (gridViewExt)viewFlipper.getChildAt(PAGE - 1);
				//获取表格行数
				if(gv != null){
					RowCount = gv.tableRowsList.size();
				}else{
					System.out.println("RowCount is null!");
				}
				isRequest = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) { 
					switch (keycode) { 
					case KeyEvent.KEYCODE_DPAD_UP:	
						if(!pageNumber.isFocused()){
							if (RowCount > 1) { 
								if (tableRowId > 0) {
									tableRowId--;
									gv.checkPressed(tableRowId, tableColumnId);
								}
							}
						}else{
							// Moving up from the paging control lands on the last row: column 2
							// when that row is full, otherwise its last cell, so 6 items put the
							// cursor on row 1, column 1.
							tableRowId = RowCount - 1;
							gridViewExt.TableRow tr = (gridViewExt.TableRow) gv.tableRowsList.get(tableRowId).get("tableRow");
							if(tr.getLastCellCount() == 4){
								tableColumnId = 2;
							}else{
								tableColumnId = tr.getLastCellCount() - 1;
							}
							MyCollectionActivity.blockFocus = true;
							gv.setSelection(tableRowId,tableColumnId,mContext);
						}
						break;
					case KeyEvent.KEYCODE_DPAD_DOWN: 
						// The paging control is made focusable again here, because the edge moves
						// to the left and right turn it off.
						pageNumber.setFocusable(true);
						if(!pageNumber.isFocused()){
							if (RowCount > 1) {
								if (tableRowId == 0) {
									// Moving down a two-row page keeps the column when it exists;
									// from column 3 with 6 items the cursor is clamped to row 1,
									// column 1.
									tableRowId = RowCount - 1;
									gridViewExt.TableRow tr = (gridViewExt.TableRow) gv.tableRowsList.get(tableRowId).get("tableRow");
									ColumnCountByRow = tr.getLastCellCount();
									if (tableColumnId > ColumnCountByRow - 1) {
										tableColumnId = ColumnCountByRow -1;
									}
								}
							}
							gv.checkPressed(tableRowId, tableColumnId);
						}
						break;
					case KeyEvent.KEYCODE_DPAD_LEFT: 
						// While the paging control is focused, left and right turn the page
						// instead of moving the cursor.
						if(pageNumber.isFocused()){
							leftArrow.setBackgroundResource(R.drawable.left_arrow);
							showPrevious();
						}else{
							if(tableRowId < RowCount){
								gridViewExt.TableRow tr = (gridViewExt.TableRow) gv.tableRowsList.get(tableRowId).get("tableRow");
								if (tableRowId == RowCount - 1) {
									ColumnCountByRow = tr.getLastCellCount();
								}else {
									ColumnCountByRow = tr.getCellCount();
								}
								
								// At column 0, row 0 turns back a page, and row 1 wraps to the end
								// of row 0, column 3.
								if (tableColumnId == 0) {
									if (tableRowId == 0) {
										pageNumber.setFocusable(false);
										showPrevious();
									}else if(tableRowId == 1){
										tableRowId = 0; 
										tableColumnId = 3;
										MyCollectionActivity.blockFocus = true;
										gv.setSelection(tableRowId,tableColumnId,mContext);
									}
								}else {
									// A one-cell row leaves the cursor in place; otherwise both
									// branches below move any nonzero column one step left.
									if (ColumnCountByRow == 1) {
									}else {
										if (tableColumnId < (ColumnCountByRow -1)) {	
											if (tableColumnId != 0) {
												--tableColumnId;
											}
										} else {
											--tableColumnId;
										}
									}
								}
							}
							gv.checkPressed(tableRowId, tableColumnId);
						}
						break;
					case KeyEvent.KEYCODE_DPAD_RIGHT: 
						if(pageNumber.isFocused()){
							rightArrow.setBackgroundResource(R.drawable.right_arrow);
							showNext();
						}else{
							if(RowCount > 0){
								if(tableRowId < RowCount){	
									gridViewExt.TableRow tr = (gridViewExt.TableRow) gv.tableRowsList.get(tableRowId).get("tableRow");
									if (tableRowId == RowCount - 1) {
										ColumnCountByRow = tr.getLastCellCount();
									}else {
										ColumnCountByRow = tr.getCellCount();
									}
									// The cursor moves right until the row's last cell. From
									// there, on a two-row page with a full row, row 0 wraps to row
									// 1, column 0, and row 1 turns to the next page; otherwise the
									// same cell is selected again.
									if(tableColumnId != ColumnCountByRow - 1){
										++tableColumnId;
									}else{
										if(ColumnCountByRow == 4 && RowCount == 2){
											if (tableRowId == 0) {
												tableRowId = 1;
												tableColumnId = 0;
												MyCollectionActivity.blockFocus = true;
												gv.setSelection(tableRowId,tableColumnId,mContext);
											}else if(tableRowId == 1){
												pageNumber.setFocusable(false);
												showNext();
											}
										}else{
											MyCollectionActivity.blockFocus = true;
											gv.setSelection(tableRowId,tableColumnId,mContext);
										}
										pageNumber.setFocusable(false);
									}
								}
							}
							gv.checkPressed(tableRowId, tableColumnId);
						}
						break;
					// ENTER and DPAD_CENTER both open the course under the cursor, but not while
					// the paging control has focus.
					case KeyEvent.KEYCODE_ENTER:
						if(!pageNumber.isFocused()){
							onClick(tableRowId, tableColumnId);
						}
						break;
					case KeyEvent.KEYCODE_DPAD_CENTER:
						if(!pageNumber.isFocused()){
							onClick(tableRowId, tableColumnId);
						}
						break;
					default: 
						break; 
					} 
				} else if(event.getAction() == KeyEvent.ACTION_UP) {
					System.out.println("Id = " + tableRowId+ " ColumnId = " + tableColumnId);
					// On key release, the paging text and arrows are recoloured to show whether
					// the paging control holds focus.
					if(pageNumber.isFocused()){
						pageNumber.setTextColor(getResources().getColor(R.color.blue_00a0e9));
						leftArrow.setBackgroundResource(R.drawable.left_arrow_down);
						rightArrow.setBackgroundResource(R.drawable.right_arrow_down);
					}else{
						pageNumber.setTextColor(getResources().getColor(R.color.gray_d4d4d4));
						leftArrow.setBackgroundResource(R.drawable.left_arrow);
						rightArrow.setBackgroundResource(R.drawable.right_arrow);
					}
					
					switch (keycode) {
					case KeyEvent.KEYCODE_DPAD_DOWN:
						break;
					case KeyEvent.KEYCODE_DPAD_UP:
						break;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						if(pageNumber.isFocused()){
							rightArrow.setBackgroundResource(R.drawable.right_arrow_down);
						}
						break;
					case KeyEvent.KEYCODE_DPAD_LEFT:
						if(pageNumber.isFocused()){
							leftArrow.setBackgroundResource(R.drawable.left_arrow_down);
						}
						break;
					default:
						break;
					}
				} 
			}else{
				//未来根据需求来完成按键事件
				if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER||event.getKeyCode()==KeyEvent.KEYCODE_BACK){
				}
			}
		}
		return true;
	}
	
    /**
     * PAGE moves first and is then checked. Past PageCount it is clamped with a notice; a page
     * with no flipper child yet is loaded by LoadNextDataTask through message 5; a page already
     * built is flipped to through message 0.
     */
    public void showNext() {
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_out));
		PAGE = PAGE + 1;
		if(PAGE > PageCount){
			PAGE = PageCount;
 			Toast.makeText(mContext, "当前页已经是最后一页！", Toast.LENGTH_SHORT).show();
 		}else if(viewFlipper.getChildAt(PAGE - 1) == null){ ///< 下一页尚未加载
 			showProgree();
			mHandler.sendEmptyMessage(5);
		}else{
			// A page already built starts at its first cell, as one just loaded does.
			tableRowId = 0;
			tableColumnId = 0;
			mHandler.sendEmptyMessage(0);
		}
		// The label is updated in every branch, including the clamped ones.
		pageNumber.setText(String.format(getString(R.string.page_number), PAGE, PageCount));
    }
   
    /**
     * A previous page that is still a grid is shown directly; a blank placeholder left by message
     * 6 fails the instanceof test and is rebuilt through message 8.
     */
    public void showPrevious() {
    	viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_right_in));
    	viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_right_out));
    	PAGE = PAGE - 1;
        if(PAGE <= 0){
			PAGE  = 1;
			Toast.makeText(mContext, "当前页已经是首页！", Toast.LENGTH_SHORT).show();
		}else if(viewFlipper.getChildAt(PAGE - 1) instanceof gridViewExt){
			viewFlipper.showPrevious();
		}else{
			showProgree();
			mHandler.sendEmptyMessage(8);
		}
    	pageNumber.setText(String.format(getString(R.string.page_number), PAGE, PageCount));
     }
    
    /**
     * Grows the paging control by 15%, and showLoseFocusAinimation runs the same scale in reverse.
     */
    private void showOnFocusAnimation(){
    	animEffect.setAttributs(1.0f, 1.15f, 1.0f, 1.15f, 200);
    	Animation mAnimation = animEffect.createAnimation();
    	pagingBtn.startAnimation(mAnimation);
    }
    
	private void showLoseFocusAinimation(){
		animEffect.setAttributs(1.15f, 1.0f, 1.15f, 1.0f, 200);
		Animation mAnimation = animEffect.createAnimation();
		pagingBtn.startAnimation(mAnimation);
	}
      
	
	/**
	 * Builds the grid for the page PAGE already points at and appends it to the flipper.
	 */
	public class LoadNextDataTask extends AsyncTask<Integer, Integer, ArrayList<FavoriteInfo>>{
    	
		@Override
		protected void onPreExecute() {
			// Set first, so the retry button after a failure reruns this task.
			errorReason = 1;
			isRequest = true;
			imageLoader.clearMemoryCache();
		}
		
		@Override
		protected ArrayList<FavoriteInfo> doInBackground(Integer...param) {
			if(!isCancelled()){
				// The swap of the oldest retained grid is posted to mHandler, because the flipper
				// must be changed on the handler's thread.
				if(viewFlipper.getChildCount() >= AppContext.RETAIN_PAGE){
					mHandler.sendEmptyMessage(6);
				}
				
				// First list index of the page; PAGE 3 gives 16, so a full page needs 24 items
				// overall, and a fetch runs only when fewer than 24 are in memory.
				int count = (PAGE - 1) * 8;
				ArrayList<FavoriteInfo> item = new ArrayList<FavoriteInfo>();
				if(count + 8 <= dataSize){ 
					if((count + 8 > itemList.size()) && appContext.isLogin()){
							// init is false, so success posts no rebuild; a failure has already
							// posted its error message, and the null return makes onPostExecute
							// skip the page.
							if(!getFavoritelist(count, limit, false)){
								return null;
							}
					}
					for(int i = count+1 ; i <= count + 8 ; i++){
						item.add(itemList.get(i-1));
					}	
				}else{
					if(dataSize > itemList.size() && appContext.isLogin()){
							if(!getFavoritelist(count, limit, false)){
								return null;
							}
					}
					// The last page takes whatever is left: with dataSize 19 on page 3, indices 16
					// to 18.
					for(int i = count+1 ; i <= dataSize ; i++){
						item.add(itemList.get(i-1));
					}	
				}
				PageCount = (int) (dataSize / APP_PAGE_SIZE + ((dataSize % APP_PAGE_SIZE > 0) ? 1 : 0));
				return item;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(ArrayList<FavoriteInfo> result) {
			if (result != null) {
				gridview = new gridViewExt(mContext.getApplicationContext());
				gridview.setColumnCount(4);
				gridViewAdapter = new MyCollectAdapter(getActivity(), result, imageLoader);
				gridview.setAdapter(gridViewAdapter);
				viewFlipper.addView(gridview);
				pageNumber.setText(String.format(getString(R.string.page_number), PAGE, PageCount));
				// Past the retain limit the flipper jumps straight to the page's index; otherwise
				// message 0 flips forward by one child.
				if (viewFlipper.getChildCount() > AppContext.RETAIN_PAGE) {
					viewFlipper.setDisplayedChild(PAGE - 1);
				} else {
					mHandler.sendEmptyMessage(0);
				}
				mHandler.sendEmptyMessage(7);
				if(pageNumber.isFocused()){
					rightArrow.setBackgroundResource(R.drawable.right_arrow_down);
				}else{
					// The cursor is reset only when the grid will take focus; while the paging
					// control keeps focus, its arrow keeps the pressed look.
					tableRowId = 0;
					tableColumnId = 0;
					rightArrow.setBackgroundResource(R.drawable.right_arrow);
				}
			}
			super.onPostExecute(result);
		}
		
    }
    
    
    /**
     * Rebuilds a previous page whose grid was replaced by a placeholder, then puts it back at the
     * same flipper index.
     */
    public class LoadPreviousDataTask extends AsyncTask<Integer, Integer, ArrayList<FavoriteInfo>>{
		
		@Override
		protected void onPreExecute() {
			errorReason = 2;
			isRequest = true;
			imageLoader.clearMemoryCache();
		}
		
		@Override
		protected ArrayList<FavoriteInfo> doInBackground(Integer...param) {
			if(!isCancelled()){
				if(viewFlipper.getChildCount() >= AppContext.RETAIN_PAGE){
					// Message 9 drops the last child, the page furthest ahead, so the count stays
					// within the limit.
					mHandler.sendEmptyMessage(9);
				}
				int count = (PAGE - 1) * 8;
				// With the condition's short-circuit, a present entry at the page's first index
				// needs no fetch; otherwise a guest goes ahead with the local list, and a
				// logged-in user fetches from count.
				if((itemList.get(count) != null && itemList.size() != 0) || (!appContext.isLogin() || getFavoritelist(count, limit, false) )){
					ArrayList<FavoriteInfo> item = new ArrayList<FavoriteInfo>();
					if(count + 8 <= dataSize){
						for(int i = count+1 ; i <= count + 8 ; i++){
							item.add(itemList.get(i-1));
						}
					}else{
						for(int i = count+1 ; i <= dataSize; i++){
							item.add(itemList.get(i-1));
						}
					}
					PageCount = (int) (dataSize / APP_PAGE_SIZE + ((dataSize % APP_PAGE_SIZE > 0) ? 1 : 0));
					return item;
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(ArrayList<FavoriteInfo> result) {
			if (result != null) {
				gridview = new gridViewExt(mContext.getApplicationContext());
				gridview.setColumnCount(4);
				gridViewAdapter = new MyCollectAdapter(getActivity(), result, imageLoader);
				gridview.setAdapter(gridViewAdapter);
				// Inserting at PAGE - 1 moves the placeholder to PAGE, so the next line removes
				// it.
				viewFlipper.addView(gridview, PAGE-1);
				viewFlipper.removeViewAt(PAGE);
				pageNumber.setText(String.format(getString(R.string.page_number), PAGE,PageCount));
				viewFlipper.setDisplayedChild(PAGE - 1);
				mHandler.sendEmptyMessage(7);
				if(pageNumber.isFocused()){
					leftArrow.setBackgroundResource(R.drawable.left_arrow_down);
				}else{
					// Every page before the last is full, and the user arrived from the right, so
					// the cursor goes to the last cell, row 1, column 3.
					tableRowId = 1;
					tableColumnId = 3;
					MyCollectionActivity.blockFocus = true;
					gridview.setSelection(tableRowId,tableColumnId,mContext);
					leftArrow.setBackgroundResource(R.drawable.left_arrow);
				}
			}
			super.onPostExecute(result);
		}
	}
	
	private LoadNextDataTask mNextTask;
	private LoadPreviousDataTask mPreviousTask;
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			    case 0://展示数据
					viewFlipper.showNext();
					break;
			    case 1://请求成功,初始化adapter
			    	initializeAdapter();
			    	break;
			    case -1://数据为空
			    	// The empty state turns off key handling, hides the retry button and sets the
			    	// shown count to zero.
			    	isKey = false;
			    	errorLayout.setVisibility(View.VISIBLE);
					btn_tryAgain.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					viewFlipper.setVisibility(View.GONE);
					pagingBtn.setVisibility(View.GONE);
					pagingBtn.clearAnimation();
					courseNumber.setText(String.format(getString(R.string.collect_course_number), 0));
			    	errorTips.setText("您还没有收藏任何课程");
			    	break;
			    case 2://没有数据
			    	showError("没有更多的数据可加载");
			    	break;
			    case 3://网络异常
			    	showError("网络或服务器异常，请检查后重试");
			    	break;
			    case 5:
			    	mNextTask = new LoadNextDataTask();
			    	mNextTask.execute();
					break;
			    case 6://点击下一页时，移除前面的Gridview
			    	// Removes the grid RETAIN_PAGE pages before the new one and puts a blank View
			    	// in its slot, so the remaining children keep their page indices.
			    	viewFlipper.removeViewAt(PAGE - (AppContext.RETAIN_PAGE+1));
			    	View view = new View(mContext);
			    	viewFlipper.addView(view,PAGE-(AppContext.RETAIN_PAGE+1));
			    	break;
			    case 7:
					showData();
					break;
			    case 8://点击上一页时，异步获取数据
			    	mPreviousTask = new LoadPreviousDataTask();
					mPreviousTask.execute();
			    	break;
			    case 9://点击上一页时，移除后面的Gridview
			    	viewFlipper.removeViewAt(viewFlipper.getChildCount()-1);
			    	break;
			    default:
			    	break;
			}
		}
	};
	
	/**
	 * cancel(true) interrupts a running task, but doInBackground only checks isCancelled at its
	 * start, so a fetch already under way still runs to the end.
	 */
	public void killThread() {
		if(mNextTask != null && mNextTask.getStatus() == AsyncTask.Status.RUNNING) {
			mNextTask.cancel(true);
		}
		if(mPreviousTask != null && mPreviousTask.getStatus() == AsyncTask.Status.RUNNING) {
			mPreviousTask.cancel(true); 
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if(imageLoader.isInited()) {
			System.out.println("clearMemoryCache ....");
			imageLoader.clearMemoryCache();
		}
		killThread();
	}
	

}
