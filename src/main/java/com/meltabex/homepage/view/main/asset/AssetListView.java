/*
 * Interface for the asset list's view side. Callers hand it lists of AssetUiItem through setItems,
 * replaceItems or appendItems, and appendItems also takes a flag for whether more can follow.
 * Callers also switch its loading, refreshing and load-more footer states, and they can wire in a
 * lifecycle, a login guide and an action listener.
 */
package com.meltabex.homepage.view.main.asset;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.meltabex.homepage.view.main.guide.loginstyle.GuidePresenter;

import java.util.List;

import recovery.RecoveryInfo;

public interface AssetListView {
    void appendItems(List<AssetUiItem> list, boolean hasMore);

    void bindLifecycle(Lifecycle lifecycle);

    void hideLoadingView();

    int getItemCount();

    void replaceItems(List<AssetUiItem> list);

    void setActionListener(AssetImageLoader assetImageLoader);

    /**
     * The recoveryInfo argument may be null.
     */
    void setHeaderCallback(@Nullable RecoveryInfo recoveryInfo);

    void setItems(List<AssetUiItem> list);

    void setLoadMoreEnabled(boolean enabled);

    void setLoginGuide(GuidePresenter guidePresenter);

    void setRefreshing(boolean refreshing);

    void showLoadMoreFooter();

    void showLoadingView();

    void showRange(int start, int count);

    void refreshView();
}
