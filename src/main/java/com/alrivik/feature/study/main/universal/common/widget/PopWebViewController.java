/*
 * Owns a pop layer and the single CommonPopWebViewLayout shown in it, and places the layer inside
 * a host container. The first showLayout call builds the page, sets up the layer's touch, scroll
 * and three default state heights, attaches the layer, and defers the caller's layer parameters
 * until after layout. Later calls apply the parameters at once through ApplyLayerParamsTask.
 * release detaches and frees the layer and destroys the page, leaving pageLayout null so that the
 * next showLayout builds a new one.
 */
package com.alrivik.feature.study.main.universal.common.widget;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.universal.common.CommonWordResultWindow;
import com.alrivik.feature.study.main.universal.result.widget.webview.WebViewResultLayout;
import com.alrivik.popwebview.PopWebViewLayer;
import com.alrivik.ui.resource.ResourceUtil;

import app.util.AppContext;
import dimen.DimenUtil;
import handler.BaseJsApiHandler;
import camera.jsapi.BasePagePresenter;
import camera.jsapi.PageArguments;
import jsbridge.JsBridgeManager;
import popscroll.ScrollHelper;
import app.study.StudyViewModel;

public class PopWebViewController {
    // Hot-patch hook: when a patch is installed, methods dispatch to it instead of running their own body.
    private static transient ISurgeon $surgeonFlag;
    /**
     * Host view the layer is attached to by addPopLayer and removed from by release.
     */
    private final ViewGroup container;
    private final Activity activity;
    private CommonPopWebViewLayout pageLayout;
    private final PopWebViewLayer popLayer;
    private final PageArguments config;
    private final StudyViewModel viewModel;

    public PopWebViewController(@NonNull Activity activity, ViewGroup container,
                                StudyViewModel viewModel, PageArguments config) {
        this.activity = activity;
        this.config = config;
        this.container = container;
        this.viewModel = viewModel;
        // Created once per controller; only pageLayout is rebuilt after release.
        popLayer = new PopWebViewLayer(activity, false);
    }

    /**
     * Returns true unless patched; a null pageLayout is the only signal that the page must be
     * built.
     */
    public boolean showLayout(BaseJsApiHandler.LayerParams layerParams, CommonWordResultWindow wordResultWindow, BasePagePresenter fragmentPresenter) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("3", new Object[]{this, layerParams, wordResultWindow, fragmentPresenter})).booleanValue();
        }
        boolean initialized = false;
        if (pageLayout == null) {
            initialized = true;
            pageLayout = new CommonPopWebViewLayout(activity, viewModel, wordResultWindow, fragmentPresenter, config);
            pageLayout.setPopWebViewLayer(popLayer);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // Content starts 70 dp below the layer's top; CommonPopWebViewLayout adds this margin
            // in getTopOffset and subtracts it in its hit test.
            layoutParams.topMargin = DimenUtil.dpToPx(70.0f);
            popLayer.setContent(pageLayout, layoutParams, false);
            popLayer.setRecyclerMode(true);
            popLayer.setWebVieTouchListener(pageLayout);
            popLayer.getTouchHandler().setAutoSnap(true);
            popLayer.getTouchHandler().setSnapDistance(DimenUtil.dpToPx(200f));

            JsBridgeManager jsBridgeManager = JsBridgeManager.getInstance();
            popLayer.addHandler(new ScrollHelper(jsBridgeManager).bindView(pageLayout));

            // Default state heights are packed from a type and a dp value, and the middle one is
            // half the screen height in dp plus 100. Example, if pxToDp divides by density 3: a
            // 2400 px screen gives 1200 px, which is 400 dp, so 500.
            long h0Value = PopWebViewLayer.packHeight(2, 0);
            long h1Value = PopWebViewLayer.packHeight(1, ResourceUtil.pxToDp(AppContext.getDisplayMetrics().heightPixels / 2) + 100);
            long h2Value = PopWebViewLayer.packHeight(1, 0);
            popLayer.setStateHeights(h0Value, h1Value, h2Value);
            popLayer.setDragEnable(true);
            // Starts in state 1 without animation; caller parameters may switch it afterwards.
            popLayer.switchState(1, false);

            addPopLayer();
        }
        ApplyLayerParamsTask applyLayerParamsTask = new ApplyLayerParamsTask(this, layerParams);
        // A new layer has no size yet, so the parameters wait for its layout; an existing layer
        // gets them immediately.
        if (initialized) {
            popLayer.runAfterLayout(applyLayerParamsTask);
        } else {
            applyLayerParamsTask.run();
        }
        return true;
    }

    /**
     * Ignores null parameters; otherwise replaces all three state heights, sets drag enablement,
     * switches state only for a non-negative initialState, and then calls applyState.
     */
    public static void applyLayerParams(PopWebViewController controller, BaseJsApiHandler.LayerParams layerParams) {
        // The int cast truncates: 901 px at density 3 is 300.33, packed as 300 dp.
        if (layerParams != null) {
            // Heights arrive in pixels and are converted to dp before packing.
            long h0Value = PopWebViewLayer.packHeight(layerParams.firstType, (int) (layerParams.firstHeight / AppContext.getDisplayMetrics().density));
            long h1Value = PopWebViewLayer.packHeight(layerParams.secondType, (int) (layerParams.secondHeight / AppContext.getDisplayMetrics().density));
            long h2Value = PopWebViewLayer.packHeight(layerParams.thirdType, (int) (layerParams.thirdHeight / AppContext.getDisplayMetrics().density));
            controller.popLayer.setStateHeights(h0Value, h1Value, h2Value);
            controller.popLayer.setDragEnable(layerParams.dragEnable);
            // A negative initialState keeps the current state, while the new heights still take
            // effect through applyState.
            if (layerParams.initialState >= 0) {
                controller.popLayer.switchState(layerParams.initialState, layerParams.animate);
            }
            controller.popLayer.applyState();
        }
    }

    /**
     * Moves the layer into the container from any other parent and does nothing when it is already
     * there; Android refuses to add a view that still has a parent.
     */
    private void addPopLayer() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "1")) {
            ViewParent parent = popLayer.getParent();
            if (parent != container) {
                if (popLayer.getParent() != null) {
                    ((ViewGroup)popLayer.getParent()).removeView(popLayer);
                }
                container.addView(popLayer, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            return;
        }
        iSurgeon.surgeon$dispatch("1", new Object[]{this});
    }

    public void release() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        // Detaches first, then releases the layer and destroys the page; nulling pageLayout makes
        // the next showLayout build a fresh page.
        container.removeView(popLayer);
        popLayer.release();
        if (pageLayout != null) {
            pageLayout.destroy();
            pageLayout = null;
        }
    }

    /**
     * Null before the first showLayout and after release.
     */
    @Nullable
    public WebViewResultLayout getWebViewResultLayout() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            return (WebViewResultLayout) iSurgeon.surgeon$dispatch("4", new Object[]{this});
        } else if (pageLayout == null) {
            return null;
        } else {
            return pageLayout.getWebViewLayout();
        }
    }
}
