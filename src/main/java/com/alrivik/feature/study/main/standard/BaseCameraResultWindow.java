/*
 * Builds the shared shell of camera result windows: a vertical layout with a 60dp title bar and a
 * weighted content frame, plus a full-size loading overlay above it. Subclasses put their views in
 * onContentReady and may add the bottom toolbar. The constructor sets the fields, applies white
 * window styling, builds views, applies the theme and only then binds view model LiveData to those
 * views through lifecycleOwner.
 */
package com.alrivik.feature.study.main.standard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.alrivik.feature.study.commonui.BottomToolBar;
import com.alrivik.feature.study.commonui.TitleBar;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import logging.Logger2;

import util.DimenUtil;

@SuppressLint("ViewConstructor")
public class BaseCameraResultWindow<VM extends CameraResultViewModel> extends AbsWindow {

    protected FrameLayout contentContainer;
    protected BottomToolBar bottomToolBar;
    protected LinearLayout contentLayout;
    protected CameraLoadingView loadingView;
    protected TitleBar titleBar;
    /**
     * Shared with TitleBarCallback and BottomToolBarCallback, which post user actions into it.
     */
    protected final VM viewModel;
    /**
     * Lifetime for every observer in initEvents; the controller passes the presenter's owner here.
     */
    protected final LifecycleOwner lifecycleOwner;

    public BaseCameraResultWindow(Context context, @NonNull VM viewModel, @NonNull LifecycleOwner lifecycle) {
        super(context);
        setWindowGroup("camera");
        Logger2.checkNotNull(viewModel);
        this.viewModel = viewModel;
        Logger2.checkNotNull(lifecycle);
        lifecycleOwner = lifecycle;
        setEnableSwipeGesture(false);
        setBackgroundColor(0xFFFFFFFF);
        mStatusBarParam.setStatusBarColor(0xFFFFFFFF);
        setWindowStatusBarMode(0);
        // viewModel and lifecycleOwner are already assigned, so an initViews override may use
        // them, but subclass fields are not yet initialized at this point.
        initViews();
        onThemeChanged();
        // Observers are bound after the views exist because LiveData hands each observer the
        // current value once the owner is active.
        initEvents();
    }

    protected void initEvents() {
        // Null checks are needed because a subclass may not create the loading view or the bottom
        // bar.
        viewModel.getLoadingVisible().observe(lifecycleOwner, showLoading -> {
            if (loadingView != null) {
                if (showLoading) {
                    // The text is read only when loading turns visible; changing loadingText alone
                    // while loading is shown does not update the view, since nothing observes it.
                    loadingView.setLoadingText(viewModel.getLoadingText().getValue());
                    loadingView.showLoading();
                } else {
                    loadingView.hideLoading();
                }
            }
        });
        viewModel.getTitleText().observe(lifecycleOwner, text -> setTitleText(text));
        viewModel.getToolBarAction1Enabled().observe(lifecycleOwner, visible -> {
            if (bottomToolBar != null) {
                // Item 1 and item 2 match the positions BottomToolBarCallback maps to the first
                // and second action events.
                bottomToolBar.setItemEnabled(1, visible);
            }
        });
        viewModel.getToolBarAction2Enabled().observe(lifecycleOwner, visible -> {
            if (bottomToolBar != null) {
                bottomToolBar.setItemEnabled(2, visible);
            }
        });
        viewModel.getExportVisible().observe(lifecycleOwner, visible -> {
            if (bottomToolBar != null) {
                bottomToolBar.setExportVisility(visible);
            }
        });
    }

    protected void initViews() {
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // Added before the loading view, so the FrameLayout draws the loading overlay on top of
        // all content.
        getLayerContainer().addView(contentLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addTitleBar();
        addContentContainer();
        // Called once contentContainer exists; a bottom bar added here lands below the content
        // because the linear layout stacks children in insertion order.
        onContentReady();
        initLoadingView();
    }

    protected void addTitleBar() {
        final int h = DimenUtil.dpToPx(60);
        LinearLayout.LayoutParams titlBarLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, h
        );
        contentLayout.addView(titleBar = new TitleBar(getContext()), titlBarLayoutParams);
        titleBar.setCallback(new TitleBarCallback(this));
    }

    protected void addContentContainer() {
        // Zero height with weight 1 lets the container take all height left after the title bar
        // and any bottom bar.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        contentLayout.addView(contentContainer = new FrameLayout(getContext()), params);
    }

    // Not added by initViews; subclasses that need the bottom bar call this themselves.
    protected void addBottomToolBar() {
        final int h = DimenUtil.dpToPx(60);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
        contentLayout.addView(bottomToolBar = new BottomToolBar(getContext()), params);
        bottomToolBar.setCallback(new BottomToolBarCallback(this));
    }

    protected void onContentReady() {
    }

    protected void initLoadingView() {
        loadingView = new CameraLoadingView(getContext());
        getLayerContainer().addView(loadingView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // Starts hidden, matching the view model's default loadingVisible of false.
        loadingView.hideLoading();
    }

    /**
     * Requires titleBar from addTitleBar; an override that skips the title bar must also override
     * this, or the title observer fails.
     */
    protected void setTitleText(CharSequence title) {
        titleBar.setTitleText(title);
    }

}
