/*
 * Serializable pair of lists, recommended courses and banners, whose getters never return null.
 */
package com.veldelin.tv.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @desc feed每日推荐
 * 
 */
public class IndexBannerList implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<Course> recommandList;
	public List<IndexBanner> bannerList;
	/**
	 * When the field is null, a fresh empty list is returned but not stored, so adding to it
	 * leaves this object unchanged; the public field itself can still be null.
	 */
	public List<Course> getRecommandList() {
		return recommandList != null ? recommandList : new ArrayList<Course>();
	}
	public void setRecommandList(List<Course> recommandList) {
		this.recommandList = recommandList;
	}
	public List<IndexBanner> getBannerList() {
		return bannerList != null ? bannerList : new ArrayList<IndexBanner>();
	}
	public void setBannerList(List<IndexBanner> bannerList) {
		this.bannerList = bannerList;
	}
	
}
