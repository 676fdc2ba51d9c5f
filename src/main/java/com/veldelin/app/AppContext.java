/*
 * Acts as the app-wide Application object. On creation it stores a static self-reference, installs
 * the global uncaught-exception handler and measures the screen. The measurement fills the static
 * scale factors, tablet flag and page size used by layout code. Most other methods pass this
 * context straight to ApiClient, or pass keys to AppConfig for stored settings. It also keeps
 * local state: an in-memory login flag, a serialized favorites list in the private file "localc",
 * and a cached current user in "currentuser". Study-progress records are queued in a setting while
 * offline and sent with the next online report.
 */
package com.veldelin.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.veldelin.tv.entity.CourseInfo;
import com.veldelin.tv.entity.CourseList;
import com.veldelin.tv.entity.CurrentUser;
import com.veldelin.tv.entity.FavoriteInfo;
import com.veldelin.tv.entity.IndexBannerList;
import com.veldelin.tv.entity.KnowledgeBaseInfo;
import com.veldelin.tv.entity.StudyCenterInfo;
import com.veldelin.tv.entity.SyncCourseProgress;
import com.veldelin.tv.util.JsonUtil;
import com.veldelin.tv.util.StringUtils;
import com.veldelin.tv.util.ThreadPoolUtil;
import com.veldelin.tv.util.URLs;
import com.alibaba.fastjson.JSONObject;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

public class AppContext extends Application {
	/**
	 * Assigned in onCreate and read by getInstance and isTopActivity, so both only work once the
	 * application has been created.
	 */
	public static AppContext context ;
	public static int SCREEN_WIDTH = 0;  //竖屏的时候, 获取屏幕的宽像素(px)
	public static int SCREEN_HEIGHT = 0; //竖屏的时候, 获取屏幕的高像素(px)  
	public static float DENSITY ; //屏幕像素密度
	public static int DENSITY_DPI ; //屏幕dpi 
	public static float SCALE_X;    //水平方向缩放系数
	public static float SCALE_Y;    //垂直方向缩放系数
	public static float SCALE_X_ALL;    //全屏拉伸的水平方向缩放系数
	public static int STATUSBAR_HEIGHT = 25; //状态栏高度
	public static boolean isPad = false;  //是否是平板, 判断对角线是否大于６ｉｎｃｈｅｓ
	/**
	 * Starts at 10 and is only raised by initDefaultPageSize on screens larger than 480x800.
	 */
	public static int DEFAULT_PAGE_SIZE = 10;  //加载更多时候, 默认加载的数据量
	public static int RETAIN_PAGE = 1;   //实现竖屏和横屏之间转换时, 加载的页码数

	public static String cookie = null;  //用户登录信息
	
	private static float xdpi ;
	private static float ydpi ;
	
	private Intent coreService;

    public String CUR_ACTIVITY = "";//设置当前窗口的标记

	public List<Activity> activities = new ArrayList<Activity>();//用户保存主界面


	/**
	 * Held in memory only, so it resets to false whenever the process restarts; cleanLoginInfo
	 * also clears the stored credential keys.
	 */
	private boolean login = false;
	private boolean errorLogin = false;// 登陆超时或者登陆失败时,为true代表需要重新登陆

	private static AppContext instance;

	/**
	 * Copies the static context on the first call that finds it set. Before onCreate both are
	 * null, so this returns null and tries again on the next call.
	 */
	public static AppContext getInstance() {
		if (instance == null) {
			instance = context;
		}
		return instance;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		// The static reference is set before anything else runs. isTopActivity reaches the
		// system service through it.
		context = this;
		// The handler is installed before initUiParams, so an exception thrown during screen setup
		// already reaches it.
		Thread.setDefaultUncaughtExceptionHandler(AppException
				.getAppExceptionHandler());


		//屏幕适配
		initUiParams();
	}

	public void stopService() {
		if (coreService != null)
			stopService(coreService);
	}

	public Context getContext() {
		return this.getApplicationContext();
	}

	/**
	 * 初始化用于UI的参数(屏幕宽高像素, 像素密度, 是否是平板,缩放系数) 
	 */
	public void initUiParams(){
		DisplayMetrics display = getContext().getResources().getDisplayMetrics();
		SCREEN_WIDTH = display.widthPixels; 
		SCREEN_HEIGHT = display.heightPixels;
		
		// Swapping keeps the values in portrait terms whichever way the device is held: 1280x720
		// becomes width 720, height 1280.
		if (SCREEN_WIDTH > SCREEN_HEIGHT) { //横屏的时候, 倒置过来
			int width = SCREEN_WIDTH;
			SCREEN_WIDTH = SCREEN_HEIGHT;
			SCREEN_HEIGHT = width;
		}
		
		DENSITY = getContext().getResources().getDisplayMetrics().density;
		DENSITY_DPI = getContext().getResources().getDisplayMetrics().densityDpi;
		xdpi = getContext().getResources().getDisplayMetrics().xdpi;
		ydpi = getContext().getResources().getDisplayMetrics().ydpi;
		
		//是否是平板, 判断对角线是否大于6英寸
		double diagonalLine = Math.sqrt(SCREEN_WIDTH*SCREEN_WIDTH/(xdpi*xdpi) + SCREEN_HEIGHT*SCREEN_HEIGHT/(ydpi*ydpi));
		// For 720x1280 at 320 dpi on both axes the diagonal is sqrt(2.25² + 4²) ≈ 4.6 inches, so
		// the device is not treated as a tablet.
		if (diagonalLine>6) { 
			isPad = true;
		} else {
			isPad = false;
		}
		
		if (isPad) {
			SCALE_X = 1f; //平板不缩放
		}else{
			// Phones scale against a 480-pixel-wide baseline: a 720-pixel width gives SCALE_X =
			// 1.5.
			SCALE_X = (float)SCREEN_WIDTH/480;
		}
		// Unlike SCALE_X, this is always width/480, even on tablets, for layouts that stretch
		// across the full screen.
		SCALE_X_ALL = (float)SCREEN_WIDTH/480;
		SCALE_Y = (float)SCREEN_HEIGHT/800;
		
		// Has to run after DENSITY_DPI and the screen sizes are set above, because the page size
		// is derived from them.
		initDefaultPageSize(); //初始化默认可分页大小
	}

	
	/**
	 * init default page size
	 */
	private void initDefaultPageSize() {
		if (SCREEN_WIDTH > 480 || SCREEN_HEIGHT > 800) {
			// Integer division truncates at each step. Height 1280 at 160 dpi gives 307200/160 =
			// 1920, 1920/92 = 20, 20/10 = 2, so the size is 20. At 320 dpi the same height gives
			// 10.
			DEFAULT_PAGE_SIZE = (int)Math.ceil(SCREEN_HEIGHT*240/DENSITY_DPI/92/10)*10;
			if (DEFAULT_PAGE_SIZE < 10) {
				DEFAULT_PAGE_SIZE = 10;
			}
		}
	}
	
	
	
	/**
	 * 判断指定的Activity是否在栈顶
	 * @param activityName 
	 * @return
	 */
	public boolean isTopActivity(String activityName){
		System.out.println("Activity = " + activityName);
		// Goes through the static context, not this, so it depends on onCreate having run.
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Only the single most recent task is requested, so just its top activity is inspected.
        List<ActivityManager.RunningTaskInfo> appTask = mActivityManager.getRunningTasks(1); 

        if(null != appTask && appTask.size() > 0){
            System.out.println("topActivity = " + appTask.get(0).topActivity.toString());
            // Uses a substring match on the component string, so a short or partial name can also
            // match.
            if(appTask.get(0).topActivity.toString().contains(activityName)){ //判断栈顶的Activity是否为所要判断的Activity
				System.out.println("CurrentActivity ......");

                return true;
            }
        } 
        return false;
	}
	
	/**
	 * 获取正确的字体大小后，转换为相应的像素值(pixel), 并且设置
	 * @param DimensionPixel  dimens.xml中定的Pixel字体尺寸
	 */
	public void adaptTextViewSize(Context context, TextView textview, int DimensionPixel){

		float textSize = context.getResources().getDimensionPixelSize(DimensionPixel); //Pixel尺寸
		
		// setTextSize(float) takes scaled-pixel units, so the dimension's pixel count is first
		// applied as sp and then measured back in pixels.
		textview.setTextSize(textSize);
		float realTextSize = textview.getTextSize();

		// With a 24px dimension and a scaled density of 2, the view reports 48px, so scale = 2.
		float scale = realTextSize/textSize;

		float scaleTextSize = textSize/scale;
		// Setting 24/2 = 12sp makes the rendered size equal the original 24 pixels.
		textview.setTextSize(scaleTextSize); //设置缩放后的字体尺寸
		
	}
	
	/**
	 * 清除登录信息
	 */
	public void cleanLoginInfo() {
		login = false;
		// Removes the saved username, password, cookie and isLogin keys along with resetting the
		// in-memory flag.
		removeProperty("username","password","cookie","isLogin");
	}

	public boolean isLogin() {
		return login;
	}
	
	public void setLogin(Boolean isLogin){
		login = isLogin;
	}

	public boolean isErrorLogin() {
		return errorLogin;
	}

	public void setErrorLogin(boolean errorLogin) {
		this.errorLogin = errorLogin;
	}

	/**
	 * 获取App唯一标识
	 * 
	 * @return
	 */
	public String getAppId() {
		String uniqueID = getProperty("APP_UNIQUEID");
		if (StringUtils.isEmpty(uniqueID)) {
			// A random UUID is created only when none is stored, then saved, so later calls return
			// the same identifier.
			uniqueID = UUID.randomUUID().toString();
			setProperty("APP_UNIQUEID", uniqueID);
		}
		return uniqueID;
	}

	public void setProperties(Properties ps) {
		// Each settings method fetches the AppConfig for this context on every call, not a cached
		// field.
		AppConfig.getAppConfig(this).set(ps);
	}

	public Properties getProperties() {
		return AppConfig.getAppConfig(this).get();
	}

	public void setProperty(String key, String value) {
		AppConfig.getAppConfig(this).set(key, value);
	}

	public String getProperty(String key) {
		return AppConfig.getAppConfig(this).get(key);
	}

	public void removeProperty(String... key) {
		AppConfig.getAppConfig(this).remove(key);
	}

	/**
	 * 獲取App安裝包信息
	 * 
	 * @return
	 */
	public PackageInfo getPackageInfo() {
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package only prints the error; the caller still gets an object.
			e.printStackTrace(System.err);
		}
		if (info == null)
			info = new PackageInfo();
		return info;
	}

	/**
	 * 用户登陆
	 * 
	 * @param urlpath
	 * @return
	 * @throws AppException
	 */
	public String login(String urlpath) throws AppException {
		// Like the other ApiClient wrappers, this passes this context along, and AppException from
		// the request reaches the caller unchanged.
		return ApiClient.login(AppContext.this, urlpath);
	}

	public String publicLogin(String urlpath, String encryptStr)
			throws AppException {
		return ApiClient.publicLogin(AppContext.this, urlpath, encryptStr);
	}

	/**
	 * 添加用户收藏课程
	 * 
	 * @param urlpath
	 * @return
	 * @throws AppException
	 */
	public String addcourseFavorite(String urlpath) throws AppException {
		return ApiClient.addcourseFavorite(AppContext.this, urlpath);
	}

	/**
	 * 获取课程地址
	 * 
	 * @param urlpath
	 * @return
	 * @throws AppException
	 */
	public String getcourseurl(String urlpath) throws AppException {
		return ApiClient.getcourseurl(AppContext.this, urlpath);
	}

	/**
	 * 购买课程
	 * 
	 * @param urlpath
	 * @return
	 * @throws AppException
	 */
	public String buycourse(String urlpath) throws AppException {
		return ApiClient.buycourse(AppContext.this, urlpath);
	}

	public CourseInfo getCourseInfo(String urlpath) throws Exception {
		return ApiClient.getCourseInfo(AppContext.this, urlpath);
	}

	/**
	 * 专题信息
	 * 
	 * @param urlpath
	 * @return
	 * @throws Exception
	 */
	public String getSpecialInfo(String urlpath) throws Exception {

		return ApiClient.getSpecialInfo(AppContext.this, urlpath);
	}

	public String getStudyHistory(String urlpath) throws AppException {
		return ApiClient.getStudyHistory(AppContext.this, urlpath);

	}

	public String getDingzhicourse_info(String urlpath) throws AppException {
		return ApiClient.getDingzhicourse_info(AppContext.this, urlpath);
	}

	/**
	 * 获取用户信息
	 * 
	 * @param urlpath
	 * @return
	 * @throws AppException
	 */
	public StudyCenterInfo getUserInfo(String urlpath) throws AppException {
		return ApiClient.getUserInfo(AppContext.this, urlpath);
	}

	public String getTest(String urlpath) throws AppException {
		return ApiClient.getTest(AppContext.this, urlpath);
	}

	public String getcustom_courseinfo(String urlpath) throws AppException {
		return ApiClient.getcustom_courseinfo(AppContext.this, urlpath);
	}

	/**
	 * 获取搜索结果
	 * 
	 * @return String
	 * @throws AppException
	 */
	public String search(String urlpath) throws AppException {
		return ApiClient.search(AppContext.this, urlpath);
	}

	public String getCourseDetail(String url) throws AppException {
		return ApiClient.getCourseDetail(this, url);
	}

	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as connected; no active network gives false.
		return ni != null && ni.isConnectedOrConnecting();
	}

	/**
	 * 取消课程收藏
	 * 
	 * @param urlpath
	 * @return
	 * @throws AppException
	 */
	public String delectcourseFavorite(String urlpath) throws AppException {
		return ApiClient.delectcourseFavorite(AppContext.this, urlpath);
	}

	/**
	 * 获取用户收藏列表
	 * 
	 * @param urlpath
	 * @return
	 * @throws AppException
	 */
	public String getFavoritelist(String urlpath) throws AppException {
		return ApiClient.getFavoritelist(AppContext.this, urlpath);
	}

	/**
	 * 登出用户
	 * 
	 * @param urlpath
	 * @return
	 * @throws AppException
	 */
	public String logout(String urlpath) throws AppException {
		return ApiClient.logout(AppContext.this, urlpath);
	}

	/**
	 * 获取更新信息
	 * 
	 * @param urlpath
	 * @return
	 * @throws AppException
	 */
	public String getUpdateInfo(String urlpath) throws AppException {
		return ApiClient.getUpdateInfo(AppContext.this, urlpath);
	}

	/**
	 * 获取用户知识库
	 * 
	 * @param urlpath
	 * @return
	 * @throws AppException
	 */
	public String getKnowledgeBase(String urlpath) throws AppException {
		return ApiClient.getKnowledgeBase(AppContext.this, urlpath);
	}

	/**
	 * 获取在线信息
	 */
	public String getonline() throws AppException {
		return ApiClient.getonline(AppContext.this);

	}

	/**
	 * 发送客户端反馈信息
	 */
	public String feedBack(String msg) throws AppException {
		return ApiClient.feedBack(AppContext.this, msg);

	}

	/**
	 * 保存对象
	 * 
	 * @param ser
	 * @param file
	 */
	public boolean saveObject(Serializable ser, String file) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// MODE_PRIVATE replaces any existing file of that name rather than appending.
			fos = openFileOutput(file, MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Close failures are ignored, including the case where a stream was never opened
			// because the open failed.
			try {
				oos.close();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 读取对象
	 * 
	 * @param file
	 * @return
	 */
	public Serializable readObject(String file) {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			// A missing file returns null without printing; other read or deserialization errors
			// print and also return null.
			fis = openFileInput(file);
			ois = new ObjectInputStream(fis);
			return (Serializable) ois.readObject();
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				ois.close();
			} catch (Exception e) {
			}
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return null;
	}

	public boolean getLocalCollectioSizeIsFull() {
		String file = "localc";
		ArrayList<FavoriteInfo> data = (ArrayList<FavoriteInfo>) readObject(file);
		// The list counts as full at 100 entries; a missing file counts as not full.
		return data != null && data.size() >= 100;
	}

	/**
	 * 保存收藏
	 * 
	 * @param baseInfo
	 * @return
	 */
	public boolean saveLocalCollection(KnowledgeBaseInfo baseInfo)
			throws AppException {
		boolean isNew = false;

		FavoriteInfo favoriteInfo = new FavoriteInfo();
		favoriteInfo.coursePrice = baseInfo.coursePrice;
		favoriteInfo.courseContentCount = baseInfo.courseContentCount;
		favoriteInfo.courseDescription = baseInfo.description;
		// The id string must parse as an integer or a NumberFormatException escapes; the same
		// value fills both courseId and id.
		favoriteInfo.courseId = Integer.parseInt(baseInfo.id);
		favoriteInfo.courseName = baseInfo.title;
		favoriteInfo.organizationName = baseInfo.screenName;
		favoriteInfo.providerName = baseInfo.username;
		favoriteInfo.largeCoursePhoto = baseInfo.largeCoursePhoto;
		favoriteInfo.courseType = baseInfo.serviceType;
		favoriteInfo.id = Integer.parseInt(baseInfo.id);

		String file = "localc";
		ArrayList<FavoriteInfo> data = (ArrayList<FavoriteInfo>) readObject(file);
		if (data != null && data.size() > 0) {
			// A match sets false and stops the loop; each non-match sets true, so the result is
			// true only when no stored entry shares the id.
			for (FavoriteInfo info : data) {
				if (favoriteInfo.id == info.id) {
					isNew = false;
					break;
				} else {
					isNew = true;
				}
			}
			if (isNew) {
				data.add(favoriteInfo);
			}
			// The file is rewritten even when the course was already present, and no size check is
			// made here.
			saveObject(data, file);
			return isNew;
		} else {
			// A missing or empty file starts a fresh one-element list, and the course is reported
			// as newly added.
			data = new ArrayList<FavoriteInfo>();
			data.add(favoriteInfo);
			saveObject(data, file);
			return true;
		}
	}

	/**
	 * 判断课程是否不在本地收藏中
	 * 
	 * @param baseInfo
	 * @return
	 */
	public boolean isNotInLocalCollection(KnowledgeBaseInfo baseInfo)
			throws AppException {
		boolean isNew = true;

		// Only the id of this object is compared below; the other copied fields do not affect the
		// result.
		FavoriteInfo favoriteInfo = new FavoriteInfo();
		favoriteInfo.courseDescription = baseInfo.description;
		favoriteInfo.courseId = Integer.parseInt(baseInfo.id);
		favoriteInfo.courseName = baseInfo.title;
		favoriteInfo.organizationName = baseInfo.screenName;
		favoriteInfo.providerName = baseInfo.username;
		favoriteInfo.coursePhoto = baseInfo.coursePhoto;
		favoriteInfo.courseType = baseInfo.serviceType;
		favoriteInfo.id = Integer.parseInt(baseInfo.id);

		String file = "localc";
		ArrayList<FavoriteInfo> data = (ArrayList<FavoriteInfo>) readObject(file);
		// Returns false only when the file holds this id. A missing or empty list returns true.
		if (data != null) {
			for (FavoriteInfo info : data) {
				if (favoriteInfo.id == info.id) {
					isNew = false;
					break;
				} else {
					isNew = true;
				}
			}
			return isNew;
		}

		return isNew;
	}

	/**
	 * 获取收藏内容
	 * 
	 * @return
	 */
	public ArrayList<FavoriteInfo> getLocalCollection() throws AppException {
		String file = "localc";
		// Returns null when nothing has been saved, so callers must check before iterating.
		return (ArrayList<FavoriteInfo>) readObject(file);
	}

	/**
	 * 清理收藏
	 */
	public void clearLocalCollection() {
		String file = "localc";
		// Deleting the file makes later reads return null, as for a collection that was never
		// saved.
		deleteFile(file);
	}

	public IndexBannerList getRecommendCourse(String urlpath)
			throws AppException {
		String jsonString = ApiClient.getRecommendCourse(AppContext.this,
				urlpath);
		IndexBannerList mList;
		try {
			// A response that fails to parse becomes an empty list, but an AppException from the
			// request itself still propagates.
			mList = JsonUtil.parseRecommendCourse(jsonString);
		} catch (Exception e) {
			mList = new IndexBannerList();
			e.printStackTrace();
		}
		return mList;
	}

	public CourseList getFreeCourse(String urlpath) throws AppException {
		String jsonString = ApiClient
				.getFreeCourse(AppContext.this, urlpath);
		CourseList mList;
		try {
			mList = JsonUtil.parseCourse(jsonString);
		} catch (Exception e) {
			mList = new CourseList();
			e.printStackTrace();
		}
		return mList;
	}

	public String isOut(String urlpath) throws AppException {
		return ApiClient.isOut(AppContext.this, urlpath);
	}

	public String getDingzhifenlei(String urlpath) throws AppException {
		return ApiClient.getDingzhifenlei(AppContext.this, urlpath);
	}

	public CurrentUser getCurrentUser() throws Exception {
		return ApiClient.getCurrentUser(this, URLs.GET_CURRENT_USER);
	}

	public boolean setCurrentUser(CurrentUser user) throws AppException {
		// Result is saveObject's flag: false when serialization or the file write fails.
		return saveObject(user, "currentuser");
	}

	public CurrentUser getCurrentUserLocal() {
		// Null when no user has been cached or the file cannot be read.
		return (CurrentUser) readObject("currentuser");
	}

	public void TaskTigger() throws AppException {
		ApiClient.TaskTigger(this);
	}

	public void setStudyProgress(SyncCourseProgress syncCourseProgress) {
		// Serialized on the calling thread so the record is fixed before any background work.
		final String jsonString = JSONObject.toJSONString(syncCourseProgress);

		if (!isNetworkConnected()) { // 无网存本地

			saveStudyProgressLocally(jsonString);

		} else { // 有网发送

			// The pending list is read and cleared on the worker thread. If the upload throws, the
			// clear is skipped and the newest record joins the saved ones for the next send.
			ThreadPoolUtil.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					// 判断用户本地配置是否有存储的进度,并加入最新的进度
					try {
						String courceProgress_list = getProperty("courceProgress_list");
						
						// With nothing pending, the single record is sent as a one-element JSON
						// array.
						if (courceProgress_list == null || "".equals(courceProgress_list)) {
							
							setStudyProgressForClient(URLEncoder
									.encode("[" + jsonString + "]"));
							setProperty("courceProgress_list", "");
							
						} else {
							
							// Pending "{a},{b}" and new "{c}" are sent as "[{a},{b},{c}]",
							// URL-encoded.
							setStudyProgressForClient(URLEncoder
									.encode("[" + courceProgress_list + ","+jsonString+"]"));
							setProperty("courceProgress_list", "");
							
						}
					} catch (AppException e) {
						e.printStackTrace();
						saveStudyProgressLocally(jsonString);
					} 
				}
			});
		}
	}

	/**
	 * Records are joined with commas and no brackets, so the whole queue can later be wrapped in
	 * one JSON array for sending.
	 */
	private void saveStudyProgressLocally(String jsonString) {
		String courceProgress_list = getProperty("courceProgress_list");

		if (courceProgress_list == null || "".equals(courceProgress_list)) {
			setProperty("courceProgress_list", jsonString);
		} else {
			setProperty("courceProgress_list", courceProgress_list + ","
					+ jsonString);
		}
	}

	public String setStudyProgressForClient(String json) throws AppException {
		return ApiClient.setStudyProgressForClient(AppContext.this, json);
	}

	public String saveQuestion(String urlpath) throws AppException {
		// Question saving uses the generic GET helper directly and returns the raw response text.
		return ApiClient.http_get(AppContext.this, urlpath);
	}
}
