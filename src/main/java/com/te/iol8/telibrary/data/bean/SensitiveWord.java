/*
 * Pairs a set of sensitive words with their level, and the word array starts empty rather than
 * null.
 */
package com.te.iol8.telibrary.data.bean;

public class SensitiveWord {
	/**
	 * 敏感词
	 */
	public String[] sensitiveWords = {};
	/**
	 * 敏感词库对应的等级
	 */
	public String sensitiveLevel;
}
