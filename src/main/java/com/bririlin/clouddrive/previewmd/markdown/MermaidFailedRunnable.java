/*
 * Runnable that switches a Mermaid diagram view's status text to the diagram-failed string.
 * Because it changes a view, it must run on the UI thread.
 */
package com.bririlin.clouddrive.previewmd.markdown;

import com.bririlin.browser.R;

public final class MermaidFailedRunnable implements Runnable {

    public final MermaidDiagramView view;

    public MermaidFailedRunnable(MermaidDiagramView mermaidDiagramView) {

        this.view = mermaidDiagramView;
    }

    @Override
    public final void run() {

        MermaidDiagramView mermaidDiagramView = view;
        // The status text is set from the string resource, so it follows the current locale.
        mermaidDiagramView.statusView.setText(R.string.cd_md_diagram_failed);
    }
}
