/*
 * Shows a full-screen transparent overlay with a loading view while an image conversion runs. The
 * controller passes a view model and a lifecycle owner. The window observes the view model's
 * progress and maximum-progress values and copies each non-null update into the loading view. The
 * layout overrides measure the single container with the window's own specs and pin it at the
 * top-left corner. Any throwable from that step is swallowed.
 */
package com.alrivik.feature.study.share.loading;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.view.CameraProcessLoadingView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;

import scanloading.ImageConvertData;
import scanloading.ScanLoadingViewModel;

import app.camera.contract.PageInfo;

/**
 * A custom view constructor that takes the data and the view model, with no XML inflation path.
 */
@SuppressLint("ViewConstructor")
public class ScanLoadingPrepareWindow extends AbsWindow implements PageInfo {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Full-size transparent holder for the loading view; it is the only child measured and laid
     * out explicitly in onMeasure and onLayout.
     */
    private final FrameLayout container;


    public ScanLoadingPrepareWindow(Context context, ImageConvertData data, ScanLoadingViewModel viewModel, LifecycleOwner lifecycleOwner) {
        super(context);
        // The window joins the "camera" group and is a transparent, non-single-top overlay with no
        // blur, no status bar and no swipe-to-dismiss, so it cannot be dismissed by gesture while
        // loading.
        setWindowGroup("camera");
        setTransparent(true);
        setSingleTop(false);
        setEnableBlurBackground(false);
        setBackgroundColor(Color.TRANSPARENT);
        setStatusBarShow(false);
        setEnableSwipeGesture(false);
        container = new FrameLayout(context);
        container.setBackgroundColor(Color.TRANSPARENT);
        addView(container,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));

        // Both the layer container and the window are made transparent so that nothing behind the
        // loading view is covered by an opaque background.
        getLayerContainer().setBackgroundColor(Color.TRANSPARENT);
        setBackgroundColor(Color.TRANSPARENT);

        CameraProcessLoadingView loadingView = new CameraProcessLoadingView(context);
        loadingView.setLoadingText(ResourceUtil.getString(R.string.ScanLoadingPrepareWindow_cfa84c5d));
        loadingView.show();
        container.addView(loadingView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // The maximum starts at 0 until the view model emits one, so the view shows no known range
        // before the first update.
        loadingView.setProgressMax(0);
        // Observers are bound to the presenter's lifecycle owner, so updates stop when that owner
        // is destroyed; null values are skipped rather than passed to the view.
        viewModel.getProgress().observe(lifecycleOwner, progress -> {
            if (progress != null) {
                loadingView.setProgress(progress);
            }
        });
        viewModel.getMaxProgress().observe(lifecycleOwner, maxProgress -> {
            if (maxProgress != null) {
                loadingView.setProgressMax(maxProgress);
            }
        });
    }

    @Override
    public String getPageName() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (String) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        // Default page name for PageInfo when hook id "2" does not take over.
        return "page_scanloading_prepare";
    }

    @Override
    public String getSpm() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        // Default SPM value for PageInfo when hook id "1" does not take over.
        return "visual.scan_king";
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (container!=null){
            try {
                int width = container.getMeasuredWidth();
                int height = container.getMeasuredHeight();
                container.layout(0,0,width,height);
            }catch (Throwable ignored){
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try {
            if (container != null) {
                container.measure(widthMeasureSpec, heightMeasureSpec);
            }
        }catch (Throwable e){
        }
    }
}
