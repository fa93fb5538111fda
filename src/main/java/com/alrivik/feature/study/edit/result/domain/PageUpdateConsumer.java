/*
 * Calls recordUpdate with the stored EditUpdateRequest on the PaperPage passed to accept; the same
 * request object is reused for each page it is applied to.
 */
package com.alrivik.feature.study.edit.result.domain;

import com.alrivik.feature.study.edit.result.domain.model.update.EditUpdateRequest;
import weakref.ValueConsumer;

public final class PageUpdateConsumer implements ValueConsumer {
    public final EditUpdateRequest update;

    public PageUpdateConsumer(EditUpdateRequest update) {
        this.update = update;
    }

    @Override
    public final void accept(Object obj) {
        ((PaperPage) obj).recordUpdate(update);
    }
}
