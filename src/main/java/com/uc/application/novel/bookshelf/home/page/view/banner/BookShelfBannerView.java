/*
 * Bookshelf banner row that lays out an ad view and an image banner side by side, inflated from a
 * layout into this horizontal LinearLayout. setData stores the BannerData2, reorders the two
 * children to match the type of its first item, hands data to both children and refreshes the
 * image banner. Each child's visibility listener drives the other's big mode, so when one hides
 * the other switches to big mode. Lifecycle callbacks refresh the image banner on resume and
 * logout, a login dispatches a fetchBanner event, and the view stays registered with
 * ObserverRegistry only while attached.
 */
package com.uc.application.novel.bookshelf.home.page.view.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import shelfitem.BannerData2;
import app.callback7.BoolCallback;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.uc.application.novel.bookshelf.base.BookKey;
import com.uc.application.novel.bookshelf.base.BookShelfLifecycle;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.uc.application.novel.bookshelf.home.data.model.BookShelfBannerData;
import com.uc.application.novel.bookshelf.home.data.model.BookShelfImageBanner;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;

import observer.ObserverRegistry;

public class BookShelfBannerView extends LinearLayout implements BookShelfLifecycle, BoolCallback {

    private BannerAdView adView;
    private BannerImageView imageView;
    private BannerData2 bannerData;
    private final LifecycleDispatcher actionDispatcher;

    public BookShelfBannerView(@NonNull Context context, LifecycleDispatcher lifecycleDispatcher) {
        // The LinearLayout gets the unwrapped context, and context2 reads it back for sizes and
        // inflation.
        super(SkinHelper.unwrapSkinContext(context));
        this.actionDispatcher = lifecycleDispatcher;
        Context context2 = getContext();
        setOrientation(LinearLayout.HORIZONTAL);
        setPadding(DensityUtils.dp2px(context2, 16.0F), 0, DensityUtils.dp2px(context2, 16.0F), 0);
        // Clipping is turned off so children may draw outside their bounds and into the 16dp side
        // padding.
        setClipChildren(false);
        setClipToPadding(false);
        // Inflating with this view as root attaches the layout's children here. The two
        // findViewById casts rely on the layout holding those ids with those classes.
        LayoutInflater.from(context2).inflate(R.layout.novel_bookshelf_ad_view, this);
        adView = (BannerAdView) findViewById(R.id.bookshelf_ad_container);
        adView.setActionDispatcher(lifecycleDispatcher);
        imageView = (BannerImageView) findViewById(R.id.bookshelf_image_container);

        // The two listeners are cross-wired: the ad's visibility sets the image's big mode, and
        // the image's visibility sets the ad's.
        adView.setOnVisibleChangeListener(new AdVisibleChangeListener(this));
        imageView.setOnVisibleChangeListener(new ImageVisibleChangeListener(this));
    }

    /**
     * Package accessors used by the visibility listeners and by the delayed login runnable.
     */
    static BannerAdView getAdView(BookShelfBannerView view) {
        return view.adView;
    }

    static BannerImageView getImageView(BookShelfBannerView view) {
        return view.imageView;
    }

    // Moves the first child to the end unless it already matches the first item's type
    private void refreshOrder() {
        BannerData2 data = bannerData;
        // Returns when there is no data or no items. getItems must return an ArrayList, or the
        // cast fails.
        if (data == null || ((ArrayList<?>)data.getItems()).isEmpty()) return;

        View currentView = getChildAt(0);
        Object firstItem = ((ArrayList<?>)bannerData.getItems()).get(0);
        
        if (firstItem instanceof BookShelfBannerData && currentView == adView) return;
        if (firstItem instanceof BookShelfImageBanner && currentView == imageView) return;
        
        // For example, with children ad then image and an image banner as the first item, the ad
        // is removed and re-added, leaving image then ad. If the first item is of neither type,
        // the first child moves on every call.
        removeView(currentView);
        addView(currentView);
    }

    private BookShelfBannerData getBsBannerStrategy() {
        BannerData2 data = bannerData;
        if (data != null) {
            data.getClass();
        }
        return null;
    }

    private BookShelfImageBanner getImageBannerData() {
        BannerData2 data = bannerData;
        if (data != null) {
            data.getClass();
        }
        return null;
    }

    @Override
    public void onStatusChanged(boolean statusChanged) {
        adView.getClass();
    }

    @Override
    public void onAccountLogin(String accountId) {
        // The runnable is posted with a 1000 ms delay, while fetchBanner is dispatched right away
        // through the lifecycle dispatcher.
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                BannerAdView view = BookShelfBannerView.getAdView(BookShelfBannerView.this);
                view.getClass();
            }
        }, 1000L);
        
        actionDispatcher.dispatchEvent(new BookKey("fetchBanner"));
    }

    @Override
    public void onAccountLogout() {
        adView.getClass();
        // Logout re-runs refresh, which checks data validity and the closed module again.
        imageView.refresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister in onDetachedFromWindow, so the registry holds this view only
        // while it is attached.
        ObserverRegistry.register(this);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        adView.getClass();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ObserverRegistry.unregister(this);
    }

    @Override
    public void onPause() {
        adView.getClass();
    }

    @Override
    public void onResume() {
        // On resume the child order is fixed before the image banner refreshes.
        refreshOrder();
        adView.getClass();
        imageView.refresh();
    }

    @Override
    public void onSqAccountChanged(String oldId, String newId) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    /**
     * refreshOrder runs before the children get their data, and the final refresh applies the
     * image data.
     */
    public void setData(BannerData2 data) {
        bannerData = data;
        refreshOrder();
        adView.setData(getBsBannerStrategy());
        imageView.setData(getImageBannerData());
        imageView.refresh();
    }

    @Override
    public void applySkin() {
        adView.getClass();
        // Only the image banner restyles here.
        imageView.applySkin();
    }
}
