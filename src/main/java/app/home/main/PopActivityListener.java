package app.home.main;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meltabex.homepage.model.popactivity.PopActivity;
import com.meltabex.homepage.model.popactivity.PopActivityModelImpl;
import com.alrivik.feature.webwindow.WebWindowParams;

import bridge.BridgeRegistry;
import homestat.PopActivityStat;
import popactivityview.PopActivityCallback;

/**
 * @description: 弹窗监听
 */
public class PopActivityListener implements PopActivityCallback {
    final HomePagePresenter presenter;

    PopActivityListener(HomePagePresenter presenter) {
        this.presenter = presenter;
    }

    public void onPopShown(@NonNull PopActivity popActivity) {
        // A web window opens only for a non-empty target URL; the model update and the stat happen
        // either way.
        if (!TextUtils.isEmpty(popActivity.getData().target_url)) {
            WebWindowParams params = new WebWindowParams();
            params.tabId = popActivity.getData().target_url;
            params.pageType = 1;
            BridgeRegistry.getWebPageBridge().openWebWindow(params, false);
        }
        ((PopActivityModelImpl) HomePagePresenter.getPopActivityModel(presenter)).handlePopShown(popActivity);
        PopActivityStat.statShown(HomePagePresenter.getWindowContext(presenter), popActivity);
    }

    public void onPopDismissed(@NonNull PopActivity popActivity) {
        ((PopActivityModelImpl) HomePagePresenter.getPopActivityModel(presenter)).handlePopDismissed(popActivity);
        PopActivityStat.statDismissed(HomePagePresenter.getWindowContext(presenter), popActivity);
    }

    public void onPopClicked(@NonNull PopActivity popActivity) {
        ((PopActivityModelImpl) HomePagePresenter.getPopActivityModel(presenter)).handlePopClicked(popActivity);
        PopActivityStat.statClicked(HomePagePresenter.getWindowContext(presenter), popActivity);
    }
}
