/*
 * A selectable size card. It inflates a background image and a vertical LinearLayout, then builds
 * two TextViews in code inside that layout: a bold 14dp name and a 12dp dimension line. The left,
 * right and center style methods change the background's corner rounding and the margins of both
 * views. Each of them resets every margin it uses, so one item can switch between positions. The
 * item layout's background selector and the two color state lists follow the view's drawable
 * state, such as selection, so the card changes look together with its texts.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.widget.RoundRectDrawable;

import java.util.Locale;

import util.DimenUtil;

public class SizeItemView extends ConstraintLayout {

    public LinearLayout itemLayout;
    public TextView sizeNameText;
    public TextView sizeDimText;

    private ImageView bgImage;


    public SizeItemView(Context context) {
        this(context, null);
    }

    public SizeItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.camera_certificate_size_item, this, true);

        bgImage = findViewById(R.id.imgv_item_bg);
        itemLayout = findViewById(R.id.ll_item);
        // The cast holds because the inflated parent of the item layout gives margin-capable
        // params. These default margins match the center style.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemLayout.getLayoutParams();
        layoutParams.rightMargin = DimenUtil.dpToPx(8);
        layoutParams.topMargin = DimenUtil.dpToPx(50);
        layoutParams.bottomMargin = DimenUtil.dpToPx(14);
        itemLayout.setLayoutParams(layoutParams);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        itemLayout.setGravity(Gravity.CENTER_VERTICAL);
        itemLayout.setBackgroundResource(R.drawable.camera_size_bg_selector);
        itemLayout.setPadding(DimenUtil.dpToPx(12), DimenUtil.dpToPx(8), DimenUtil.dpToPx(12), DimenUtil.dpToPx(8));

        sizeNameText = new TextView(context);
        sizeNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // A ColorStateList, not a single color, so the text color follows the same state as the
        // selector background.
        ColorStateList colorStateList = getResources().getColorStateList(R.color.camera_size_txt_color);
        sizeNameText.setTextColor(colorStateList);
        sizeNameText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        itemLayout.addView(sizeNameText, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        sizeDimText = new TextView(context);
        sizeDimText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        ColorStateList subColorStateList = getResources().getColorStateList(R.color.camera_size_sub_txt_color);
        sizeDimText.setTextColor(subColorStateList);
        itemLayout.addView(sizeDimText, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Left end of a row: the background is inset 12dp from the start and rounded only on the
     * corners given by the first and last arguments. The content is 24dp from the left, so it sits
     * 12dp inside the background's edge.
     */
    public void setLeftItemStyle() {
        int radius = DimenUtil.dpToPx(16);
        bgImage.setBackground(new RoundRectDrawable(radius, 0, 0, radius, 0xffffffff));
        // The cast relies on bgImage's direct parent being this ConstraintLayout. Start/end
        // margins follow layout direction, while left/right margins below do not, so in RTL the
        // two can disagree.
        MarginLayoutParams bgParams = (ConstraintLayout.LayoutParams) bgImage.getLayoutParams();
        bgParams.setMarginStart(DimenUtil.dpToPx(12));
        bgParams.setMarginEnd(0);
        bgImage.setLayoutParams(bgParams);
        MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) itemLayout.getLayoutParams();
        layoutParams.rightMargin = DimenUtil.dpToPx(8);
        layoutParams.leftMargin = DimenUtil.dpToPx(24);
        layoutParams.topMargin = DimenUtil.dpToPx(50);
        layoutParams.bottomMargin = DimenUtil.dpToPx(14);
        itemLayout.setLayoutParams(layoutParams);
    }

    /**
     * Mirror of the left style: the background is inset 12dp at the end, and the content's 24dp
     * right margin again leaves 12dp inside the background.
     */
    public void setRightItemStyle() {
        int radius = DimenUtil.dpToPx(16);
        bgImage.setBackground(new RoundRectDrawable(0, radius, radius, 0, 0xffffffff));
        MarginLayoutParams bgParams = (ConstraintLayout.LayoutParams) bgImage.getLayoutParams();
        bgParams.setMarginStart(0);
        bgParams.setMarginEnd(DimenUtil.dpToPx(12));
        bgImage.setLayoutParams(bgParams);
        MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) itemLayout.getLayoutParams();
        layoutParams.rightMargin = DimenUtil.dpToPx(24);
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = DimenUtil.dpToPx(50);
        layoutParams.bottomMargin = DimenUtil.dpToPx(14);
        itemLayout.setLayoutParams(layoutParams);
    }

    /**
     * A plain unrounded, uninset background, so a middle item's white strip meets its neighbours
     * without gaps or curves.
     */
    public void setCenterItemStyle() {
        bgImage.setBackground(new ColorDrawable(0xffffffff));
        MarginLayoutParams bgParams = (ConstraintLayout.LayoutParams) bgImage.getLayoutParams();
        bgParams.setMarginStart(0);
        bgParams.setMarginEnd(0);
        bgImage.setLayoutParams(bgParams);
        MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) itemLayout.getLayoutParams();
        layoutParams.rightMargin = DimenUtil.dpToPx(8);
        layoutParams.leftMargin = DimenUtil.dpToPx(0);
        layoutParams.topMargin = DimenUtil.dpToPx(50);
        layoutParams.bottomMargin = DimenUtil.dpToPx(14);
        itemLayout.setLayoutParams(layoutParams);
    }

    public void setTvSizeName(String sizeName) {
        sizeNameText.setText(sizeName);
    }

    public void setSizeText(int width, int height) {
        // Locale.ENGLISH keeps ASCII digits whatever the device locale. For example, 35 and 45
        // become "35x45mm".
        sizeDimText.setText(String.format(Locale.ENGLISH, "%dx%dmm", width, height));
    }
}
