/*
 * Builds the small folded quiz pill: a white box with 12 dp rounded corners, a blue quiz icon on
 * the left, a divider, and a close button on the right. Taps on the close area emit the
 * controller's quiz close event, and taps elsewhere on the pill emit the quiz click event with
 * true. The icon and close views are exposed so the banner can compute animation targets from
 * their window positions.
 */
package com.alrivik.feature.study.main.translation.quiz;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.resource.ResourceUtil;

import app.translation.TranslateViewModel;

import util.DimenUtil;

public class TransQuizFoldedBar extends FrameLayout {
    /**
     * When InstrumentAPI.support reports a handler for a method's key, that method goes through
     * surgeon$dispatch and skips its own body.
     */
    private static transient ISurgeon $surgeonFlag;

    private TranslateViewModel controller;
    private ImageView iconView, closeView;

    public TransQuizFoldedBar(@NonNull Context context, TranslateViewModel controller) {
        super(context);
        // The controller is assigned before the dispatch check, so it is set even when a handler
        // takes over the rest of construction.
        this.controller = controller;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, context});
            return;
        }
        int initState = ResourceUtil.sInitState;
        int radius = DimenUtil.dpToPx(12);
        setBackground(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, Color.WHITE));

        iconView = new ImageView(context);
        iconView.setImageDrawable(ResourceUtil.getDrawable("trans_quiz_select_icon.png"));
        // Same tint as the guide bar's icon.
        iconView.setColorFilter(0xFF0D53FF);
        LayoutParams layoutParams = new LayoutParams(DimenUtil.dpToPx(20), DimenUtil.dpToPx(20));
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = DimenUtil.dpToPx(18);
        addView(iconView, layoutParams);

        // The 24 dp close area is larger than the 16 dp icon inside it; its own click listener
        // takes the tap, so the pill's click event does not also fire.
        FrameLayout closeLayout = new FrameLayout(context);
        layoutParams = new LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
        layoutParams.gravity = Gravity.RIGHT;
        addView(closeLayout, layoutParams);

        closeView = new ImageView(context);
        closeView.setImageDrawable(ResourceUtil.getDrawable("trans_quiz_close_icon.png"));
        layoutParams = new LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
        layoutParams.gravity = Gravity.CENTER;
        closeLayout.addView(closeView, layoutParams);
        closeLayout.setOnClickListener(v -> this.controller.getQuizCloseEvent().emit(null));

        ImageView line = new ImageView(context);
        line.setImageDrawable(new ColorDrawable(0xFFF0F1F7));
        // The 1 by 16 dp divider sits 24 dp from the right edge, which is the left edge of the
        // close area.
        layoutParams = new LayoutParams(DimenUtil.dpToPx(1), DimenUtil.dpToPx(16));
        layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        layoutParams.rightMargin = DimenUtil.dpToPx(24);
        addView(line, layoutParams);

        // Emits true, while the guide bar emits false, so receivers can tell which bar was tapped.
        setOnClickListener(v -> this.controller.getQuizClickEvent().emit(true));
    }

    /**
     * Read by the banner's startAnimation for its window position; null if a dispatch handler took
     * over construction.
     */
    public ImageView getCloseView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (ImageView) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return closeView;
    }

    /**
     * Its window position is the target that the guide bar's icon and text move toward.
     */
    public ImageView getIconView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (ImageView) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return iconView;
    }
}
