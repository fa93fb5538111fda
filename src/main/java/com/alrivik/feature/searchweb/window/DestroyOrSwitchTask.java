/*
 * Deferred step for a search-web presenter: when run, it checks the search-web switch and either
 * tears the presenter down or hands the presenter's web view id to TtsManager.
 */
package com.alrivik.feature.searchweb.window;

import com.alrivik.feature.livechat.tts.TtsManager;
import com.alrivik.feature.searchweb.SearchWebHelper;

public final class DestroyOrSwitchTask implements Runnable {
    public final BaseSearchWebPresenter owner;

    public DestroyOrSwitchTask(BaseSearchWebPresenter basePresenter) {
        this.owner = basePresenter;
    }

    @Override
    public final void run() {
        BaseSearchWebPresenter baseSearchWebPresenter = owner;
        // The switch is read when the task runs, not when it is built, so the branch taken follows
        // the switch at execution time.
        if (!SearchWebHelper.isSearchWebEnabled()) {
            baseSearchWebPresenter.onDestroy();
        } else {
            TtsManager.bindWebView(baseSearchWebPresenter.getWebViewId2());
        }
    }
}
