package com.alrivik.feature.searchpage.aischolarship;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

/**
 * One filter chip of the scholarship panel (range, duration or library). It shows the chosen
 * title; "select" marks it while its picker is open, "already selected" once a choice was made.
 */
public class ScholarSelectItem extends TextView {

    private boolean select;
    private boolean alreadySelected;

    public ScholarSelectItem(@NonNull Context context) {
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(12f));
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        setPadding(DimenUtil.dp(12f), 0, DimenUtil.dp(12f), 0);
        onThemeChanged();
    }

    public void setTitle(String title) {
        setText(title == null ? "" : title);
    }

    /** Marks the chip while its picker is open. */
    public void setSelect(boolean select) {
        this.select = select;
        onThemeChanged();
    }

    public boolean isSelect() {
        return select;
    }

    /** Marks the chip as holding a choice. */
    public void setAlreadySelected(boolean alreadySelected) {
        this.alreadySelected = alreadySelected;
        onThemeChanged();
    }

    public boolean isAlreadySelected() {
        return alreadySelected;
    }

    public void onThemeChanged() {
        boolean highlighted = select || alreadySelected;
        setTextColor(ResourceUtil.getColorWithAlpha(highlighted ? "default_purpleblue" : "Text_Black", 1f));
        setBackground(ResourceUtil.createBorderBackground(
                ResourceUtil.getColorWithAlpha(highlighted ? "default_purpleblue" : "Text_Grey3", 1f), 1,
                ResourceUtil.getColorWithAlpha("OnPage_Bg_White", 1f),
                ResourceUtil.getColorWithAlpha("OnPage_Bg_White", 1f), DimenUtil.dp(8f)));
    }
}
