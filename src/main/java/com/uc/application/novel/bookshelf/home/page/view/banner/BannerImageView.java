/*
 * Shows one image banner on the bookshelf inside a 12dp rounded container, with an optional 16dp
 * close button in the top-right corner. setData only stores the banner. refresh decides
 * visibility, loads the big or small image by bigMode and tracks exposures. setBigMode swaps the
 * image size, and applySkin restyles the view for light or dark mode. lastModuleId remembers the
 * banner last refreshed, so exposure tracking and preloading happen once per new module id, and
 * package helpers give the click listeners the data, lastModuleId and tracking.
 */
package com.uc.application.novel.bookshelf.home.page.view.banner;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.service.api.EventService;
import colorfilter.ConfigHelper;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.uc.application.novel.bookshelf.home.data.model.BookShelfImageBanner;
import com.uc.application.novel.user.NovelUserIdRepository;
import com.uc.application.novel.views.GifImageLoaderView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.rounded.RoundedFrameLayout;

import java.util.HashMap;

import fv2.KeyValueStore;
import locator.ServiceLocator;
import quark.novel.util.SkinImageUtils;
import visibility.VisibleChangeListener;

public class BannerImageView extends FrameLayout {

    /**
     * The banner being shown; null makes refresh hide the view and makes track do nothing.
     */
    private BookShelfImageBanner bannerData;
    /**
     * Chooses the big or small image URL and close-button drawable; it starts as true.
     */
    private boolean bigMode;
    private GifImageLoaderView bannerImage;
    private ImageView closeButton;
    /**
     * Module id of the banner last refreshed, compared with the current one to detect a new
     * banner.
     */
    private String lastModuleId;
    private RoundedFrameLayout roundedContainer;
    /**
     * Notified on every setVisibility call, including the GONE calls made by refresh.
     */
    private VisibleChangeListener visibleChangeListener;

    public BannerImageView(@NonNull Context context) {
        this(context, null);
    }

    static BookShelfImageBanner getData(BannerImageView view) {
        return view.bannerData;
    }

    static void setLastModuleId(BannerImageView view, String moduleId) {
        view.lastModuleId = moduleId;
    }

    /**
     * The boolean chooses an exposure event when true and a click event when false, so the click
     * listeners pass false.
     */
    static void trackExpose(BannerImageView view, String eventName, boolean isExpose) {
        view.track(eventName, isExpose);
    }

    /**
     * Sends one analytics event with fixed page fields plus the banner's module id as act_id and
     * the cached user id. It returns without sending when EventService is unavailable or no banner
     * is set.
     */
    private void track(String eventName, boolean isExpose) {
        EventService analytics = ServiceLocator.getService(EventService.class);
        if (analytics == null || bannerData == null) return;
        HashMap<String, String> map = new HashMap<>();
        map.put("spmB", "13130988");
        map.put("spmC", "0");
        map.put("spmD", "0");
        map.put("ev_ct", "kknovel");
        map.put("ev_sub", "kknovel_shelf");
        map.put("act_id", bannerData.getModuleId());
        map.put("sq_user_id", NovelUserIdRepository.getInstance().getCachedUserId());
        if (isExpose) {
            analytics.trackExposure("Page_kknovel_shelf", "Page_kknovel_shelf", eventName, map);
        } else {
            analytics.trackClick("Page_kknovel_shelf", "Page_kknovel_shelf", eventName, map);
        }
    }

    /**
     * Gives the container a 12dp rounded background in the skin's CO9 color and dims the image
     * with a 0.1 color filter outside light mode. It also picks one of four close drawables by
     * size and mode.
     */
    public void applySkin() {
        int radius = DensityUtils.dp2px(getContext(), 12.0F);
        roundedContainer.setBackground(ResourceUtil.createRoundRectDrawable(
                radius, radius, radius, radius,
                SkinImageUtils.getSkinContext(getContext()).getResources().getColor(R.color.CO9)
        ));
        bannerImage.setColorFilter(ResourceUtil.isLightMode() ? null : ConfigHelper.getDimColorFilter(0.1F));
        // The close icon follows bigMode, so this must run after the mode changes; refresh and
        // setBigMode call it last for that reason.
        if (bigMode) {
            closeButton.setImageResource(ResourceUtil.isLightMode() ? R.drawable.novel_bookshelf_ad_close_btn :
                            R.drawable.novel_bookshelf_ad_close_btn_night);
        } else {
            closeButton.setImageResource(ResourceUtil.isLightMode() ? R.drawable.novel_bookshelf_ad_close_small_btn :
                            R.drawable.novel_bookshelf_ad_close_small_btn_night);
        }
    }

    /**
     * Order matters. Both hide checks return before any image loads, and lastModuleId is written
     * last because the close-button exposure and the preload both compare against its old value.
     * For example, with lastModuleId A and banner B, the exposure is tracked, the other size is
     * preloaded and lastModuleId becomes B; a second refresh of B skips both.
     */
    public void refresh() {
        if (bannerData == null || !bannerData.isDataValid()) {
            setVisibility(View.GONE);
            return;
        }
        // A banner the user closed stays hidden for as long as its module id is the one stored by
        // BannerCloseClickListener.
        String closedModuleId = KeyValueStore.getString("SHELF_CLOSED_BANNER_MODULE", "");
        if (TextUtils.equals(closedModuleId, bannerData.getModuleId())) {
            setVisibility(View.GONE);
            return;
        }
        // The close-button exposure is tracked only when the button is enabled and the banner is
        // new.
        if (bannerData.isEnableCloseBtn()) {
            closeButton.setVisibility(View.VISIBLE);
            if (!TextUtils.equals(lastModuleId, bannerData.getModuleId())) {
                track("Page_kknovel_shelf_banner_closs_btn_expose", true);
            }
        } else {
            closeButton.setVisibility(View.GONE);
        }

        String imageUrl = bigMode ? bannerData.getBannerImageUrl() : bannerData.getBannerSmallImageUrl();
        // The view is made VISIBLE and its exposure tracked only inside this callback, so until
        // loadGif runs it the view keeps its earlier visibility.
        bannerImage.loadGif(imageUrl, new Runnable() {
            @Override
            public void run() {
                int visibility = View.VISIBLE;
                BannerImageView view = BannerImageView.this;
                view.setVisibility(visibility);
                BannerImageView.trackExpose(view, "Page_kknovel_shelf_banner_expose", true);
            }
        });

        // Preload the image of the other size for a new banner
        BookShelfImageBanner data = bannerData;
        if (!TextUtils.equals(lastModuleId, data.getModuleId())) {
            if (bigMode) {
                GifImageLoaderView.preload(data.getBannerSmallImageUrl());
            } else {
                GifImageLoaderView.preload(data.getBannerImageUrl());
            }
        }
        // Early returns above skip this call, so a hidden banner keeps its previous styling.
        applySkin();
        lastModuleId = bannerData.getModuleId();
    }

    /**
     * When the mode changes for a banner already refreshed, only the image at the new size and the
     * skin are reloaded, and the hide checks and exposure tracking are skipped. With no data, or
     * with a banner not yet refreshed, it falls back to a full refresh.
     */
    public void setBigMode(boolean bigModeNew) {
        if (bigMode == bigModeNew) return;
        bigMode = bigModeNew;
        BookShelfImageBanner data = bannerData;
        if (data == null || !TextUtils.equals(lastModuleId, data.getModuleId())) {
            refresh();
            return;
        }
        String imageUrl = bigModeNew ? bannerData.getBannerImageUrl() : bannerData.getBannerSmallImageUrl();
        // This callback shows the view but, unlike the one in refresh, tracks no exposure.
        bannerImage.loadGif(imageUrl, new Runnable() {
            @Override
            public void run() {
                int visibility = View.VISIBLE;
                BannerImageView view = BannerImageView.this;
                view.setVisibility(visibility);
            }
        });
        applySkin();
    }

    /**
     * Nothing changes on screen until refresh is called afterwards.
     */
    public void setData(BookShelfImageBanner data) {
        bannerData = data;
    }

    public void setOnVisibleChangeListener(VisibleChangeListener visibleChangeListener) {
        this.visibleChangeListener = visibleChangeListener;
    }

    @Override
    public void setVisibility(int visibility) {
        // The listener runs after the change and on every call, including the GONE set by refresh
        // or by the close button.
        super.setVisibility(visibility);
        if (visibleChangeListener != null) {
            visibleChangeListener.onVisibilityChanged(this, visibility);
        }
    }
    
    public BannerImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Builds the view tree. This FrameLayout holds the rounded container, which holds the image
     * filling it and then the close button, so the button draws above the image.
     */
    public BannerImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bigMode = true;
        roundedContainer = new RoundedFrameLayout(context);
        roundedContainer.setRadius(DensityUtils.dp2px(context, 12.0F));
        addView(roundedContainer);
        
        bannerImage = new GifImageLoaderView(context);
        bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // The image fills the rounded container.
        roundedContainer.addView(bannerImage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        
        closeButton = new ImageView(getContext());
        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                DensityUtils.dp2px(context, 16.0F),
                DensityUtils.dp2px(context, 16.0F)
        );
        // Close button sits in the top-right corner
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        closeButton.setLayoutParams(params);
        roundedContainer.addView(closeButton);
        
        // Image taps open the deep link, and close taps hide the banner and store its module id.
        bannerImage.setOnClickListener(new BannerImageClickListener(this));
        closeButton.setOnClickListener(new BannerCloseClickListener(this));
    }
}
