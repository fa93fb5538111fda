/*
 * Builds a horizontal bar over a top-to-bottom shade that runs from translucent black to
 * transparent, and exposes its views through getters so other code can attach click handling and
 * text. Children appear in construction order: close, then a title that takes all spare width and
 * ends in an ellipsis, then six square icon buttons on the right. Two flags remember the last
 * requested visibility of the entry pair (download and projection) and of the more button. Both
 * start true, matching the buttons' initial visible state.
 */
package com.alrivik.feature.video.player.manipulator.minimanipulator.topbar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

/**
 * The top bar of the small player: close, the title, and the buttons for play speed, audio
 * mode, download, projection, the little window and more. The entry buttons (download,
 * projection) can be hidden as a group.
 */
public class MiniTopBarView extends LinearLayout {

    /**
     * The side of every icon button's square, in dp.
     */
    private static final int BUTTON_DP = 36;

    private final ImageView closeBtn;
    private final TextView titleView;
    private final ImageView playSpeed;
    private final ImageView audioBtn;
    private final ImageView downloadBtn;
    private final ImageView projectionBtn;
    private final ImageView littleWinBtn;
    private final ImageView moreBtn;
    /**
     * Reflects only the last setEntryVisible call; it is true until that is called.
     */
    private boolean entryVisible = true;
    private boolean albumEntryVisible = true;

    public MiniTopBarView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable shade = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0x99000000, 0x00000000});
        // The darker top behind the white icons and title fades out toward the picture.
        setBackground(shade);

        // button() adds each view to the bar, so the order of these calls is the order on screen.
        closeBtn = button(context, "video_close.svg");
        titleView = new TextView(context);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Width 0 with weight 1 makes the title fill the gap between close and the right-hand
        // buttons, so a long title is cut with an ellipsis instead of pushing buttons out.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        playSpeed = button(context, "video_speed.svg");
        audioBtn = button(context, "video_audio.svg");
        downloadBtn = button(context, "video_cache.svg");
        projectionBtn = button(context, "video_proj.svg");
        littleWinBtn = button(context, "video_little_win.svg");
        moreBtn = button(context, "video_more2.png");
    }

    private ImageView button(Context context, String icon) {
        ImageView view = new ImageView(context);
        // CENTER draws the icon at its own size in the middle of the square, without scaling.
        view.setScaleType(ImageView.ScaleType.CENTER);
        // Icons are loaded by asset file name through ResourceUtil.
        view.setImageDrawable(ResourceUtil.getDrawable(icon));
        int size = DimenUtil.dpToPx(BUTTON_DP);
        addView(view, new LayoutParams(size, size));
        return view;
    }

    public ImageView getCloseBtn() {
        return closeBtn;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public ImageView getPlaySpeed() {
        return playSpeed;
    }

    public ImageView getAudioBtn() {
        return audioBtn;
    }

    public ImageView getDownloadBtn() {
        return downloadBtn;
    }

    public ImageView getProjectionBtn() {
        return projectionBtn;
    }

    public ImageView getLittleWinBtn() {
        return littleWinBtn;
    }

    public ImageView getMoreBtn() {
        return moreBtn;
    }

    public boolean getEntryVisible() {
        return entryVisible;
    }

    /** Shows or hides the entry buttons (download and projection). */
    public void setEntryVisible(boolean visible) {
        entryVisible = visible;
        // GONE frees the buttons' space, so the title widens while they are hidden.
        int v = visible ? View.VISIBLE : View.GONE;
        downloadBtn.setVisibility(v);
        projectionBtn.setVisibility(v);
    }

    public boolean getAlbumEntryVisible() {
        return albumEntryVisible;
    }

    /** Shows or hides the album (more) entry. */
    public void setAlbumEntryVisible(boolean visible) {
        albumEntryVisible = visible;
        // Hiding with GONE gives the more button's space back to the title.
        moreBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
