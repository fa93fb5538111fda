/*
 * Function0 that, when invoked, posts MdReaderView.showNoticeIfCurrent with the weak view
 * reference and the document session. If the view has already been collected, nothing is posted.
 * The weak reference itself, not the view, is handed on, so the posted step can check again
 * whether the view is still current when it runs.
 */
package com.bririlin.clouddrive.previewmd.ui;

import android.view.View;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import com.bririlin.clouddrive.previewmd.data.DocumentSession;

public final class ViewRefreshAction implements Function0 {

    public final WeakReference viewRef;
    public final DocumentSession data;

    public ViewRefreshAction(WeakReference weakReference, DocumentSession documentSession) {

        this.viewRef = weakReference;
        this.data = documentSession;
    }

    @Override
    public final java.lang.Object invoke() {

        int flag = MdReaderView.STABLE_FLAG;
        final WeakReference weakReference = this.viewRef;
        // The referent is read once here only to get a view to post on.
        final View mdReaderView = (MdReaderView) weakReference.get();
        if (mdReaderView != null) {
            final DocumentSession documentSession = this.data;
            // Posting moves the notice onto the view's UI thread, whichever thread invokes this
            // action.
            mdReaderView.post(new Runnable() {

                @Override
                public final void run() {

                    MdReaderView.showNoticeIfCurrent(weakReference, documentSession);
                }
            });
        }
        return Unit.INSTANCE;
    }
}
