/*
 * Builds the full-width quiz guide bar: a white box with 8 dp rounded corners holding a blue quiz
 * icon, a prompt text, a blue go-to-quiz button and a close button. Close taps emit the
 * controller's quiz close event, and taps elsewhere emit the quiz click event with false. The
 * banner drives the fold animation through the getters, moving and fading these children, and
 * through setFoldedSize and setAnimationPercentage.
 */
package com.alrivik.feature.study.main.translation.quiz;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.translation.TranslateViewModel;

import util.DimenUtil;

public class TransQuizGuideBar extends FrameLayout {
    /**
     * When InstrumentAPI.support reports a handler for a method's key, that method goes through
     * surgeon$dispatch and skips its own body.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Width at index 0 and height at index 1 of the folded pill, as last passed to setFoldedSize;
     * zero until then.
     */
    private final int[] foldedSize = new int[2];
    private ImageView iconView, closeView;
    private TextView textView, goQuizBtn;
    private TranslateViewModel controller;

    public TransQuizGuideBar(Context context, TranslateViewModel controller) {
        super(context);
        // The controller is assigned before the dispatch check, so the click listeners' target is
        // set even when a handler takes over construction.
        this.controller = controller;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, context});
            return;
        }
        int initState = ResourceUtil.sInitState;
        int radius = DimenUtil.dpToPx(8);
        setBackground(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, Color.WHITE));

        iconView = new ImageView(context);
        iconView.setImageDrawable(ResourceUtil.getDrawable("trans_quiz_select_icon.png"));
        iconView.setColorFilter(0xFF0D53FF);
        LayoutParams params = new LayoutParams(DimenUtil.dpToPx(20), DimenUtil.dpToPx(20));
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // With a 20 dp width, the icon spans 12 to 32 dp from the left.
        params.leftMargin = DimenUtil.dpToPx(12);
        addView(iconView, params);

        textView = new TextView(context);
        textView.setText(ResourceUtil.getString(R.string.TransQuizGuideBar_10f53898));
        textView.setTextColor(0xFF0D53FF);
        textView.setTextSize(12);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 36 dp margin leaves a 4 dp gap after the icon, which ends at 32 dp.
        params.leftMargin = DimenUtil.dpToPx(36);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        addView(textView, params);

        goQuizBtn = new TextView(context);
        goQuizBtn.setTextSize(12);
        goQuizBtn.setText(ResourceUtil.getString(R.string.TransQuizGuideBar_b8a4da63));
        goQuizBtn.setGravity(Gravity.CENTER);
        goQuizBtn.setTextColor(Color.WHITE);
        radius = DimenUtil.dpToPx(8);
        goQuizBtn.setBackground(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, 0xFF0D53FF));
        params = new LayoutParams(DimenUtil.dpToPx(48), DimenUtil.dpToPx(24));
        // The button is placed by a fixed 218 dp left margin, independent of the text's width.
        params.leftMargin = DimenUtil.dpToPx(218);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        addView(goQuizBtn, params);

        // 右侧关闭按钮
        FrameLayout closeLayout = new FrameLayout(context);
        // A 36 by 36 dp touch area around the 16 dp icon; its own click listener takes the tap, so
        // the bar's click event does not also fire.
        params = new LayoutParams(DimenUtil.dpToPx(36), DimenUtil.dpToPx(36));
        params.gravity = Gravity.RIGHT;
        addView(closeLayout, params);

        closeView = new ImageView(context);
        closeView.setImageDrawable(ResourceUtil.getDrawable("trans_quiz_close_icon.png"));
        params = new LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
        params.gravity = Gravity.CENTER;
        closeLayout.addView(closeView, params);
        closeLayout.setOnClickListener(v -> this.controller.getQuizCloseEvent().emit(null));

        // 点击横幅本身
        setOnClickListener(v -> this.controller.getQuizClickEvent().emit(false));
    }

    /**
     * Called by the banner just before each fold animation, with the folded bar's measured size.
     */
    public void setFoldedSize(int width, int height, int radius) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, width, height, radius});
            return;
        }
        foldedSize[0] = width;
        foldedSize[1] = height;
    }

    /**
     * The getters return the views built in the constructor; the banner reads their window
     * positions and sets translation and alpha on them.
     */
    public ImageView getCloseView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (ImageView) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return closeView;
    }

    public TextView getGoQuizBtn() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (TextView) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return goQuizBtn;
    }

    public ImageView getIconView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (ImageView) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return iconView;
    }

    public TextView getTextView() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (TextView) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return textView;
    }

    public void setAnimationPercentage(float percentage) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, percentage});
            return;
        }
        // Runs on every animation frame and requests a redraw and an outline rebuild for this bar.
        invalidate();
        invalidateOutline();
    }
}
