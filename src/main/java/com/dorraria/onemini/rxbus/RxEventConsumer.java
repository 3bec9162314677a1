/*
 * Consumer base class that hands each item to onReceiveEvent and passes any exception's message to
 * onReceiveFail, so handler errors never reach the Rx stream.
 */
package com.dorraria.onemini.rxbus;

import android.support.annotation.CallSuper;

import io.reactivex.functions.Consumer;

/**
 * 接收RxBus消息的处理类，根据需求，对消息进行二次封装
 */
public abstract class RxEventConsumer<T> implements Consumer<T> {
	private static final String TAG = "RxEvent";

	@Override
	public void accept(T data) {
		try {
			onReceiveEvent(data);
		} catch (Exception e) {
			onReceiveFail(e.getMessage());
		}
	}

	@CallSuper
	public void onReceiveEvent(T data) {
	};
	@CallSuper
	public void onReceiveFail(String ex) {
	}
}
