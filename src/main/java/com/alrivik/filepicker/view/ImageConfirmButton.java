package com.alrivik.filepicker.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

/**
 * The confirm button of a photo picker: a rounded button in its background colour that shows how
 * many photos are picked, and of how many allowed: "Confirm (3/9)".
 */
public class ImageConfirmButton extends AppCompatTextView {

    private int bgColor = Color.parseColor("#FF0D53FF");
    private int count;
    private int maxCount;

    public ImageConfirmButton(@NonNull Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(15f));
        int padding = DimenUtil.dpToPx(16f);
        setPadding(padding, 0, padding, 0);
        updateText();
        refreshTheme();
    }

    /** The button's colour. */
    public void setBgColor(int color) {
        this.bgColor = color;
        refreshTheme();
    }

    /** Shows count picked photos of max allowed (max 0 or less shows the count alone). */
    public void updateCount(int count, int max) {
        this.count = Math.max(0, count);
        this.maxCount = max;
        updateText();
    }

    private void updateText() {
        String confirm = ResourceUtil.getString(R.string.confirm);
        if (maxCount > 0) {
            setText(confirm + " (" + count + "/" + maxCount + ")");
        } else if (count > 0) {
            setText(confirm + " (" + count + ")");
        } else {
            setText(confirm);
        }
        setEnabled(count > 0);
        setAlpha(count > 0 ? 1f : 0.5f);
    }

    /** Colours the button for the current theme. */
    public void refreshTheme() {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DimenUtil.dpToPx(22f));
        background.setColor(bgColor);
        setBackground(background);
        setTextColor(Color.WHITE);
    }

    public void onThemeChanged() {
        refreshTheme();
    }
}
