/*
 * A process-wide event bus built on one serialized PublishSubject. postWithCode wraps a payload
 * with an integer code. toObservableWithCode returns a stream of the payloads whose code matches
 * and whose type is an instance of the requested class. Subscribers see only events posted after
 * they subscribe.
 */
package com.bravavik.newkabao.utlis;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 事件总线：按事件码发送，订阅方只收到对应码且类型匹配的数据（事件码见 RxBusMassage）
 */
public class RxBus {

    private static volatile RxBus defaultInstance;
    /**
     * toSerialized lets several threads call postWithCode without breaking the subject's
     * one-at-a-time delivery.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getDefault() {
        // Double-checked locking; the volatile field makes a fully built instance visible to other
        // threads.
        if (defaultInstance == null) {
            synchronized (RxBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new RxBus();
                }
            }
        }
        return defaultInstance;
    }

    public void postWithCode(int code, Object o) {
        bus.onNext(new Message(code, o));
    }

    public <T> Observable<T> toObservableWithCode(final int code, final Class<T> eventType) {
        return bus.ofType(Message.class)
                .filter(message -> message.code == code && eventType.isInstance(message.object))
                .map(message -> eventType.cast(message.object));
    }

    private static class Message {
        final int code;
        final Object object;

        Message(int code, Object object) {
            this.code = code;
            this.object = object;
        }
    }
}
