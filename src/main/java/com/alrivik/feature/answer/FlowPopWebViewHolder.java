/*
 * Holds a pop web view, created lazily, inside a FlowPopWebViewLayer that is placed in the given
 * container. The first showWindow call builds the view, wires scroll and drag touch handling, and
 * moves the layer into the container; every call then shows it. The forwarding methods cast the
 * view to FlowStudyPopWebView. loadData and bindCallback cast without a null check and so need
 * showWindow first; setPageIndex and updateResult skip silently until then. release removes the
 * layer and destroys the view, so the next showWindow builds a new view and re-adds the layer.
 */
package com.alrivik.feature.answer;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.camera.result.CameraResultView;

import com.alrivik.feature.answer.view.FlowPopWebViewLayer;
import com.alrivik.feature.answer.view.FlowStudyPopWebView;
import com.alrivik.feature.study.main.universal.result.DragTouchHandler;
import com.alrivik.feature.study.result.prerender.CameraWebData;
import com.alrivik.feature.study.result.prerender.PrerenderParams;
import com.alrivik.feature.study.result.webbg.PreRenderWebView;
import com.alrivik.popwebview.PopLayerContent;

import popbridge.BaseJsApiHandler;
import jsbridge.JsBridgeManager;

import org.json.JSONObject;

import popscroll.ScrollHelper;

import resultweb.WarnUpWebView;

public class FlowPopWebViewHolder {
    private Context context;
    private CameraResultView popWebView;
    private FlowPopWebViewLayer popWebViewLayer;
    private ScrollHelper scrollHelper;
    private FrameLayout container;
    /**
     * Passed to each FlowStudyPopWebView that showWindow creates.
     */
    private boolean useSecureMode = false;

    public FlowPopWebViewHolder(@NonNull Context context, FrameLayout container, boolean useSecureMode) {
        this.context = context;
        this.container = container;
        // The layer exists from construction, so setScrollListener can reach it before any view is
        // shown.
        this.popWebViewLayer = new FlowPopWebViewLayer(context, false);
        this.useSecureMode = useSecureMode;
    }

    public boolean showWindow(BaseJsApiHandler.LayerParams params, String url) {
        // 懒加载 PopWebView
        FlowPopWebViewLayer layer = popWebViewLayer;
        CameraResultView layout = popWebView;
        // Setup runs only while no view exists; later calls just show the existing view again.
        if (layout == null) {
            layout = new FlowStudyPopWebView(context, useSecureMode);
            this.popWebView = layout;
            layout.setPopWebViewLayer(layer);
            layer.attachPopView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT), true);
            scrollHelper = new ScrollHelper(JsBridgeManager.getInstance());
            layer.addTouchHandler(scrollHelper.bindView(layout));
            // This cast requires the created FlowStudyPopWebView to also be a DragTouchHandler.
            layer.withTouchListener((DragTouchHandler) layout);
            // A View can have only one parent and addView throws if it already has one, so the
            // layer is detached from any other parent first.
            if (layer.getParent() != container) {
                if (layer.getParent() != null) {
                    ((ViewGroup) layer.getParent()).removeView(layer);
                }
                // Fills the container and is anchored to its bottom.
                container.addView(layer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM));
            }
        }
        layer.showPopView();
        return true;
    }

    public void release() {
        FlowPopWebViewLayer layer = popWebViewLayer;
        if (layer != null) {
            // The layer is detached before its view is removed and destroyed; the layer object
            // itself stays for reuse.
            container.removeView(layer);
            layer.removePopView();
            PopLayerContent view = popWebView;
            if (view != null) {
                view.destroy();
                popWebView = null;
            }
        }
    }

    public void removeListener() {
        ScrollHelper helper = scrollHelper;
        // Without a prior showWindow no scroll helper exists, so there is nothing to remove.
        if (helper == null) {
            return;
        }
        popWebViewLayer.removeTouchHandler(helper);
    }

    public CameraResultView getPopWebView() {
        return popWebView;
    }

    public void loadData(@NonNull String translateUrl, CameraWebData cameraData, PrerenderParams params, PreRenderWebView.WebBgListener listener) {
        ((FlowStudyPopWebView) popWebView).loadData(translateUrl, cameraData, params, listener);
    }

    public void bindCallback(@NonNull String code, WarnUpWebView.WebEventListener callback) {
        ((FlowStudyPopWebView) popWebView).getClass();
        TextUtils.isEmpty(code);
    }

    /**
     * The page index is forwarded to the view as its bottom offset.
     */
    public void setPageIndex(int index) {
        CameraResultView view = popWebView;
        if (view != null) {
            ((FlowStudyPopWebView) view).setBottomOffset(index);
        }
    }

    /**
     * Drag callbacks for the layer, handed straight to FlowPopWebViewLayer by setScrollListener.
     */
    public interface ScrollListener {
        void onThresholdChangeBegin();

        /** The content was dragged by threshold px (down is positive); true when the height changed. */
        boolean onThresholdChanged(int threshold);

        void onThresholdChangeEnd();
    }

    public void setScrollListener(ScrollListener listener) {
        popWebViewLayer.setScrollListener(listener);
    }

    /**
     * Sends result JSON for an index to the page; dropped if no view has been created yet.
     */
    public void updateResult(JSONObject data, int index) {
        CameraResultView popWebView = this.popWebView;
        if (popWebView != null) {
            ((FlowStudyPopWebView) popWebView).sendJsonData(data, index);
        }
    }
}
