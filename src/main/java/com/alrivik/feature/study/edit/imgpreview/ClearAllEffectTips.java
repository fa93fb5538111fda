/*
 * A small horizontal pill with a 24dp icon and a white label on a translucent dark background with
 * 8dp rounded corners.
 */
package com.alrivik.feature.study.edit.imgpreview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import dimen.DimenUtil;

public class ClearAllEffectTips extends LinearLayout {
    public ClearAllEffectTips(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        ImageView clearAllICon = new ImageView(context);
        clearAllICon.setImageDrawable(ResourceUtil.getDrawable("edit_window_preview_remove_all_effect.png"));
        LayoutParams lp = new LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
        lp.leftMargin = DimenUtil.dpToPx(8);
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(clearAllICon, lp);

        TextView textView = new TextView(context);
        textView.setText(ResourceUtil.getString(R.string.ClearAllEffectTips_e1f713b9));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        // Giving the label the icon's 24dp height with centred gravity keeps its text level with
        // the icon.
        LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(24));
        textLp.leftMargin = DimenUtil.dpToPx(4);
        textLp.rightMargin = DimenUtil.dpToPx(8);
        textLp.gravity = Gravity.CENTER;
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(textView, textLp);
        setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(DimenUtil.dpToPx(8), DimenUtil.dpToPx(8), DimenUtil.dpToPx(8), DimenUtil.dpToPx(8), Color.parseColor("#99333333")));
        // Only vertical padding is set; the 8dp side gap comes from the icon's left margin and the
        // label's right margin.
        setPadding(0, DimenUtil.dpToPx(5), 0, DimenUtil.dpToPx(5));
    }

}
