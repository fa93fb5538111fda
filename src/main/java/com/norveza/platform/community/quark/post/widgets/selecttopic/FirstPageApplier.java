package com.norveza.platform.community.quark.post.widgets.selecttopic;

import java.util.Map;

import paging.ParamsApplier;

/**
 * Exposes the search's first-page parameters through ParamsApplier, shared as
 * TopicSearchResult.FIRST_APPLIER.
 */
public final class FirstPageApplier implements ParamsApplier {

    @Override
    public final void applyFirstPageParams(Map params, int pageSize) {
        TopicSearchResult.applyFirstPageParams(params, pageSize);
    }
}
