/*
 * Builds a main-looper Handler whose callback offers each message first to the overridable
 * onBeforeHandleMessage, then to the external callback, then to onAfterHandleMessage, and stops at
 * the first one that returns true. Subclasses change behaviour by overriding the two hooks, and
 * getHandler exposes the Handler for sending messages.
 */
package com.dralaro.framework.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

/**
 * 主线程Handler的消息分发帮助类。
 * 处理顺序：onBeforeHandleMessage > 外部Callback > onAfterHandleMessage，任一返回{@code true}即结束处理
 */
public class HandlerHelper {
    /** 主线程Handler，消息按上述顺序分发 */
    public Handler handler;

    /** 外部{@link Handler.Callback}，弱引用持有 */
    public WeakReference<Handler.Callback> mCallback = null;

    public HandlerHelper(Handler.Callback callback) {
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                if (onBeforeHandleMessage(msg)) {
                    return true;
                }
                // The external callback is held weakly, so once it has been collected, messages go
                // straight from the pre-hook to onAfterHandleMessage.
                if (mCallback != null && mCallback.get() != null) {
                    if (mCallback.get().handleMessage(msg)) {
                        return true;
                    }
                }
                return onAfterHandleMessage(msg);
            }
        });
        // The dispatch callback reads mCallback each time a message arrives, so reassigning this
        // field later redirects the messages that follow.
        mCallback = new WeakReference<>(callback);
    }

    /**
     * 子类在外部Callback处理之前会优先调用到
     *
     * @return {@code true}表示拦截，不再交给外部Callback和{@link HandlerHelper#onAfterHandleMessage(Message)}处理
     */
    public boolean onBeforeHandleMessage(@NonNull Message msg) {
        return false;
    }

    /**
     * 外部Callback未处理时才会调用到
     *
     * @return {@code true}表示已处理
     */
    public boolean onAfterHandleMessage(@NonNull Message msg) {
        return false;
    }

    public Handler getHandler() {
        return handler;
    }
}
