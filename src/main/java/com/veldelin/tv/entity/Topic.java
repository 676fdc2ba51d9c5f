/*
 * Serializable public-field record of one topic: id, name, count, level and a link.
 */
package com.veldelin.tv.entity;

import java.io.Serializable;

/**
 * 
 * @desc 主题
 * 
 */
public class Topic implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String topicName;
	public int topicCnt;
	public int level;
	public String href;//跳转地址
}
