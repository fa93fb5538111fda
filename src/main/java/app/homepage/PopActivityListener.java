/*
 * Turns pop activity view events into model updates and tracking reports. Click, close and show
 * each fetch the presenter's pop activity model, record the event on it, and then report it with
 * the presenter's window context. A click also opens the item's target URL in a new web window,
 * but only when that URL is non-empty.
 */
package app.homepage;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meltabex.homepage.model.popactivity.PopActivityItem;
import com.meltabex.homepage.model.popactivity.PopActivityModel;
import com.alrivik.feature.webwindow.WebWindowParams;

import homenav.HomeNavigator;
import homepage.track.TopBannerReporter;
import popview.PopActivityViewListener;

public class PopActivityListener implements PopActivityViewListener {
    final HomePagePresenter owner;

    PopActivityListener(HomePagePresenter owner) {
        this.owner = owner;
    }

    public void onPopActivityClick(@NonNull PopActivityItem item) {
        // A null or empty target URL skips the navigation, yet the click is still recorded on the
        // model and reported.
        if (!TextUtils.isEmpty(item.getConfig().target_url)) {
            WebWindowParams webWindowParams = new WebWindowParams();
            webWindowParams.url = item.getConfig().target_url;
            webWindowParams.openType = WebWindowParams.OPEN_TYPE_NEW_WINDOW;
            HomeNavigator.getInstance().openWebWindow(webWindowParams, false);
        }
        // The cast requires the presenter's model to be a PopActivityModel; any other type throws
        // ClassCastException here, and the same holds in the close and show handlers.
        PopActivityModel model = (PopActivityModel) HomePagePresenter.getPopActivityModel(owner);
        model.onItemClicked(item);
        TopBannerReporter.reportPopActivityClick(HomePagePresenter.getWindowContext(owner), item);
    }

    public void onPopActivityClose(@NonNull PopActivityItem item) {
        PopActivityModel model = (PopActivityModel) HomePagePresenter.getPopActivityModel(owner);
        model.onItemClosed(item);
        TopBannerReporter.reportPopActivityClose(HomePagePresenter.getWindowContext(owner), item);
    }

    public void onPopActivityShow(@NonNull PopActivityItem item) {
        PopActivityModel model = (PopActivityModel) HomePagePresenter.getPopActivityModel(owner);
        model.onItemShown(item);
        TopBannerReporter.reportPopActivityShow(HomePagePresenter.getWindowContext(owner), item);
    }
}
