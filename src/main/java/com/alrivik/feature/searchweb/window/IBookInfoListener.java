package com.alrivik.feature.searchweb.window;

import com.alrivik.feature.searchweb.SearchWebGuideView;

/**
 * Removes the search guide of a SearchContentContainer once the guide has ended.
 */
final class IBookInfoListener implements SearchWebGuideView.OnGuideEndListener {
    private final SearchContentContainer container;

    IBookInfoListener(SearchContentContainer container) {
        this.container = container;
    }

    @Override
    public void onGuideEnd() {
        container.removeSearchGuideView();
    }
}
