/*
 * Consumer of RxEvent wrappers that passes the payload to onReceiveEvent only when the event's id
 * or tag equals the one given at construction; an exception from the handler becomes an
 * onReceiveFail call with its message.
 */
package com.dorraria.onemini.rxbus;

import android.support.annotation.CallSuper;

import com.dorraria.onemini.exception.RxEventException;

import io.reactivex.functions.Consumer;

/**
 * 接收RxBus消息的处理类，根据需求，对消息进行二次封装
 */
public abstract class RxEventDecoConsumer<T> implements Consumer<RxEvent<T>> {
	private static final String TAG = "RxEvent";
	private int eventId = -1;
	private String eventTag = "";

	public RxEventDecoConsumer(int eventId) {
		// -1 is the default that marks a consumer built with a tag, so it is refused as an id.
		if(eventId == -1) throw new RxEventException("eventId is not -1");

		this.eventId = eventId;
	}

	public RxEventDecoConsumer(String eventTag) {
		if(eventTag == null) throw new RxEventException("eventTag is not null");

		this.eventTag = eventTag;
	}

	@Override
	public void accept(RxEvent<T> data) {
		// Events carrying other ids or tags are ignored, so several consumers can share one
		// flowable and each reacts only to its own id.
		if(data.id == eventId || eventTag.equals(data.tag)) {
			try {
				onReceiveEvent(data.data);
			} catch (Exception e) {
				onReceiveFail(e.getMessage());
			}
		}
	}

	@CallSuper
	public void onReceiveEvent(T data) {
	};
	@CallSuper
	public void onReceiveFail(String ex) {
	}
}
