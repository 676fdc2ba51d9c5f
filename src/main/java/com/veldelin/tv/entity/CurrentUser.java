/*
 * Serializable description of the signed-in user: ids, name, photo and a set of role and status
 * flags. Every field is public and also has a getter and setter, so direct access and the
 * accessors read and write the same state. Nothing here checks that the role flags agree with each
 * other; several can be true at once.
 */
package com.veldelin.tv.entity;

import java.io.Serializable;

/**
 * 当前正在使用的用户
 */
public class CurrentUser implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Two separate ids, id and accountId, are kept; both default to 0, which cannot be told apart
	 * from a real id of 0.
	 */
	public int id;
	public int accountId;
	public String username;
	public String photoUrl;
	public String shareFrom;
	public boolean isAverageUser;//普通用户
	public boolean isDescendantUserWithoutAuth;//下级机构无管理权限用户
	public boolean isClientOnline;
	public boolean isInternal;//内部用户
	/**
	 * success is the only flag without an is prefix, yet its getter is isSuccess, matching the
	 * other boolean accessors.
	 */
	public boolean success;
	public boolean isDescendantUserWithAuth;//下级机构有管理权限用户
	public boolean isSuperOrganizationManager;
	public String getPhotoUrl() {
		return photoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	/**
	 * These boolean getters share their fields' names; Java allows a method and a field with the
	 * same identifier.
	 */
	public boolean isAverageUser() {
		return isAverageUser;
	}
	public void setAverageUser(boolean isAverageUser) {
		this.isAverageUser = isAverageUser;
	}
	public boolean isDescendantUserWithoutAuth() {
		return isDescendantUserWithoutAuth;
	}
	public void setDescendantUserWithoutAuth(boolean isDescendantUserWithoutAuth) {
		this.isDescendantUserWithoutAuth = isDescendantUserWithoutAuth;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public int getAccountId() {
		return accountId;
	}
	public void setAccountId(int accountId) {
		this.accountId = accountId;
	}
	public String getShareFrom() {
		return shareFrom;
	}
	public void setShareFrom(String shareFrom) {
		this.shareFrom = shareFrom;
	}
	public boolean isClientOnline() {
		return isClientOnline;
	}
	public void setClientOnline(boolean isClientOnline) {
		this.isClientOnline = isClientOnline;
	}
	public boolean isInternal() {
		return isInternal;
	}
	public void setInternal(boolean isInternal) {
		this.isInternal = isInternal;
	}
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public boolean isDescendantUserWithAuth() {
		return isDescendantUserWithAuth;
	}
	public void setDescendantUserWithAuth(boolean isDescendantUserWithAuth) {
		this.isDescendantUserWithAuth = isDescendantUserWithAuth;
	}
	public boolean isSuperOrganizationManager() {
		return isSuperOrganizationManager;
	}
	public void setSuperOrganizationManager(boolean isSuperOrganizationManager) {
		this.isSuperOrganizationManager = isSuperOrganizationManager;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
}
