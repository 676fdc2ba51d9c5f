/*
 * Sends every server call as an HTTP GET through the private request method and returns the
 * response body as a string, wrapping any failure in AppException. Login calls also copy the
 * session cookies from a successful response into AppContext properties. Every later request,
 * login or not, sends the stored "cookie" property back in a Cookie header, so calls that need a
 * session only work after a login has succeeded. Most public methods pass a URL built by the
 * caller straight to http_get; a few build the URL from a URLs constant or parse the body with
 * JsonUtil.
 */
package com.veldelin.app;

import android.content.Context;

import com.veldelin.tv.entity.CourseInfo;
import com.veldelin.tv.entity.CurrentUser;
import com.veldelin.tv.entity.StudyCenterInfo;
import com.veldelin.tv.util.JsonUtil;
import com.veldelin.tv.util.StreamTools;
import com.veldelin.tv.util.StringUtils;
import com.veldelin.tv.util.URLs;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 网络接口：GET请求返回响应正文；登录时保存会话cookie，之后每个请求都带上
 */
public class ApiClient {

	/**
	 * Reads the flag from the application-wide AppContext, so any Context can be passed, not only
	 * the application one.
	 */
	public static boolean checkNet(Context context) {
		return ((AppContext) context.getApplicationContext()).isNetworkConnected();
	}

	public static String http_get(AppContext appContext, String url) throws AppException {
		return request(appContext, url, false);
	}

	/**
	 * Every failure becomes an AppException: connect errors, timeouts, a non-200 status (thrown as
	 * IOException first) and read errors. Callers therefore handle one exception type. Cookies are
	 * saved only after the 200 check, so a failed login leaves the previous cookie in place.
	 */
	private static String request(AppContext appContext, String url, boolean login) throws AppException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// The connection times out after 10 s and each read after 20 s; both surface to the
			// caller as AppException.
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(20 * 1000);
			conn.setRequestProperty("veldelin", "asandroid");
			conn.setRequestProperty("User-Agent", "learnapp");
			// The stored cookie is attached to login requests as well, so a new login sends the
			// old session along.
			String cookie = appContext.getProperty("cookie");
			if (!StringUtils.isEmpty(cookie)) {
				conn.setRequestProperty("Cookie", cookie);
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " " + url);
			}
			if (login) {
				saveCookie(appContext, conn);
			}
			// The whole body is read into a string here, before the finally block disconnects.
			return StreamTools.readInputStream(conn.getInputStream());
		} catch (Exception e) {
			throw new AppException(e);
		} finally {
			// Disconnects on both success and failure; a partly opened connection is closed as
			// well.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Walks the response headers by index until getHeaderField returns null. From each Set-Cookie
	 * header it keeps only the name=value part before the first ';' and joins the parts with "; ".
	 * For example, "A=1; Path=/" and "B=2; HttpOnly" give "A=1; B=2". A header with a null key,
	 * such as the status line, fails equalsIgnoreCase and is skipped.
	 */
	private static void saveCookie(AppContext appContext, HttpURLConnection conn) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; conn.getHeaderField(i) != null; i++) {
			if ("Set-Cookie".equalsIgnoreCase(conn.getHeaderFieldKey(i))) {
				if (sb.length() > 0) {
					sb.append("; ");
				}
				sb.append(conn.getHeaderField(i).split(";")[0]);
			}
		}
		// With no Set-Cookie header the earlier cookie is kept. Otherwise the static field and
		// both stored properties are overwritten with the same value.
		if (sb.length() > 0) {
			AppContext.cookie = sb.toString();
			appContext.setProperty("cookie", AppContext.cookie);
			appContext.setProperty("aynccourcecookie", AppContext.cookie);
		}
	}

	public static String login(AppContext appContext, String url) throws AppException {
		return request(appContext, url, true);
	}

	/**
	 * encryptStr is appended to the URL as is, with no encoding.
	 */
	public static String publicLogin(AppContext appContext, String url, String encryptStr) throws AppException {
		return request(appContext, url + encryptStr, true);
	}

	public static String addcourseFavorite(AppContext appContext, String url) throws AppException {
		return http_get(appContext, url);
	}

	public static String delectcourseFavorite(AppContext appContext, String url) throws AppException {
		return http_get(appContext, url);
	}

	public static String getFavoritelist(AppContext appContext, String url) throws AppException {
		return http_get(appContext, url);
	}

	public static String getcourseurl(AppContext appContext, String url) throws AppException {
		return http_get(appContext, url);
	}

	public static String buycourse(AppContext appContext, String url) throws AppException {
		return http_get(appContext, url);
	}

	/**
	 * JSON parse errors from JsonUtil are not wrapped here, so the method is declared to throw
	 * Exception rather than AppException.
	 */
	public static CourseInfo getCourseInfo(AppContext appContext, String url) throws Exception {
		return JsonUtil.CourseInfoJson(http_get(appContext, url));
	}

	public static String getSpecialInfo(AppContext appContext, String url) throws AppException {
		return http_get(appContext, url);
	}

	public static String getStudyHistory(AppContext appContext, String url) throws AppException {
		return http_get(appContext, url);
	}

	public static String getDingzhicourse_info(AppContext appContext, String url) throws AppException {
		return http_get(appContext, url);
	}

	public static String getDingzhifenlei(AppContext appContext, String url) throws AppException {
		return http_get(appContext, url);
	}

	/**
	 * Unlike getCourseInfo, parse failures here are wrapped, so callers only see AppException.
	 */
	public static StudyCenterInfo getUserInfo(AppContext appContext, String url) throws AppException {
		String json = http_get(appContext, url);
		try {
			return JsonUtil.GetStudyInfo(json);
		} catch (Exception e) {
			throw new AppException(e);
		}
	}

	public static CurrentUser getCurrentUser(AppContext appContext, String url) throws AppException {
		return JsonUtil.parserCurrentUser(http_get(appContext, url));
	}

	public static String getTest(AppContext appContext, String url) throws AppException {
		return http_get(appContext, url);
	}

	public static String getcustom_courseinfo(AppContext appContext, String url) throws AppException {
		return http_get(appContext, url);
	}

	public static String search(AppContext appContext, String url) throws AppException {
		return http_get(appContext, url);
	}

	public static String getCourseDetail(AppContext appContext, String url) throws AppException {
		return http_get(appContext, url);
	}

	public static String logout(AppContext appContext, String url) throws AppException {
		return http_get(appContext, url);
	}

	public static String getUpdateInfo(AppContext appContext, String url) throws AppException {
		return http_get(appContext, url);
	}

	public static String getKnowledgeBase(AppContext appContext, String url) throws AppException {
		return http_get(appContext, url);
	}

	public static String getRecommendCourse(AppContext appContext, String url) throws AppException {
		return http_get(appContext, url);
	}

	public static String getFreeCourse(AppContext appContext, String url) throws AppException {
		return http_get(appContext, url);
	}

	public static String isOut(AppContext appContext, String url) throws AppException {
		return http_get(appContext, url);
	}

	/** 当前用户在线信息(isClientOnline) */
	public static String getonline(AppContext appContext) throws AppException {
		return http_get(appContext, URLs.GET_CURRENT_USER);
	}

	/**
	 * The message is URL-encoded as UTF-8 before it is appended. The IOException catch covers the
	 * encoding call, while AppException from http_get passes through unchanged.
	 */
	public static String feedBack(AppContext appContext, String msg) throws AppException {
		try {
			return http_get(appContext, URLs.FEEDBACK + URLEncoder.encode(msg, "UTF-8"));
		} catch (IOException e) {
			throw new AppException(e);
		}
	}

	public static String TaskTigger(AppContext appContext) throws AppException {
		return http_get(appContext, URLs.TASK_TIGGER);
	}

	/** json为已URL编码的学习进度数组 */
	public static String setStudyProgressForClient(AppContext appContext, String json) throws AppException {
		// json follows "progress=" without further encoding; HomeService encodes it before
		// calling.
		return http_get(appContext, URLs.SYNC_COURCE + "progress=" + json);
	}
}
