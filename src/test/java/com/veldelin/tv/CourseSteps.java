package com.veldelin.tv;

import android.content.Intent;

import com.veldelin.stub.TvHost;
import com.veldelin.tv.activity.CourseDetailActivity_TV;
import com.veldelin.tv.activity.LoginActivity_TV;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Steps the course tests share: logging in through the login screen, opening a course's detail, ENTER while the server waits. */
final class CourseSteps {

	static TvHost login(TvHost tv) {
		tv.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity_TV.class), 500);
		return tv.type("student").key("DOWN").type("123456").key("DOWN").key("ENTER").settle(1500);
	}

	static TvHost detail(TvHost tv, String courseId) {
		return tv.start(new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity_TV.class).putExtra("course_id", courseId), 2000);
	}

	/** ENTER while the backend stand-in answers nothing, as over a slow network; it answers a second later. */
	static TvHost enterWhileServerWaits(TvHost tv) {
		synchronized (ReflectionHelpers.getField(tv.server, "ep")) {
			tv.key("ENTER").settle(1000);
		}
		return tv.settle(2000);
	}
}
