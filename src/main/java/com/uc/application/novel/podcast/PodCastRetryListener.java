/*
 * On a retry request from the stateful layout, the detail page switches to its loading view first
 * and then requests its data again, so the loading state is in place before the request starts.
 */
package com.uc.application.novel.podcast;


import com.norveza.platform.widgets.stateful.StatefulLayout;


public final class PodCastRetryListener implements StatefulLayout.OnRetryListener {

    public final PodCastPlayListDetailPage page;

    public PodCastRetryListener(PodCastPlayListDetailPage page) {
        this.page = page;
    }

    @Override
    public final void onRetry() {
        PodCastPlayListDetailPage detailPage = this.page;
        detailPage.showLoadingView();
        detailPage.requestData();
    }
}
