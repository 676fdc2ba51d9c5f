/*
 * Shows one course or course package on a TV screen and launches its video playback. onResume
 * starts a background load (initData, then getCourseInfo) on a thread pool. The result comes back
 * as messages to the handler: code 98 fills the views and the courseware list, and 99 or 122 shows
 * the retry panel. Playing follows a chain: onClick or onItemClick, then possibly
 * showContinuePlayDialog, then clickPlayBtn, then a background getcourseStatistic, then code 104
 * fetches the real URL, 13 checks its file type, and 18 starts PlayerActivity. Collecting follows
 * the same pattern through addcourseFavorite or delectcourseFavorite, whose results come back as
 * codes 102, 103, 123 and 124. The static flags isKey and isCollect are shared between the key
 * handling, the click handling and the handler.
 */
package com.veldelin.tv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.ApiClient;
import com.veldelin.app.AppContext;
import com.veldelin.app.AppException;
import com.veldelin.app.AppManager;
import com.veldelin.tv.R;
import com.veldelin.tv.adapter.CourseListAdapter;
import com.veldelin.tv.db.CourseTimeService;
import com.veldelin.tv.entity.ChildrenCourse;
import com.veldelin.tv.entity.Collect;
import com.veldelin.tv.entity.CourseContent;
import com.veldelin.tv.entity.CourseInfo;
import com.veldelin.tv.entity.CourseUrl;
import com.veldelin.tv.entity.FavoriteInfo;
import com.veldelin.tv.entity.KnowledgeBaseInfo;
import com.veldelin.tv.entity.SyncCourseProgress;
import com.veldelin.tv.util.DialogHelper;
import com.veldelin.tv.util.ErrorInfo;
import com.veldelin.tv.util.ImageLoaderHelper;
import com.veldelin.tv.util.PageReader;
import com.veldelin.tv.util.StringUtils;
import com.veldelin.tv.util.ThreadPoolUtil;
import com.veldelin.tv.util.URLs;
import com.veldelin.tv.widget.MarqueeText;
import com.veldelin.tv.widget.SmoothScrollListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Handles clicks itself, and both the selection and the click events of the courseware list.
 * Worker threads never touch views; they only write fields and post message codes to the handler.
 */
public class CourseDetailActivity_TV extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

	/**
	 * Assigned in initData, not in onCreate. Any code that reads it must run after the first
	 * onResume.
	 */
	private AppContext appContext;
	private MarqueeText marqueeText;
	/**
	 * Playable address fetched by the worker in case 104. It is reset to null before each fetch,
	 * so null in case 13 means the fetch failed.
	 */
	private String trueUrl;

	// 课件Listview
	private SmoothScrollListView listView_courseware;
	public Context mContext;
	private Intent mIntent;
	private CourseInfo courseInfo;
	private KnowledgeBaseInfo knowledgeBaseInfo;
	/**
	 * Result of the last collect attempt. A worker thread writes it before it posts 102 or 103,
	 * and the handler reads its message.
	 */
	private Collect m_collect;
	// 课程id

	private String courseId;
	private String orgId;
	private String itemId;
	private String snapshotId;
	//如果传进来下两个参数，代表具有快照id
	private boolean haveSnapShotId;
	/**
	 * Static, so one toast is reused across instances and a new text replaces the one on screen.
	 */
	private static Toast mToast;
	// 是否是第一次调用
	public static boolean isFirst = false;
	// 保存看到了课件的第几个课件
	public int playPosition;
	/**
	 * Id of the courseware being played. Case 18 parses it to an int, with -1 when it is not a
	 * number.
	 */
	private String coursewareId;
	// watermark
	private boolean showMarquee;
	private int marqueeFontSize;
	private String marqueeColor;
	/**
	 * Local store of watch history, queried by account, course id and snapshot-or-course id.
	 */
	private CourseTimeService timeService;
	/**
	 * Maps a courseware title to its watched time in milliseconds. It is read by onClick and by
	 * the resume label in case 98.
	 */
	private Map<String, Integer> courseTimeInfo;
	/**
	 * Maps a courseware title to a numeric string. sortByCurrTime picks the title with the largest
	 * value, and that title is the one offered for resume.
	 */
	private Map<String, String> currTimeInfo;
	/**
	 * Playback start offset in milliseconds sent to the player. Zero starts from the beginning,
	 * and the resume dialog sets it to the watched time.
	 */
	private long coursetime = 0;
	private CourseUrl m_courseurl;
	/**
	 * Replaced in initUI by the "accountid" value stored in the "userinfo" preferences, when one
	 * is present.
	 */
	private String accountid = "-1999";
	private String video_title;
	private RelativeLayout relativeLayout_tryAgain;
	private LinearLayout relativeLayout_play;
	private RelativeLayout relativeLayout_collect;
	private Button btn_tryAgain;
	// 视频的提示标题、视频的总个数、课件清单标题、发布者
	private TextView textView_course_title, textView_courseCount, textView_course_detail_title, textView_orgName;
	private TextView textView_tips, textView_course_time, textView_course_detail, textView_course_price;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private LinearLayout linearLayout_wait;
	private ImageLoaderHelper loaderHelper;
	// 课件视频图
	private ImageView imageView_coursePhoto;
	private Button button_play, button_collect;
	private ProgressBar progressBar_wait;
	private ScrollView scrollView_course_detail;
	private CourseListAdapter courseListAdapter;
	/**
	 * Last selected list row, or -1 when none. Case 98 uses it to restore the selection after a
	 * reload, and a right key press uses it to restore the highlight.
	 */
	private int mItemPosition = -1;
	// 是否可以键盘操作的标志
	public static boolean isKey = true;
	// 是否收藏
	public static boolean isCollect = false;
	public int tipNumber;

	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent by addcourseFavorite when logged in but without a network connection.
			case -2:
				DialogHelper.dismissSearchToast();
				showToastTips(getResources().getString(R.string.network_not_connected));
				break;
			case 13:

				// Classifies the fetched address. The fixed replies "error" and "404error" come
				// first, then the file type found inside the URL.
				if (trueUrl == null) {
					showToastTips("请求失败，请检查网络设置");
					DialogHelper.dismissSearchToast();

				} else if (trueUrl.equals("error")) {
					showToastTips("此文件暂不支持android系统");
					DialogHelper.dismissSearchToast();
				} else if (trueUrl.equals("404error")) {
					showToastTips("此课程正在同步中");
					DialogHelper.dismissSearchToast();
				} else {
					// Each pattern is a regular expression whose leading dot matches any
					// character. A URL counts as that type if the three letters appear anywhere
					// after some character, not only at the end.
					Pattern pattern = Pattern.compile(".asa");
					boolean isasa = pattern.matcher(trueUrl).find();
					Pattern patternFlv = Pattern.compile(".flv");
					boolean isFlv = patternFlv.matcher(trueUrl).find();
					Pattern patternSwf = Pattern.compile(".swf");
					boolean isswf = patternSwf.matcher(trueUrl).find();
					Pattern patternPdf = Pattern.compile(".pdf");
					boolean ispdf = patternPdf.matcher(trueUrl).find();
					if (isasa | isFlv) {
						// This local variable hides the field and is only printed. The switch to
						// case 18 does not depend on it.
						String snapshotId = courseInfo.getSnapshotId();
						if (snapshotId == null || snapshotId.equals("")) {
							snapshotId = courseId;
						} else {
							snapshotId = courseInfo.getSnapshotId();
						}
						System.out.println("snapshotId---9" + snapshotId);
						handler.sendEmptyMessage(18);
					} else if (isswf) {
						showToastTips("暂不支持swf文件播放");
						DialogHelper.dismissSearchToast();
					} else if (ispdf) {
						showToastTips("暂不支持pdf");
						DialogHelper.dismissSearchToast();
					} else {
						showToastTips("该课程已从服务器删除");
						DialogHelper.dismissSearchToast();
					}
				}
				break;
			case 18:
				// The progress record is marked "sc" when the course has a snapshot id and "nc"
				// otherwise. The id is the courseware id parsed to an int.
				SyncCourseProgress courceProgress = new SyncCourseProgress();
				String courseSnapshotId = courseInfo.getSnapshotId();
				if (courseSnapshotId != null && !"".equals(courseSnapshotId)) {
					courceProgress.setId(StringUtils.toInt(coursewareId, -1));
					courceProgress.setIsPdf("false");
					courceProgress.setType("sc");
				} else {
					courceProgress.setId(StringUtils.toInt(coursewareId, -1));
					courceProgress.setIsPdf("false");
					courceProgress.setType("nc");
				}
				String cook = appContext.getProperty("aynccourcecookie");
				courceProgress.setUuid(cook);

				Intent intent = new Intent(CourseDetailActivity_TV.this, PlayerActivity.class);
				// The player gets a one-item playlist holding only the resolved address, with
				// index 0 selected.
				ArrayList<String> playlist = new ArrayList<String>();
				playlist.add(trueUrl);
				intent.putExtra("selected", 0);
				intent.putExtra("playPosition", playPosition);
				intent.putExtra("courseid", courseId);
				intent.putExtra("coursewareid", coursewareId);
				intent.putExtra("playlist", playlist);
				intent.putExtra("video_title", video_title);
				intent.putExtra("marqueeFontSize", marqueeFontSize);
				intent.putExtra("marqueeColor", marqueeColor);
				intent.putExtra("showMarquee", showMarquee);
				intent.putExtra("aynccourceprogress", courceProgress);
				intent.putExtra("coursetime", coursetime);
				intent.putExtra("courseInfo", courseInfo);
				DialogHelper.dismissSearchToast();
				startActivity(intent);
				break;
			case 98:
				// Reached only after getCourseInfo has loaded a courseInfo with no error message.
				textView_course_title.setText(courseInfo.getCourseTitle());

				loaderHelper = new ImageLoaderHelper(imageLoader, R.drawable.loading_pic);
				// 显示图片，带动画
				loaderHelper.displayImage(imageLoader, courseInfo.getLargeCoursePhoto(), imageView_coursePhoto);

				// A price of 12.5 formats as "12.50" and is shown with the yuan sign. Zero shows
				// the free label, and a negative price leaves the field unchanged.
				if (courseInfo.getPrice() == 0.0) {
					textView_course_price.setText("免费");
				} else if (courseInfo.getPrice() > 0) {
					DecimalFormat df = new DecimalFormat("0.00");
					String st = df.format(courseInfo.getPrice());
					String price_course = "￥" + st;
					textView_course_price.setText(price_course);
				}
				textView_orgName.setText("发布者:" + courseInfo.getOwner());

				// Built here for addcourseFavorite. The courseware count comes from the content
				// list for "course" and from the child list for the two package types.
				knowledgeBaseInfo = new KnowledgeBaseInfo();
				knowledgeBaseInfo.setId(courseInfo.getId());
				knowledgeBaseInfo.setLargeCoursePhoto(courseInfo.getLargeCoursePhoto());
				knowledgeBaseInfo.setTitle(courseInfo.getCourseTitle());
				knowledgeBaseInfo.setDescription(courseInfo.getDescription());
				knowledgeBaseInfo.setScreenName(courseInfo.getOwner());
				knowledgeBaseInfo.setUsername("");
				// 课程类型
				knowledgeBaseInfo.setServiceType("cs");
				if (courseInfo.getCourseType().equals("course")) {
					knowledgeBaseInfo.setCourseWareSize(courseInfo.getCourseContentLists().size());
				} else if (courseInfo.getCourseType().equals("package")
						|| courseInfo.getCourseType().equals("presell_package")) {
					knowledgeBaseInfo.setCourseWareSize(courseInfo.getChildrenCourseLists().size());
				}
				knowledgeBaseInfo.setPrice(courseInfo.getPrice());

				if (appContext.isLogin()) {
					if (courseInfo.getCollected()) {
						button_collect.setText("已收藏");
						isCollect = true;
					} else {
						button_collect.setText("收藏");
						isCollect = false;
					}
				} else {
					// When not logged in, the collected state comes from scanning the local
					// collection for the course id parsed as an int. If the parse or read throws,
					// isCollect and the button label keep their previous values.
					try {
						ArrayList<FavoriteInfo> localCollection = appContext.getLocalCollection();
						int i = 0;
						int id = Integer.parseInt(courseId);
						if (localCollection != null && localCollection.size() > 0) {
							isCollect = false;
							for (i = 0; i < localCollection.size(); i++) {
								if (localCollection.get(i).courseId == id) {
									isCollect = true;
									break;
								}
							}
						} else {
							isCollect = false;
						}
						if (isCollect) {
							button_collect.setText("已收藏");
						} else {
							button_collect.setText("收藏");
						}
					} catch (Exception e) {
					}
				}
				// The total length in seconds is split into zero-padded fields. For example, 3725
				// gives hh "01"; the remainder 125 gives mm "02"; the remainder 5 gives ss "05";
				// the result is "01:02:05". Hours of 100 or more give three digits.
				int s = Integer.parseInt(courseInfo.getTotalLength());
				String hh, ss, mm;
				// 课程时长
				if (s / 3600 < 10) {
					hh = 0 + "" + s / 3600;
				} else {
					hh = "" + s / 3600;
				}
				s = s % 3600;
				if (s / 60 < 10) {
					mm = 0 + "" + s / 60;
				} else {
					mm = "" + s / 60;
				}
				s = s % 60;
				if (s < 10) {
					ss = 0 + "" + s;
				} else {
					ss = "" + s;
				}
				String time = hh + ":" + mm + ":" + ss;
				textView_course_time.setText("课程时长:" + time);
				// A description holding the literal text "null" is shown as empty.
				if (courseInfo.getDescription().equals("null")) {
					textView_course_detail.setText("");
				} else {
					textView_course_detail.setText(courseInfo.getDescription());
				}
				// A free or readable course gets "续播" when both history maps have entries for it,
				// and "播放" otherwise. A priced course the user cannot read shows the buy label.
				if (courseInfo.getCourseType().equals("course")) {
					if (courseInfo.getPrice() == 0 || courseInfo.getCanRead()) {
						if (courseInfo.getSnapshotId() != null && !"".equals(courseInfo.getSnapshotId())) {
							courseTimeInfo = timeService.getData(accountid, courseInfo.getId(),
									courseInfo.getSnapshotId());
							currTimeInfo = timeService.getDataByCurrTime(accountid, courseInfo.getId(),
									courseInfo.getSnapshotId());
						} else {
							courseTimeInfo = timeService.getData(accountid, courseInfo.getId(), courseInfo.getId());
							currTimeInfo = timeService.getDataByCurrTime(accountid, courseInfo.getId(),
									courseInfo.getId());
						}
						if (courseTimeInfo.size() != 0 && currTimeInfo.size() != 0) {
							button_play.setText("续播");
						} else {
							button_play.setText("播放");
						}
					} else if (courseInfo.getPrice() > 0 && !courseInfo.getCanRead()) {
						button_play.setText("购买");
					}

					textView_courseCount.setText("课时数:"
							+ (courseInfo.getCourseContentLists() == null ? 0 : courseInfo.getCourseContentLists()
									.size()));
					courseListAdapter = new CourseListAdapter(mContext, courseInfo, appContext);
				} else {
					textView_course_detail_title.setText("报班详情");
					// Packages use enrollment labels instead of play labels, and their list shows
					// child courses rather than courseware.
					if (courseInfo.getPrice() == 0 || courseInfo.getCanRead()) {
						button_play.setText("已报班");
					} else if (courseInfo.getPrice() > 0 && !courseInfo.getCanRead()) {
						button_play.setText("报班");
					}
					textView_courseCount
							.setText("课程数:"
									+ (courseInfo.getChildrenCourseLists() == null ? 0 : courseInfo
											.getChildrenCourseLists().size()));
					courseListAdapter = new CourseListAdapter(mContext, courseInfo.getChildrenCourseLists());

				}
				listView_courseware.setAdapter(courseListAdapter);
				if (mItemPosition != -1) {
					listView_courseware.setSelectionFromTop(mItemPosition, listView_courseware.getDistance());
				}
				linearLayout_wait.setVisibility(View.GONE);
				// isFirst is true only for the first load after onCreate. The notice about
				// filtered content is shown at most five times in total, counted in the
				// "videoTips" preferences.
				if (isFirst) {
					isFirst = false;
					if (courseInfo.getFilter()) {
						SharedPreferences sp = mContext.getSharedPreferences("videoTips", MODE_PRIVATE);
						tipNumber = sp.getInt("tip_number", 0);
						if (tipNumber < 5) {
							showToastTips("TV端暂时只支持播放视频，已自动为您过滤掉其他类型");
							tipNumber++;
							SharedPreferences.Editor myEditor = sp.edit();
							myEditor.putInt("tip_number", tipNumber);
							myEditor.commit();
						}
					}
				}
				isKey = true;
				break;
			// With no network the button reads "重试" and reloads. Otherwise it reads "返回", finishes
			// the screen, and shows the server's message when there is one.
			case 99:
				progressBar_wait.setVisibility(View.GONE);
				relativeLayout_tryAgain.setVisibility(View.VISIBLE);
				relativeLayout_tryAgain.requestFocus();
				if (!appContext.isNetworkConnected()) {
					btn_tryAgain.setText("重试");
					textView_tips.setText("网络或服务器异常，请检查后重试");
				} else {
					btn_tryAgain.setText("返回");
					if (msg.getData().getString("message") != null) {
						textView_tips.setText(msg.getData().getString("message"));
					} else {
						textView_tips.setText("该课程或课件不存在");
					}
				}
				isKey = true;
				break;
			// 可以收藏
			case 102:
				DialogHelper.dismissSearchToast();
				// "success" marks the course as collected. Any other text is only shown as a
				// toast.
				String message = m_collect.getMessage();
				if ("success".equals(message)) {
					showToastTips("收藏成功");
					button_collect.setText("已收藏");
					isCollect = true;
				} else {
					showToastTips(message);
				}
				break;
			// 收藏失败
			case 103:
				DialogHelper.dismissSearchToast();
				showToastTips(m_collect.getMessage());
				break;
			// 同步课程的播放地址
			case 104:
				// msg.obj carries the courseware id sent by getcourseStatistic. The request uses
				// the path that getcourseStatistic stored in m_courseurl just before it posted
				// this message.
				coursewareId = (String) msg.obj;
				final String urlString = URLs.BASE_URL03 + "course.do?action=videoUrlForMobile&id="
						+ m_courseurl.getPath() + "&courseId=" + coursewareId + "&src=android";
				trueUrl = null;
				ThreadPoolUtil.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						PageReader reader = new PageReader();
						try {
							System.out.println("geturl---" + urlString);
							// If connect throws, trueUrl stays null, and case 13 reports a network
							// failure.
							trueUrl = reader.connect(urlString);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Message m = new Message();
						m.what = 13;
						handler.sendMessage(m);
					}
				});
				break;
			case 105:
				DialogHelper.dismissSearchToast();
				// Sent when the statistic reply is empty or cannot be parsed. The user is asked to
				// buy the course.
				showBuyCourseDialog("请先购买本课程");
				break;
			case 110:
				DialogHelper.dismissSearchToast();
				showToastTips("该课程已从服务器删除");
				break;
			case 122:
				progressBar_wait.setVisibility(View.GONE);
				relativeLayout_tryAgain.setVisibility(View.VISIBLE);
				relativeLayout_tryAgain.requestFocus();
				btn_tryAgain.setText("重试");
				textView_tips.setText("网络或服务器异常，请检查后重试");
				isKey = true;
				break;
			case 123:
				isCollect = false;
				button_collect.setText("收藏");
				showToastTips("已取消收藏");
				DialogHelper.dismissSearchToast();
				break;
			case 124:
				showToastTips("删除失败,请稍候重试");
				DialogHelper.dismissSearchToast();
				break;
			case 125:
				showToastTips("网络异常，请检查网络设置");
				DialogHelper.dismissSearchToast();
				break;
			// Sent when the courseware has no plays left, judged by getTimesLeft being "0".
			case 668:
				DialogHelper.dismissSearchToast();
				showBuyCourseDialog("此课程授权数已用完,是否重新购买？");
				break;
			// With no break this also runs the 670 steps. sendEmptyMessage leaves obj null and
			// showToastTips ignores null, so only the extra dismiss has any effect.
			case 669:
				DialogHelper.dismissSearchToast();
				showBuyCourseDialog("该课程观看期限已过,是否重新购买？");
			// Shows the server's own failure message from the statistic reply.
			case 670:
				DialogHelper.dismissSearchToast();
				showToastTips((String) msg.obj);
				break;
			case 1048578:
				DialogHelper.dismissSearchToast();
				showToastTips(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coursedetail_tv);
		mContext = this;
		AppManager.getAppManager().addActivity(this);
		activities.add(this);
		isFirst = true;
		initUI();

	}

	/**
	 * 重写父类点击键盘事件监听控制方法
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// While loading, every key is consumed. A back press finishes the screen, and first
		// reopens the main screen when the screen was started from the splash with "isFromSplash".
		if (!isKey) {
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if (mIntent.getBooleanExtra("isFromSplash", false)) {
					mIntent.setClass(this, MainActivity_TV.class);
					startActivity(mIntent);
				}
				finish();
			}
			return true;
		} else {
			// When the retry panel has focus, only enter, center and back get through, so focus
			// cannot leave the panel.
			if (relativeLayout_tryAgain.isFocused()) {
				if (event.getKeyCode() != KeyEvent.KEYCODE_ENTER && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER
						&& event.getKeyCode() != KeyEvent.KEYCODE_BACK) {

					return true;
				}
			} else if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (event.getKeyCode()) {
				// Moving left from the list sends focus to the collect button, stops the title
				// marquee and clears the row highlight. The highlight is cleared only when a row
				// has been selected.
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if (listView_courseware.isFocused()) {
						relativeLayout_collect.requestFocus();
						if (marqueeText != null) {
							marqueeText.setEllipsize(TextUtils.TruncateAt.END);// 去掉消息的跑动
							marqueeText.stopScroll();// 停止文字滚动
							courseListAdapter.SetSelectItem(-1);
							courseListAdapter.notifyDataSetChanged();
						}
						return true;
					}
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					// Moving right from the left column goes back to the list and highlights
					// mItemPosition again.
					if (relativeLayout_collect.isFocused() || textView_course_detail.isFocused()) {
						listView_courseware.requestFocus();
						courseListAdapter.SetSelectItem(mItemPosition);
						courseListAdapter.notifyDataSetChanged();
					}
					break;
				case KeyEvent.KEYCODE_DPAD_UP:
					// Requesting focus on the same view and returning true keeps an up press from
					// moving focus off the two buttons.
					if (relativeLayout_collect.isFocused()) {
						relativeLayout_collect.requestFocus();
						return true;
					} else if (relativeLayout_play.isFocused()) {
						relativeLayout_play.requestFocus();
						return true;
					}
					break;

				case KeyEvent.KEYCODE_BACK:
					if (mIntent.getBooleanExtra("isFromSplash", false)) {
						mIntent.setClass(this, MainActivity_TV.class);
						startActivity(mIntent);
					}
					finish();
					break;
				default:
					break;
				}
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				// The detail scroll bar is shown only while the description text has focus, and it
				// is rechecked after each key release.
				if (textView_course_detail.isFocused()) {
					scrollView_course_detail.setVerticalScrollBarEnabled(true);
				} else {
					scrollView_course_detail.setVerticalScrollBarEnabled(false);
				}
				scrollView_course_detail.invalidate();
				return super.dispatchKeyEvent(event);
			}
			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * 重写父类的onKeyDown
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A down press from either button scrolls the description back to its top and focuses it.
		// All down presses are consumed here.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (listView_courseware.isFocused()) {
				listView_courseware.requestFocus();
			} else if (relativeLayout_collect.isFocused()) {
				textView_course_detail.scrollTo(0, 0);
				textView_course_detail.requestFocus();
			} else if (relativeLayout_play.isFocused()) {
				textView_course_detail.scrollTo(0, 0);
				textView_course_detail.requestFocus();
			}
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	};

	// 初始化UI
	private void initUI() {
		// Reads the launch extras: "course_id", "snapshot_id", "orgid" and "itemid". A non-null
		// "itemid" later selects the presell request in getCourseInfo.
		mIntent = getIntent();
		courseId = mIntent.getStringExtra("course_id");
		snapshotId = mIntent.getStringExtra("snapshot_id");
		if (snapshotId != null && !snapshotId.equals("")) {
			haveSnapShotId = true;
		} else {
			haveSnapShotId = false;
		}
		orgId = mIntent.getStringExtra("orgid");
		itemId = mIntent.getStringExtra("itemid");
		imageView_coursePhoto = (ImageView) findViewById(R.id.iv_course_img);
		textView_course_title = (TextView) findViewById(R.id.textView_course_title);
		textView_courseCount = (TextView) findViewById(R.id.textView_courseCount);
		textView_course_detail_title = (TextView) findViewById(R.id.textView_course_detail_title);
		textView_orgName = (TextView) findViewById(R.id.textView_orgName);
		textView_course_time = (TextView) findViewById(R.id.textView_course_time);
		textView_course_price = (TextView) findViewById(R.id.textView_course_price);
		button_play = (Button) findViewById(R.id.button_play);
		button_collect = (Button) findViewById(R.id.button_collect);
		button_play.setOnClickListener(this);
		button_collect.setOnClickListener(this);
		listView_courseware = (SmoothScrollListView) findViewById(R.id.listView_courseware);
		scrollView_course_detail = (ScrollView) findViewById(R.id.scrollView_course_detail);
		textView_course_detail = (TextView) findViewById(R.id.textView_course_detail);
		progressBar_wait = (ProgressBar) findViewById(R.id.progressBar_wait);
		textView_tips = (TextView) findViewById(R.id.textView_tips);
		relativeLayout_play = (LinearLayout) findViewById(R.id.relativeLayout_play);
		relativeLayout_collect = (RelativeLayout) findViewById(R.id.relativeLayout_collect);
		relativeLayout_play.setOnClickListener(this);
		relativeLayout_collect.setOnClickListener(this);
		relativeLayout_tryAgain = (RelativeLayout) findViewById(R.id.relativeLayout_tryAgain);
		btn_tryAgain = (Button) findViewById(R.id.btn_tryAgain);
		linearLayout_wait = (LinearLayout) findViewById(R.id.linearLayout_wait);
		listView_courseware.setOnItemSelectedListener(this);
		SharedPreferences sp = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		accountid = sp.getString("accountid", accountid);
		timeService = new CourseTimeService(mContext);
		relativeLayout_tryAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The retry panel acts on its button label. "重试" reloads through initData and "返回"
				// closes the screen.
				if (btn_tryAgain.getText().equals("重试")) {
					progressBar_wait.setVisibility(View.VISIBLE);
					relativeLayout_tryAgain.setVisibility(View.GONE);
					textView_tips.setText("正在加载中...");
					initData();
				} else if (btn_tryAgain.getText().equals("返回")) {
					finish();
				}
			}
		});
		listView_courseware.setOnItemClickListener(this);
	}

	// 后台加载课程数据
	private void initData() {
		// Keys stay blocked until the handler reports the result with code 98, 99 or 122.
		isKey = false;
		appContext = ((AppContext) getApplication());
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				getCourseInfo(courseId, haveSnapShotId ? snapshotId : "", orgId, itemId);
			}
		});
	}

	/**
	 * 请求网络获取源数据
	 */
	public void getCourseInfo(String courseId, String snapshotId, String orgid, String itemid) {
		// Both URLs are built every time. Only one is requested, depending on whether itemid is
		// null.
		String url = URLs.BASE_URL + "course.do?action=getCourseDetail&" + "courseId=" + courseId + "&snapshotId="
				+ snapshotId;
		String yushouurl = URLs.BASE_URL + "studyCenter.do?action=showCustomCourseList&" + "ccgId=" + courseId
				+ "&orgId=" + orgid + "&itemType=buyPresell&itemId=" + itemid;
		System.out.println("getcourseurl---" + url);
		try {
			if (itemid != null) {
				//预售课程
				courseInfo = appContext.getCourseInfo(yushouurl);
			} else {
				//普通课程
				courseInfo = appContext.getCourseInfo(url);
			}
			// Reassigning snapshotId here changes only this parameter. It does not affect the
			// field.
			if (courseInfo != null && courseInfo.getMessage() == null) {
				snapshotId = courseInfo.getSnapshotId();
				if (snapshotId == null || snapshotId.equals("")) {
					snapshotId = courseInfo.getId();
				} else {
					snapshotId = courseInfo.getSnapshotId();
				}
				handler.sendEmptyMessage(98);
			} else {
				// If courseInfo is null, the getMessage call throws, and the catch posts 122
				// instead.
				Message msg = new Message();
				if (courseInfo.getMessage() != null) {
					msg.getData().putString("message", courseInfo.getMessage());
				}
				msg.what = 99;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 122;
			handler.sendMessage(msg);
		}

	}

	@Override
	protected void onResume() {
		// Reloads every time the screen returns to the front, so purchase, login and collect state
		// are refreshed after other screens.
		super.onResume();
		linearLayout_wait.setVisibility(View.VISIBLE);
		textView_tips.setText("正在加载中...");
		initData();
	}

	// 点击播放按钮后做的处理
	private boolean clickPlayBtn(final int clickPlayPosition) {
		System.out.println("clickPlayPosition = " + clickPlayPosition);
		playPosition = clickPlayPosition;
		if (ApiClient.checkNet(mContext)) {
			if (courseInfo.getCourseType().equals("course")) {
				if (courseInfo.getCourseContentLists() == null || courseInfo.getCourseContentLists().size() == 0) {
					showToastTips("暂时还没有课程资料哦。");
					return false;
				}
				// 获取点击具体的课时ID
				coursewareId = courseInfo.getCourseContentLists().get(clickPlayPosition).getId();
				DialogHelper.showWaitToast(this);

				ThreadPoolUtil.getInstance().execute(new Runnable() {

					@Override
					public void run() {

						// The statistic request sends the snapshot id with type "sc". A course
						// without a snapshot sends its own id with an empty type.
						if (courseInfo.getSnapshotId() != null && !"".equals(courseInfo.getSnapshotId())) {
							snapshotId = courseInfo.getSnapshotId();
							getcourseStatistic(courseInfo.getCourseContentLists().get(clickPlayPosition).getId(),
									snapshotId, "sc", clickPlayPosition);
						} else {
							snapshotId = courseInfo.getId();
							getcourseStatistic(courseInfo.getCourseContentLists().get(clickPlayPosition).getId(),
									snapshotId, "", clickPlayPosition);
						}
					}
				});
			} else {
				if (courseInfo.getCourseType().equals("package")
						|| courseInfo.getCourseType().equals("presell_package")) {
					if (courseInfo.getChildrenCourseLists().size() != 0) {
						// A package opens another copy of this screen for the chosen child course.
						Intent intents = new Intent(this, CourseDetailActivity_TV.class);
						intents.putExtra("course_id", courseInfo.getChildrenCourseLists().get(clickPlayPosition)
								.getId());
						startActivity(intents);
					} else {
						showToastTips("暂时还没有课程资料哦。");
					}
				} else if (courseInfo.getCourseType().equals("faceteach")) {
					showToastTips("面授班不支持在线播放。");
					return false;
				} else {
					showToastTips("暂不支持此类课件。");
					return false;
				}
			}
		} else {
			showToastTips("网络异常，请检查网络设置");
		}
		return true;
	}

	/**
	 * 显示继续播放对话框
	 */
	@SuppressLint("SimpleDateFormat")
	private void showContinuePlayDialog(final String coursewareName, final int watchtime, final int position) {
		final MyCustomDialog myCustomDialog = new MyCustomDialog(this, R.style.dialog_user);
		Window window = myCustomDialog.getWindow();
		window.setBackgroundDrawableResource(R.color.transparent);
		WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
		lp.alpha = 1.0f;
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
		final List<CourseContent> courseList = courseInfo.getCourseContentLists();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		// The watched time is a duration, so it is formatted in GMT.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		boolean isOnClick = false;
		String seconds = null;
		long lengthSeconds = 0;
		if (position == -1) {
			isOnClick = true;
			for (int i = 0; i < courseList.size(); i++) {
				if (courseList.get(i).getContentTitle().equals(coursewareName)) {
					lengthSeconds = conversionToSeconds(courseList.get(i).getLength());
					// Dropping the last three decimal digits turns milliseconds into whole
					// seconds: 125000 becomes "125". watchtime must be at least 100 for the
					// substring to be valid.
					seconds = String.valueOf(watchtime).substring(0, String.valueOf(watchtime).length() - 3);
					/* 如果没播完就显示继续播放 */
					if ((int) lengthSeconds - Integer.parseInt(seconds) > 3) {
						continuedPlayLayout(coursewareName, watchtime, myCustomDialog, sdf, isOnClick);
						break;
					} else { /* 如果播完了，就显示下一课时 */
						nextCourseLayout(coursewareName, i, myCustomDialog, isOnClick);
						break;
					}
				}
			}
		} else {
			lengthSeconds = conversionToSeconds(courseList.get(position).getLength());
			seconds = String.valueOf(watchtime).substring(0, String.valueOf(watchtime).length() - 3);
			/* 如果没播完就显示继续播放 */
			if ((int) lengthSeconds - Integer.parseInt(seconds) > 3) {
				continuedPlayLayout(coursewareName, watchtime, myCustomDialog, sdf, isOnClick);
			} else { /* 如果播完了，就显示下一课时 */
				nextCourseLayout(coursewareName, position, myCustomDialog, isOnClick);
			}
		}

		myCustomDialog.setOnCancelListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cancel button restarts the courseware from zero.
				coursetime = 0;
				video_title = coursewareName;
				if (position == -1) {
					for (int i = 0; i < courseList.size(); i++) {
						if (courseList.get(i).getContentTitle().equals(coursewareName)) {
							clickPlayBtn(i);
							break;
						}
					}
				} else {
					clickPlayBtn(position);
				}
				myCustomDialog.dismiss();
			}
		});
		myCustomDialog.setOnOklListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same unfinished test decides the OK action: resume at watchtime, or play the
				// next courseware from zero.
				if (position == -1) {
					for (int i = 0; i < courseList.size(); i++) {
						if (courseList.get(i).getContentTitle().equals(coursewareName)) {
							long lengthSeconds = conversionToSeconds(courseList.get(i).getLength());
							String seconds = String.valueOf(watchtime).substring(0,
									String.valueOf(watchtime).length() - 3);
							if ((int) lengthSeconds - Integer.parseInt(seconds) > 3) {
								video_title = coursewareName;
								coursetime = watchtime;
								clickPlayBtn(i);
							} else {
								video_title = courseList.get(i + 1).getContentTitle();
								coursetime = 0;
								clickPlayBtn(i + 1);
							}
							break;
						}
					}
				} else {
					long lengthSeconds = conversionToSeconds(courseList.get(position).getLength());
					String seconds = String.valueOf(watchtime).substring(0, String.valueOf(watchtime).length() - 3);
					if ((int) lengthSeconds - Integer.parseInt(seconds) > 3) {
						video_title = coursewareName;
						coursetime = watchtime;
						clickPlayBtn(position);
					} else {
						video_title = courseList.get(position + 1).getContentTitle();
						coursetime = 0;
						clickPlayBtn(position + 1);
					}
				}

				myCustomDialog.dismiss();
			}
		});
		myCustomDialog.show();
	}

	@SuppressLint("SimpleDateFormat")
	public void continuedPlayLayout(final String coursewareName, final int watchtime,
			final MyCustomDialog myCustomDialog, SimpleDateFormat sdf, boolean onclick) {
		myCustomDialog.setOkText("续播");
		myCustomDialog.setCancelText("重新开始");
		Date date = new Date();
		date.setTime(watchtime);
		String time = sdf.format(date);
		// The hours are dropped when zero: 125000 ms formats as "00:02:05" and shows "02:05".
		int hour = Integer.parseInt(time.substring(0, 2));
		if (hour == 0) {
			time = time.substring(3, time.length());
		}
		String tips;
		if (onclick) {
			tips = "上次观看：" + coursewareName + "\n已看到：" + time;
		} else {
			tips = "已看到：" + time;
		}
		myCustomDialog.setTips(tips);
		ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.blue_00a0e9));
		SpannableStringBuilder builder = new SpannableStringBuilder(myCustomDialog.getTips().getText().toString());
		// The blue span covers the time plus the four characters of the "已看到：" label before it, at
		// the end of the tips text.
		builder.setSpan(blueSpan, tips.length() - time.length() - 4, tips.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		myCustomDialog.getTips().setText(builder);

	}

	/**
	 * 播放完后的下一课时提示
	 */
	public void nextCourseLayout(final String coursewareName, int index, final MyCustomDialog myCustomDialog,
			boolean onclick) {
		myCustomDialog.setCancelText("重新开始");
		myCustomDialog.setOkText("下一课时");
		// On the last courseware there is no next lesson, so the OK button cannot take focus.
		if (index != courseInfo.getCourseContentLists().size() - 1) {
			myCustomDialog.setOkFocusable(true);
			if (onclick) {
				myCustomDialog.setTips("您上次已经看完" + coursewareName + "\n是否播放下一课时？");
			} else {
				myCustomDialog.setTips("您上次已经看完该课时 ，是否播放下一课时？");
			}
		} else {
			myCustomDialog.setOkFocusable(false);
			if (onclick) {
				myCustomDialog.setTips("您上次已经看完" + coursewareName + "\n该课时已经是最后一个课时");
			} else {
				myCustomDialog.setTips("您上次已经看完该课时，这已经是最后一个课时");
			}

		}
	}

	/**
	 * Turns "HH:mm:ss" into total seconds. For example, "01:02:03" gives 3723.
	 * The first two fields must be exactly two digits.
	 */
	public long conversionToSeconds(String time) {
		int hh = Integer.parseInt(time.substring(0, 2));
		int mm = Integer.parseInt(time.substring(3, 5));
		int ss = Integer.parseInt(time.substring(6, time.length()));
		return hh * 3600 + mm * 60 + ss;
	}

	/**
	 * 购买课程提示对话框
	 */
	private void showBuyCourseDialog(String tip) {
		// The OK button closes the dialog and opens the purchase screen with the current
		// courseInfo. The cancel button only closes it.
		final MyCustomDialog myCustomDialog = new MyCustomDialog(this, R.style.dialog_user);
		Window window = myCustomDialog.getWindow();
		window.setBackgroundDrawableResource(R.color.transparent);
		WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
		lp.alpha = 1.0f;
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
		myCustomDialog.setTips(tip);
		myCustomDialog.setOkText("购买");
		myCustomDialog.setOnCancelListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myCustomDialog.dismiss();
			}
		});
		myCustomDialog.setOnOklListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myCustomDialog.dismiss();
				Intent intent = new Intent(CourseDetailActivity_TV.this, BuyCourseActivity.class);
				intent.putExtra("courseInfo", courseInfo);
				startActivity(intent);
			}
		});
		myCustomDialog.show();
	}

	// 请求网络连接
	@SuppressWarnings("deprecation")
	public void getcourseStatistic(String id, String courseId, String type, int groupPosition) {
		String url = URLs.BASE_URL03 + "course.do?action=statistic&" + "src=android&id=" + id + "&courseId="
				+ courseId + "&type=" + type;
		try {
			String json = appContext.getcourseurl(url);
			if (json != null && !"".equals(json)) {

				m_courseurl = new CourseUrl();
				JSONObject jsonMessage = new JSONObject(json);
				String message = jsonMessage.getString("message");
				Boolean success = jsonMessage.getBoolean("success");
				// Watermark size and color are read only when showMarquee is present and true.
				// Otherwise the previous values stay.
				if (!jsonMessage.isNull("showMarquee")) {
					showMarquee = jsonMessage.getBoolean("showMarquee");
					if (showMarquee) {
						marqueeFontSize = jsonMessage.getInt("marqueeFontSize");
						marqueeColor = jsonMessage.getString("marqueeColor");
					}
				}
				// Either the "success" text or the success flag is enough. The path is stored
				// before code 104 is posted, because case 104 reads it.
				if (message.equals("success") || success) {
					m_courseurl.setMessage(message);
					m_courseurl.setSuccess(success);
					m_courseurl.setPath(new JSONObject(json).getString("path"));
					Message msg = new Message();
					msg.what = 104;
					msg.obj = id;
					handler.sendMessage(msg);
				} else {
					System.out.println("TimesLeft = "
							+ courseInfo.getCourseContentLists().get(groupPosition).getTimesLeft());
					// The expired-validity message is checked first, then zero plays left. Any
					// other failure passes the server message on with code 670.
					if (message.equals("已过课程有效期！")) {
						handler.sendEmptyMessage(669);
					} else if (courseInfo.getCourseContentLists().get(groupPosition).getTimesLeft().equals("0")) {
						// 没有次数了
						handler.sendEmptyMessage(668);
					} else {
						Message msg = new Message();
						msg.what = 670;
						msg.obj = message;
						handler.sendMessage(msg);
					}
				}
			} else {
				Message msg = new Message();
				msg.what = 105;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorInfo.RecordErrorInfo(this.getClass().getName().toString() + ".getcourseurl " + e.toString());
			Message msg = new Message();
			msg.what = 105;
			handler.sendMessage(msg);
		}
	}

	// 取消收藏
	@SuppressWarnings("deprecation")
	public String delectcourseFavorite(String id) {
		// Returns the raw response, or an empty string after posting 124 when the request throws.
		String delecturl = URLs.MObileURL + "changeFavorite.do?action=deleteCourseFromFavourite&id=" + id;
		String info = "";
		try {
			info = ApiClient.http_get(appContext, delecturl);
		} catch (Exception e) {
			e.printStackTrace();
			Message m = new Message();
			m.what = 124;
			handler.sendMessage(m);
		}
		return info;
	}

	/**
	 * Shows the progress text on the calling thread, then does the network or local work on a new
	 * thread. Each path ends by posting 102, 103 or -2.
	 */
	public void addcourseFavorite(final KnowledgeBaseInfo knowledgeBaseInfo) {
		DialogHelper.setSearchMsg(this, "正在收藏...");
		new Thread() {

			@Override
			public void run() {

				if (appContext.isLogin()) {
					if (appContext.isNetworkConnected()) {
						// 服务器访问地址
						String url = URLs.BASE_URL03
								+ "/changeFavorite.do?action=addCourseToFavourite&id=" + knowledgeBaseInfo.id;
						try {

							String json = appContext.addcourseFavorite(url);
							JSONObject jsonobject = new JSONObject(json);
							String message = jsonobject.getString("message");
							// A "notLogin" reply from the server falls back to saving the course
							// in the local collection.
							if (message.equalsIgnoreCase("notLogin")) {
								m_collect = new Collect();
								try {
									Message msg = new Message();
									boolean saved = appContext.saveLocalCollection(knowledgeBaseInfo);
									if (saved) {
										msg.what = 102;
										m_collect.setMessage("success");
									} else {
										msg.what = 103;
										m_collect.setMessage("您已经收藏了!");
										// Code 126 has no case in the handler, so it reaches the
										// default branch and does nothing.
										handler.sendEmptyMessage(126);
									}
									handler.sendMessage(msg);

								} catch (AppException e) {
									e.printStackTrace();
									Message msg = new Message();
									msg.what = 103;
									m_collect.setMessage("收藏失败");
									handler.sendMessage(msg);
								}
							} else if (message.equalsIgnoreCase("courseId is not number")) {
								Message msg = new Message();
								msg.what = 103;
								m_collect = new Collect();
								m_collect.setMessage(new JSONObject(json).getString("message"));
								m_collect.setMessage("课件不存在");
								handler.sendMessage(msg);
							} else {
								if (json != null && !"".equals(json)) {

									m_collect = new Collect();
									m_collect.setMessage(new JSONObject(json).getString("message"));
									m_collect.setSuccess(new JSONObject(json).getBoolean("success"));
									Message msg = new Message();
									msg.what = 102;
									handler.sendMessage(msg);
								} else {
									Message msg = new Message();
									msg.what = 103;
									m_collect = new Collect();
									m_collect.setMessage("收藏失败");
									handler.sendMessage(msg);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = 103;
							m_collect = new Collect();
							m_collect.setMessage("收藏失败");
							handler.sendMessage(msg);
						}
					} else {
						Message msg = new Message();
						msg.what = -2;
						handler.sendMessage(msg);
					}
				} else {
					// When not logged in, only the local collection is used. A failed save is
					// reported as a full collection or as a duplicate.
					m_collect = new Collect();
					try {
						Message msg = new Message();
						boolean saved = appContext.saveLocalCollection(knowledgeBaseInfo);
						if (saved) {
							msg.what = 102;
							m_collect.setMessage("success");
						} else {
							if (appContext.getLocalCollectioSizeIsFull()) {
								msg.what = 103;
								m_collect.setMessage("收藏夹满了 本地收藏限制100个");
							} else {
								msg.what = 103;
								m_collect.setMessage("您已经收藏了!");
								handler.sendEmptyMessage(126);
							}
						}
						handler.sendMessage(msg);

					} catch (AppException e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = 103;
						m_collect.setMessage("收藏失败");
						handler.sendMessage(msg);
					}
				}
			}

		}.start();
	}

	/**
	 * Returns the key whose value sorts last, or null for an empty map. The values are sorted as
	 * strings, so the result follows numeric order only when the values have the same number of
	 * digits. For entries a→"1700" and b→"1800", maxKey becomes a and then b.
	 */
	private String sortByCurrTime(final Map<String, String> currTime) {
		String maxKey = null;
		List<String> list = new ArrayList<String>();
		Iterator<Map.Entry<String, String>> ite = currTime.entrySet().iterator();
		while (ite.hasNext()) {
			long value;
			Map.Entry<String, String> entry = ite.next();
			value = Long.parseLong(entry.getValue().toString());
			list.add(entry.getValue());
			Collections.sort(list);

			// maxKey changes only when the current entry is the largest so far. On a tie, the
			// later entry wins.
			if (value == Long.parseLong(list.get(list.size() - 1).toString())) {
				maxKey = entry.getKey().toString();
				System.out.println("maxKey = " + maxKey + " value = " + value);
			}
		}
		for (int i = 0; i < list.size(); i++)
			System.out.println("list = " + list.get(i));
		return maxKey;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relativeLayout_play:
			// A course with history opens the resume dialog for the most recently used courseware,
			// and the break skips clickPlayBtn. Otherwise the first courseware is played from
			// zero.
			if (courseInfo.getPrice() <= 0 || courseInfo.getCanRead()) {
				if (courseInfo.getCourseType().equals("course")) {
					if (courseInfo.getSnapshotId() != null && !"".equals(courseInfo.getSnapshotId())) {
						courseTimeInfo = timeService.getData(accountid, courseInfo.getId(), courseInfo.getSnapshotId());
						currTimeInfo = timeService.getDataByCurrTime(accountid, courseInfo.getId(),
								courseInfo.getSnapshotId());
					} else {
						courseTimeInfo = timeService.getData(accountid, courseInfo.getId(), courseInfo.getId());
						currTimeInfo = timeService.getDataByCurrTime(accountid, courseInfo.getId(), courseInfo.getId());
					}
					if (courseTimeInfo.size() != 0 && currTimeInfo.size() != 0) {
						String coursewareName = sortByCurrTime(currTimeInfo);
						int watchtime = courseTimeInfo.get(coursewareName);
						showContinuePlayDialog(coursewareName, watchtime, -1);
						break;
					} else if (courseInfo.getCourseContentLists().size() > 0) {
						video_title = courseInfo.getCourseContentLists().get(0).getContentTitle();
						coursetime = 0;
					} else {
						showToastTips("该课程没有课件");
					}
				}
				// For packages this opens the first child course.
				clickPlayBtn(0);
			} else if (courseInfo.getPrice() > 0 && !courseInfo.getCanRead()) {
				// A priced course the user cannot read goes to the purchase screen when logged in,
				// and to the login screen otherwise.
				if (appContext.isLogin()) {
					Intent intent = new Intent(this, BuyCourseActivity.class);
					intent.putExtra("courseInfo", courseInfo);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, LoginActivity_TV.class);
					intent.putExtra("login_id", "login_id");
					startActivityForResult(intent, 0);
				}
			}
			break;
		case R.id.relativeLayout_collect:
			if (isCollect) {
				if (ApiClient.checkNet(CourseDetailActivity_TV.this)) {

					if (appContext.isLogin()) {
						DialogHelper.showWaitToast(CourseDetailActivity_TV.this);
						ThreadPoolUtil.getInstance().execute(new Runnable() {
							@Override
							public void run() {
								String returns = "";
								// The server entry is deleted by itemId when the screen was opened
								// for a presell item, and by courseId otherwise.
								if (itemId != null) {
									returns = delectcourseFavorite(itemId);
								} else {
									returns = delectcourseFavorite(courseId);
								}
								boolean deleted = false;
								// Any occurrence of "true" in the response counts as deleted, and
								// an empty response counts as failed.
								Pattern pattern = Pattern.compile("true");
								Matcher matcher = pattern.matcher(returns);
								deleted = matcher.find();
								if (deleted) {
									// 取消收藏成功
									Message msg = new Message();
									msg.what = 123;
									handler.sendMessage(msg);
								} else {
									Message msg = new Message();
									msg.what = 124;
									handler.sendMessage(msg);
								}
							}
						});
					} else {
						// When not logged in, the first entry in "localc" whose id matches
						// courseId is removed, and the list is saved back.
						ArrayList<FavoriteInfo> list = (ArrayList<FavoriteInfo>) appContext.readObject("localc");
						for (int i = 0; i < list.size(); i++) {
							if (courseId.equals(list.get(i).id + "")) {
								list.remove(i);
								break;
							}
						}
						appContext.saveObject(list, "localc");
						Message msg = new Message();
						msg.what = 123;
						handler.sendMessage(msg);
					}
					break;
				} else {
					handler.sendEmptyMessage(125);
				}
			} else {
				addcourseFavorite(knowledgeBaseInfo);
			}
			break;
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The row is highlighted only while the list has focus. The row's title view and position
		// are always recorded for the key handling and the reload.
		if (listView_courseware.isFocused()) {
			System.out.println("marqueeText = " + marqueeText);
			courseListAdapter.SetSelectItem(position);
			courseListAdapter.notifyDataSetChanged();
		}
		marqueeText = (MarqueeText) view.findViewById(R.id.textView_item_courseware_title);
		mItemPosition = position;

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// A readable course looks up this courseware's own history. If there is some, the resume
		// dialog opens with the row index; if not, the courseware plays from zero.
		if (courseInfo.getCourseType().equals("course")) {
			if (courseInfo.getPrice() <= 0 || courseInfo.getCanRead()) {
				coursewareId = courseInfo.getCourseContentLists().get(position).getId();
				Map<String, Integer> timeInfoById = timeService.getDataByid(accountid, coursewareId);
				if (timeInfoById.size() != 0) {
					String coursewareName = courseInfo.getCourseContentLists().get(position).getContentTitle();
					int watchtime = timeInfoById.get(coursewareName);
					showContinuePlayDialog(coursewareName, watchtime, position);
				} else {
					video_title = courseInfo.getCourseContentLists().get(position).getContentTitle();
					coursetime = 0;
					clickPlayBtn(position);
				}
			} else if (courseInfo.getPrice() > 0 && !courseInfo.getCanRead()) {
				if (appContext.isLogin()) {
					showBuyCourseDialog("请先购买本课程");
				} else {
					Intent intent = new Intent(this, LoginActivity_TV.class);
					intent.putExtra("login_id", "login_id");
					startActivityForResult(intent, 0);
				}
			}

		} else if (courseInfo.getCourseType().equals("package") || courseInfo.getCourseType().equals("presell_package")) {
			if (appContext.isLogin()) {
				clickPlayBtn(position);
			} else {
				Intent intent = new Intent(this, LoginActivity_TV.class);
				intent.putExtra("login_id", "login_id");
				startActivityForResult(intent, 0);
			}
		}

	}

	private void showToastTips(String tip) {
		// A null tip is ignored. The first call creates the shared toast, and later calls only
		// change its text.
		if (tip != null) {
			if (mToast == null) {
				mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
			}
			mToast.setText(tip);
			mToast.show();
		}
	}

	@Override
	protected void onStop() {
		// Clears only the image loader's memory cache when the screen leaves view. Case 98 reloads
		// the photo on the next resume.
		if (imageLoader.isInited()) {
			System.out.println("clearMemoryCache ....");
			imageLoader.clearMemoryCache();
		}
		super.onStop();
	}
}
