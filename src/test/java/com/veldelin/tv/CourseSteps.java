package com.veldelin.tv;

import android.content.Intent;

import com.veldelin.stub.TvHost;
import com.veldelin.tv.activity.CourseDetailActivity_TV;
import com.veldelin.tv.activity.LoginActivity_TV;

import org.robolectric.RuntimeEnvironment;

/** Steps the course tests share: logging in through the login screen, opening a course's detail. */
final class CourseSteps {

	static TvHost login(TvHost tv) {
		tv.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity_TV.class), 500);
		return tv.type("student").key("DOWN").type("123456").key("DOWN").key("ENTER").settle(1500);
	}

	static TvHost detail(TvHost tv, String courseId) {
		return tv.start(new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity_TV.class).putExtra("course_id", courseId), 2000);
	}
}
