/*
 * Plays one video from a list passed in the intent on a Vitamio-based video view, with
 * remote-control keys for seeking, pause and a menu, and records how far the user got. onCreate
 * runs initUI, then initData, then the optional marquee, then initAndStartPlay. The player then
 * drives the rest through its prepared, info, buffering and completion callbacks. A main-thread
 * Handler refreshes the time labels and seek bar every 200 ms and hides the control bar after a
 * delay. The key handler, that refresh loop and onCompletion share the seek offset, the seek mode
 * flag, the user-pause flag and the finished flag. onPause writes the position through
 * CourseTimeService, and onStop copies the timer thread's study time into the application's sync
 * progress.
 */
package com.veldelin.tv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veldelin.app.AppContext;
import com.veldelin.app.AppManager;
import com.veldelin.tv.R;
import com.veldelin.tv.db.CourseTimeService;
import com.veldelin.tv.entity.CourseInfo;
import com.veldelin.tv.entity.SyncCourseProgress;
import com.veldelin.tv.util.StringUtils;
import com.veldelin.tv.util.TimerThread;
import com.veldelin.tv.widget.ASVideoView;
import com.veldelin.tv.widget.PlayerMenuContrl;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 视频播放界面
 */
@SuppressLint("DefaultLocale")
public class PlayerActivity extends BaseActivity implements MediaPlayer.OnInfoListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener {
    /**
     * 快进快退步长及跑马灯动画持续时间 20 秒
     */
    private static final int INCREMENTS = 20000;
    /**
     * 控制栏显示时间 4 秒
     */
    private static final int TIMEOUT = 4000;
    /**
     * Message code that makes the handler hide the control bar. It is posted with a delay, and the
     * delay restarts on a new post after removeMessages.
     */
    public static final int INVISIBILITY_CONTROL = 2;
    private ImageView imageView_status_player;
    private TextView textView_marquee, textView_course_title;
    private ProgressBar progressBar_loading;
    private TextView buffered_percent;
    private SeekBar video_seekbar;
    private TextView time_total, time_current;
    private Context mContext;
    private RelativeLayout control;
    private ASVideoView asVideoView;
    private CourseInfo courseInfo;
    private long coursetime;
    private String video_title;
    private int playPosition;
    private String marqueeColor;
    private boolean showMarquee;
    private int marqueeSize;
    /**
     * Fallback account id and display name. initData replaces them with the "userinfo" preferences
     * values when those exist.
     */
    private String accountid = "-1999";
    private String username = "访客";

    private String uri;

    /**
     * 播放列表
     */
    private ArrayList<String> mPlayList;
    /**
     * 当前播放的下标
     */
    private int mPlayListSelected = -1;
    /**
     * Set in initData. onStop tests it for null, because initData is skipped when the Vitamio
     * check fails.
     */
    private AppContext appContext;
    private String coursewareId;
    private CourseTimeService timeService;
    /**
     * Message code for the self-rescheduling refresh loop that copies the player position into the
     * time labels and seek bar.
     */
    private final int UI_EVENT_UPDATE_CURRPOSITION = 1;
    /**
     * 用户快进快退累计的偏移量
     */
    private int changedTime = 0;
    /**
     * Position in ms that the last left or right seek aimed at. The refresh loop compares the
     * player position against it to know when the seek has landed.
     */
    private long userChangedTime = 0;
    /**
     * 0：正常播放 1：左(快退) 2右(快进)
     */
    private int changeStatus = 0;
    /**
     * Values of changeStatus. Only DEFAULT_FLAG lets the refresh loop overwrite the seek bar, so a
     * seek preview is not reset by the old position.
     */
    protected final int DEFAULT_FLAG = 0;
    protected final int LEFT_FLAG = 1;
    protected final int RIGTH_FLAG = 2;
    private PlayerMenuContrl menuContrl;
    /**
     * 同步课程进度
     */
    private SyncCourseProgress courseProgress;
    /**
     * 课程播放时间
     */
    private TimerThread timerThread;
    /**
     * 手动暂停播放
     */
    private boolean isUserPause = false;
    /**
     * 是否播放结束
     */
    private boolean isOver = false;


    private FrameLayout frameLayout;

    public static final int STATUS_PLAYER_PLAY = 1;//播放
    public static final int STATUS_PLAYER_PAUSE = 2;//暂停
    public static final int STATUS_PLAYER_GOBACK = 3;
    public static final int STATUS_PLAYER_GOFORWARD = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only views inside this inflated layout can be found later by initUI's findViewById
        // calls.
        frameLayout =  (FrameLayout) LayoutInflater.from(PlayerActivity.this).inflate(R.layout.videoview, null);
        setContentView(frameLayout);

        final View v = new View(this);
        frameLayout.addView(v);

        mContext = this;
        AppManager.getAppManager().addActivity(this);
        activities.add(this);
        // When the check returns false, setup stops here and no view, data or player is
        // initialised.
        if (!LibsChecker.checkVitamioLibs(this)) {
            return;
        } else {
            // initUI must run before initData, because initData writes the title into
            // textView_course_title. initData must run before the marquee and the player, which
            // read username, the marquee options and uri.
            initUI();
            initData();
            if (appContext.isLogin()) {
                startMarqueeAnimation();
            }
            initAndStartPlay();
            isOver = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Positions up to one second are not saved. After completion the full duration is stored
        // instead of the current position, so the course is saved as watched to the end. Without
        // the Vitamio libraries onCreate set up no video view, and nothing is saved.
        if (asVideoView != null && asVideoView.getCurrentPosition() > 1000) {
            if (!isOver) {
                savePlayTime(asVideoView.getCurrentPosition());
            } else {
                savePlayTime(asVideoView.getDuration());
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only logged-in users have their study time from the timer thread copied into the sync
        // progress object. Without the Vitamio libraries onCreate set up no data, and nothing is
        // copied.
        if (appContext != null && appContext.isLogin()) {
            courseProgress.setStudyTime(timerThread.getTime() + "");
            appContext.setStudyProgress(courseProgress);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Every extra below has a default or is allowed to be null, except "playlist", whose
        // absence finishes the activity. The "selected" index must lie inside that list.
        appContext = (AppContext) getApplication();
        SharedPreferences sp = getSharedPreferences("userinfo",
                Context.MODE_PRIVATE);
        this.username = sp.getString("username", this.username);
        this.accountid = sp.getString("accountid", this.accountid);
        Intent intent = getIntent();
        courseProgress = (SyncCourseProgress) intent
                .getSerializableExtra("aynccourceprogress");
        courseInfo = (CourseInfo) intent.getSerializableExtra("courseInfo");
        video_title = intent.getStringExtra("video_title");
        coursewareId = intent.getStringExtra("coursewareid");
        playPosition = intent.getIntExtra("playPosition", 0);
        marqueeSize = intent.getIntExtra("marqueeFontSize", 36);
        marqueeColor = intent.getStringExtra("marqueeColor");
        showMarquee = intent.getBooleanExtra("showMarquee", true);
        mPlayListSelected = intent.getIntExtra("selected", 0);
        mPlayList = intent.getStringArrayListExtra("playlist");
        // Start position in ms. onPrepared seeks to it once the media is ready.
        coursetime = intent.getLongExtra("coursetime", 0l);
        if (!TextUtils.isEmpty(video_title)) {
            textView_course_title.setText(video_title);
        }

        if (mPlayList == null || mPlayList.size() == 0) {
            finish();
            return;
        } else {
            // 播放选中的一项
            uri = mPlayList.get(mPlayListSelected);
        }
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        imageView_status_player = (ImageView) findViewById(R.id.imageView_status_player);
        video_seekbar = (SeekBar) this.findViewById(R.id.video_seekbar);
        time_total = (TextView) this.findViewById(R.id.time_total);
        time_current = (TextView) this.findViewById(R.id.time_current);
        textView_course_title = (TextView) findViewById(R.id.textView_course_title);
        textView_marquee = (TextView) findViewById(R.id.textView_marquee);
        progressBar_loading = (ProgressBar) findViewById(R.id.progressBar_loading);
        buffered_percent = (TextView) findViewById(R.id.buffered_percent);
        control = (RelativeLayout) findViewById(R.id.control);
        asVideoView = (ASVideoView) findViewById(R.id.asVideoView);
        timeService = new CourseTimeService(mContext);

    }

    /**
     * 开始执行跑马灯动画
     */
    private void startMarqueeAnimation() {
        // Builds an endless animation that moves the user's name from the left edge to the full
        // screen width. The vertical movement goes from the top to a random height below the
        // screen height, so the name crosses the picture on a changing path each time the activity
        // opens.
        final DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        int fromheight = mDisplayMetrics.heightPixels;

        Random random = new Random();
        fromheight = random.nextInt(fromheight) % (fromheight - 1);

        TranslateAnimation translateAnimation = new TranslateAnimation(-0.1f,
                mDisplayMetrics.widthPixels, 0.1f, fromheight);
        // INCREMENTS also serves as the animation length, so each pass takes 20 seconds.
        // Integer.MAX_VALUE repeats make it run for as long as the view is shown.
        translateAnimation.setDuration(INCREMENTS);
        translateAnimation.setRepeatCount(Integer.MAX_VALUE);

        if (!showMarquee) {
            textView_marquee.setVisibility(View.GONE);
        } else {
            textView_marquee.setText(username);
            textView_marquee.setVisibility(View.VISIBLE);
            textView_marquee.setTextSize(marqueeSize);
            // The colour extra may be written as "0xRRGGBB". It is turned into "#RRGGBB" for
            // Color.parseColor, so "0xFF0000" becomes "#FF0000". When the extra is empty, the text
            // is white.
            textView_marquee
                    .setTextColor(Color
                            .parseColor(StringUtils.isEmpty(marqueeColor) ? "#FFFFFF"
                                    : marqueeColor.replace("0x", "#")));
            textView_marquee.setAnimation(translateAnimation);
        }
    }

    /**
     * 初始化播放器并开始播放
     */
    private void initAndStartPlay() {
        // Registers this activity for all four player callbacks before playback starts.
        // Preparation then leads to onPrepared, which seeks to the saved position.
        asVideoView.setVideoChroma(0);
        asVideoView.setVideoPath(uri);
        asVideoView.setOnPreparedListener(this);
        asVideoView.setOnInfoListener(this);
        asVideoView.setOnCompletionListener(this);
        asVideoView.setOnBufferingUpdateListener(this);

        // The same timer object is handed to the video view and later read in onStop as the study
        // time.
        timerThread = new TimerThread("ASVideoView");
        asVideoView.setTimerThread(timerThread);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
        	if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {// 左
                asVideoView.pause();
                // Removing INVISIBILITY_CONTROL keeps the control bar from hiding during the
                // seek. The position refresh loop is also stopped here. In this class, only
                // onPrepared and the buffering-end info restart it.
                handler.removeMessages(INVISIBILITY_CONTROL);
                handler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
                changeStatus = LEFT_FLAG;
                // Offsets add up across repeats. For example, three left events give changedTime
                // -60000, and the bar moves back 60 s.
                changedTime -= INCREMENTS;
                video_seekbar.setProgress(video_seekbar.getProgress()
                        - INCREMENTS);
                updateTextViewWithTimeFormat(time_current,
                        video_seekbar.getProgress() / 1000);
                imageView_status_player.setVisibility(View.VISIBLE);
                imageView_status_player.setImageResource(R.drawable.status_play_goback);
                control.setVisibility(View.VISIBLE);
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {// 右
                asVideoView.pause();
                handler.removeMessages(INVISIBILITY_CONTROL);
                handler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
                changeStatus = RIGTH_FLAG;
                changedTime += INCREMENTS;
                video_seekbar.setProgress(video_seekbar.getProgress()
                        + INCREMENTS);
                updateTextViewWithTimeFormat(time_current,
                        video_seekbar.getProgress() / 1000);
                
                imageView_status_player.setVisibility(View.VISIBLE);
                control.setVisibility(View.VISIBLE);
                imageView_status_player.setImageResource(R.drawable.status_play_goforward);
            }
            else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                control.setVisibility(View.VISIBLE);
                handler.removeMessages(INVISIBILITY_CONTROL);
                handler.sendEmptyMessageDelayed(INVISIBILITY_CONTROL, TIMEOUT);
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                // The menu popup is built once, on the first MENU press, and reused. It is shown
                // only when it is not already showing.
                if (menuContrl == null) {
                    menuContrl = new PlayerMenuContrl(this, handler, asVideoView);
                }
                if (!menuContrl.isShowing()) {
                    control.setVisibility(View.VISIBLE);
                    handler.removeMessages(INVISIBILITY_CONTROL);
                    handler.sendEmptyMessageDelayed(INVISIBILITY_CONTROL, TIMEOUT);
                    menuContrl.showAtLocation(this.asVideoView, Gravity.RIGHT, 0, 0);
                    System.out.println("menuContrl.isFocus = " + menuContrl.isFocus);
                    if (menuContrl.isFocus) {
                        menuContrl.smallRatio.requestFocus();// -- 点亮
                    } else {
                        menuContrl.bigRatio.requestFocus();//-- 点亮
                    }
                }
            }

        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                    || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)// 左右
            {

                // The seek target is the player position plus the offset from all key-down events.
                // For example, at 100000 ms with changedTime -40000, the player seeks to 60000.
                // The offset is then cleared for the next seek.
                userChangedTime = asVideoView.getCurrentPosition() + changedTime;
                imageView_status_player.setImageResource(R.drawable.status_pause_play);
                asVideoView.seekTo(userChangedTime);
                changedTime = 0;
                // The status icon stays visible when the user paused by hand, so the paused state
                // is still shown after a seek.
                if (!isUserPause) {
                    imageView_status_player.setVisibility(View.INVISIBLE);
                }
                handler.sendEmptyMessageDelayed(INVISIBILITY_CONTROL, TIMEOUT);
                
            } 
            else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER ||
            		event.getKeyCode() == KeyEvent.KEYCODE_ENTER ||
            		event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK ||
            		event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)// 播放/暂停切换
            {

                // Toggles playback. Pausing keeps the control bar on screen with no hide timer.
                // Resuming hides the status icon and restarts the 4 second hide timer. isUserPause
                // records the choice so that the buffering-end info does not resume a paused
                // video.
                if (asVideoView.isPlaying()) {
                    asVideoView.pause();
                    isUserPause = true;
                    imageView_status_player.setVisibility(View.VISIBLE);
                    control.setVisibility(View.VISIBLE);
                    handler.removeMessages(INVISIBILITY_CONTROL);// 移除所有 handle 中 what = INVISIBILITY_CONTROL 的 message
                } else {
                    isUserPause = false;
                    asVideoView.start();
                    imageView_status_player.setVisibility(View.INVISIBLE);
                    handler.sendEmptyMessageDelayed(INVISIBILITY_CONTROL, TIMEOUT);
                }
            }
            else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY) {
				// Unlike the toggle keys, PLAY only starts playback and PAUSE or STOP only pause
				// it, so pressing them again does nothing.
				if (!asVideoView.isPlaying()) {
					isUserPause = false;
					asVideoView.start();
					imageView_status_player.setVisibility(View.INVISIBLE);
					handler.sendEmptyMessageDelayed(INVISIBILITY_CONTROL, TIMEOUT);
				}
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE
					|| event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_STOP) {
				if (asVideoView.isPlaying()) {
					asVideoView.pause();
					isUserPause = true;
					imageView_status_player.setVisibility(View.VISIBLE);
					control.setVisibility(View.VISIBLE);
					handler.removeMessages(INVISIBILITY_CONTROL);
				}
			}
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * 将时间转换为时分秒格式显示
     *
     * @param textView 用于显示时分秒格式的视图
     * @param second   总秒数
     */
    private void updateTextViewWithTimeFormat(TextView textView, long second) {
        long hh = second / 3600;
        long mm = second % 3600 / 60;
        long ss = second % 60;
        String strTemp = null;
        if (0 != hh) {
            strTemp = String.format("%02d:%02d:%02d", hh, mm, ss);
        } else {
            strTemp = String.format("%02d:%02d", mm, ss);
        }
        textView.setText(strTemp);
    }

    /**
     * 刷新动态事件
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UI_EVENT_UPDATE_CURRPOSITION:
                    // In normal mode both labels and the seek bar follow the player. The bar's max
                    // is the duration in ms, so progress and INCREMENTS share that unit.
                    long currPosition = asVideoView.getCurrentPosition();
                    long duration = asVideoView.getDuration();
                    if (changeStatus == DEFAULT_FLAG) {
                        updateTextViewWithTimeFormat(time_current,
                                currPosition / 1000);
                        updateTextViewWithTimeFormat(time_total,
                                duration / 1000);
                        video_seekbar.setMax((int) duration);
                        video_seekbar.setProgress((int) currPosition);
                    } else if (changeStatus == LEFT_FLAG) {
                        // After a backward seek, the bar is frozen until the player reports a
                        // position that differs from the target and is at most 20 s past it. For
                        // example, with target 60000, position 100000 keeps the freeze (40000 >
                        // 20000) and position 60400 ends it.
                        if (currPosition - userChangedTime <= INCREMENTS
                                && userChangedTime != currPosition) {
                            changeStatus = DEFAULT_FLAG;
                        }
                    } else if (changeStatus == RIGTH_FLAG) {
                        // The forward case mirrors this. With target 120000, position 60000 keeps
                        // the freeze and position 119800 ends it.
                        if (userChangedTime - currPosition <= INCREMENTS
                                && userChangedTime != currPosition) {
                            changeStatus = DEFAULT_FLAG;
                        }
                    }
                    // The loop keeps rescheduling itself every 200 ms, whatever the mode, until
                    // onDestroy removes it.
                    handler.sendEmptyMessageDelayed(
                            UI_EVENT_UPDATE_CURRPOSITION, 200);
                    break;
                case INVISIBILITY_CONTROL:
                    control.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(UI_EVENT_UPDATE_CURRPOSITION);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        System.out.println("UI_EVENT_UPDATE_CURRPOSITION");
        // Resumes from the start position given in the intent. Then it starts the refresh loop and
        // hides the control bar after 2 s instead of the usual 4 s.
        asVideoView.seekTo((int) coursetime);
        handler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
        handler.sendEmptyMessageDelayed(INVISIBILITY_CONTROL, 2000);
        // The reported video size is copied into the view's fields. The buffer size passed next is
        // 512 * 1024 = 524288.
        asVideoView.mVideoHeight = mp.getVideoHeight();
        asVideoView.mVideoWidth = mp.getVideoWidth();
        asVideoView.setBufferSize(512 * 1024);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        System.out.println("---what" + what + "---extra" + extra);
        switch (what) {
            // Playback is paused while buffering. It resumes afterward unless the user paused by
            // hand.
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                progressBar_loading.setVisibility(View.VISIBLE);
                buffered_percent.setVisibility(View.VISIBLE);
                mp.pause();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                progressBar_loading.setVisibility(View.INVISIBLE);
                buffered_percent.setVisibility(View.INVISIBLE);
                handler.sendEmptyMessage(UI_EVENT_UPDATE_CURRPOSITION);
                if (!isUserPause) {
                    mp.start();
                }
				break ;
        }
        // Returning true marks every info code as handled here.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The percentage is written only while the buffering overlay is visible, which is between
        // the buffering start and end infos.
        if (buffered_percent.getVisibility() == View.VISIBLE) {
            buffered_percent.setText("已缓冲:" + percent + "%");
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Set first so that the onPause caused by finish() stores the full duration instead of the
        // current position.
        isOver = true;
        // The completion screen opens only when the course has a later content item than
        // playPosition. For example, with 5 items, playPosition 3 leads to PlayCompleteActivity
        // and playPosition 4 only finishes.
        if (courseInfo.getCourseContentLists().size() - 1 > playPosition) {
            Intent playCompleteIntent = new Intent(PlayerActivity.this,
                    PlayCompleteActivity.class);
            playCompleteIntent.putExtra("video_title", video_title);
            playCompleteIntent.putExtra("playPosition", playPosition);
            playCompleteIntent.putExtra("marqueeFontSize", marqueeSize);
            playCompleteIntent.putExtra("marqueeColor", marqueeColor);
            playCompleteIntent.putExtra("showMarquee", showMarquee);
            playCompleteIntent.putExtra("aynccourceprogress", courseProgress);
            playCompleteIntent.putExtra("courseInfo", courseInfo);
            startActivity(playCompleteIntent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * 播放完成或进度存储
     *
     * @param courseTime 当前课程播放的时间
     */
    public void savePlayTime(long courseTime) {
        Map<String, Integer> info = timeService.getDataByid(accountid,
                coursewareId);
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put(video_title, (int) courseTime);
        // Dropping the last three digits of the millisecond clock gives whole seconds. For
        // example, "12345678" becomes "12345".
        String currTime = Long.toString(System.currentTimeMillis());
        String currSeconds = currTime.substring(0, currTime.length() - 3);
        if (info.size() == 0) {
            // A new record is keyed by the course's snapshot id when it has a non-empty one.
            // Otherwise the course id fills both id slots.
            if (courseInfo.getSnapshotId() != null
                    && !courseInfo.getSnapshotId().isEmpty()) {
                timeService.save(accountid, courseInfo.getId(),
                        courseInfo.getSnapshotId(), coursewareId, map,
                        currSeconds);
            } else {
                timeService.save(accountid, courseInfo.getId(),
                        courseInfo.getId(), coursewareId, map, currSeconds);
            }
        } else {
            timeService.update(accountid, coursewareId, map, currSeconds);
        }
    }

}
