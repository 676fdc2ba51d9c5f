package com.veldelin.tv;

import android.content.Intent;

import com.veldelin.stub.TvHost;
import com.veldelin.tv.activity.CourseDetailActivity_TV;
import com.veldelin.tv.activity.LoginActivity_TV;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Steps the course tests share: logging in through the login screen, opening a course's detail, steps with the server unreachable or waiting. */
final class CourseSteps {

	static TvHost login(TvHost tv) {
		return login(tv, "student", "123456");
	}

	static TvHost login(TvHost tv, String username, String password) {
		tv.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity_TV.class), 500);
		return tv.type(username).key("DOWN").type(password).key("DOWN").key("ENTER").settle(1500);
	}

	static TvHost detail(TvHost tv, String courseId) {
		return tv.start(new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity_TV.class).putExtra("course_id", courseId), 2000);
	}

	/** Runs the step while the network is up but the server cannot be reached (a closed local port as proxy). */
	static void whileServerUnreachable(Runnable step) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9");
		try {
			step.run();
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	/** Runs the step while the backend stand-in answers nothing, as over a slow network; it answers after the step. */
	static void whileServerWaits(TvHost tv, Runnable step) {
		synchronized (ReflectionHelpers.getField(tv.server, "ep")) {
			step.run();
		}
	}

	/** ENTER while the backend stand-in answers nothing; it answers a second later. */
	static TvHost enterWhileServerWaits(TvHost tv) {
		whileServerWaits(tv, () -> tv.key("ENTER").settle(1000));
		return tv.settle(2000);
	}
}
