/*
 * Two login helpers. The first logs in synchronously, maps the outcome to a status-code string and
 * stores the credentials on success. The second uploads locally stored favorites to the logged-in
 * account on a pool thread and clears the local copy only after every item was accepted.
 */
package com.veldelin.tv.util;

import com.veldelin.app.AppContext;
import com.veldelin.tv.entity.FavoriteInfo;
import com.veldelin.tv.entity.LoginResult;

import org.json.JSONObject;

import java.util.ArrayList;

public class AsHomeUtils {

	/**
	 * 自动登录，返回SplashAcitivity处理的消息码："0"成功，"1"用户名或密码错误，"2"网络或服务器异常
	 */
	public static String userlogin(AppContext appContext, String urlpath, String ref, String username, String password) {
		try {
			// The request goes to urlpath as given. username and password are stored only after
			// the reply reports success.
			LoginResult result = JsonUtil.parserLoginResult(appContext.login(urlpath));
			if (!result.isSuccess()) {
				return "1";
			}
			appContext.setProperty("username", username);
			appContext.setProperty("password", password);
			return "0";
		} catch (Exception e) {
			e.printStackTrace();
			return "2";
		}
	}

	/**
	 * 把未登录时保存在本地的收藏上传到当前帐号，成功后清空本地收藏
	 */
	public static void uploadLocalCollectionm(final AppContext appContext) {
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<FavoriteInfo> list = appContext.getLocalCollection();
					if (list == null) {
						return;
					}
					for (FavoriteInfo info : list) {
						// Sends one request per favorite, in list order.
						String json = appContext.addcourseFavorite(URLs.BASE_URL03
								+ "changeFavorite.do?action=addCourseToFavourite&id=" + info.courseId);
						// A "notLogin" reply stops the loop and leaves the local list untouched,
						// even though earlier items may already have been added. A reply without
						// "message" throws, is caught, and likewise skips the clear.
						if ("notLogin".equalsIgnoreCase(new JSONObject(json).getString("message"))) {
							return;
						}
					}
					// Reached only after every item got a reply other than "notLogin".
					appContext.clearLocalCollection();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
