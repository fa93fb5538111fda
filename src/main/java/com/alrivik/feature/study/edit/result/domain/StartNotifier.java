/*
 * Calls onStart on the PaperTaskListener passed to accept; CompositeResultListener.onStart
 * dispatches one to every listener.
 */
package com.alrivik.feature.study.edit.result.domain;

import app.paper.edit.PaperTaskListener;
import weakref.ValueConsumer;

public final class StartNotifier implements ValueConsumer {
    @Override
    public final void accept(Object obj) {
        ((PaperTaskListener) obj).onStart();
    }
}
