/*
 * Builds the room layer by stacking children in add order: background image, H5 interactive view,
 * back button, then a hidden loading overlay. attachPlayer later inserts the player at index 1,
 * between the background and the page. EvveVelRoomWindow drives it, showing loading at start and
 * hiding loading and the back button when loading finishes.
 */
package com.alrivik.feature.evvevel.pull;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import appcontext.AppContextHolder;

import com.bumptech.glide.Glide;
import com.alrivik.feature.evvevel.pull.adapter.LiveH5InteractWebView;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.resource.ResourceUtil;
import com.evvevel.interact.business.interact.EvveVelH5InteractView;
import com.evvevel.interact.business.live.EvveVelRoomView;
import com.evvevel.interact.framework.adapter.player.IULivePlayer;

import dimen.DimenUtils;

import glide.GlideRequestBuilder;

import app.keyboard.SystemBarUtil;

import util.StringUtils2;

public class LiveRoomView extends EvveVelRoomView {

    protected LiveLoadingView loadingView;
    private ImageView backBtn;
    private LiveH5InteractWebView interactWebView;
    private ImageView bgImageView;

    public LiveRoomView(@NonNull Context context, int windowId, String sessionId, boolean preload) {
        super(context);
        Context ctx = getContext();
        bgImageView = new ImageView(ctx);
        bgImageView.setClickable(false);
        // -1 is MATCH_PARENT for width and height. Added first, the background draws beneath
        // everything.
        addView(bgImageView, -1, -1);

        interactWebView = new LiveH5InteractWebView(ctx, windowId, sessionId);
        interactWebView.setPreload(preload);
        // Fills the superclass field mInteractView with a wrapper around the web view.
        mInteractView = new EvveVelH5InteractView(ctx, interactWebView);
        addView(mInteractView, -1, -1);

        backBtn = new ImageView(getContext());
        backBtn.setImageDrawable(ResourceUtil.getDrawable("webpage_back.svg"));
        int btnSize = DimenUtils.dpToPx(20f);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.leftMargin = btnSize;
        // btnSize serves as a margin, not the button size: 20dp from the left and 20dp plus the
        // status bar height from the top, so the button clears the status bar.
        params.topMargin = btnSize + SystemBarUtil.getStatusBarHeight();
        addView(backBtn, params);

        loadingView = new LiveLoadingView(ctx);
        FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadingParams.gravity = Gravity.CENTER;
        addView(loadingView, loadingParams);
        // Starts hidden; showLoading reveals it.
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Index 1 puts the video directly above the background at index 0 and below the interactive
     * page, which overlays it.
     */
    public void attachPlayer(IULivePlayer player) {
        this.mPlayer = player;
        addView((View) mPlayer, 1, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void hideLoadingAndBackBtn() {
        loadingView.setVisibility(View.GONE);
        backBtn.setVisibility(View.GONE);
    }

    /**
     * When StringUtils2.isNotEmpty rejects the URL, the default drawable is shown directly.
     * Otherwise Glide loads it centre-cropped, showing the default while loading and on failure.
     */
    public void loadBgImage(Drawable defaultDrawable, String coverUrl) {
        if (!StringUtils2.isNotEmpty(coverUrl)) {
            bgImageView.setImageDrawable(defaultDrawable);
        } else {
            ((GlideRequestBuilder) Glide.with(AppContextHolder.getContext())).load(coverUrl).centerCrop()
                    .placeholder(defaultDrawable).error(defaultDrawable).into(bgImageView);
        }
    }

    /**
     * Shows the back button with the overlay, so the user can leave while loading.
     */
    public void showLoading(String loadingTips) {
        backBtn.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setLoadingTips(loadingTips);
    }

    public ImageView getBackBtn() {
        return backBtn;
    }

    public WebViewWrapper getWebView() {
        return interactWebView.getWebView();
    }
}
