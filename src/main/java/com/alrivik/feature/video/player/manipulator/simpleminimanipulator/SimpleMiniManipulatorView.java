package com.alrivik.feature.video.player.manipulator.simpleminimanipulator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureOperaterLayer;
import com.alrivik.feature.video.player.manipulator.projmainpulator.ProjManipulatorView;
import com.alrivik.feature.video.player.manipulator.simpleminimanipulator.bottombar.SimpleMiniBottomBarView;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * The controls of the small (mini) player, stacked over the picture from bottom to top: the
 * gesture layer over the whole player, the projection cover, the bottom bar and a close button in
 * the top right corner. Each part is handed to its own controller through the getters.
 * The given size is the player's; it scales the bottom bar and the close button for very small
 * players.
 */
public class SimpleMiniManipulatorView extends FrameLayout {

    /** Under this player width (dp) the bar and button shrink. */
    private static final int COMPACT_WIDTH_DP = 200;

    private final GestureOperaterLayer gestureOperateLayer;
    private final ProjManipulatorView projManipulatorView;
    private final SimpleMiniBottomBarView bottomBar;
    private final TextView closeButton;
    private int playerWidth;
    private int playerHeight;

    public SimpleMiniManipulatorView(Context context, int playerWidth, int playerHeight) {
        super(context);
        this.playerWidth = playerWidth;
        this.playerHeight = playerHeight;

        gestureOperateLayer = new GestureOperaterLayer(context);
        addView(gestureOperateLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        projManipulatorView = new ProjManipulatorView(context);
        addView(projManipulatorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        bottomBar = new SimpleMiniBottomBarView(context);
        addView(bottomBar, new LayoutParams(LayoutParams.MATCH_PARENT, barHeight(), Gravity.BOTTOM));

        closeButton = new TextView(context);
        closeButton.setText("\u2715");
        closeButton.setTextColor(0xFFFFFFFF);
        closeButton.setGravity(Gravity.CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0x66000000);
        closeButton.setBackground(circle);
        int closeSize = closeSize();
        LayoutParams closeParams = new LayoutParams(closeSize, closeSize, Gravity.TOP | Gravity.END);
        int margin = ResourceUtil.dpToPx(6f);
        closeParams.topMargin = margin;
        closeParams.rightMargin = margin;
        addView(closeButton, closeParams);
        onThemeChanged();
    }

    private boolean isCompact() {
        return playerWidth > 0 && playerWidth < ResourceUtil.dpToPx((float) COMPACT_WIDTH_DP);
    }

    private int barHeight() {
        return ResourceUtil.dpToPx(isCompact() ? 32f : 40f);
    }

    private int closeSize() {
        return ResourceUtil.dpToPx(isCompact() ? 20f : 24f);
    }

    /** The player got a new size; the bar and button follow it. */
    public void setPlayerSize(int playerWidth, int playerHeight) {
        this.playerWidth = playerWidth;
        this.playerHeight = playerHeight;
        bottomBar.getLayoutParams().height = barHeight();
        int closeSize = closeSize();
        closeButton.getLayoutParams().width = closeSize;
        closeButton.getLayoutParams().height = closeSize;
        requestLayout();
    }

    public int getPlayerWidth() {
        return playerWidth;
    }

    public int getPlayerHeight() {
        return playerHeight;
    }

    public SimpleMiniBottomBarView getBottomBar() {
        return bottomBar;
    }

    public GestureOperaterLayer getGestureOperateLayer() {
        return gestureOperateLayer;
    }

    public ProjManipulatorView getProjManipulatorView() {
        return projManipulatorView;
    }

    public View getCloseButton() {
        return closeButton;
    }

    /** Shows or hides the bar and the close button; the gesture layer stays. */
    public void setControlsVisible(boolean visible) {
        int visibility = visible ? VISIBLE : GONE;
        bottomBar.setVisibility(visibility);
        closeButton.setVisibility(visibility);
    }

    public void onThemeChanged() {
        bottomBar.onThemeChanged();
    }
}
