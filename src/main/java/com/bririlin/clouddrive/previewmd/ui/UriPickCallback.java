/*
 * Receives the result of a document picker and associates the single picked Uri with the markdown
 * reader view. It holds the view weakly, so a pending picker does not keep the view alive. It acts
 * only if the view still exists, is open and still carries the same open token.
 */
package com.bririlin.clouddrive.previewmd.ui;

import android.net.Uri;

import app.common.saf.SafImportHelper;

import java.lang.ref.WeakReference;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class UriPickCallback implements SafImportHelper.ImportCallback {

    final WeakReference<MdReaderView> viewRef;
    /**
     * This is the reader's openToken captured when the picker was launched, not a platform request
     * code.
     */
    final int requestCode;

    UriPickCallback(WeakReference<MdReaderView> weakReference, int i) {
        viewRef = weakReference;
        requestCode = i;
    }

    @Override
    public void onResult(List<? extends Uri> list) {
        MdReaderView mdReaderView = viewRef.get();
        if (mdReaderView == null) {
            return;
        }
        if (list != null) {
            // singleOrNull yields null for both an empty list and one holding several Uris, so
            // only an exact single pick is applied.
            Uri uriPick = CollectionsKt.singleOrNull(list);
            if (uriPick != null && mdReaderView.openToken == requestCode && !mdReaderView.closed) {
                MdReaderView.associate(mdReaderView, uriPick);
            }
        }
    }
}
