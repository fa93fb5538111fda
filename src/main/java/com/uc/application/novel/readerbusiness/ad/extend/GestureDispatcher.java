/*
 * Routes one gesture stream to a list of prioritized listener entries, so that a single entry owns
 * each gesture. On a down event the inner listeners poll every entry and keep the highest-priority
 * one that accepts as the shared active entry. Later scroll, fling, tap and up callbacks are
 * forwarded only to that entry, and end or cancel clears it. TopPriorityListener forwards the full
 * callback set, while LowPriorityListener forwards only cancel, fling, scroll, single tap up and
 * up. An entry must be added through addEntry before a gesture starts to take part in it.
 */
package com.uc.application.novel.readerbusiness.ad.extend;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import gesture.GestureAdapter;
import gesture.GestureListener;
import ad.clickguard.AdDebugOverlay;

/**
 * 单个手势分派器
 */
public class GestureDispatcher {

    /**
     * Kept in insertion order, and that order breaks ties between equal priorities during
     * selection.
     */
    private final List<ListenerEntry> entries = new ArrayList<>();
    /**
     * 当前正在处理的监听
     */
    private ListenerEntry active;
    /**
     * Only stored and handed back through getCallback; no dispatch path in this class reads it.
     */
    private AdDebugOverlay callback;

    public GestureDispatcher() {
        new TopPriorityListener();
        new LowPriorityListener();
    }

    /**
     * 手势监听 优先级
     */
    public static class ListenerEntry {
        /**
         * Higher values win, and the comparison is strict, so an equal value never displaces an
         * entry that was already chosen.
         */
        public final int priority;
        @NonNull
        public final GestureListener listener;
        /**
         * Runs when a higher-priority entry takes over from this one during selection. It may be
         * null, in which case nothing runs.
         */
        public final Runnable action;

        public ListenerEntry(int priority, @NonNull GestureListener listener, Runnable action) {
            this.priority = priority;
            this.listener = listener;
            this.action = action;
        }
    }

    /**
     * ListenerEntry does not override equals, so contains checks identity. The same instance is
     * added at most once, but two entries wrapping the same listener are both kept.
     */
    public void addEntry(@NonNull ListenerEntry entry) {
        if (entries.contains(entry)) {
            return;
        }
        entries.add(entry);
    }

    public AdDebugOverlay getCallback() {
        return callback;
    }

    /**
     * Removing the entry that is currently active does not clear active, so it keeps receiving
     * callbacks until the gesture ends or is cancelled.
     */
    public void removeEntry(@NonNull ListenerEntry entry) {
        entries.remove(entry);
    }

    public void setCallback(AdDebugOverlay callback) {
        this.callback = callback;
    }

    public class TopPriorityListener implements GestureListener {

        @Override
        public int getPriorityType() {
            return 2;
        }

        @Override
        public boolean interceptOnFling(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
            // A null active means no entry accepted the down, so the intercept is declined.
            return active != null ? active.listener.interceptOnFling(e1, e2, velocityX, velocityY) : false;
        }

        @Override
        public boolean interceptOnScroll(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
            return active != null ? active.listener.interceptOnScroll(e1, e2, distanceX, distanceY) : false;
        }

        @Override
        public boolean notifyDown(@NonNull MotionEvent e) {
            // Each down starts selection afresh. Example: entries A (1), B (3) and C (3) all
            // accept. A becomes active, then B outranks it, so A's action runs and B takes over. C
            // only ties, so B stays.
            active = null;
            for (ListenerEntry entry : entries) {
                if (entry.listener.notifyDown(e)) {
                    if (active == null || entry.priority > active.priority) {
                        if (active != null && active.action != null) {
                            active.action.run();
                        }
                        active = entry;
                    }
                }
            }
            // Returns false even when an entry was chosen, so the down itself is never reported as
            // consumed here.
            return false;
        }

        @Override
        public void notifyEnd(@NonNull MotionEvent e) {
            // Every entry hears the end, not just the active one, since all of them were offered
            // the down.
            for (ListenerEntry entry : entries) {
                entry.listener.notifyEnd(e);
            }
            active = null;
        }

        @Override
        public void onCancel(@NonNull MotionEvent event) {
            // Unlike notifyEnd, only the active entry is told of a cancel.
            if (active != null) {
                active.listener.onCancel(event);
            }
            active = null;
        }

        @Override
        public boolean onDown(@NonNull MotionEvent e) {
            // Kept so the loop below can skip the entry that already declined this onDown.
            ListenerEntry prevActive = active;
            if (active != null) {
                // A still-active entry that accepts keeps the gesture and stops the polling, so no
                // other entry sees this onDown.
                if (active.listener.onDown(e)) {
                    return true;
                } else {
                    // 上次的active没有消费本次onDown，放弃上次active，本次onDown重新决定active
                    active = null;
                }
            }
            for (ListenerEntry entry : entries) {
                if (entry != prevActive) { // 跳过上次的active，避免重复调用onDown
                    if (entry.listener.onDown(e)) {
                        if (active == null || entry.priority > active.priority) {
                            if (active != null && active.action != null) {
                                active.action.run();
                            }
                            active = entry;
                        }
                    }
                }
            }
            // Returns false even if the loop selected a new entry; only the early return above
            // reports consumption.
            return false;
        }

        @Override
        public boolean onFling(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
            return active != null ? active.listener.onFling(e1, e2, velocityX, velocityY) : false;
        }

        @Override
        public boolean onLongPress(@NonNull MotionEvent e) {
            return active != null ? active.listener.onLongPress(e) : false;
        }

        @Override
        public boolean onPointersDown(@NonNull MotionEvent event) {
            return active != null ? active.listener.onPointersDown(event) : false;
        }

        @Override
        public boolean onPointersUp(@NonNull MotionEvent event) {
            return active != null ? active.listener.onPointersUp(event) : false;
        }

        @Override
        public boolean onScroll(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
            return active != null ? active.listener.onScroll(e1, e2, distanceX, distanceY) : false;
        }

        @Override
        public boolean onSingleTapUp(@NonNull MotionEvent e) {
            return active != null ? active.listener.onSingleTapUp(e) : false;
        }

        @Override
        public boolean onUp(@NonNull MotionEvent e) {
            return active != null ? active.listener.onUp(e) : false;
        }
    }

    /**
     * Callbacks not overridden here, such as long press, pointer changes, down and end, fall back
     * to GestureAdapter. Only the five forwarded callbacks reach the active entry through this
     * listener.
     */
    public class LowPriorityListener extends GestureAdapter {

        @Override
        public int getPriorityType() {
            return 1;
        }

        @Override
        public void onCancel(@NonNull MotionEvent event) {
            if (active != null) {
                active.listener.onCancel(event);
            }
            // Clears the shared active field, so the top listener also stops forwarding after a
            // cancel seen here.
            active = null;
        }

        @Override
        public boolean onFling(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
            return active != null ? active.listener.onFling(e1, e2, velocityX, velocityY) : false;
        }

        @Override
        public boolean onScroll(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
            return active != null ? active.listener.onScroll(e1, e2, distanceX, distanceY) : false;
        }

        @Override
        public boolean onSingleTapUp(@NonNull MotionEvent e) {
            return active != null ? active.listener.onSingleTapUp(e) : false;
        }

        @Override
        public boolean onUp(@NonNull MotionEvent e) {
            return active != null ? active.listener.onUp(e) : false;
        }
    }

}
