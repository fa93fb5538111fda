/*
 * Process-wide holder of one observable that fans out undo and redo results to registered
 * observers. getInstance builds the instance lazily together with a fresh observable. release
 * clears every observer and drops the instance, so the next getInstance starts empty.
 * Notifications are posted through ThreadUtils.post and delivered to observers from last
 * registered to first. Registering the same observer twice is ignored.
 */
package com.veltatix.editor.common.utils;

import android.database.Observable;

import com.veltatix.base.utils.ThreadUtils;

public class EditRecordsManager {
    private static volatile EditRecordsManager instance;
    EditRecorderObservable observable;

    public static EditRecordsManager getInstance() {
        if (instance == null) {
            EditRecordsManager manager = new EditRecordsManager();
            manager.observable = new EditRecorderObservable();
            // The observable is set before the instance is published, so a reader of instance
            // never sees it with a null observable.
            instance = manager;
        }
        return instance;
    }

    /**
     * Both callbacks are empty, so subclasses override only the ones they need; useAlternate is
     * the record mode the sender was in.
     */
    public abstract static class EditRecorderObserver {
        public void onRedo(boolean useAlternate, Object result) {

        }

        public void onUndo(boolean useAlternate, Object result) {

        }
    }

    public void release() {
        observable.clearObservers();
        instance = null;
    }

    public static class EditRecorderObservable extends Observable<EditRecorderObserver> {

        /**
         * Adds an observer to the list unless it is already registered. The observer cannot be null.
         *
         * @param observer the observer to register
         * @throws IllegalArgumentException the observer is null
         */
        public void registerObserver(EditRecorderObserver observer) {
            // The android.database.Observable base throws on a duplicate registration; this check
            // returns silently instead, matching by equals.
            if (mObservers.contains(observer)) {
                return;
            }
            super.registerObserver(observer);
        }

        /**
         * Remove all registered observer.
         */
        public void clearObservers() {
            // Walks backward because each unregister removes from mObservers and would shift the
            // indices of later entries.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                super.unregisterObserver(mObservers.get(i));
            }
        }

        /**
         * Removes the observer if it is registered; null is ignored.
         */
        @Override
        public void unregisterObserver(EditRecorderObserver observer) {
            // The base method throws for an observer that is not registered; this guard turns that
            // case into a no-op.
            if (observer != null && mObservers.contains(observer)) {
                super.unregisterObserver(observer);
            }
        }

        void notifyUndo(final boolean useAlternate, final Object result) {
            // Delivery happens later in the posted runnable, so observers added or removed before
            // it runs change who receives it.
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    // Iterating backward lets an observer unregister itself during its callback
                    // without skipping the others.
                    for (int i = mObservers.size() - 1; i >= 0; i--) {
                        mObservers.get(i).onUndo(useAlternate, result);
                    }
                }
            });
        }

        void notifyRedo(final boolean useAlternate, final Object result) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = mObservers.size() - 1; i >= 0; i--) {
                        mObservers.get(i).onRedo(useAlternate, result);
                    }
                }
            });
        }
    }


    public void addObserver(EditRecorderObserver recordObserver) {
        observable.registerObserver(recordObserver);
    }
}
