/*
 * Tells a PagesManageObserver that a page was added, by calling onPageAdded with the stored
 * EditResultConfig. accept casts its argument, so it may be applied only to observers.
 */
package com.alrivik.feature.study.edit.result.domain;

import com.alrivik.feature.study.edit.result.PagesManageObserver;

import weakref.ValueConsumer;

public final /* synthetic */ class ResultDataConsumer implements ValueConsumer {
    public final EditResultConfig data;

    public /* synthetic */ ResultDataConsumer(EditResultConfig editResultConfig) {
        this.data = editResultConfig;
    }

    @Override
    public final void accept(Object obj) {
        ((PagesManageObserver) obj).onPageAdded(this.data);
    }
}
