package com.norveza.platform.community.quark.home;

import androidx.annotation.NonNull;

import com.bravadex.android.template.source.TemplateResource;

import listeners.TemplateStateListener;

/**
 * The followed page's load listener: once the first load has a result the page has something to
 * show, so its render callback is told; once it has loaded data, a post published meanwhile is
 * inserted at the top.
 */
class BookShelfFeedLoadCallback implements TemplateStateListener {
    private final CommunityFollowedFeedsPage page;

    BookShelfFeedLoadCallback(CommunityFollowedFeedsPage page) {
        this.page = page;
    }

    @Override
    public void onTemplateLoaded(@NonNull TemplateResource.State state, TemplateResource templateResource) {
        if (state == TemplateResource.State.SUCCESS) {
            page.hasLoadedData = true;
            page.insertPublishPostInfo();
        }
        if (page.renderCallback != null) {
            page.renderCallback.onResult(page.tabInfo);
        }
    }

    @Override
    public void onTemplateStateChanged(@NonNull TemplateResource.State state, TemplateResource templateResource) {
    }
}
