/*
 * Shows a template's images in a looping, auto-scrolling pager with an attached progress
 * indicator. initViews builds a LoopViewPager and an ImageAdapter. bindData later fills the
 * adapter from a template model and turns on looping, auto scroll and swiping only when there is
 * more than one image. Auto scroll runs only while the container is really visible on screen, and
 * it stops when the view is detached. setupIndicator must be called before bindData, because
 * bindData uses the indicator directly.
 */
package com.talvovex.home.detail.card.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvovex.home.ASHomeUtil;
import com.talvovex.home.detail.ASDetailConfig;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixImage;
import com.alrivik.feature.solvirex.vp.BaseVideoPagerAdapter;
import com.alrivik.feature.solvirex.vp.autoloop.loopvp.LoopViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装 ViewPager
 * <p>
 */
public class ASImagePagerContainer extends FrameLayout {

    private LoopViewPager viewPager;
    private BaseVideoPagerAdapter<ImageView, ASHomeGalbeTixImage> adapter;
    /**
     * Reused by isShownOnScreen so that each visibility check does not allocate a new Rect.
     */
    private Rect visibleRect = new Rect();
    private ASImagePagerIndicator indicator;
    /**
     * Null when the one-argument constructor is used; ImageAdapter reads it through getConfig to
     * name its performance trace marks.
     */
    @Nullable
    private ASDetailConfig config;

    public ASImagePagerContainer(@NonNull Context context) {
        super(context);
        initViews();
        // The listener is added only after initViews, because viewPager does not exist until
        // initViews has run.
        viewPager.addOnPageChangeListener(new PagerPageListener(this));
    }

    public ASImagePagerContainer(@NonNull Context context, @Nullable ASDetailConfig config) {
        super(context);
        this.config = config;
        initViews();
        viewPager.addOnPageChangeListener(new PagerPageListener(this));
    }

    /**
     * Static accessor that lets same-package classes such as ImageAdapter read the private config.
     */
    static ASDetailConfig getConfig(ASImagePagerContainer container) {
        return container.config;
    }

    private void initViews() {
        viewPager = new LoopViewPager(getContext()) {
            // auto scroll only while the container is visible on screen
            @Override
            public boolean canAutoScroll() {
                return ASImagePagerContainer.this.isShownOnScreen();
            }
        };

        viewPager.setShouldHandleDispatchTouchEvent(false);
        viewPager.setInterval(2700);
        viewPager.setAutoScrollDurationFactor(2.5);
        // Touching a page does not pause auto scroll.
        viewPager.setStopScrollWhenTouch(false);
        addView(viewPager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The adapter is attached here with no data; bindData attaches it again once the image
        // list is set.
        adapter = new ImageAdapter(this, getContext());
        viewPager.setAdapter(adapter);
    }

    /**
     * 绑定数据
     *
     * @param pos
     * @param model
     */
    public void bindData(int pos, ASHomeGalbeTixData model) {
        if (model == null) {
            return;
        }
        // Images are collected into a new list, so the adapter does not hold the model's own list.
        List<ASHomeGalbeTixImage> images = new ArrayList<>();
        if (model.getImages() != null && !model.getImages().isEmpty()) {
            images.addAll(model.getImages());
        }
        // Fallback when the model has no image list: a single page is built from model.getImage(),
        // or, if that is null, from a new image whose thumbnail and preview URLs come from
        // ASHomeUtil. After bindData the pager therefore has at least one page.
        if (images.isEmpty()) {
            ASHomeGalbeTixImage image = model.getImage();
            if (image == null) {
                image = new ASHomeGalbeTixImage();
                image.setThumbnailUrl(ASHomeUtil.getThumbnailUrl(model));
                image.setPreviewUrl(ASHomeUtil.getFirstFrameImageUrl(model));
            }
            images.add(image);
        }
        adapter.setDataList(images);
        int count = images.size();
        // Example: with one image the indicator is hidden and looping, auto scroll and swiping are
        // all off; with three images they are all on.
        boolean isMulti = count > 1;
        indicator.setVisibility(isMulti ? VISIBLE : GONE);
        viewPager.setBoundaryCaching(isMulti);
        viewPager.setBoundaryLooping(isMulti);
        viewPager.setAutoScrollEnable(isMulti);
        viewPager.setPagingEnabled(isMulti);
        // Asks the pager to keep as many offscreen pages as there are images.
        viewPager.setOffscreenPageLimit(count);
        // Setting the adapter again after the flags change makes the pager rebuild its pages from
        // the new list; the indicator is bound afterwards so it counts those pages.
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
    }

    protected boolean isShownOnScreen() {
        // getGlobalVisibleRect returns false when no part of the view is visible, so a container
        // that is shown but scrolled off screen counts as not on screen.
        return isShown() && getGlobalVisibleRect(visibleRect);
    }

    /**
     * Empty hook called by PagerGestureListener, with false for single taps and true for double
     * taps; subclasses override it to react to taps.
     */
    protected void dispatchTapEvent(boolean isDoubleTap, MotionEvent e) {
    }

    // ---- public methods
    public void startAutoScroll() {
        // With fewer than two pages this stops auto scroll instead of starting it, which matches
        // bindData turning auto scroll off for a single image.
        if (adapter.getCount() >= 2) {
            viewPager.startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    public int getCount() {
        return adapter.getCount();
    }

    public int getCurrentPosition() {
        return viewPager.getCurrentItem();
    }

    public void stopAutoScroll() {
        viewPager.stopAutoScroll();
    }

    public boolean isAutoScroll() {
        return viewPager.isAutoScroll();
    }

    public void resetToFirstPage() {
        // Jumps without animation.
        viewPager.setCurrentItem(0, false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the auto-scroll timer once the view leaves the window.
        stopAutoScroll();
    }

    public void setImageIndex(int position) {
        // Moves with animation, unlike resetToFirstPage.
        viewPager.setCurrentItem(position);
    }

    public void setupIndicator(ASImagePagerIndicator indicator) {
        this.indicator = indicator;
    }
}
