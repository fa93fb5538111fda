/*
 * Adapts the paginate first-page hook to TopicSearchResult, so first-page parameters are built in
 * one place.
 */
package com.norveza.platform.community.quark.post.widgets.selecttopic;

import java.util.Map;

import paginate.FirstPageParamsApplier;

public final class FirstPageApplier implements FirstPageParamsApplier {

    @Override
    public final void applyFirstPageParams(Map params, int pageSize) {
        TopicSearchResult.applyFirstPageParams(params, pageSize);
    }
}
