package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alrivik.feature.study.main.StudyWindowController;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the events that a page fires at the native side (an action such as "close-NativePager"
 * and its data) to the windows that registered for them.
 */
public final class JsEventDispatcher {

    /** An event of the page. */
    public static class JsEvent {
        public final String action;
        public final String data;

        public JsEvent(String action, String data) {
            this.action = action;
            this.data = data;
        }
    }

    private static final List<StudyWindowController.WebEventCallback> CALLBACKS = new CopyOnWriteArrayList<>();

    private JsEventDispatcher() {
    }

    public static void register(StudyWindowController.WebEventCallback callback) {
        if (callback != null && !CALLBACKS.contains(callback)) {
            CALLBACKS.add(callback);
        }
    }

    public static void unregister(StudyWindowController.WebEventCallback callback) {
        CALLBACKS.remove(callback);
    }

    /** Hands an event of the page to every registered window, on the main thread. */
    public static void dispatch(String action, String data) {
        if (action == null) {
            return;
        }
        final JsEvent event = new JsEvent(action, data);
        final List<StudyWindowController.WebEventCallback> callbacks = new ArrayList<>(CALLBACKS);
        ThreadManager.runOnUiThread(() -> {
            for (StudyWindowController.WebEventCallback callback : callbacks) {
                callback.onEvent(event);
            }
        });
    }
}
