/*
 * Stacks a hidden time label above an ASSeekBar pinned to the bottom, and keeps the bar in step
 * with playback. Playback calls updateProgress with a position and a duration, and the position is
 * scaled onto the bar's range. The PlayerSeekListener attached in the constructor sets the shared
 * tracking flag and shows the label while the user drags. While that flag is set, playback updates
 * stop moving the bar, and the label shows the dragged position over the total. reset clears both
 * views and the stored state.
 */
package com.talvovex.home.detail.card.progress;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvovex.home.ASHomeUtil;
import com.bririlin.browser.R;
import com.bririlin.kmp_ai_studio.client_event.AIStudioSceneType;
import com.bririlin.kmp_ai_studio.client_event.ASClientEventModel;
import com.alrivik.ui.resource.ResourceUtil;

import app.device2.NotchScreen;

import util.DimenUtil;

public class ASPlayerSeekContainer extends FrameLayout {

    private TextView timeText;
    private ASSeekBar seekBar;

    private boolean tracking;
    private int duration;

    public ASPlayerSeekContainer(@NonNull Context context) {
        super(context);

        // The bar's range is this screen-size value, not the media length, so bar values are
        // fractions of it that are converted back through duration.
        int max = NotchScreen.getMinScreenSize();

        timeText = new TextView(getContext());
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        timeText.setTextColor(Color.WHITE);
        timeText.setShadowLayer(DimenUtil.dpToPx(2f), 0, 0, ResourceUtil.getColorWithAlpha(Color.BLACK, .5f));
        timeText.setSingleLine();
        timeText.setTypeface(Typeface.MONOSPACE);
        timeText.getPaint().setFakeBoldText(true);
        timeText.setVisibility(View.GONE);
        FrameLayout.LayoutParams timeTextLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timeTextLp.bottomMargin = DimenUtil.dpToPx(40f);
        timeTextLp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(timeText, timeTextLp);

        seekBar = (ASSeekBar) LayoutInflater.from(getContext()).inflate(R.layout.ai_studio_player_seekbar, null, false);
        seekBar.setPadding(0, 0, 0, 0);
        seekBar.setMax(max);
        seekBar.setProgress(0);
        seekBar.setProgressHeight(DimenUtil.dpToPx(8f));
        seekBar.setCornerRadius(DimenUtil.dpToPx(4f));
        // The view is 100dp tall in the recommend-flow scene and 28dp otherwise, but only the 8dp
        // track is drawn, centred by ASSeekBar's clip because the corner radius is above zero.
        int height = DimenUtil.dpToPx(ASClientEventModel.INSTANCE.getSceneType() == AIStudioSceneType.RECOMMEND_FLOW ? 100f : 28f);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        lp.gravity = Gravity.BOTTOM;
        addView(seekBar, lp);

        seekBar.addOnSeekBarChangeListener(new PlayerSeekListener(this));
    }

    TextView getTimeText() {
        return timeText;
    }

    void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    /**
     * Non-positive values are ignored, so the last good duration is kept until reset sets it to 0.
     */
    public void setDuration(int duration) {
        if (duration > 0) {
            this.duration = duration;
        }
    }

    public void updateProgress(int progress, int duration) {
        if (duration > 0) {
            this.duration = duration;
            // Example: progress 30 of duration 120 with max 1080 gives 0.25 * 1080 = 270; the
            // float cast keeps the ratio from collapsing to 0 under integer division.
            int value = (int) ((float)progress / duration * seekBar.getMax());
            // Skipped while the user drags, so playback ticks do not pull the thumb from under the
            // finger; the duration is still stored.
            if (!tracking) {
                seekBar.setProgress(value);
            }
        }
    }

    public void reset() {
        seekBar.setProgress(0);
        timeText.setText("");
        timeText.setVisibility(View.GONE);
        tracking = false;
        duration = 0;
    }

    public ASSeekBar getSeekBar() {
        return seekBar;
    }

    CharSequence formatProgressText(int value) {
        // Maps a bar value back to media time: value 270 of max 1080 with duration 120 gives 30,
        // formatted before the slash, with the formatted 120 after it; with no duration the
        // position is 0.
        String text = String.format("%1$s/%2$s", ASHomeUtil.formatDuration((int)((this.duration > 0 ? ((float) value / seekBar.getMax()) : 0) * this.duration)), ASHomeUtil.formatDuration(this.duration));
        SpannableString spannableString = new SpannableString(text);
        int index = text.indexOf("/");
        // The slash and the total after it are drawn in half-transparent white, so the current
        // position stands out.
        if (index != -1) {
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColorWithAlpha(Color.WHITE, .5f)), index, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

}
