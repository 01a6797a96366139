/*
 * One shared PublishSubject delivers every posted event to the current subscribers only; events
 * posted before a subscription are not replayed.
 */
package com.mimerel.propertyowner.listener;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 基于 RxJava2 的事件总线
 */
public class RxBus {

    private static volatile RxBus mInstance;

    /**
     * toSerialized allows post to be called from several threads at once.
     */
    private final Subject<Object> mBus = PublishSubject.create().toSerialized();

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static RxBus getInstance() {
        if (mInstance == null) {
            synchronized (RxBus.class) {
                if (mInstance == null) {
                    mInstance = new RxBus();
                }
            }
        }
        return mInstance;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    /**
     * 只接收指定类型的事件
     */
    public <T> Observable<T> toObserverable(Class<T> eventType) {
        return mBus.ofType(eventType);
    }
}
