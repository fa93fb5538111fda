/*
 * Broadcasts PagesManageObserver callbacks to a list of observers, so the dispatcher itself can
 * stand wherever one observer is expected. Each callback wraps its arguments in a small
 * ValueConsumer and applies it to every observer in registration order, on the calling thread.
 * Besides forwarding, it keeps the latest onPageUpdated state and model, which addListener replays
 * to observers that join after the first update. getListener looks up a registered observer by
 * class.
 */
package com.alrivik.feature.study.edit.result.domain;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.PagesManageObserver;
import com.alrivik.feature.study.edit.result.domain.model.EditPageModel;
import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest;
import observer.DefaultObserver;
import weakref.ValueConsumer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings("rawtypes")
public class EditResultDispatcher implements PagesManageObserver {

    /**
     * The copy-on-write list lets addListener run during a dispatch: the loop iterates a snapshot,
     * so an observer added mid-dispatch misses the current event.
     */
    private final List<PagesManageObserver> listeners = new CopyOnWriteArrayList<>();

    /**
     * Set by the first onPageUpdated and never cleared, not even by onReset; before that, new
     * observers get no replay.
     */
    private boolean started = false;

    private EditResultConfig state;

    private EditPageModel model;

    public EditResultDispatcher() {
        // The list is never emptied, so this DefaultObserver stays first and
        // getListener(PagesManageObserver.class) returns it.
        listeners.add(new DefaultObserver());
    }

    private void dispatchToListeners(ValueConsumer<PagesManageObserver> consumer) {
        for (PagesManageObserver observer : listeners) {
            consumer.accept(observer);
        }
    }

    @Override
    public void onPageUpdated(EditResultConfig state, EditPageModel model) {
        // Only the latest state and model pair is kept, and it is stored before dispatch so a
        // replay matches what observers just received.
        started = true;
        this.state = state;
        this.model = model;
        dispatchToListeners(new PageModelConsumer(state, model));
    }

    @Override
    public void onStateUpdated(EditUpdateRequest updateRequest) {
        dispatchToListeners(new UpdateRequestConsumer(updateRequest));
    }

    @Override
    public void onPageAdded(EditResultConfig config) {
        dispatchToListeners(new ResultDataConsumer(config));
    }

    /**
     * Returns the first observer in registration order that is an instance of type, or null if
     * none is; the cast is unchecked but type.isInstance already guarantees it.
     */
    public <T extends PagesManageObserver> T getListener(Class<T> type) {
        for (PagesManageObserver listener : listeners) {
            if (type.isInstance(listener)) {
                return (T) listener;
            }
        }
        return null;
    }

    public void addListener(PagesManageObserver observer) {
        if (observer == null) {
            return;
        }
        listeners.add(observer);
        // late listeners immediately receive the last page update
        if (started) {
            // The replay goes only to the new observer, on the caller's thread.
            observer.onPageUpdated(state, model);
        }
    }

    @Override
    public void onReset() {
        dispatchToListeners(new StartConsumer());
    }

    @Override
    public void onPagesAdded(@Nullable PagesManageListener.Origin origin, @NonNull List<PaperPage> pages) {
        dispatchToListeners(new PagesInsertConsumer(origin, pages));
    }

    @Override
    public void onPagesChanged(@Nullable PagesManageListener.Origin origin, @NonNull List<PaperPage> pages) {
        dispatchToListeners(new PagesChangedConsumer(origin, pages));
    }

    @Override
    public void onPagesRemoved(@Nullable PagesManageListener.Origin origin, @NonNull List<PaperPage> pages) {
        dispatchToListeners(new PagesManageDispatcher(origin, pages));
    }

    @Override
    public void onPageSwapped(@Nullable PagesManageListener.Origin origin, @NonNull PaperPage page1, @NonNull PaperPage page2) {
        dispatchToListeners(new PagesSwapConsumer(origin, page1, page2));
    }

    @Override
    public void onExportFlagChanged(long timestamp) {
        dispatchToListeners(new TimestampConsumer(timestamp));
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        dispatchToListeners(new BooleanValueConsumer(isLoading));
    }
}
