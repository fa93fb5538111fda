/*
 * Reacts to pop activity show, dismiss and click events on the home page. Each event goes first to
 * the presenter's pop activity model and is then reported through TopBannerReporter with the
 * presenter's window context. On show, a non-empty target URL is also opened in a web window
 * before those two steps.
 */
package app.home.main;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meltabex.homepage.model.popactivity.PopActivityItem;
import com.meltabex.homepage.model.popactivity.PopActivityModel;
import com.alrivik.feature.webwindow.WebWindowParams;

import bridge.BridgeRegistry;
import homepage.track.TopBannerReporter;
import popactivityview.PopActivityCallback;

/**
 * @description: 弹窗监听
 */
public class PopActivityListener implements PopActivityCallback {
    /**
     * Source of the pop activity model and window context, both read through static
     * HomePagePresenter accessors.
     */
    final HomePagePresenter presenter;

    PopActivityListener(HomePagePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * All three handlers cast the result of getPopActivityModel to PopActivityModel, so it must be
     * one or the handler throws ClassCastException.
     */
    public void onPopShown(@NonNull PopActivityItem popActivity) {
        // TextUtils.isEmpty is true for null and for "". In that case the web window is skipped,
        // but the model update and the report still run.
        if (!TextUtils.isEmpty(popActivity.getData().target_url)) {
            WebWindowParams params = new WebWindowParams();
            params.tabId = popActivity.getData().target_url;
            params.pageType = 1;
            BridgeRegistry.getWebPageBridge().showWindow(params, false);
        }
        ((PopActivityModel) HomePagePresenter.getPopActivityModel(presenter)).handlePopShown(popActivity);
        // The report always comes after the model update, in this handler and the two below.
        TopBannerReporter.reportPopActivityShow(HomePagePresenter.getWindowContext(presenter), popActivity);
    }

    public void onPopDismissed(@NonNull PopActivityItem popActivity) {
        ((PopActivityModel) HomePagePresenter.getPopActivityModel(presenter)).handlePopDismissed(popActivity);
        TopBannerReporter.reportPopActivityClose(HomePagePresenter.getWindowContext(presenter), popActivity);
    }

    public void onPopClicked(@NonNull PopActivityItem popActivity) {
        ((PopActivityModel) HomePagePresenter.getPopActivityModel(presenter)).handlePopClicked(popActivity);
        TopBannerReporter.reportPopActivityClick(HomePagePresenter.getWindowContext(presenter), popActivity);
    }
}
