/*
 * Combines the window lifecycle, title bar, AndroidX lifecycle, top guide, photo guide and asset
 * guide listeners into one home page view interface, and adds callbacks for when the top banner is
 * shown or clicked.
 */
package app.home.main;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;

import com.meltabex.homepage.model.topbanner.SKTopBannerData;
import com.meltabex.homepage.model.topbanner.SKTopBannerItem;
import com.meltabex.homepage.view.title.SKTitleBarListener;

import guideassets.OrganizeAssetsGuideListener;
import guidephoto.GuideViewListener;

/**
 * @description: 首页界面接口，定义了首页相关的各种操作
 */
public interface HomeView extends WindowListener,
        SKTitleBarListener,
        DefaultLifecycleObserver,
        TopGuideListener,
        GuideViewListener,
        OrganizeAssetsGuideListener {
    /**
     * Both banner callbacks receive the banner data together with the specific item.
     */
    void onTopBannerShown(@NonNull SKTopBannerData data, @NonNull SKTopBannerItem item);

    void onTopBannerClicked(@NonNull SKTopBannerData data, @NonNull SKTopBannerItem item);
}
