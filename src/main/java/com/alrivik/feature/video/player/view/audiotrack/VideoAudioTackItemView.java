/*
 * A row with one ellipsized title that can be filled from either of two track info types; both go
 * through showTrack, which picks the text to show. setSelected is overridden so the view's
 * selected state also sets the text colour. setScreenPortrait switches the minimum row height.
 */
package com.alrivik.feature.video.player.view.audiotrack;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.video.audiotrack.VideoAudioTrackInfo;
import util.DimenUtil;
import video.audiotrack.AudioTrackInfo2;

/**
 * One row of the audio track list: the track title (or its language), marked when it is an
 * added track; the selected row is highlighted.
 */
public class VideoAudioTackItemView extends LinearLayout {

    private static final int COLOR_NORMAL = 0xFFFFFFFF;
    private static final int COLOR_SELECTED = 0xFF0D53FF;

    private final TextView titleView;
    /**
     * Starts false, so the constructor applies the landscape height.
     */
    private boolean screenPortrait;

    public VideoAudioTackItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        applyLayout();
        applyStyle(false);
    }

    /** Portrait rows are lower than landscape ones. */
    public void setScreenPortrait(boolean portrait) {
        // Re-applies the layout only when the orientation actually changes.
        if (screenPortrait != portrait) {
            screenPortrait = portrait;
            applyLayout();
        }
    }

    private void applyLayout() {
        // DimenUtil.dpToPx(44f) for portrait, DimenUtil.dpToPx(52f) for landscape; there is no
        // vertical padding, so this minimum sets the row height.
        int h = DimenUtil.dpToPx(screenPortrait ? 44f : 52f);
        setMinimumHeight(h);
        int pad = DimenUtil.dpToPx(16f);
        setPadding(pad, 0, pad, 0);
    }

    public void setAudioTrackInfo(VideoAudioTrackInfo info) {
        // A null info leaves the previous text shown.
        if (info != null) {
            showTrack(info.title, info.language, info.index, info.plugin);
        }
    }

    public void setAudioTrackInfo(AudioTrackInfo2 info) {
        if (info != null) {
            showTrack(info.title, info.language, info.index, info.plugin);
        }
    }

    private void showTrack(String title, String language, int index, boolean plugin) {
        // Falls back from title to language to a 1-based number; with no title or language, index
        // 2 shows "#3", and a plugin track gets " +" appended.
        String text = !TextUtils.isEmpty(title) ? title : !TextUtils.isEmpty(language) ? language : "#" + (index + 1);
        titleView.setText(plugin ? text + " +" : text);
    }

    @Override
    public void setSelected(boolean selected) {
        // super runs first so isSelected already matches before the colour is applied.
        super.setSelected(selected);
        applyStyle(selected);
    }

    private void applyStyle(boolean selected) {
        titleView.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
    }
}
