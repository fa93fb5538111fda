package com.alrivik.feature.searchpage.mellazo.imagepicker;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;

import picker.ImagePickerOptions;
import util.DimenUtil;

/**
 * The picker window's import button: a rounded button with a label and, while more than one
 * image may be picked, the count picked of the most allowed.
 */
public class MellaZoBottomButton extends TextView {
    private String label = "导入照片";
    private int bgColor = 0xFF0053FF;

    public MellaZoBottomButton(@NonNull Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        int padding = DimenUtil.dpToPx(14.0F);
        setPadding(0, padding, 0, padding);
        super.setText(label);
        applyTheme();
    }

    /** Sets the label; the count shown after it is kept until the next update. */
    public void setText(String text) {
        label = text;
        super.setText(text);
    }

    /** Shows the label followed by "(count/maxSelect)"; no count while nothing is picked. */
    public void updateCount(ImagePickerOptions config, int count, int maxSelect) {
        super.setText(count > 0 ? label + "(" + count + "/" + maxSelect + ")" : label);
    }

    public void setBgColor(int color) {
        bgColor = color;
    }

    public void applyTheme() {
        setTextColor(Color.WHITE);
        setBackground(ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPx(25.0F), bgColor, Color.TRANSPARENT, 0));
    }
}
