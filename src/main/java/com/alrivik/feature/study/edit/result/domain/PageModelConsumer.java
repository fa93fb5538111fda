/*
 * Delivers a page update to a PagesManageObserver. accept casts its argument to that observer type
 * and calls onPageUpdated with the stored config and page model, so one instance gives every
 * observer the same pair.
 */
package com.alrivik.feature.study.edit.result.domain;

import com.alrivik.feature.study.edit.result.PagesManageObserver;
import com.alrivik.feature.study.edit.result.domain.model.EditPageModel;

import weakref.ValueConsumer;

public final /* synthetic */ class PageModelConsumer implements ValueConsumer {
    public final EditResultConfig owner;
    public final EditPageModel pageModel;

    public /* synthetic */ PageModelConsumer(EditResultConfig editResultConfig, EditPageModel editPageModel) {
        this.owner = editResultConfig;
        this.pageModel = editPageModel;
    }

    @Override
    public final void accept(Object obj) {
        ((PagesManageObserver) obj).onPageUpdated(this.owner, this.pageModel);
    }
}
