/*
 * Combines into one type the window lifecycle, title bar, Android lifecycle observer, import,
 * photo guide and similar-assets listener roles. It adds two top banner notifications, shown and
 * updated, that each carry the banner data and the specific item, both annotated non-null.
 */
package app.homepage;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;

import app.organize.SimilarAssetsListener;

import com.meltabex.homepage.model.topbanner.SKTopBannerData;
import com.meltabex.homepage.model.topbanner.SKTopBannerItem;
import com.meltabex.homepage.view.title.TitleBarListener;

import photoguide.PhotoGuideListener;

public interface HomeTopBannerView extends HomeWindowCallbacks, TitleBarListener, DefaultLifecycleObserver, ImportDataListener, PhotoGuideListener,
        SimilarAssetsListener {
    void onTopBannerShown(@NonNull SKTopBannerData data, @NonNull SKTopBannerItem item);

    void onTopBannerUpdated(@NonNull SKTopBannerData data, @NonNull SKTopBannerItem item);
}
