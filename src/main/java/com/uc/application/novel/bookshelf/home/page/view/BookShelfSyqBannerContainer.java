/*
 * Shows a circular, auto-scrolling pager of banner images with a dot indicator, with height set
 * from the width by a fixed ratio. setData stores the banner model, sets the indicator and
 * auto-scroll by banner count, and passes the list to the inner adapter. The adapter builds one
 * image view per page and opens a banner's scheme on click. Exposure and click events go to
 * EventService under names built from pageName, so setPageName should be called before data
 * arrives. Each banner object is reported as exposed at most once, tracked by its own flag.
 */
package com.uc.application.novel.bookshelf.home.page.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bravadex.android.templates.data.LiteBookshopBanner;
import com.bravadex.android.templates.data.LiteBookshopBanner.Banners;
import com.bravadex.android.templates.utils.SchemeNavigator;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.viewpager.AutoScrollViewPager;
import com.norveza.platform.widgets.viewpager.CircularPagerAdapter;
import com.norveza.platform.widgets.viewpager.PointPageIndicator;

import java.util.HashMap;
import java.util.List;

import app.service.api.EventService;
import locator.ServiceLocator;

public class BookShelfSyqBannerContainer extends RelativeLayout {
    private PointPageIndicator indicator;
    private AutoScrollViewPager viewPager;
    private BannerPagerAdapter adapter;
    /**
     * Width divided by height; onMeasure divides the width by it, so it must be non-zero.
     */
    private float aspectRatio;
    /**
     * Never changed after construction here, so startAutoScroll and stopAutoScroll always reach
     * the pager once it exists.
     */
    private boolean autoScrollEnabled = true;

    private LiteBookshopBanner bannerData;

    private String pageName;

    public BookShelfSyqBannerContainer(Context context, float aspectRatio) {
        super(context);
        this.aspectRatio = aspectRatio;
        LayoutInflater inflater = LayoutInflater.from(context);
        View container = inflater.inflate(R.layout.bookshelf_syq_banner_container, this, true);
        indicator = container.findViewById(R.id.syq_banner_indicator);
        viewPager = container.findViewById(R.id.syq_banner_viewpager);
        adapter = new BannerPagerAdapter(context);
        viewPager.setCircularEnabled(true);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);

        int pointIcon = R.drawable.icon_banner_unsel;
        int selectedPointIcon = R.drawable.icon_banner_sel;
        Resources resources = indicator.getResources();
        indicator.setDrawables(resources.getDrawable(pointIcon), resources.getDrawable(selectedPointIcon));
        indicator.setItemSpacing(DensityUtils.dpToPx(getContext(), 4.0F));
    }

    /**
     * Reports the page now shown. The index goes through the adapter's getBanner, which can return
     * null, and a null banner is not reported.
     */
    public void exposeCurrentBanner() {
        if (viewPager != null) {
            int index = viewPager.getCurrentItem();
            Banners banner = adapter.getBanner(index);
            reportBannerExpose(bannerData, banner, index);
        }
    }

    public void startAutoScroll() {
        if (autoScrollEnabled && viewPager != null) {
            viewPager.startAutoScroll();
        }
    }

    public void stopAutoScroll() {
        if (autoScrollEnabled && viewPager != null) {
            viewPager.stopAutoScroll();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is derived from the resolved width and the aspect ratio.
        int width = resolveSizeAndState(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), widthMeasureSpec, 0);
        // Example: a resolved width of 1080 px and a ratio of 3.0 give a height of 360 px, which
        // is then passed to the parent as an exact spec.
        int height = (int) (width / aspectRatio);
        height = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, height);
    }

    public void setData(LiteBookshopBanner data) {
        // A null model leaves the previous data in place. A model with no banners is still stored,
        // but the pager is not rebuilt.
        if (data == null) {
            return;
        }
        bannerData = data;
        if (data.getBanners() == null || data.getBanners().isEmpty()) {
            return;
        }
        AutoScrollViewPager bannerViewPager = viewPager;
        if (bannerViewPager == null) {
            return;
        }
        // Old page views are removed before the adapter gets the new list.
        bannerViewPager.removeAllViews();
        List<Banners> banners = data.getBanners();
        if (autoScrollEnabled) {
            bannerViewPager.startAutoScroll();
        }
        int size = banners.size();
        View bannerIndicator = this.indicator;
        // A single banner hides the indicator and turns auto-scroll off; more than one shows the
        // indicator and turns it on.
        if (size <= 1 && bannerIndicator != null) {
            bannerViewPager.setAutoScrollEnabled(false);
            bannerIndicator.setVisibility(GONE);
        } else {
            bannerViewPager.setAutoScrollEnabled(true);
            bannerIndicator.setVisibility(VISIBLE);
            ViewGroup.LayoutParams layoutParams = bannerIndicator.getLayoutParams();
            // The indicator is 12 dp wide per banner; for example, three banners give 36 dp,
            // converted to pixels.
            layoutParams.width = banners.size() * DensityUtils.dpToPx(getContext(), 12.0F);
            bannerIndicator.setLayoutParams(layoutParams);
        }
        adapter.updateData(data, banners);
        // After new data the pager jumps to the first page without animation.
        bannerViewPager.setCurrentPosition(0, false);
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    private class BannerPagerAdapter extends CircularPagerAdapter {

        /**
         * banners and bannerData are replaced together, and only when a different list instance is
         * passed to updateData.
         */
        private List<Banners> banners;

        private LiteBookshopBanner bannerData;

        private final Context context;

        public BannerPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        protected View createView(ViewGroup viewGroup, final int position) {
            BannerImageLayout imageLayout = new BannerImageLayout(context);
            // The click handler captures this page's position. The exposure report for that
            // position runs as soon as the view is created, not when it is bound.
            imageLayout.setOnClickListener((v)-> {
                if (bannerData != null && banners != null && banners.get(position) != null) {
                    SchemeNavigator.open(banners.get(position).getScheme());
                    reportBannerClick(bannerData, banners.get(position), position);
                }
            });
            reportBannerExpose(bannerData, banners.get(position), position);
            return imageLayout;
        }

        @Override
        protected void bindView(View view, int position) {
            if (banners != null) {
                ((BannerImageLayout) view).setData(banners.get(position));
            }
        }

        @Override
        public int getRealCount() {
            // Zero until updateData has supplied a list.
            return banners != null ? banners.size() : 0;
        }

        public LiteBookshopBanner.Banners getBanner(int position) {
            // Returns null when there is no list, or when the position is 0 or less, or the list
            // size or more.
            return banners != null
                    && position > 0
                    && position < banners.size() ? banners.get(position) : null;
        }

        public void updateData(LiteBookshopBanner data, List<Banners> banners)  {
            // Passing the same list instance skips the reassignment, but the adapter is still
            // notified so that pages rebind.
            if (this.banners != banners) {
                this.bannerData = data;
                this.banners = banners;
            }
            notifyDataSetChanged();
        }
    }

    private void reportBannerExpose(LiteBookshopBanner data, LiteBookshopBanner.Banners banner, int index) {
        // Null inputs and banners already flagged are skipped. The flag is set before sending, so
        // a later call for the same banner object does nothing.
        if (banner == null || banner.hasExposed() || data == null) {
            return;
        }
        banner.setHasExposed(true);
        EventService statService = ServiceLocator.find(EventService.class);
        if (statService != null) {
            HashMap<String,String> map = new HashMap<>();
            // Only the module id goes into the event map, turned into a string by concatenation;
            // the banner and the index are not sent.
            map.put("act_id", data.getModuleId() + "");
            // The event name is pageName plus _official_banner_expose; Java string concatenation
            // turns a null pageName into the text null.
            statService.trackExposure(pageName, pageName,pageName + "_official_banner_expose", map);
        }
    }

    /**
     * Unlike exposures, clicks are reported every time, with no per-banner flag.
     */
    private void reportBannerClick(LiteBookshopBanner data, LiteBookshopBanner.Banners banner, int position) {
        if (banner == null || data == null) {
            return;
        }
        EventService statService = ServiceLocator.find(EventService.class);
        if (statService != null) {
            HashMap<String,String> map = new HashMap<>();
            map.put("act_id", data.getModuleId() + "");
            statService.trackClick(pageName, pageName, pageName + "_official_banner_clk", map);
        }
    }

    private static class BannerImageLayout extends ImageWidget {

        public BannerImageLayout(@NonNull Context context) {
            super(context);
            // Rounded corners of radius 8 in the widget's units, the image stretched to fill, and
            // a translucent grey as the default drawable.
            setRadius(8);
            setScaleType(ImageView.ScaleType.FIT_XY);
            setDefaultDrawable(new ColorDrawable(0x80D8D8D8));
        }

        public void setData(LiteBookshopBanner.Banners banner) {
            // A null banner clears the image by passing a null URL.
            if (banner != null) {
                setImageUrl(banner.getImgUrl());
            } else {
                setImageUrl(null);
            }
        }
    }

}
