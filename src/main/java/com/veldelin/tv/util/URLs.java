/*
 * Holds the server addresses the app calls, plus a helper that appends query parameters to an
 * address. Every address is built when the class loads by inserting the prefix from getEnvir
 * between the host name and the domain.
 */
package com.veldelin.tv.util;

import java.io.Serializable;
import java.util.Map;

public class URLs implements Serializable{
	private static final long serialVersionUID = 1L;
	private final static String ALPHA = "alpha.";
	private final static String BETA = "beta.";
	private final static String OMEGA = "omega.";
	private final static String GAMMA = "gamma.";
	private final static String WWW = "";
	public final static String RECOMMENDCOURSE ="recommendCourse.do?action=list";
	public static final String UpDate ="http://stat.learnhub.example/client/android/tv/update.xml";
	/**
	 * getEnvir reads only compile-time string constants, so it already sees their values even
	 * though these fields are initialised in textual order.
	 */
	public static final String GET_CURRENT_USER = "http://www."+getEnvir()+"learnhub.example/getCurrentUser.do";
	public final static String BASE_URL = "http://mobile."+getEnvir()+"learnhub.example/";
	public final static String BASE_URL01 = "http://s."+getEnvir()+"learnhub.example/";
	public final static String BASE_URL03 = "http://www."+getEnvir()+"learnhub.example/";
	public final static String REF = "http://www."+getEnvir()+"learnhub.example/login.do";
	public final static String BASEURL="http://s."+getEnvir()+"learnhub.example";
	public final static String MObileURL = "http://mobile."+getEnvir()+"learnhub.example/";
	public final static String LoginURL = "http://passport."+getEnvir()+"learnhub.example/";
	public final static String checkLoginURL = "http://passport."+getEnvir()+"learnhub.example/check.do?action=checkIfOut";
	public final static String LOGIN ="http://www."+getEnvir()+"learnhub.example/login.do";//登录和退出的引用页
	public final static String FEEDBACK = "http://www."+getEnvir()+"learnhub.example/seekFeedback.do?action=postFeedback&pageUrl=android&content=";
	public final static String mobileIndexList = "http://www."+getEnvir()+"learnhub.example/mobileIndexBanner.do?action=mobileIndexList";
	public static final String indexCourse = "http://s."+getEnvir()+"learnhub.example/mobile.do?action=indexCourse";
	public static final String searchOrganization = "http://s."+getEnvir()+"learnhub.example/mobile.do?action=searchOrganization";
	public static final String TASK_TIGGER = "http://www."+getEnvir()+"learnhub.example/taskTrigger.do";
	public static final String USERPHOTOURL = "http://img1."+getEnvir()+"learnhub-img.example/content/pic/accountphoto/";
	public static final String SYNC_COURCE = "http://www."+getEnvir()+"learnhub.example/studyProgressForClient.do?";
	public static final String DemoURL = "http://www."+getEnvir()+"learnhub.example/exam/examPaper.do?action=findPaperForApp&epId=";


	/**
	 * Adds '?' only when the address has none, then appends "&name=value" for each entry in the
	 * map's key order. Values go through String.valueOf, so a null value becomes "null", and
	 * nothing is URL-encoded. The final replace drops an '&' directly after '?'. For example,
	 * "a.do" with {x=1} becomes "a.do?&x=1", then "a.do?x=1". An empty map leaves "a.do?".
	 */
	public static String _MakeURL(String p_url, Map<String, Object> params) {
		StringBuilder url = new StringBuilder(p_url);
		if (url.indexOf("?") < 0)
			url.append('?');

		for (String name : params.keySet()) {
			url.append('&');
			url.append(name);
			url.append('=');
			url.append(String.valueOf(params.get(name)));
		}
		return url.toString().replace("?&", "?");
	}

	/**
	 * Compares envir with each prefix and returns the matching one, so the result is always
	 * whatever envir starts as.
	 */
	private static String getEnvir(){
		String envir =WWW;
		if(envir.equals(ALPHA))  envir = ALPHA;
		else if(envir.equals(BETA))  envir = BETA;
		else if(envir.equals(OMEGA))  envir = OMEGA;
		else if(envir.equals(GAMMA))  envir = GAMMA;
		else if(envir.equals(WWW))  envir = WWW;
		return envir ;
	}
}
