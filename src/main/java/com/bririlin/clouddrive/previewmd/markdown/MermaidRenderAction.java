/*
 * Function0 that, whenever invoked, posts MermaidDiagramView.showFailure for its view and returns
 * Unit. Posting lets a caller on any thread trigger the failure display safely on the view's
 * thread.
 */
package com.bririlin.clouddrive.previewmd.markdown;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MermaidRenderAction implements Function0 {

    public final MermaidDiagramView view;

    public MermaidRenderAction(MermaidDiagramView mermaidDiagramView) {

        this.view = mermaidDiagramView;
    }

    @Override
    public final java.lang.Object invoke() {

        final MermaidDiagramView mermaidDiagramView = view;
        mermaidDiagramView.post(new java.lang.Runnable() {

            @Override
            public final void run() {

                MermaidDiagramView.showFailure(mermaidDiagramView);
            }
        });
        return Unit.INSTANCE;
    }
}
