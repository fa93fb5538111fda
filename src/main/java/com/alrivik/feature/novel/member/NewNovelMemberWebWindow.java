/*
 * Full-screen novel window that hosts one NewNovelMemberWebView and closes it on request. The
 * constructor reads viewType, default 1, makes the window a transparent overlay for viewType 2,
 * then builds a transparent layer and loads the url from the params into the web view. This window
 * is passed as both close listener and action callback. Close clicks, the half-screen close
 * request and back all go through handleBack, which releases the web view before finishing the
 * window.
 */
package com.alrivik.feature.novel.member;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import lifecycle.DataMap;

import com.uc.application.novel.framework.AbsNovelWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

public class NewNovelMemberWebWindow extends AbsNovelWindow implements NewNovelMemberWebView.WebActionCallBack,NewNovelMemberWebView.CloseListener {
    private NewNovelMemberWebView webView;

    private FrameLayout container;

    public NewNovelMemberWebWindow(Context context, WindowManager2 windowManager, DataMap param) {
        super(context, windowManager, param);
        setStatusBarShow(false);
        int viewType = param.getInt("viewType", 1);
        // viewType 2 shows as a transparent overlay with no blur, no background colour and
        // zero-length push and pop animations.
        if (viewType == 2) {
            setTransparent(true);
            setSingleTop(false);
            setEnableBlurBackground(false);
            setBackgroundColor(Color.TRANSPARENT);
            setPushAnimation(new ZeroDurationAnimation());
            setPopAnimation(new ZeroDurationAnimation());
            setBackgroundColorId(0);
        }

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(Color.TRANSPARENT);

        setEnableSwipeGesture(false);
        getLayerContainer().addView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getLayerContainer().setBackgroundColor(Color.TRANSPARENT);

        webView = new NewNovelMemberWebView(getContext());
        // An absent url becomes an empty string, and the web view gets the same viewType the
        // window used.
        webView.loadPage(true, param.getString("url", ""), this, param.getInt("viewType", 1));

        webView.setWebActionCallBack(this);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.BOTTOM;
        frameLayout.addView(webView, lp);

    }

    public void closeHalfScreenPanel() {
        handleBack();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Releases the web view on destroy as well, not only through handleBack.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.release();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void handleBack() {
        if (webView != null) {
            webView.release();
        }
        finishWindow(true);
    }


    public void dismissLoading() {
    }

    public void onCloseClick() {
        handleBack();
    }

    /**
     * Reports zero duration, so push and pop finish with no visible animation.
     */
    public static class ZeroDurationAnimation extends Animation {
        @Override
        public long getDuration() {
            return 0L;
        }
    }

}
