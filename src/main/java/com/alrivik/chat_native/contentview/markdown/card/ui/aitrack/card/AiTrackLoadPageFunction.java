/*
 * Adapts AiTrackLoadPage.load to the LoadFunction interface, passing the parameters straight
 * through and returning its result unchanged.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui.aitrack.card;

import load.LoadFunction;
import load.LoadParams;

public final class AiTrackLoadPageFunction implements LoadFunction {
    @Override // load.LoadFunction
    public final Object apply(LoadParams loadParams) {
        Object load;
        load = AiTrackLoadPage.load(loadParams);
        return load;
    }
}
