/*
 * Bean for a login reply. message, sS, success and alertMessage can be read; iI and iP have
 * setters only.
 */
package com.veldelin.tv.entity;

/**
 * 登录结果，sS为状态码（107时提示alertMessage）
 */
public class LoginResult {
	private String message;
	private int sS;
	private boolean iI;
	private boolean iP;
	private boolean success;
	private String alertMessage;

	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public int getsS() {
		return sS;
	}
	public void setsS(int sS) {
		this.sS = sS;
	}
	public void setiI(boolean iI) {
		this.iI = iI;
	}
	public void setiP(boolean iP) {
		this.iP = iP;
	}
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public String getAlertMessage() {
		return alertMessage;
	}
	public void setAlertMessage(String alertMessage) {
		this.alertMessage = alertMessage;
	}
}
