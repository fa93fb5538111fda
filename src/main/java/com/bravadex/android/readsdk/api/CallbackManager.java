package com.bravadex.android.readsdk.api;

import android.os.Handler;
import android.os.Looper;

import com.bravadex.android.readsdk.bean.ChapterData;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.controller.ReadPosition;
import com.bravadex.android.readsdk.exception.ReadSdkException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the reader callbacks ({@link ReaderController}) of one reader and tells them of the reader's events. Events may be
 * raised on any thread; the callbacks are always called on the main thread, in the order they
 * were registered.
 */
public class CallbackManager {

    private final List<ReaderController> callbacks = new CopyOnWriteArrayList<>();
    private final List<MarkInfoCallback> markInfoCallbacks = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private interface Event {
        void dispatch(ReaderController callback);
    }

    public void register(ReaderController callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregister(ReaderController callback) {
        callbacks.remove(callback);
    }

    public void addMarkInfoCallback(MarkInfoCallback callback) {
        if (callback != null && !markInfoCallbacks.contains(callback)) {
            markInfoCallbacks.add(callback);
        }
    }

    public void removeMarkInfoCallback(MarkInfoCallback callback) {
        markInfoCallbacks.remove(callback);
    }

    public void clear() {
        callbacks.clear();
    }

    public List<ReaderController> getCallbacks() {
        return callbacks;
    }

    private void post(final Event event) {
        if (callbacks.isEmpty()) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (ReaderController callback : callbacks) {
                event.dispatch(callback);
            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (ReaderController callback : callbacks) {
                        event.dispatch(callback);
                    }
                }
            });
        }
    }

    public void notifyBookOpened(final boolean success) {
        post(callback -> callback.onBookOpened());
    }

    public void notifyOpenError(final ReadSdkException e) {
        post(callback -> callback.onOpenBookError(e));
    }

    public void notifyBookClosed() {
        post(ReaderController::onBookClosed);
    }

    public void notifyLoadStart(final int chapterIndex) {
        post(callback -> {
            callback.onLoadStart(chapterIndex);
            callback.onLoadingChanged(true);
        });
    }

    /** A chapter was loaded and paginated; a ReadPageInfo is passed on the same way. */
    public void notifyChapterLoaded(final ChapterData data) {
        // The mark callbacks wait for the load in progress to end; the position is not known here.
        for (MarkInfoCallback callback : markInfoCallbacks) {
            if (data != null) {
                callback.onLoadFinished(null);
            } else {
                callback.onLoadFailed(null);
            }
        }
        post(callback -> {
            callback.onChapterLoaded(data);
            callback.onLoadingChanged(false);
        });
    }

    public void notifyChapterCached() {
        post(ReaderController::onChapterCached);
    }

    /** The reader moved from one chapter to another; loaded tells whether the new one is laid out. */
    public void notifyChapterChange(final int oldIndex, final int newIndex, final boolean loaded) {
        post(callback -> callback.onChapterChange(oldIndex, newIndex, loaded));
    }

    public void notifyChapterChanged() {
        post(callback -> callback.onChapterChanged(true));
    }

    /** The pages of a chapter are ready to be shown. */
    public void notifyPageLoaded(final com.bravadex.android.readsdk.bean.ReadPageInfo pageInfo) {
        post(callback -> {
            callback.onPageChanged(pageInfo);
            callback.onPageReady();
            callback.onLoadingChanged(false);
        });
    }

    public void notifyPositionChanged(final ReadPosition position) {
        final ReadController mark = ReadController.of(position);
        post(callback -> {
            callback.onPositionChanged(mark);
            callback.onPageChanged();
        });
    }

    public void notifyNoNextPage() {
        post(callback -> callback.onTurnNextEnd(false));
    }

    public void notifyNoPrevPage() {
        post(callback -> callback.onTurnPrevEnd(false));
    }

    public void notifySentencesReady() {
        post(ReaderController::onSentencesReady);
    }

    /** The reader went back to the position after a turn it could not finish. */
    public void onRollback(final ReadPosition position) {
        final ReadController mark = ReadController.of(position);
        post(callback -> callback.onRollback(mark));
    }
}
