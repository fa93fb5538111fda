/*
 * A full-screen camera window that stacks a live camera preview beneath a web app built with
 * WebCompass. The constructor adds the preview first, inset by margins from the InsetsProvider and
 * holding a full-size focus overlay. It then adds the web app's view, which is made transparent so
 * the preview remains visible behind the page. The app is built with a CompassAppCallback wrapping
 * this window, and the window exposes the preview and focus views through CameraWindowDelegate.
 * destroy walks the whole view tree to release web views, and the window supplies a page name and
 * spm for ExtendedPageInfo.
 */
package com.alrivik.feature.study.compass;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.bririlin.skcamera.render.view.RenderStrategy;
import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.export.CompassBuilder;
import com.uc.compass.export.WebCompass;
import com.alrivik.feature.study.main.camera.widget.CameraFocusView;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

import util.DimenUtil;

import app.camera.contract.ExtendedPageInfo;

import app.camera.contract.StrUtil;

public class CompassCameraWindow extends AbsWindow implements ExtendedPageInfo, CameraWindowDelegate {
    private WebCompass.App compassApp;
    private WebCameraPreviewView cameraPreviewView;
    private CameraFocusView focusView;

    public CompassCameraWindow(Context context, LoadUrlParams loadUrlParams, InsetsProvider insetsProvider) {
        super(context);
        setBackgroundColor(Color.BLACK);
        {
            // 相机页
            cameraPreviewView = new WebCameraPreviewView(context, true, RenderStrategy.DIRTY_UPDATE);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // The inset values are treated as dp and converted. For example, a top inset of 24
            // becomes a top margin of dpToPx(24) pixels.
            Rect insets = insetsProvider.getInsets().getValue();
            int dimenMode = ResourceUtil.sDimenMode;
            layoutParams.leftMargin = DimenUtil.dpToPx(insets.left);
            layoutParams.topMargin = DimenUtil.dpToPx(insets.top);
            layoutParams.bottomMargin = DimenUtil.dpToPx(insets.bottom);
            layoutParams.rightMargin = DimenUtil.dpToPx(insets.right);
            // The preview layer is added before the web layer.
            this.addLayer(cameraPreviewView, layoutParams);

            focusView = new CameraFocusView(context);
            // The focus overlay is a child of the preview, so it is laid out inside the preview's
            // inset area.
            cameraPreviewView.addView(focusView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        {
            // The app host receives this window, which lets the web side reach the preview and
            // focus views through the delegate methods.
            compassApp = CompassBuilder.obtainApp(context, loadUrlParams.url)
                    .setLoadUrlParams(loadUrlParams)
                    .setAppHost(new CompassAppCallback(this))
                    .build();
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            View view = compassApp.getView();
            // This only reaches web views that exist in the tree at this moment. A WebViewWrapper
            // attached later keeps its own background.
            setWebViewsTransparent(view);
            this.addLayer(view, layoutParams);
        }
        setStatusBarShow(false);
        setWindowStatusBarMode(1);
        setEnableSwipeGesture(false);
    }

    /**
     * The walk is depth-first and stops at each WebViewWrapper without visiting its children.
     */
    private void releaseWebViews(View view) {
        if (view instanceof WebViewWrapper) {
            ((WebViewWrapper) view).destroyWebView();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                releaseWebViews(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void setWebViewsTransparent(View view) {
        if (view instanceof WebViewWrapper) {
            view.setBackgroundColor(Color.TRANSPARENT);
            ((WebViewWrapper) view).setCoreViewBackgroundColor(Color.TRANSPARENT);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setWebViewsTransparent(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public void destroy() {
        // Starting from the window itself covers both the preview layer and the web layer.
        releaseWebViews(this);
    }

    public void setKeepScreenOn2(boolean isKeep) {
        // The flag is set on the layer container rather than on the window view.
        getLayerContainer().setKeepScreenOn(isKeep);
    }

    // 相机页
    @Override
    public WebCameraPreviewView getCameraPreviewView() {
        return cameraPreviewView;
    }

    @Override
    public Map<String, String> getExtras() {
        // Each call returns a new empty map, so the page reports no extra parameters.
        return new HashMap<>();
    }

    @Override
    public String getPageName() {
        return "page_visual_camera";
    }

    @Override
    public String getSpm() {
        // The spm is built by StrUtil from the segments "visual" and "camera".
        return StrUtil.buildSpm(
                "visual",
                "camera"
        );
    }

    // 相机页
    @Override
    public CameraFocusView getFocusView() {
        return focusView;
    }
}
