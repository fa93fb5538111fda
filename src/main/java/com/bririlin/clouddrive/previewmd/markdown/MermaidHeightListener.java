/*
 * Callback that receives a content height as an Integer and posts a resize of the diagram view to
 * that height. The post puts the resize on the view's UI thread, whichever thread reports the
 * height.
 */
package com.bririlin.clouddrive.previewmd.markdown;

import kotlin.Unit;

import functional.Callback2;

public final class MermaidHeightListener implements Callback2 {

    public final MermaidDiagramView view;

    public MermaidHeightListener(MermaidDiagramView mermaidDiagramView) {

        this.view = mermaidDiagramView;
    }

    @Override
    public final java.lang.Object invoke(java.lang.Object obj) {

        // The argument is unboxed on the caller's thread, so a null or non-Integer value throws
        // there, before anything is posted.
        int intValue = ((Integer) obj).intValue();
        final MermaidDiagramView mermaidDiagramView = view;
        // Deferring the resize through post also lets it run after the current layout pass.
        mermaidDiagramView.post(new java.lang.Runnable() {

            @Override
            public final void run() {

                MermaidDiagramView.resizeToContent(mermaidDiagramView, intValue);
            }
        });
        return Unit.INSTANCE;
    }
}
