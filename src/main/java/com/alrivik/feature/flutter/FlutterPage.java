/*
 * Shows a mirror of the homepage over a gray background and scales it when Flutter sends zoom
 * events. The view is registered with FlutterEventBridge only while attached to a window. handle
 * matches two actions case-insensitively: zoomOutHomepage shrinks the mirror to half size over 500
 * ms, and zoomInHomepage restores full size over 300 ms. Both first call mirrorHomepage, which
 * builds the layers only once.
 */
package com.alrivik.feature.flutter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.alrivik.feature.homepage.HomePageElements;
import com.alrivik.ui.widget.MirrorView;

import java.util.Map;

import calratro.FlutterEventBridge;

public class FlutterPage extends FrameLayout implements FlutterEventBridge.Handler {
    private HomePageElements homepage;
    private MirrorView mirrorView;
    private View background;

    public FlutterPage(Context context, HomePageElements homepage) {
        super(context);
        this.homepage = homepage;
    }

    @Override
    public Map<String, Object> handle(String action, Map<String, Object> arguments) {
        // Other actions are ignored, and every action gets a null reply.
        if ("zoomOutHomepage".equalsIgnoreCase(action)) {
            mirrorHomepage();
            if (mirrorView != null) {
                mirrorView.animate().scaleX(0.5f).scaleY(0.5f).setDuration(500).start();
            }
        } else if ("zoomInHomepage".equalsIgnoreCase(action)) {
            mirrorHomepage();
            if (mirrorView != null) {
                mirrorView.animate().scaleX(1).scaleY(1).setDuration(300).start();
            }
        }
        return null;
    }

    public void mirrorHomepage() {
        // 已经在显示了
        if (mirrorView != null) {
            return;
        }
        // 背景图层
        if (background == null) {
            // Added before the mirror, so it stays beneath it.
            background = new View(getContext());
            addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        background.setBackgroundColor(com.alrivik.ui.resource.ResourceUtil.getColor("default_frame_gray"));
        // 镜像原始homepage。
        if (mirrorView == null) {
            mirrorView = new MirrorView(getContext());
            addView(mirrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // The mirror copies the homepage view's current alpha, so a faded homepage stays faded in
        // the copy.
        mirrorView.setSourceView(homepage.getHomePage());
        mirrorView.setAlpha(mirrorView.getSourceView().getAlpha());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows attachment, so a detached page receives no events.
        FlutterEventBridge.getInstance().addHandler(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FlutterEventBridge.getInstance().removeHandler(this);
    }
}
