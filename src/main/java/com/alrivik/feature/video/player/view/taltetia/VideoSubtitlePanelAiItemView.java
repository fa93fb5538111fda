package com.alrivik.feature.video.player.view.taltetia;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import app.taltetia.SubtitleItemClickListener;
import kotlin.jvm.functions.Function0;
import util.DimenUtil;

/** One item of the AI subtitle list: a language pair or an action; a tap runs its callback. */
public class VideoSubtitlePanelAiItemView extends TextView {

    /** Read by the item's click listener to make sure this class is loaded. */
    public static final int CLASS_INIT = 0;

    public VideoSubtitlePanelAiItemView(Context context) {
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        setGravity(Gravity.CENTER);
        int pad = DimenUtil.dpToPx(12f);
        setPadding(pad, pad / 2, pad, pad / 2);
        setItemSelected(false);
    }

    public void bind(String title, boolean selected, Function0 onClick) {
        setText(title);
        setItemSelected(selected);
        setOnClickListener(new SubtitleItemClickListener(onClick));
    }

    public void setItemSelected(boolean selected) {
        setSelected(selected);
        setTextColor(selected ? 0xFF0D53FF : 0xFFFFFFFF);
    }
}
