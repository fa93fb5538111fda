/*
 * Keeps one process-wide set of TurnListener objects in a static HashMap, with the listeners as
 * keys and null as every value, and broadcasts turn events to them. addListener stores each
 * listener at most once. Every notify method iterates a new ArrayList copy of the keys, so a
 * listener can register another during a broadcast without disturbing the loop. Only
 * notifyAutoTurnChanged calls a listener; the other notify methods walk the copy and call nothing.
 * The Runnable task classes and postReadyTask route posted work into these static methods.
 */
package app.reader2;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import util.TaskRunner2;

public class TurnNotifier {

    public static final int defaultValue = 0;

    /**
     * Used as a set: iteration follows HashMap hashing, not registration order, and duplicates are
     * judged by the listeners' equals and hashCode.
     */
    private static final HashMap<TurnListener, String> listeners = new HashMap<>();

    /** 复制一份监听器列表，避免遍历时被修改 */
    private static List<TurnListener> copyListeners() {
        return new ArrayList<>(listeners.keySet());
    }

    public static void notifyAutoTurnChanged(boolean enable) {
        for (TurnListener listener : copyListeners()) {
            // Skips a null key, which HashMap allows even though addListener is annotated
            // @NonNull.
            if (listener != null) {
                listener.onAutoTurnChanged(enable);
            }
        }
    }

    public static void notifyChapterEnd() {
        for (TurnListener listener : copyListeners()) {}
    }

    public static void notifyPageChanged() {
        for (TurnListener listener : copyListeners()) {}
    }

    public static void notifyLoading(boolean loading) {
        for (TurnListener listener : copyListeners()) {}
    }

    public static void notifyFullscreen(boolean fullscreen) {
        for (TurnListener listener : copyListeners()) {}
    }

    public static void notifyResume() {
        for (TurnListener listener : copyListeners()) {}
    }

    public static void notifyVisibility(boolean visible) {
        for (TurnListener listener : copyListeners()) {}
    }

    public static void notifyPause() {
        for (TurnListener listener : copyListeners()) {}
    }

    public static void notifyReaderClosed() {
        for (TurnListener listener : copyListeners()) {}
    }

    public static void notifyReady() {
        for (TurnListener listener : copyListeners()) {}
    }

    public static void notifyScrollStart() {
        for (TurnListener listener : copyListeners()) {}
    }

    public static void notifyScrollEnd() {
        for (TurnListener listener : copyListeners()) {}
    }

    public static void notifyTick() {
        for (TurnListener listener : copyListeners()) {}
    }

    public static void notifyFinish() {
        for (TurnListener listener : copyListeners()) {}
    }

    public static void notifyRefresh() {
        for (TurnListener listener : copyListeners()) {}
    }

    public static void postReadyTask() {
        // Wraps notifyReady in a ReadyTask and hands it to TaskRunner2.post.
        TaskRunner2.post(new ReadyTask());
    }

    public static void addListener(@NonNull TurnListener listener) {
        // A listener already present is left as it is, so registering it again does not lead to
        // duplicate callbacks.
        if (!TurnNotifier.listeners.containsKey(listener)) {
            TurnNotifier.listeners.put(listener, null);
        }
    }
}
