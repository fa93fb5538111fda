/*
 * Passes a stored long to a PagesManageObserver's onExportFlagChanged. The value is fixed at
 * construction, so every observer it is applied to receives the same timestamp.
 */
package com.alrivik.feature.study.edit.result.domain;

import com.alrivik.feature.study.edit.result.PagesManageObserver;

import weakref.ValueConsumer;

public final /* synthetic */ class TimestampConsumer implements ValueConsumer {
    public final long timestamp;

    public /* synthetic */ TimestampConsumer(long j) {
        this.timestamp = j;
    }

    @Override
    public final void accept(Object obj) {
        ((PagesManageObserver) obj).onExportFlagChanged(this.timestamp);
    }
}
