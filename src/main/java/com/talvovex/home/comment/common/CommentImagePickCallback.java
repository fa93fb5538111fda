/*
 * Bridges the image picker's selection check to a suspended coroutine. The continuation given at
 * construction is resumed once per validate call, with nothing for an empty selection or with the
 * first picked item otherwise. A maintainer should expect one resume for each validate call.
 */
package com.talvovex.home.comment.common;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.searchpage.mellazo.imagepicker.SelectionValidator;
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickItem;

import java.util.List;

import kotlin.coroutines.Continuation;

public final class CommentImagePickCallback implements SelectionValidator {
    private static transient ISurgeon $surgeonFlag;
    final Continuation<ImagePickItem> continuation;

    CommentImagePickCallback(Continuation<? super ImagePickItem> continuation) {
        this.continuation = (Continuation<ImagePickItem>) continuation;
    }

    @Override // com.alrivik.feature.searchpage.mellazo.imagepicker.SelectionValidator
    public final boolean validate(List<ImagePickItem> selected) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            // The hook's Boolean result replaces the normal path entirely when id "1" is
            // supported.
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this, selected});
        }
        if (selected.isEmpty()) {
            continuation.resumeWith(null);
        } else {
            // Only the first item is passed on, and any further selected items are dropped.
            continuation.resumeWith(selected.get(0));
        }
        // Outside the hook path the method returns false after resuming.
        return false;
    }
}
