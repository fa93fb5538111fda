package com.talvovex.home.tab.idea.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData;

import util.DimenUtil;

/**
 * The line over the bottom of a template card's cover that tells what kind of work it is (its
 * type description), on a fade to dark so it reads over any image. Without a description the line
 * stays hidden.
 */
public class ASHomeIdeaInfoView extends TextView {

    public ASHomeIdeaInfoView(@NonNull Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        int pad = DimenUtil.dpToPx(8f);
        setPadding(pad, DimenUtil.dpToPx(12f), pad, DimenUtil.dpToPx(6f));
        setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0x00000000, 0x66000000}));
    }

    public void bindData(@Nullable ASHomeGalbeTixData data) {
        String text = data != null ? data.getTypeDescription() : null;
        if (TextUtils.isEmpty(text)) {
            setText(null);
            setVisibility(GONE);
        } else {
            setText(text);
            setVisibility(VISIBLE);
        }
    }
}
