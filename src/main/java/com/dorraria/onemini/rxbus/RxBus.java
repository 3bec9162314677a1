/*
 * Process-wide event bus built on one serialized PublishSubject: post pushes objects to whoever is
 * subscribed at that moment, and getFlowable, getDecoFlowable and doSubscribe expose that stream
 * as buffered Flowables filtered by class. Events posted while nobody is subscribed are dropped,
 * not queued, so subscribers must attach before posting starts. releaseBus completes the stream
 * and clears the singleton, so the next getDefault builds a new bus.
 */
package com.dorraria.onemini.rxbus;

import android.util.Log;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * RxBus
 * 上游为发布者，下游为订阅者，发布者事件发布后，订阅者处理的过程中收到新事件，会缓存到BUFFER中
 */
public class RxBus {
	private final Subject<Object> bus;
	private static String TAG = "RxEvent";
	private static volatile RxBus  defaultInstance;

	private RxBus() {
        // Serializing lets onNext be called from several threads; a PublishSubject replays nothing
        // to late subscribers.
        bus = PublishSubject.create().toSerialized();
	}

	/**
	 * Double-checked locking; the volatile field makes the published instance visible to other
	 * threads.
	 */
	public static RxBus getDefault() {
		if (defaultInstance == null) {
			synchronized (RxBus.class) {
				if (defaultInstance == null) {
					defaultInstance = new RxBus();
				}
			}
		}
		return defaultInstance;
	}

	public void post(Object object) {
		// Returning here loses the event, since a PublishSubject keeps nothing for later
		// subscribers.
		if (!bus.hasObservers()){
			return;
		}
		bus.onNext(object);
	}

	public void post(RxEvent rxEvent) {
		if (!bus.hasObservers()){
			return;
		}
		bus.onNext(rxEvent);
	}

	public <T> Flowable<T> getFlowable(Class<T> eventType) {
		// BUFFER keeps every event a slow subscriber has not yet taken; ofType also passes
		// subclasses of eventType.
		return bus.toFlowable(BackpressureStrategy.BUFFER).ofType(eventType);
	}

	public <T> Flowable<RxEvent<T>> getDecoFlowable(Class<T> eventType) {
		try {
			// Passes only RxEvent instances; if the class cannot be loaded the stack trace is
			// printed and null is returned.
			return (Flowable) bus.toFlowable(BackpressureStrategy.BUFFER).ofType(Class.forName("com.dorraria.onemini.rxbus.RxEvent"));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public <T> Disposable doSubscribe(Class<T> type, Consumer<T> next, Consumer<Throwable> error) {
		// Subscription happens on a new thread, and items are delivered on the Android main
		// thread.
		return getFlowable(type)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(next, error);
	}
	public <T> Disposable doSubscribe(Class<T> type, Consumer<T> next) {
		return getFlowable(type)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<T>() {
					@Override
					public void accept(T t) throws Exception {
						// A handler exception is logged here instead of reaching the stream, so
						// the subscription stays alive for later events.
						try {
							next.accept(t);
						} catch (Exception e) {
							Log.e(TAG, "event handling failed", e);
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						Log.e(TAG, "subscription error", throwable);
					}
				});
	}

	public boolean hasObservers() {
		return bus.hasObservers();
	}

	public void releaseBus() {
		// Current subscribers receive onComplete; after the singleton is cleared, getDefault hands
		// out a fresh bus that they are not attached to.
		bus.toSerialized().onComplete();
		defaultInstance = null;
	}
}
