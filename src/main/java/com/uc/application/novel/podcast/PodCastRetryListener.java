package com.uc.application.novel.podcast;

import androidx.lifecycle.LifecycleCoroutineScope;

import com.norveza.platform.widgets.stateful.StatefulLayout;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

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
            BuildersKt.launch(lifeScope, Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new PodCastPlayListDetailPage$requestData$1(detailPage, null));
        }
    }
}
