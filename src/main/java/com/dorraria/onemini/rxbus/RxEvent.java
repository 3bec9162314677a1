/*
 * Payload wrapper matched by id or by tag; the tag constructor leaves id at 0, and the id
 * constructor leaves tag null.
 */
package com.dorraria.onemini.rxbus;

/**
 * Rx发射的事件
 *
 */
public class RxEvent<T>{
	public T data;	//数据
	public String tag;	//事件标记
	public int id;	//事件id

	/**
	 * id方式
	 */
	public RxEvent(T data, int id) {
		this.data = data;
		this.id = id;
	}

	/**
	 * tag方式
	 */
	public RxEvent(T data, String tag) {
		this.data = data;
		this.tag = tag;
	}
}
