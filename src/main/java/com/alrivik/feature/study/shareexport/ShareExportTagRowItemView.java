/*
 * Draws a compact format chip with a fixed 24dp text height, a 4dp-rounded gray fill and an
 * optional 12dp left icon. setSelected ignores its argument and does not call the superclass, so
 * the chip always keeps its unselected look and its selected state is not stored.
 */
package com.alrivik.feature.study.shareexport;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.ui.widget.RoundRectDrawable;
import dimens.DimenUtils;

//常用格式的单个面板
public class ShareExportTagRowItemView extends FrameLayout {
    private TextView tagText;

    public ShareExportTagRowItemView(@NonNull Context context) {
        super(context);
        int maxTextWidth = DimenUtils.dpToPx(132);
        int minTextWidth = DimenUtils.dpToPx(44);
        // There is only horizontal padding; the chip's height comes from the 24dp text child.
        setPadding(DimenUtils.dpToPx(8), 0, DimenUtils.dpToPx(8), 0);
        tagText = new TextView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(24));
        layoutParams.gravity = Gravity.CENTER;
        addView(tagText, layoutParams);
        tagText.setGravity(Gravity.CENTER);
        tagText.setMinWidth(minTextWidth);
        tagText.setMaxWidth(maxTextWidth);
        tagText.setSingleLine(true);
        tagText.setEllipsize(TextUtils.TruncateAt.END);
        int color = 0xFF333333;
        tagText.setTextColor(color);
        setBackground(new RoundRectDrawable(DimenUtils.dpToPx(4), 0xFFE8EAF2));
    }

    public void setText(String text) {
        tagText.setText(text);
    }

    public void setLeftIcon(Drawable drawable) {
        if (drawable != null) {
            tagText.setCompoundDrawablePadding(DimenUtils.dpToPx(4));
            // The 12dp icon bounds are required because setCompoundDrawables draws with the
            // drawable's own bounds; the text sits 4dp to its right.
            drawable.setBounds(0, 0, DimenUtils.dpToPx(12), DimenUtils.dpToPx(12));
            tagText.setCompoundDrawables(drawable, null, null, null);
        } else {
            tagText.setCompoundDrawablePadding(0);
            tagText.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * Restores exactly the constructor's styling, so selecting or deselecting has no visible
     * effect.
     */
    @Override
    public void setSelected(boolean selected) {
        tagText.getPaint().setFakeBoldText(false);
        tagText.setTextColor(0xFF333333);
        setBackground(new RoundRectDrawable(DimenUtils.dpToPx(4), 0xFFE8EAF2));
    }
}
