/*
 * Draws a rounded chip that holds one centered, single-line text ending in an ellipsis, 44 to
 * 132dp wide, with an optional 16dp left icon. setSelected switches between a nearly transparent
 * gray fill with dark text and a light-blue fill with a 1dp blue border and bold blue text. Until
 * setSelected is first called, the chip keeps the opaque white background set in the constructor.
 */
package com.alrivik.feature.study.shareexport;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.ui.widget.BorderRoundDrawable;
import com.alrivik.ui.widget.RoundRectDrawable;
import dimens.DimenUtils;

/**
 * 分享面板常用格式
 */
public class ShareExportTagItemView extends FrameLayout {
    private TextView tagText;

    public ShareExportTagItemView(@NonNull Context context) {
        super(context);
        // Width bounds apply to the text itself; the 8dp horizontal padding adds to the chip's
        // total width.
        int maxTextWidth = DimenUtils.dpToPx(132);
        int minTextWidth = DimenUtils.dpToPx(44);
        setPadding(DimenUtils.dpToPx(8), DimenUtils.dpToPx(6), DimenUtils.dpToPx(8), DimenUtils.dpToPx(6));
        tagText = new TextView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(tagText, layoutParams);
        tagText.setGravity(Gravity.CENTER);
        int color = 0xFFFFFFFF;
        tagText.setMinWidth(minTextWidth);
        tagText.setMaxWidth(maxTextWidth);
        tagText.setSingleLine(true);
        tagText.setEllipsize(TextUtils.TruncateAt.END);
        tagText.setTextColor(0xDB000000);
        // This opaque white fill differs from the unselected fill used by setSelected(false).
        setBackground(new RoundRectDrawable(DimenUtils.dpToPx(8), color));
    }

    public void setText(String text) {
        tagText.setText(text);
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are set to 16dp here.
     * Passing null clears both the icon and its 3dp gap.
     */
    public void setLeftIcon(Drawable drawable) {
        if (drawable != null) {
            tagText.setCompoundDrawablePadding(DimenUtils.dpToPx(3));
            drawable.setBounds(0, 0, DimenUtils.dpToPx(16), DimenUtils.dpToPx(16));
            tagText.setCompoundDrawables(drawable, null, null, null);
        } else {
            tagText.setCompoundDrawablePadding(0);
            tagText.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Fake bold changes only the paint, not the typeface, and each call creates a new background
     * drawable.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (!selected) {
            int tagTextColor = 0xDB000000;
            tagText.setTextColor(tagTextColor);
            tagText.getPaint().setFakeBoldText(false);
            int color = 0x08000000;
            setBackground(new RoundRectDrawable(DimenUtils.dpToPx(8), color));
        } else {
            int tagTextColor = 0xFF0D53FF;
            tagText.setTextColor(tagTextColor);
            tagText.getPaint().setFakeBoldText(true);
            int color = 0xFFEEF3FF;
            setBackground(new BorderRoundDrawable(DimenUtils.dpToPx(8), color, DimenUtils.dpToPx(1), 0xFF0D53FF));
        }
    }
}
