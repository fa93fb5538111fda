/*
 * Holds a view model, a node wrapper and a reload flag, and on invoke passes all three to
 * OldResourceViewModel$applyNodeWrapper$1.renderNodeWrapper, returning whatever that call returns.
 */
package com.brarelor.panel.resource;

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper;

import kotlin.jvm.functions.Function0;

public final class NodeWrapperApplier implements Function0 {
    public final OldResourceViewModel viewModel;
    public final NodeWrapper wrapper;
    public final boolean reload;

    public NodeWrapperApplier(OldResourceViewModel viewModel, NodeWrapper wrapper, boolean reload) {
        this.viewModel = viewModel;
        this.wrapper = wrapper;
        this.reload = reload;
    }

    @Override
    public final Object invoke() {
        // The fields are final, so every invoke renders the same wrapper with the same reload
        // flag.
        boolean shouldReload = reload;
        return OldResourceViewModel$applyNodeWrapper$1.renderNodeWrapper(this.viewModel, wrapper, shouldReload);
    }
}
