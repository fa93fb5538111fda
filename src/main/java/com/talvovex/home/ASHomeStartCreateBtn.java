/*
 * Builds the floating start-creating button: one white bold label on a dark rounded pill, centred
 * near the bottom of the frame. A tap opens the creation panel in full mode.
 */
package com.talvovex.home;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrivik.feature.quamera.dialog.MellaZoPanelNavigateManger;

import util.DimenUtil;

/**
 * The floating "start creating" button over the bottom of the AI studio home: a tap opens the AI
 * creation panel in full mode.
 */
public class ASHomeStartCreateBtn extends FrameLayout {

    private final ASHomeOpenParams openParams;

    public ASHomeStartCreateBtn(Context context, ASHomeOpenParams openParams) {
        super(context);
        this.openParams = openParams;

        TextView button = new TextView(context);
        button.setText("开始创作");
        button.setGravity(Gravity.CENTER);
        button.setTextColor(0xFFFFFFFF);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        button.getPaint().setFakeBoldText(true);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF222222);
        // 24 dp is half the 48 dp height set below, so both ends are fully rounded.
        background.setCornerRadius(DimenUtil.dpToPx(24.0F));
        button.setBackground(background);
        // 200 by 48 dp, pinned to the bottom centre of this frame.
        LayoutParams params = new LayoutParams(DimenUtil.dpToPx(200.0F), DimenUtil.dpToPx(48.0F),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Lifts the pill 40 dp above the frame's bottom edge.
        params.bottomMargin = DimenUtil.dpToPx(40.0F);
        addView(button, params);
        button.setOnClickListener(v -> MellaZoPanelNavigateManger.openPanel(
                MellaZoPanelNavigateManger.MellaZoPanelMode.FULL_MODE, null));
    }
}
