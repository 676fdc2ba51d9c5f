/*
 * Serializable search result holder with topic and result lists; each getter substitutes a new
 * empty list for null without storing it.
 */
package com.veldelin.tv.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 全局搜索
 */
public class SearchInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The public fields bypass that substitution and can still be read as null.
	 */
	public List<Topic> topicList;
	public List<SearchResult> searchResultList;

	public List<Topic> getTopicList() {
		return topicList != null ? topicList : new ArrayList<Topic>();
	}

	public void setTopicList(List<Topic> topicList) {
		this.topicList = topicList;
	}

	public List<SearchResult> getSearchResultList() {
		return searchResultList != null ? searchResultList : new ArrayList<SearchResult>();
	}

	public void setSearchResultList(List<SearchResult> searchResultList) {
		this.searchResultList = searchResultList;
	}
}
