/*
 * Bean for a login-by-username reply. success and username can be read, while accountid is
 * write-only.
 */
package com.veldelin.tv.entity;

/**
 * 由用户名登录返回的结果
 */
public class PublicLoginResult {
	private boolean success;
	private String username;
	private String accountid;

	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setAccountid(String accountid) {
		this.accountid = accountid;
	}
}
