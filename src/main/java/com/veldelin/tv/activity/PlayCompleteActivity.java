/*
 * Shows the screen that follows a finished lesson, offering to play the next lesson of the course
 * or to quit. On creation it reads the course, progress and marquee settings from the intent; for
 * a priced course it then uses the next lesson's remaining authorisations to enable or disable the
 * next button. Pressing next checks the network and asks the statistic endpoint on a pool thread
 * whether playback is allowed. Playback then runs through handler messages 104, 13 and 18: 104
 * fetches the real video URL on another pool thread, 13 checks its type, and 18 starts
 * PlayerActivity and closes this screen. Worker threads reach the UI only through the handler, and
 * share fields such as trueUrl, coursewareId and m_courseurl that must be set before the message
 * that reads them is sent.
 */
package com.veldelin.tv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.ApiClient;
import com.veldelin.app.AppContext;
import com.veldelin.app.AppManager;
import com.veldelin.tv.R;
import com.veldelin.tv.entity.CourseContent;
import com.veldelin.tv.entity.CourseInfo;
import com.veldelin.tv.entity.CourseUrl;
import com.veldelin.tv.entity.SyncCourseProgress;
import com.veldelin.tv.util.DialogHelper;
import com.veldelin.tv.util.ErrorInfo;
import com.veldelin.tv.util.PageReader;
import com.veldelin.tv.util.StringUtils;
import com.veldelin.tv.util.ThreadPoolUtil;
import com.veldelin.tv.util.URLs;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PlayCompleteActivity extends BaseActivity {
	private SyncCourseProgress			courseProgress;
	private CourseInfo					courseInfo;
	private String						courseId;
	private String						coursewareId;
	/**
	 * Index in the course content list of the lesson just played; the offered lesson is always
	 * playPosition + 1.
	 */
	private int							playPosition		= 0;
	/**
	 * Static so every instance reuses one Toast, and a new tip replaces the shown text instead of
	 * queuing another toast.
	 */
	private static Toast				mToast;
	private AppContext					appContext;
	/**
	 * Filled by getcourseStatistic on a pool thread; case 104 reads its path to build the video
	 * URL request.
	 */
	private CourseUrl					m_courseurl;
	/**
	 * Written by the pool thread in case 104 before it sends message 13; null there means the page
	 * read failed.
	 */
	private String						trueUrl;
	private String						marqueeColor;
	private int							marqueeSize;
	private boolean						showMarquee;
	private String						snapshotId;
	private String						message;

	private TextView					watchNextCourse, tips, next_course_name, authorization_number, quitPlaying;
	private LinearLayout				authorization;
	private ProgressBar					progressBar;

	@SuppressLint("HandlerLeak")
	private Handler						handler				= new Handler() {
																public void handleMessage(Message msg) {
																	switch (msg.what) {
																	case 13: {
																		// trueUrl stays null when PageReader threw; "error"
																		// and "404error" are plain-text answers from the
																		// server that each get their own tip.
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
																			// find() searches the whole URL, not only its end,
																			// and the leading dot matches any one character.
																			Pattern pattern = Pattern.compile(".asa");
																			boolean isasa = pattern.matcher(trueUrl).find();
																			Pattern patternFlv = Pattern.compile(".flv");
																			boolean isFlv = patternFlv.matcher(trueUrl).find();
																			Pattern patternSwf = Pattern.compile(".swf");
																			boolean isswf = patternSwf.matcher(trueUrl).find();
																			Pattern patternPdf = Pattern.compile(".pdf");
																			boolean ispdf = patternPdf.matcher(trueUrl).find();
																			// Only asa and flv URLs go on to the player through
																			// message 18; any other URL shows a reason and
																			// closes the wait dialog.
																			if (isasa | isFlv) {
																				String snapshotId = courseInfo.getSnapshotId();
																				if (snapshotId == null || snapshotId.equals("")) {
																					snapshotId = courseId;
																				} else {
																					snapshotId = courseInfo.getSnapshotId();
																				}
																				System.out.println("snapshotId---9"
																						+ snapshotId);
																				if (courseInfo.getSnapshotId() != null) {
																					snapshotId = courseInfo.getSnapshotId();
																				}
																				handler.sendEmptyMessage(18);
																			} else {
																				if (isswf) {
																					showToastTips("暂不支持swf文件播放");
																				} else if (ispdf) {
																					showToastTips("暂不支持pdf");
																				} else {
																					showToastTips("该课程已从服务器删除");
																				}
																				DialogHelper.dismissSearchToast();
																			}
																		}
																		break;
																	}
																	case 104: {
																		coursewareId = (String) msg.obj;
																		// The lesson id arrives in msg.obj and replaces
																		// coursewareId, which case 18 then passes to the
																		// player.
																		final String url = URLs.BASE_URL03 + "course.do?action=videoUrlForMobile&id=" + m_courseurl.getPath() + "&courseId="
																				+ coursewareId + "&src=android";
																		// Cleared first so that a failed read below leaves
																		// null, which case 13 reports as a network failure.
																		trueUrl = null;
																		ThreadPoolUtil.getInstance().execute(new Runnable() {
																			@Override
																			public void run() {
																				PageReader pageReader = new PageReader();
																				try {
																					System.out.println("geturl---" + url);
																					trueUrl = pageReader.connect(url);
																				} catch (Exception e) {
																					e.printStackTrace();
																				}
																				Message m = new Message();
																				m.what = 13;
																				handler.sendMessage(m);
																			}
																		});
																		break;
																	}
																	// Sent by getcourseStatistic when the response is
																	// empty or parsing throws.
																	case 105:
																		showToastTips("加载失败，请重试");
																		DialogHelper.dismissSearchToast();
																		break;
																	// Sent when the offered lesson's timesLeft is "0"
																	// and the server message is not "success".
																	case 668:
																		showToastTips("此课程授权数已用完");
																		DialogHelper.dismissSearchToast();
																		break;
																	// Shows a tip from the worker thread passed in msg.obj.
																	case 670:
																		showToastTips((String) msg.obj);
																		DialogHelper.dismissSearchToast();
																		break;
																	case 18: {
																		// Moves the position onto the lesson now starting,
																		// so the title comes from the same index: after
																		// lesson 2 the offer was 3, playPosition becomes 3
																		// and index 3 supplies the title.
																		playPosition++;
																		// A coursewareId that is not numeric is stored as
																		// -1.
																		courseProgress.setId(StringUtils.toInt(coursewareId, -1));
																		Intent intent = new Intent(PlayCompleteActivity.this, PlayerActivity.class);
																		ArrayList<String> playlist = new ArrayList<String>();
																		playlist.add(trueUrl);
																		intent.putExtra("selected", 0);
																		intent.putExtra("playlist", playlist);
																		intent.putExtra("video_title", courseInfo.getCourseContentLists().get(playPosition).getContentTitle());
																		intent.putExtra("courseid", courseId);// courseid
																		intent.putExtra("coursewareid", coursewareId);// coursewareid
																		intent.putExtra("marqueeFontSize", marqueeSize);
																		intent.putExtra("playPosition", playPosition);
																		intent.putExtra("marqueeColor", marqueeColor);
																		intent.putExtra("showMarquee", showMarquee);
																		intent.putExtra("aynccourceprogress", courseProgress);// aynccourceprogress
																		intent.putExtra("courseInfo", courseInfo);// courseinfo
																		DialogHelper.dismissSearchToast();
																		
																		PlayCompleteActivity.this.startActivity(intent);
																		// Finishing here means leaving the player does not
																		// come back to this screen.
																		PlayCompleteActivity.this.finish();
																		break;
																	}
																	}
																}
															};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playcomplete);
		AppManager.getAppManager().addActivity(this);
		BaseActivity.activities.add(this);

		// initUI must run before initData, which changes the views; initIntent must run before
		// initData, which reads courseInfo.
		initUI();
		initIntent();
		initData();
	}

	private void initUI() {
		next_course_name = (TextView) findViewById(R.id.next_course_name);
		authorization = (LinearLayout) findViewById(R.id.authorization);
		progressBar = (ProgressBar) findViewById(R.id.progressBar_wait);
		authorization_number = (TextView) findViewById(R.id.authorization_number);
		tips = (TextView) findViewById(R.id.tips);
		
		//观看下一课
		watchNextCourse = (TextView) findViewById(R.id.watch_next_course);
		watchNextCourse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				clickPlayBtn(playPosition + 1);
			}
		});
		
		//退出播放
		quitPlaying = (TextView) findViewById(R.id.quit_playing);
		quitPlaying.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Defaults when an extra is missing: position 0, marquee size 44, marquee shown.
	 */
	private void initIntent() {
		Intent intent = getIntent();
		courseProgress = (SyncCourseProgress) intent.getSerializableExtra("aynccourceprogress");
		courseInfo = (CourseInfo) intent.getSerializableExtra("courseInfo");
		courseId = intent.getStringExtra("courseid");
		coursewareId = intent.getStringExtra("coursewareid");
		playPosition = intent.getIntExtra("playPosition", 0);
		marqueeSize = intent.getIntExtra("marqueeFontSize", 44);
		marqueeColor = intent.getStringExtra("marqueeColor");
		showMarquee = intent.getBooleanExtra("showMarquee", true);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		appContext = (AppContext) getApplication();
		// A priced course keeps the next button disabled behind a spinner until getTimeLeftState
		// decides; a free course hides the authorisation row and enables it at once.
		if (courseInfo.getPrice() > 0) {
			progressBar.setVisibility(View.VISIBLE);
			watchNextCourse.setClickable(false);
			tips.setVisibility(View.GONE);
			getTimeLeftState();
		} else {
			tips.setVisibility(View.GONE);
			authorization.setVisibility(View.GONE);
			watchNextCourse.setClickable(true);
			watchNextCourse.requestFocus();
		}
		// Expects the content list to hold an entry after playPosition.
		next_course_name.setText("下一课时：" + courseInfo.getCourseContentLists().get(playPosition + 1).getContentTitle());
	}
	
	/**
	 * 获取授权数
	 */

	public void getTimeLeftState() {
		// The string "null" means no limit for the next lesson, so the authorisation row is hidden
		// and playback allowed.
		if (!courseInfo.getCourseContentLists().get(playPosition + 1).getTimesLeft().equals("null")) {
			// Zero or less greys and unfocuses the next button and moves focus to quit; for
			// example "3" shows 3 and enables the button.
			if (Integer.parseInt(courseInfo.getCourseContentLists().get(playPosition + 1).getTimesLeft()) <= 0) {
				watchNextCourse.setTextColor(getResources().getColor(R.color.gray_d4d4d4));
				authorization_number.setText("0 (授权数已用尽)");
				authorization_number.setTextColor(getResources().getColor(R.color.red));
				tips.setVisibility(View.GONE);
				watchNextCourse.setClickable(false);
				watchNextCourse.setFocusable(false);
				quitPlaying.requestFocus();
			} else {
				tips.setVisibility(View.VISIBLE);
				authorization_number.setText(courseInfo.getCourseContentLists().get(playPosition + 1).getTimesLeft());
				watchNextCourse.setClickable(true);
				watchNextCourse.requestFocus();
			}
		} else {
			tips.setVisibility(View.GONE);
			authorization.setVisibility(View.GONE);
			watchNextCourse.setClickable(true);
			watchNextCourse.requestFocus();
		}
		// Runs in every branch, so the spinner shown by initData is always replaced by the count.
		authorization_number.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * 点击观看下一课
	 */
	private boolean clickPlayBtn(final int clickPlayPosition) {
		if (ApiClient.checkNet(this)) {
			// Set on the UI thread before the worker starts; case 104 overwrites it with the same
			// lesson id.
			coursewareId = courseInfo.getCourseContentLists().get(clickPlayPosition).getId();
			DialogHelper.showWaitToast(this);
			ThreadPoolUtil.getInstance().execute(new Runnable() {
				public void run() {
					// A non-empty snapshot id is sent with type "sc"; otherwise the course id is
					// sent with an empty type.
					if (courseInfo.getSnapshotId() != null && !courseInfo.getSnapshotId().equals("")) {
						snapshotId = courseInfo.getSnapshotId();
						getcourseStatistic(courseInfo.getCourseContentLists().get(clickPlayPosition).getId(), snapshotId, "sc", clickPlayPosition);
					} else {
						snapshotId = courseInfo.getId();
						getcourseStatistic(courseInfo.getCourseContentLists().get(clickPlayPosition).getId(), snapshotId, "", clickPlayPosition);
					}
				}
			});
		} else {
			showToastTips("网络异常，请检查网络设置");
		}
		return true;
	}
	
	/**
	 * 获取视频播放控制信息
	 */
	public void getcourseStatistic(String id, String courseId, String type, int groupPosition) {
		// Runs on a pool thread; the courseId parameter is the snapshot or course id and hides the
		// field of that name.
		String url = URLs.BASE_URL03 + "course.do?action=statistic&src=android&id=" + id + "&courseId=" + courseId + "&type=" + type;
		try {
			String m_CourseJson = appContext.getcourseurl(url);
			if (m_CourseJson != null && !"".equals(m_CourseJson)) {
				m_courseurl = new CourseUrl();
				JSONObject jsonMessage = new JSONObject(m_CourseJson);
				// A missing "message" or "success" key throws JSONException, which the catch below
				// turns into message 105.
				message = jsonMessage.getString("message");
				Boolean success = jsonMessage.getBoolean("success");
				// 上课水印
				if (!jsonMessage.isNull("showMarquee")) {
					showMarquee = jsonMessage.getBoolean("showMarquee");
					if (showMarquee) {
						marqueeSize = jsonMessage.getInt("marqueeFontSize");
						marqueeColor = jsonMessage.getString("marqueeColor");
					}
				}
				// This check comes first, so a lesson with timesLeft "0" gets the 668 tip even
				// when success is true.
				if (courseInfo.getCourseContentLists().get(groupPosition).getTimesLeft().equals("0") && !message.equals("success")) {
					handler.sendEmptyMessage(668);
				} else {
					// The expired-course message enters this branch even with success false, so it
					// gets the expiry tip rather than the login or security path.
					if (success || "已过课程有效期！".equals(message)) {
						if (!"success".equals(message)) {
							// This worker thread has no Looper for a Toast, so the UI thread shows
							// the tip as message 670.
							if ("对不起，您没有权限执行这个操作，请与管理员联系！".equals(message)) {
								// Toasts need a Looper, which this worker thread lacks, so the tip
								// is posted to the UI thread as message 670.
								handler.sendMessage(handler.obtainMessage(670, "对不起，您没有权限执行这个操作，请与管理员联系"));
								return;
							} else {
								handler.sendMessage(handler.obtainMessage(670, "该课程观看期限已过,请重新购买"));
							}
							handler.sendEmptyMessage(669);
						} else {
							m_courseurl.setMessage(message);
							m_courseurl.setSuccess(success);
							JSONObject jsonMessage_expand = new JSONObject(m_CourseJson);
							// Only a "success" answer stores the path and sends 104 with the
							// lesson id, continuing the chain to playback.
							m_courseurl.setPath(jsonMessage_expand.getString("path"));
							// 请求视频地址
							Message msg = new Message();
							msg.what = 104;
							msg.obj = id;// 播放的课程id
							handler.sendMessage(msg);
						}
					} else {
						String url1 = URLs.BASE_URL + "studyCenter.do?action=getStudyCenterTotalCount";
						// A guest user is sent to the login screen; a signed-in user is told to
						// use a computer instead.
						if ("guest".equals(appContext.getUserInfo(url1).getUsername())) {
							Intent intent = new Intent(this, LoginActivity_TV.class);
							intent.putExtra("login_id", "login_id");
							startActivityForResult(intent, 0);
							DialogHelper.dismissSearchToast();
						} else {
							handler.sendMessage(handler.obtainMessage(670, "由于课程安全问题, 请使用电脑观看此课程!"));
							return;
						}
					}
				}
			} else {
				Message msg = new Message();
				msg.what = 105;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Records the failure, then sends 105 so the UI closes the wait dialog and shows a
			// retry tip.
			ErrorInfo.RecordErrorInfo(this.getClass().getName().toString() + ".getcourseurl " + e.toString());
			Message msg = new Message();
			msg.what = 105;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * 显示弹出框
	 */
	private void showToastTips(String tip) {
		// Null tips are ignored; callers must be on the UI thread because this touches a Toast.
		if (tip != null) {
			if (mToast == null) {
				mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			mToast.setText(tip);
			mToast.show();
		}
	}
}
