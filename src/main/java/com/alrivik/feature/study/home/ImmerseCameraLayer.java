/*
 * Builds a full-screen camera layer that stacks a preview container, a top toolbar offset by the
 * status bar, a bottom-anchored bottom view layer and a hidden loading view, and drives the
 * loading view from the banner view model's loading state. onActivate saves the preview margins in
 * a ZoomState and sets a bottom margin ratio, and onDeactivate puts the saved top and bottom
 * ratios back, so the two are meant to run in pairs. applyMargins resizes the top bar and lifts
 * the preview above the bottom and tab bars.
 */
package com.alrivik.feature.study.home;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.home.base.CameraFrameLayout;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.tab.view.BottomViewConfig;
import com.alrivik.feature.study.main.tab.view.HomeBottomViewLayer;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.resource.ResourceUtil;

import app.keyboard.SystemBarUtil;

import dimen.DimenUtils;

import java.util.Arrays;
import java.util.Map;

import cameramodule.BannerChangeListener;
import app.camera.viewmodel.ChatContext2;
import cameramodule.CameraSettingsModule;
import cameramodule.NoOpCallback;

/**
 * 首页相机层。
 */
public class ImmerseCameraLayer extends CameraFrameLayout implements ICameraMainLayer {

    @NonNull
    private final FrameLayout previewContainer;
    private final ChatContext2 viewModel;

    /**
     * Set by onActivate and cleared by onDeactivate; null means there is nothing to restore.
     */
    private ZoomState zoomState;

    private ImmersePreviewTopToolBar topToolBar;

    private final HomeBottomViewLayer bottomViewLayer;

    private CameraLoadingView loadingView;

    public ImmerseCameraLayer(@NonNull Context context, ChatContext2 container) {
        super(context);

        this.viewModel = container;
        int width = FrameLayout.LayoutParams.MATCH_PARENT;
        int height = FrameLayout.LayoutParams.MATCH_PARENT;
        LayoutParams layoutParams = new LayoutParams(width, height);
        previewContainer = new CameraFrameLayout(getContext());
        addView(previewContainer, layoutParams);

        // A banner result that already exists has its view added to the preview container, so it
        // sits under the toolbar and bottom layer added afterwards.
        BannerChangeListener.AiFullscreenDetectedResult bannerResult = container.getViewModel(BannerChangeListener.class).getDetectedResult();
        if (bannerResult != null) {
            previewContainer.addView(bannerResult.getView());
        }

        height = ResourceUtil.sDensityDpi;
        height = DimenUtils.dpToPx(48);
        layoutParams = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        layoutParams.topMargin = SystemBarUtil.getStatusBarHeight();
        // 顶部按钮栏
        topToolBar = new ImmersePreviewTopToolBar(context,
                container.getViewModel(CameraSettingsModule.class),
                container.getViewModel(NoOpCallback.class));
        addView(topToolBar, layoutParams);

        BottomViewConfig bottomViewConfig = BottomViewConfig.getDefault();
        bottomViewLayer = new HomeBottomViewLayer(context, container, bottomViewConfig);
        layoutParams = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.BOTTOM;
        addView(bottomViewLayer, layoutParams);

        // 加载提示
        loadingView = new CameraLoadingView(context);
        // The view starts hidden with a transparent mask and an 80dp bottom padding, and it is
        // added last so it draws above the other children.
        loadingView.setBottomPadding(DimenUtils.dpToPx(80));
        loadingView.setVisibility(View.GONE);
        loadingView.setMaskColor(Color.TRANSPARENT);
        addView(loadingView);
        container.getViewModel(BannerChangeListener.class).getLoadingState().observeForever(stateX -> {
            // Null states, and states that arrive while the layer is detached or not visible, are
            // ignored, so the loading view keeps whatever it last showed.
            if (getParent() != null && getVisibility() == View.VISIBLE && stateX != null) {
                if (stateX.show) {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.setLoadingText(stateX.text);
                    loadingView.setTextColor(stateX.textColor);
                    loadingView.startLoading();
                } else {
                    loadingView.setVisibility(View.GONE);
                    loadingView.stopLoading();
                }
            }
        });
    }

    public void onActivate() {
        zoomState = new ZoomState().snapshot(viewModel);
        int[] ints = viewModel.getPreviewSize().getValue();
        if(ints != null) {
            // The bottom margin ratio is the bottom bar height divided by the second entry of the
            // preview size; it is skipped while the preview size is still null.
            viewModel.getViewModel(CameraControlVModel.class).setBottomMarginRatio(HomeBottomViewLayer.getBottomBarHeight(getContext()) / ints[1]);
        }
    }

    public void onDeactivate() {
        // Posts the dismiss event first, then restores margins only if onActivate ran since the
        // last deactivate.
        viewModel.getViewModel(BottomMenuVModel.class).getDismissEvent().postEvent(null);
        if(zoomState != null) {
            zoomState.restore(viewModel);
            zoomState = null;
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void applyMargins(Map<Object, Integer> margins) {
        super.applyMargins(margins);

        // 设置topToolBar的高度
        ViewGroup.MarginLayoutParams topParams = (ViewGroup.MarginLayoutParams) topToolBar.getLayoutParams();
        // All three margin keys must be present, because a missing entry unboxes null and throws.
        int topHeight = margins.get("TOP_BAR_MARGIN").intValue();
        // Layout params are rewritten only when the value changes, which avoids a relayout request
        // on every call.
        if (topParams.height != topHeight) {
            topParams.height = topHeight;
            topToolBar.setLayoutParams(topParams);
        }

        bottomViewLayer.applyMargins(margins);

        ViewGroup.MarginLayoutParams previewParams = (ViewGroup.MarginLayoutParams) previewContainer.getLayoutParams();
        // Example: a bottom bar margin of 120 and a tab bar margin of 50 give the preview a bottom
        // margin of 170, keeping it above both bars.
        int bottom = margins.get("BOTTOM_BAR_MARGIN") + margins.get("TAB_BAR_MARGIN");
        if (previewParams.bottomMargin != bottom) {
            previewParams.bottomMargin = bottom;
            previewContainer.setLayoutParams(previewParams);
        }
    }

    /**
     * Keeps a copy of the preview margins taken on activation so the top and bottom ratios can be
     * restored later.
     */
    public static class ZoomState {

        float[] values;

        ZoomState snapshot(ChatContext2 container) {
            // Copying to exactly four entries pads a shorter array with zeros and drops any
            // extras; restore reads index 1 as the top ratio and index 3 as the bottom ratio.
            values = Arrays.copyOf(container.getViewModel(CameraControlVModel.class).getPreviewMargins(), 4);
            return this;
        }

        void restore(ChatContext2 container) {
            container.getViewModel(CameraControlVModel.class).setTopMarginRatio(values[1]);
            container.getViewModel(CameraControlVModel.class).setBottomMarginRatio(values[3]);
        }

        private ZoomState() {
        }
    }
}
