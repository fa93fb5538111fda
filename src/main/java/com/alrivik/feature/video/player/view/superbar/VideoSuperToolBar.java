/*
 * Builds a right-aligned horizontal bar of three circular icon buttons: download, little-window
 * and fullscreen, in that order from left to right, with 16dp spacers between them. Each button
 * comes from createToolBarButton, takes its id from ViewId, and is kept in a field so callers can
 * attach click handling through the getters.
 */
package com.alrivik.feature.video.player.view.superbar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alrivik.feature.video.player.ViewId;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import dimen.DimenUtils;

public class VideoSuperToolBar extends LinearLayout {
    private View downloadBtn;
    private View fullScreenBtn;
    private View littleWinBtn;

    public VideoSuperToolBar(Context context) {
        super(context);
        // The buttons pack against the right edge, inset by the 16dp right padding.
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        int initFlag = ResourceUtil.sInitFlag;
        setPadding(0, 0, DimenUtils.dp(16.0f), 0);
        View createToolBarButton = createToolBarButton(ViewId.SUPER_TOOL_BAR_DOWNLOAD_BTN.getId(), "video_cache.svg");
        this.downloadBtn = createToolBarButton;
        addView(createToolBarButton);
        // A blank view 16dp wide and full height (-1 is MATCH_PARENT) forms the gap between
        // neighbouring buttons.
        addView(new View(getContext()), new LinearLayout.LayoutParams(DimenUtils.dp(16.0f), -1));
        View createToolBarButton2 = createToolBarButton(ViewId.SUPER_TOOL_BAR_LITTLE_WIN_BTN.getId(), "video_litter_win.svg");
        this.littleWinBtn = createToolBarButton2;
        addView(createToolBarButton2);
        addView(new View(getContext()), new LinearLayout.LayoutParams(DimenUtils.dp(16.0f), -1));
        View createToolBarButton3 = createToolBarButton(ViewId.SUPER_TOOL_BAR_FULLSCREEN_BTN.getId(), "video_fullscreen.svg");
        this.fullScreenBtn = createToolBarButton3;
        addView(createToolBarButton3);
    }

    /**
     * Returns a clickable 42dp square frame with a 24dp icon centred in it (17 is Gravity.CENTER);
     * the 21dp corner radius, half the side, turns the rounded-rect background into a circle.
     */
    private View createToolBarButton(int id, String iconName) {
        int initFlag = ResourceUtil.sInitFlag;
        int dp = DimenUtils.dp(24.0f);
        int dp2 = DimenUtils.dp(42.0f);
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setClickable(true);
        ImageView imageView = new ImageView(getContext());
        // The icon is not clickable, so taps on it go to the frame, which is the view carrying the
        // id.
        imageView.setClickable(false);
        imageView.setImageDrawable(ResourceUtil.getDrawable(iconName));
        frameLayout.setId(id);
        frameLayout.addView(imageView, new FrameLayout.LayoutParams(dp, dp, 17));
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(dp2, dp2));
        frameLayout.setBackground(new RoundRectDrawable(dp2 / 2, -433970654));
        return frameLayout;
    }

    public View getDownloadBtn() {
        return this.downloadBtn;
    }

    public View getFullScreenBtn() {
        return this.fullScreenBtn;
    }

    public View getLittleWinBtn() {
        return this.littleWinBtn;
    }
}
