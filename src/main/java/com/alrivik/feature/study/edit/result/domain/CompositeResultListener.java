/*
 * Fans PaperTaskListener callbacks out to registered listeners: onStart and onCompleted each wrap
 * the event in a ValueConsumer, which dispatchToListeners applies to every listener in
 * registration order on the calling thread.
 */
package com.alrivik.feature.study.edit.result.domain;

import app.paper.edit.PaperTaskListener;
import weakref.ValueConsumer;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class CompositeResultListener implements PaperTaskListener {
    private final List<PaperTaskListener> listeners = new ArrayList<>();

    private void dispatchToListeners(ValueConsumer<PaperTaskListener> consumer) {
        // The list is copied under the lock and listeners run outside it, so a listener can call
        // addListener during dispatch without a ConcurrentModificationException; one added
        // mid-dispatch first hears the next event.
        List<PaperTaskListener> copyList;
        synchronized (listeners) {
            copyList = new ArrayList<>(listeners);
        }
        for (PaperTaskListener taskListener : copyList) {
            consumer.accept(taskListener);
        }
    }


    @Override
    public void onCompleted(boolean success) {
        dispatchToListeners(new BooleanStateConsumer(success));
    }

    public void addListener(PaperTaskListener taskListener) {
        // Null is ignored; the list allows duplicates, so a listener added twice is called twice
        // per event.
        if (taskListener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.add(taskListener);
        }
    }

    @Override
    public void onStart() {
        dispatchToListeners(new StartNotifier());
    }
}
