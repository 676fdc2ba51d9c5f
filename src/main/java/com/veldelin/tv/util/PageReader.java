/*
 * Opens HTTP connections to a given address with two fixed request headers and reports the outcome
 * as a string or as a status and URL pair. All three public connect methods store their connection
 * in one static field. readContents and disconnect act on whichever connection was opened last, so
 * they must run only after a connect call. main shows that order: connect, then readContents, then
 * disconnect.
 */
package com.veldelin.tv.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class PageReader {

	/**
	 * Static, so all instances share it, and every connect, connect1 or getdownloadurls call
	 * replaces it.
	 */
	private static HttpURLConnection conn;

	public String connect(String destUrl) throws Exception {
		URL url = new URL(destUrl);
		// 用JAVA URLConnection类 获取url网站的信息
		conn = (HttpURLConnection) url.openConnection();
		conn.setRequestProperty("veldelin", "asandroid");
		conn.setRequestProperty("User-Agent", "learnapp");
		System.out.println("返回码: " + conn.getResponseCode());

		// The first getResponseCode call sends the request, and later calls reuse that status. A
		// 404 maps to "404error", a 200 maps to the final URL after any redirects the connection
		// followed, and any other code maps to "error".
		return conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND ? "404error" : (conn.getResponseCode() == HttpURLConnection.HTTP_OK ? conn.getURL().toString() : "error");
	}

	public String connect1(String destUrl) throws Exception {
		URL url = new URL(destUrl);
		// 用JAVA URLConnection类 获取url网站的信息
		conn = (HttpURLConnection) url.openConnection();
		conn.setRequestProperty("veldelin", "android");
		conn.setRequestProperty("User-Agent", "learnapp");

		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
				return conn.getURL().toString();
		}
		// Returns the connection's URL whatever the status code is.
		return conn.getURL().toString();
	}

	public String[] getdownloadurls(String destUrl) throws Exception {
		String[] info = new String[2];
		URL url = new URL(destUrl);

		// 用JAVA URLConnection类 来获取url网站的信息
		conn = (HttpURLConnection) url.openConnection();
		conn.setRequestProperty("veldelin", "android");
		conn.setRequestProperty("User-Agent", "learnapp");

		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK && conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			// Slot 0 gets the status code as text and slot 1 gets the connection's URL, so a 404
			// gives {"404", url}.
			info[0] = conn.getResponseCode() + "";
			info[1] = conn.getURL().toString();
		} else {
			info[0] = conn.getResponseCode() + "";
			info[1] = conn.getURL().toString();
		}

		return info;
	}

	private String readContents() throws Exception {
		StringBuffer sb = new StringBuffer();

		// Reads the body of the connection opened last; if no connect method has run yet, conn is
		// null and this throws.
		BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

		String inputLine;
		try {
			while ((inputLine = in.readLine()) != null) {
				sb.append(inputLine);
				// Each line is rejoined with "\n", so "\r\n" endings become "\n" and the text
				// always ends with a newline after the last line.
				sb.append("\n");
			}
		} finally {
			in.close();
		}
		return sb.toString();
	}

	private void disconnect() {
		conn.disconnect();
	}

	public static void main(String args[]) throws Exception {
		PageReader obj = new PageReader();
		String url = "http://www.learnhub.example";
		obj.connect(url);
		obj.readContents();
		obj.disconnect();
	}
}
