/*
 * Routes one touch gesture at a time to a single chosen entry from a registered list, so that only
 * one InterceptListener handles the gesture. The two inner listener classes share the `current`
 * field: InterceptGestureListener chooses it on notifyDown or onDown, and both classes forward
 * later gesture callbacks only to it. When a higher-priority entry takes over from an earlier
 * candidate, the earlier candidate's action runs. notifyEnd and onCancel clear the choice, so each
 * gesture starts over.
 */
package com.uc.application.novel.readerbusiness.ad.extend;

import ad.clickguard.AdDebugOverlay;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import gesture.GestureListener;
import gesture.InterceptListener;

public class TouchDispatcher {
    /**
     * Registration order matters: during selection, a later entry replaces the current one only
     * with a strictly higher priority, so the earlier entry wins a tie.
     */
    private final List<ListenerEntry> listeners = new ArrayList<ListenerEntry>();
    /**
     * The entry that owns the gesture now, or null when none accepted it; both inner classes read
     * and write it.
     */
    private ListenerEntry current;
    private AdDebugOverlay callback;

    public TouchDispatcher() {
        // Listener instances are created here but not kept.
        new InterceptGestureListener();
        new ActiveGestureListener();
    }

    /**
     * ListenerEntry does not override equals, so the contains check skips only the same instance
     * added twice; two separate entries wrapping one listener are both kept.
     */
    public void addListener(@NonNull ListenerEntry entry) {
        if (!listeners.contains(entry)) {
            listeners.add(entry);
        }
    }

    public AdDebugOverlay getCallback() {
        return callback;
    }

    public void removeListener(@NonNull ListenerEntry entry) {
        listeners.remove(entry);
    }

    public void setCallback(AdDebugOverlay callback) {
        this.callback = callback;
    }

    public class InterceptGestureListener implements InterceptListener {
        @Override
        public int getPriorityType() {
            return 2;
        }

        @Override
        public boolean notifyDown(@NonNull MotionEvent e) {
            // A choice left over from the last gesture must not carry into this one, so selection
            // starts empty.
            current = null;
            // Each entry is notified, even after a winner is found. Example: A(priority 1), B(3)
            // and C(3) all return true; A becomes current, B displaces it and runs A's action, C
            // only ties B and is skipped, so B is current.
            for (ListenerEntry entry : listeners) {
                if (!entry.listener.notifyDown(e)) {
                    continue;
                }

                if (current != null) {
                    if (entry.priority <= current.priority) {
                        continue;
                    }
                }

                // The displaced candidate's action runs once per takeover, so it can drop anything
                // it set up. Entries that decline, or lose to an existing current, have no action
                // run.
                if (current != null && current.action != null) {
                    current.action.run();
                }

                current = entry;
            }

            // Always returns false, whatever the entries answered.
            return false;
        }

        @Override
        public void notifyEnd(@NonNull MotionEvent e) {
            for (ListenerEntry entry : listeners) {
                entry.listener.notifyEnd(e);
            }
            current = null;
        }

        @Override
        public boolean onDown(@NonNull MotionEvent e) {
            // The previous owner is saved here because current may be cleared below, and the loop
            // must not offer onDown to it a second time.
            ListenerEntry temp = current;

            // If the existing owner accepts onDown it keeps the gesture and no other entry is
            // asked.
            if (current != null) {
                if (current.listener.onDown(e)) {
                    return true;
                } else {
                    current = null;
                }
            }

            // Same rule as notifyDown: strictly higher priority displaces current and runs its
            // action. With no previous owner, temp is null and every entry is asked.
            for (ListenerEntry entry : listeners) {
                if (entry == temp) {
                    continue;
                }

                if (!entry.listener.onDown(e)) {
                    continue;
                }

                if (current != null) {
                    if (entry.priority <= current.priority) {
                        continue;
                    }
                }

                if (current != null && current.action != null) {
                    current.action.run();
                }

                current = entry;
            }

            return false;
        }

        @Override
        public void onCancel(@NonNull MotionEvent e) {
            // Only the owner hears the cancel, unlike notifyEnd, which reaches every entry; both
            // clear current.
            if (current != null) {
                current.listener.onCancel(e);
            }

            current = null;
        }

        @Override
        public boolean onUp(@NonNull MotionEvent e) {
            // This and the following callbacks forward only to the owner and return its answer;
            // without an owner the event is reported as not handled.
            if (current != null) {
                return current.listener.onUp(e);
            }

            return false;
        }

        @Override
        public boolean onLongPress(@NonNull MotionEvent e) {
            if (current != null) {
                return current.listener.onLongPress(e);
            }

            return false;
        }

        @Override
        public boolean onPointersDown(@NonNull MotionEvent e) {
            if (current != null) {
                return current.listener.onPointersDown(e);
            }

            return false;
        }

        @Override
        public boolean onPointersUp(@NonNull MotionEvent e) {
            if (current != null) {
                return current.listener.onPointersUp(e);
            }

            return false;
        }

        @Override
        public boolean onSingleTapUp(@NonNull MotionEvent e) {
            if (current != null) {
                return current.listener.onSingleTapUp(e);
            }

            return false;
        }

        @Override
        public boolean interceptOnScroll(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
            if (current != null) {
                return current.listener.interceptOnScroll(e1, e2, distanceX, distanceY);
            }

            return false;
        }

        @Override
        public boolean interceptOnFling(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
            if (current != null) {
                return current.listener.interceptOnFling(e1, e2, velocityX, velocityY);
            }

            return false;
        }

        @Override
        public boolean onScroll(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
            if (current != null) {
                return current.listener.onScroll(e1, e2, distanceX, distanceY);
            }

            return false;
        }

        @Override
        public boolean onFling(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
            if (current != null) {
                return current.listener.onFling(e1, e2, velocityX, velocityY);
            }

            return false;
        }
    }

    /**
     * Shares the owner chosen by InterceptGestureListener and only forwards to it; it never
     * chooses one. It reports priority type 1, where the intercept listener reports 2.
     */
    public class ActiveGestureListener implements GestureListener {
        @Override
        public int getPriorityType() {
            return 1;
        }

        @Override
        public void onCancel(@NonNull MotionEvent e) {
            // Cancelling through this listener also ends ownership, just as the intercept
            // listener's onCancel does.
            if (current != null) {
                current.listener.onCancel(e);
            }

            current = null;
        }

        @Override
        public boolean onScroll(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
            if (current != null) {
                return current.listener.onScroll(e1, e2, distanceX, distanceY);
            }

            return false;
        }

        @Override
        public boolean onFling(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
            if (current != null) {
                return current.listener.onFling(e1, e2, velocityX, velocityY);
            }

            return false;
        }

        @Override
        public boolean onSingleTapUp(@NonNull MotionEvent e) {
            if (current != null) {
                return current.listener.onSingleTapUp(e);
            }

            return false;
        }

        @Override
        public boolean onUp(@NonNull MotionEvent e) {
            if (current != null) {
                return current.listener.onUp(e);
            }

            return false;
        }
    }

    /**
     * Immutable pairing of a listener with its selection priority and an action to run when it
     * loses ownership to a higher-priority entry.
     */
    public static class ListenerEntry {
        @NonNull
        public final InterceptListener listener;
        public final int priority;
        /**
         * May be null; the dispatcher checks for null before running it.
         */
        public final Runnable action;

        public ListenerEntry(int priority, @NonNull InterceptListener listener, Runnable action) {
            this.priority = priority;
            this.listener = listener;
            this.action = action;
        }
    }
}
