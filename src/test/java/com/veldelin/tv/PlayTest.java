/*
 * Plays course lessons in the TV player. Remote keys seek, pause, show the control bar and menu,
 * and BACK returns to the detail screen, which then offers to resume from the saved position.
 * Other tests check the resume dialog texts built from stored play records, and study time sent to
 * the account on stop. They also cover progress queued while offline or after a failed upload, the
 * original-ratio display mode, and the play-complete screen that offers or refuses the next
 * lesson. Short lesson lengths set through ShadowMediaPlayer let playback reach its end within a
 * settle.
 */
package com.veldelin.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.veldelin.app.ApiClient;
import com.veldelin.app.AppContext;
import com.veldelin.stub.BackendServer;
import com.veldelin.stub.TvHost;
import com.veldelin.tv.activity.CourseDetailActivity_TV;
import com.veldelin.tv.activity.PlayCompleteActivity;
import com.veldelin.tv.db.CourseTimeService;
import com.veldelin.tv.entity.SyncCourseProgress;
import com.veldelin.tv.util.URLs;
import com.veldelin.tv.widget.ASVideoView;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	private TvHost tv;
	private final AppContext app = (AppContext) RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		BackendServer.start().reset();
		tv = new TvHost();
	}

	@Test
	public void lessonPlaysWithRemoteKeysAndResumes() {
		CourseSteps.detail(tv, "1001").key("ENTER").settle(1000);
		assertEquals("会计要素与会计等式", ((TextView) tv.top().findViewById(R.id.textView_course_title)).getText().toString());
		ASVideoView video = (ASVideoView) tv.top().findViewById(R.id.asVideoView);
		// The position is read before RIGHT so that the forward jump of at least 20000 ms is
		// measured from it.
		long at = video.getCurrentPosition();
		tv.key("RIGHT");
		assertTrue(video.getCurrentPosition() >= at + 20000 && video.isPlaying());
		tv.key("ENTER");
		assertFalse(video.isPlaying());
		// The second ENTER resumes play; after time passes, UP must bring the control bar back
		// into view while playing.
		tv.key("ENTER").settle(4500).key("UP");
		assertTrue(video.isPlaying() && tv.top().findViewById(R.id.control).getVisibility() == View.VISIBLE);
		assertTrue(tv.key("MENU").texts().contains("全屏"));
		Activity player = tv.top();
		tv.key("ENTER").key("BACK");
		assertTrue(tv.top() instanceof CourseDetailActivity_TV);
		// The closed player's handler must hold no message with what 1, so no timed message is
		// left queued for a finished screen.
		assertFalse(((Handler) ReflectionHelpers.getField(player, "handler")).hasMessages(1));
		assertTrue(tv.texts().contains("续播"));
		// The regex accepts any time from 00:20 to 00:59, which covers the 20 s jump plus the
		// seconds played before BACK.
		assertTrue(tv.key("ENTER").texts().toString().matches("(?s).*上次观看：会计要素与会计等式\n已看到：00:[2-5]\\d.*"));
		// The coursetime extra carries the saved position into the new player, which must start at
		// or after it.
		long saved = tv.key("ENTER").settle(1000).top().getIntent().getLongExtra("coursetime", 0);
		assertTrue(saved > 20000 && ((ASVideoView) tv.top().findViewById(R.id.asVideoView)).getCurrentPosition() >= saved);
	}

	@Test
	public void resumeDialogShowsTimeWatchedOrNextLesson() {
		// A record of 125000 ms, that is 125 s, shows as 02:05 in the dialog.
		record("100101", "会计要素与会计等式", 125000);
		assertTrue(CourseSteps.detail(tv, "1001").key("ENTER").texts().contains("上次观看：会计要素与会计等式\n已看到：02:05"));
		// A 1540000 ms record on the last lesson, 100103, reached by focusing its row, is expected
		// to count as finished, and with no lesson after it the dialog offers none.
		record("100103", "借贷记账法", 1540000);
		CourseSteps.detail(tv, "1001").key("RIGHT").key("RIGHT").key("DOWN").key("DOWN").key("ENTER");
		assertTrue(tv.texts().contains("您上次已经看完该课时，这已经是最后一个课时"));
		record("100102", "会计科目与账户", 1265000);
		// A 1265000 ms record on lesson 100102 is likewise finished, so the dialog offers the next
		// lesson, and ENTER must open lesson 100103.
		CourseSteps.detail(tv, "1001").key("RIGHT").key("RIGHT").key("DOWN").key("ENTER");
		assertTrue(tv.texts().contains("您上次已经看完该课时 ，是否播放下一课时？"));
		tv.key("ENTER").settle(1000);
		assertEquals("借贷记账法", tv.top().getIntent().getStringExtra("video_title"));
	}

	@Test
	public void studyTimeGoesToAccountOnStop() throws Exception {
		CourseSteps.detail(CourseSteps.login(tv), "1001").key("ENTER").settle(3000).key("BACK");
		JSONArray list = history();
		assertEquals("1001", list.getJSONObject(0).getString("courseid"));
		// The player ran for about 3000 ms before BACK, so the account must have at least 3
		// seconds recorded.
		assertTrue(list.getJSONObject(0).getIntValue("studyTimeLength") >= 3);
	}

	@Test
	public void offlineProgressIsQueuedAndSentWithTheNext() throws Exception {
		CourseSteps.login(tv);
		tv.network(false);
		app.setStudyProgress(progress(100101));
		app.setStudyProgress(progress(140101));
		// The queue property holds the entries joined without brackets, so wrapping it in [] lets
		// JSON count the two queued records.
		assertEquals(2, JSON.parseArray("[" + app.getProperty("courceProgress_list") + "]").size());
		assertTrue(history().isEmpty());
		tv.network(true);
		// The first upload once online carries the queued records with it, so the queue property
		// empties and the history holds all three.
		app.setStudyProgress(progress(170101));
		tv.settle(1000);
		assertEquals("", app.getProperty("courceProgress_list"));
		assertEquals(3, history().size());
	}

	@Test
	public void progressIsKeptWhenItsUploadFails() throws Exception {
		CourseSteps.login(tv);
		// The first upload runs while the proxy points at a closed port and fails; the next one,
		// after the properties are cleared, must send both records.
		CourseSteps.whileServerUnreachable(() -> {
			app.setStudyProgress(progress(100101));
			tv.settle(1000);
		});
		app.setStudyProgress(progress(140101));
		tv.settle(1000);
		assertEquals(2, history().size());
	}

	@Test
	public void originalRatioKeepsTheVideoShape() {
		CourseSteps.detail(tv, "1001").key("ENTER").settle(1000);
		ASVideoView video = (ASVideoView) tv.top().findViewById(R.id.asVideoView);
		Rect frame = new Rect();
		video.getWindowVisibleDisplayFrame(frame);
		// A 4:3 video as tall as the visible frame; original ratio must set the width to height ×
		// 4 / 3, so a 1080 frame gives 1440.
		video.mVideoWidth = frame.height() * 4 / 3;
		video.mVideoHeight = frame.height();
		tv.key("MENU").key("ENTER");
		assertEquals(frame.height() * 4 / 3, video.getLayoutParams().width);
		// A 21:9 video as wide as the frame; original ratio must set the height to width × 9 / 21,
		// so a 1920 frame gives 822 after integer division.
		video.mVideoWidth = frame.width();
		video.mVideoHeight = frame.width() * 9 / 21;
		tv.key("MENU").key("ENTER");
		assertEquals(frame.width() * 9 / 21, video.getLayoutParams().height);
	}

	@Test
	public void completedLessonOffersTheNextOne() {
		// The first two lessons get a 3000 ms length, so each ends within the 4000 ms settles that
		// follow.
		for (String id : new String[] {"100101", "100102"})
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://www.learnhub.example/media/" + id + ".flv"), new ShadowMediaPlayer.MediaInfo(3000, 0));
		CourseSteps.detail(tv, "1001").key("ENTER").settle(4000);
		assertTrue(tv.top() instanceof PlayCompleteActivity);
		assertTrue(tv.texts().contains("下一课时：会计科目与账户"));
		tv.key("ENTER").settle(500);
		assertEquals("会计科目与账户", tv.top().getIntent().getStringExtra("video_title"));
		// The progress extra handed to the next player must carry lesson id 100102.
		assertEquals(100102, ((SyncCourseProgress) tv.top().getIntent().getSerializableExtra("aynccourceprogress")).getId());
		assertTrue(tv.settle(4000).texts().contains("下一课时：借贷记账法"));
		// RIGHT then ENTER chooses the second option on the complete screen, which returns to the
		// course detail.
		tv.key("RIGHT").key("ENTER");
		assertTrue(tv.top() instanceof CourseDetailActivity_TV);
	}

	@Test
	public void seekPastTheEndOpensOnePlayCompleteScreen() {
		// A 10000 ms lesson is shorter than one RIGHT jump, so seeking passes its end. Leaving the
		// complete screen must land on the detail screen, which shows that no second complete
		// screen was stacked.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://www.learnhub.example/media/100101.flv"), new ShadowMediaPlayer.MediaInfo(10000, 0));
		CourseSteps.detail(tv, "1001").key("ENTER").key("RIGHT");
		assertTrue(tv.top() instanceof PlayCompleteActivity);
		tv.key("RIGHT").key("ENTER");
		assertTrue(tv.top() instanceof CourseDetailActivity_TV);
	}

	@Test
	public void refusedNextLessonShowsTipAndFreesItsThread() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://www.learnhub.example/media/100301.flv"), new ShadowMediaPlayer.MediaInfo(3000, 0));
		tv.server.addPurchase("student", "1003");
		CourseSteps.detail(CourseSteps.login(tv), "1003");
		// Deducting three uses of lesson 100302's authority makes the complete screen's
		// next-lesson request meet a refusal, answered with the security toast.
		ApiClient.http_get(app, URLs.BASE_URL + "course.do?action=batchDeductCourseAuthority&authoritiesToDeduct="
				+ URLEncoder.encode("[{\"courseContentId\":\"100302\",\"timesToDeduct\":3}]", "UTF-8"));
		tv.key("ENTER").settle(4000);
		assertTrue(tv.top() instanceof PlayCompleteActivity);
		tv.key("ENTER").settle(1000);
		assertEquals("由于课程安全问题, 请使用电脑观看此课程!", ShadowToast.getTextOfLatestToast());
		// No live thread may still be inside PlayCompleteActivity.getcourseStatistic once the
		// refusal is shown.
		for (StackTraceElement[] s : Thread.getAllStackTraces().values())
			assertFalse(Arrays.toString(s).contains("PlayCompleteActivity.getcourseStatistic"));
	}

	private void record(String lesson, String title, int ms) {
		// Saves a play position in milliseconds for one lesson of course 1001 into the local play
		// records that the resume dialog reads.
		new CourseTimeService(app).save("-1999", "1001", "1001", lesson, Collections.singletonMap(title, ms), lesson);
	}

	private static SyncCourseProgress progress(int lesson) {
		// Each progress entry is a 5-second study record of type nc for one lesson id.
		SyncCourseProgress p = new SyncCourseProgress();
		p.setId(lesson);
		p.setType("nc");
		p.setStudyTime("5");
		return p;
	}

	private JSONArray history() throws Exception {
		// Reads the first page of up to 8 study-history entries from the server and returns
		// result.list.
		return JSON.parseObject(ApiClient.http_get(app, URLs.BASE_URL + "studyHistory.do?action=getStudyHistory&limit=8&start=0"))
				.getJSONObject("result").getJSONArray("list");
	}
}
