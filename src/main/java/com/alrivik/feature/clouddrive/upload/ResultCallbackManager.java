/*
 * Keeps one process-wide list of result listeners. dispatchResult calls them in registration order
 * and drops each one whose onResult returns true; the others stay registered for later results.
 * Every method is synchronized on the single instance, so listeners run while that lock is held.
 */
package com.alrivik.feature.clouddrive.upload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class ResultCallbackManager {
    public interface ResultListener {
        /**
         * 返回true，表示收到结果即监听完成，不再继续监听
         * 返回false，告知manager，还需要继续监听
         * */
        boolean onResult(String result, @Nullable String additionalResult);
    }

    private final List<ResultListener> listeners = new ArrayList<>();

    static final class SingletonHolder {
        /**
         * The constructor ignores its marker argument, so null is passed.
         */
        private static final ResultCallbackManager INSTANCE = new ResultCallbackManager(null);

        static ResultCallbackManager get() {
            return INSTANCE;
        }
    }

    ResultCallbackManager(DefaultConstructorMarker constructorMarker) {}

    public static ResultCallbackManager getInstance() {
        return SingletonHolder.get();
    }

    public synchronized void addListener(ResultListener listener) {
        if (listener == null) {
            return;
        }
        // A listener already present, by equals, is not added twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void dispatchResult(@NonNull String result, @Nullable String additionalResult) {
        if (listeners.isEmpty()) {
            return;
        }
        // Removal goes through the iterator, so dropping finished listeners during the loop does
        // not throw ConcurrentModificationException.
        Iterator<ResultListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ResultListener listener = iterator.next();
            try {
                if (listener.onResult(result, additionalResult)) {
                    iterator.remove();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public synchronized void removeListener(ResultListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }
}
