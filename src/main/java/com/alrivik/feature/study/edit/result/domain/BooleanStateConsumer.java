/*
 * Forwards a stored boolean to the onCompleted method of the PaperTaskListener passed to accept;
 * any other argument type fails the cast.
 */
package com.alrivik.feature.study.edit.result.domain;

import app.paper.edit.PaperTaskListener;
import weakref.ValueConsumer;

public final class BooleanStateConsumer implements ValueConsumer {
    public final boolean flag;

    public BooleanStateConsumer(boolean flag) {
        this.flag = flag;
    }

    @Override
    public final void accept(Object obj) {
        ((PaperTaskListener) obj).onCompleted(flag);
    }
}
