package com.alrivik.feature.clouddrive.tornevo;

import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.tornevo.utils.MutualThreadManager;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import java.util.List;

/**
 * What the cloud drive controller uses of the messages received from the user's computer: it hands
 * the browser's window manager to {@link MutualMessageManager}, fetches the messages not yet
 * handled, and has the manager show them.
 */
public final class GridState {

    private static final GridState INSTANCE = new GridState();

    private GridState() {
    }

    public static GridState getInstance() {
        return INSTANCE;
    }

    /** The window manager the message dialog shows on. */
    public void attach(WindowManager2 windowManager) {
        MutualMessageManager.getInstance().setWindowManager(windowManager);
    }

    /** Hands the messages not yet handled (not expired) to the callback, on the calling thread. */
    public static void fetchMessages(GridState gridState, ValueCallback callback) {
        if (callback != null) {
            MutualMessageManager.getUnhandledMessages(MutualMessageManager.getInstance(), callback);
        }
    }

    /** Shows the received messages ({@code byUser}: the user asked for them). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void handleMessages(List messages, boolean byUser) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        MutualMessageManager.getInstance().loadCurrentGroupMessages((List) messages, byUser);
    }

    /** Shows the dialog of the messages not yet handled, when there are any. */
    public void showPcDialog() {
        MutualThreadManager.postToThread(1, () -> fetchMessages(this, (ValueCallback<List>) list -> handleMessages(list, true)));
    }
}
