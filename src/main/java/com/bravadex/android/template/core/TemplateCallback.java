package com.bravadex.android.template.core;

import com.norveza.platform.widgets.recycler.SQRecyclerView;

/**
 * The render-complete callback a template page hands to its list
 * (SQRecyclerView.setRecycleViewRenderCompleteCallback): after every finished layout pass the
 * list's layout manager tells {@link #listener} that the template has rendered.
 */
public final class TemplateCallback implements SQRecyclerView.RenderCompleteCallback {

    /** Told after each completed layout pass of the list. */
    public interface RenderListener {
        void onRenderComplete();
    }

    public final RenderListener listener;

    public TemplateCallback(RenderListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener == null");
        }
        this.listener = listener;
    }
}
