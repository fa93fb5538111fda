package com.norveza.platform.community.quark.home;

import androidx.annotation.NonNull;

import com.bravadex.android.template.source.TemplateResource;

import listeners.TemplateStateListener;

/**
 * The discovery page's load listener: once the first load has a result (data, empty or error),
 * the page has something to show, so its render callback is told.
 */
class PageStateListener implements TemplateStateListener {
    private final CommunityDiscoveryFeedsPage page;

    PageStateListener(CommunityDiscoveryFeedsPage page) {
        this.page = page;
    }

    @Override
    public void onTemplateLoaded(@NonNull TemplateResource.State state, TemplateResource templateResource) {
        if (page.renderCallback != null) {
            page.renderCallback.onResult(page.tabInfo);
        }
    }

    @Override
    public void onTemplateStateChanged(@NonNull TemplateResource.State state, TemplateResource templateResource) {
    }
}
