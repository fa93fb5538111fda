package com.uc.application.novel.podcast;

import androidx.lifecycle.LifecycleCoroutineScope;

import com.norveza.platform.widgets.stateful.StatefulLayout;

import kotlinx.coroutines.f_2;
import kotlinx.coroutines.r0_2;

public final class PodCastRetryListener implements StatefulLayout.OnRetryListener {

    public final PodCastPlayListDetailPage page;

    public PodCastRetryListener(PodCastPlayListDetailPage page) {
        this.page = page;
    }

    /**
     * Shows the loading state first, then reloads the page data in the page's lifecycle scope.
     * With no scope, loading stays shown and no request starts.
     */
    @Override
    public final void onRetry() {
        int pageId = PodCastPlayListDetailPage.PAGE_ID;
        PodCastPlayListDetailPage detailPage = this.page;
        detailPage.showLoading();
        LifecycleCoroutineScope lifeScope = detailPage.getLifeScope();
        if (lifeScope != null) {
            f_2.d(lifeScope, r0_2.b(), null, new PodCastPlayListDetailPage$requestData$1(detailPage, null), 2, null);
        }
    }
}
