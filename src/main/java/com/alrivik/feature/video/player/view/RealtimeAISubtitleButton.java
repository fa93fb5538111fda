/*
 * A text button labelled AI whose on flag is mirrored into the view's selected state and its text
 * colour; setOn is the one place that changes all three together, so callers should go through it
 * rather than setSelected.
 */
package com.alrivik.feature.video.player.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import util.DimenUtil;

/** The bottom bar button that switches real-time AI subtitles on and off. */
public class RealtimeAISubtitleButton extends TextView {

    private boolean on;

    public RealtimeAISubtitleButton(Context context) {
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        setGravity(Gravity.CENTER);
        int pad = DimenUtil.dpToPx(8f);
        setPadding(pad, 0, pad, 0);
        setText("AI");
        // Going through setOn instead of only leaving the field false applies the off colour and
        // the unselected state from the start.
        setOn(false);
    }

    public void setOn(boolean on) {
        this.on = on;
        setSelected(on);
        setTextColor(on ? 0xFF0D53FF : 0xFFFFFFFF);
    }

    public boolean isOn() {
        return on;
    }
}
