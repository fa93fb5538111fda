/*
 * Contract for a community tab page: it exposes a non-null content view and an optional
 * NovelTabView, accepts follow-update and lazy-render listeners plus a delivery params string, and
 * can be refreshed.
 */
package com.norveza.platform.community.quark.home;

import android.view.View;

import com.norveza.platform.widgets.lazy.LazyRenderTabPage;

import novel.tab.NovelTabView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CommunityTabPage2 {
    void setFollowUpdateListener(@NotNull FollowUpdateListener followUpdateListener);

    void setLazyRenderListener(@NotNull LazyRenderTabPage.TabPageListener listener);

    @NotNull
    View getContentView();

    @Nullable
    NovelTabView getTabPage();

    void refresh();

    void setDeliveryParams(@NotNull String deliveryParams);

}
