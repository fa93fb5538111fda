package com.alrivik.feature.study.shareexport.sharelink;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/**
 * Transparent window holding the share-link panel at its bottom; what the panel's buttons do is
 * up to the panel's callback (ShareLinkHelper).
 */
@SuppressLint("ViewConstructor")
public class ShareLinkWindow extends AbsWindow {
    private final ShareLinkPanel panel;

    public ShareLinkWindow(Context context) {
        super(context);
        setTransparent(true);
        setSingleTop(false);
        setStatusBarShow(false);
        setEnableSwipeGesture(false);
        panel = new ShareLinkPanel(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        getLayerContainer().addView(panel, params);
    }

    public ShareLinkPanel getPanel() {
        return panel;
    }
}
