/*
 * Builds a horizontal tip bar of three tappable labels with thin dividers between them, on a
 * rounded background. A small line drawable sits centred just below the bar. The constructor
 * stores the view model, builds the views, records the item position and then wires the click
 * listeners. createView must run before initListeners, because the listeners are attached to the
 * three labels it creates. Each tap emits the stored position on one of the view model's actions
 * and, when card info is present, records a tracking event for the card type.
 */
package com.alrivik.feature.study.main.certificate.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.feature.study.main.license.edit.LicenseCardEditViewModel;
import com.alrivik.feature.study.main.license.edit.LicenseEditTracker;
import com.alrivik.ui.resource.ResourceUtil;

import dimen.DimenUtil;
import shape.LineDrawable;

/**
 * 操作指引
 */
public class LicenseEditTipView extends FrameLayout {
    /**
     * When InstrumentAPI.support accepts this flag for a method's id, that method passes its
     * arguments to surgeon$dispatch under the id, returns that result and skips its own body.
     */
    private static transient ISurgeon $surgeonFlag;

    private LicenseCardEditViewModel viewModel;

    /**
     * Position emitted by all three tip actions. The listeners read it only at click time, so
     * assigning it after createView still reaches them.
     */
    private int position;

    private TextView firstTip;
    private TextView secondTip;
    private TextView thirdTip;

    public LicenseEditTipView(@NonNull Context context, LicenseCardEditViewModel licenseCardEditViewModel, int position) {
        super(context);
        viewModel = licenseCardEditViewModel;
        createView(context);
        this.position = position;
        initListeners();
    }

    private void createView(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, context});
            return;
        }
        // The bar is 28dp tall and centred horizontally. The line icon below uses the same 28dp as
        // its top margin, so it starts right at the bar's bottom edge.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dpToPxI(28));
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        LinearLayout believeStudyTipLayout = new LinearLayout(context);
        believeStudyTipLayout.setOrientation(LinearLayout.HORIZONTAL);
        believeStudyTipLayout.setGravity(Gravity.CENTER_VERTICAL);
        int r = DimenUtil.dpToPxI(4);
        // The 4dp radius is applied to all four corners. The fill uses the same
        // ColorUtils2.applyAlpha(0.9f, Color.BLACK) colour as the line drawable beneath.
        believeStudyTipLayout.setBackground(ResourceUtil.createRoundRectDrawable(r, r, r, r, ColorUtils2.applyAlpha(0.9f, Color.BLACK)));
        addView(believeStudyTipLayout, layoutParams);

        firstTip = createTipText(context, ResourceUtil.getString(R.string.LicenseEditTipView_1713dd5b));
        believeStudyTipLayout.addView(firstTip);
        // Dividers go only between labels, so three labels get two dividers.
        addDivider(context, believeStudyTipLayout);

        secondTip = createTipText(context, ResourceUtil.getString(R.string.LicenseEditTipView_67a9c168));
        believeStudyTipLayout.addView(secondTip);
        addDivider(context, believeStudyTipLayout);

        thirdTip = createTipText(context, ResourceUtil.getString(R.string.sk_replace));
        believeStudyTipLayout.addView(thirdTip);

        ImageView tipIconImage = new ImageView(context);
        // The drawable is sized 6dp by 2dp to match its layout params. It is added to this
        // FrameLayout rather than to the bar, so it can sit outside the bar's 28dp height.
        tipIconImage.setImageDrawable(new LineDrawable(ColorUtils2.applyAlpha(0.9f, Color.BLACK), DimenUtil.dpToPxI(6), DimenUtil.dpToPxI(2)));
        addView(tipIconImage, new LayoutParams(DimenUtil.dpToPxI(6), DimenUtil.dpToPxI(2)) {{
            topMargin = DimenUtil.dpToPxI(28);
            gravity = Gravity.CENTER_HORIZONTAL;
        }});
    }

    private void addDivider(Context context, ViewGroup believeStudyTipLayout) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, context, believeStudyTipLayout});
            return;
        }
        View divider = new View(context);
        // Each divider is 1dp wide and 9dp tall, and the bar's CENTER_VERTICAL gravity centres it
        // vertically.
        divider.setBackgroundColor(0xffeeeeee);
        believeStudyTipLayout.addView(divider, new LinearLayout.LayoutParams(DimenUtil.dpToPxI(1), DimenUtil.dpToPxI(9)));
    }

    /**
     * Returns a white label with 12 (sp, the TextView default unit) text and 10dp padding on the
     * left and right. It fills the bar's height and centres its text. A dispatched result is cast
     * to TextView.
     */
    private TextView createTipText(Context context, String text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (TextView) surgeon.surgeon$dispatch("2", new Object[]{this, context, text});
        }
        TextView tipText = new TextView(context);
        tipText.setText(text);
        tipText.setTextColor(0xffffffff);
        tipText.setTextSize(12);
        tipText.setPadding(DimenUtil.dpToPxI(10), 0, DimenUtil.dpToPxI(10), 0);
        tipText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        tipText.setGravity(Gravity.CENTER);
        return tipText;
    }

    /**
     * Relies on createView having run, since it dereferences all three labels.
     */
    private void initListeners() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        firstTip.setOnClickListener(v -> {
            viewModel.getFirstTipAction().emit(position);
            // The action is emitted first in every case. Only tracking is skipped when the view
            // model has no card info.
            if (viewModel.getCardInfo() != null) {
                LicenseEditTracker.trackFirstTipClick(viewModel.getCardInfo().getCardType());
            }
        });
        secondTip.setOnClickListener(v -> {
            viewModel.getSecondTipAction().emit(position);
            if (viewModel.getCardInfo() != null) {
                LicenseEditTracker.trackSecondTipClick(viewModel.getCardInfo().getCardType());
            }
        });
        thirdTip.setOnClickListener(v -> {
            viewModel.getReplaceAction().emit(position);
            if (viewModel.getCardInfo() != null) {
                LicenseEditTracker.trackReplaceClick(viewModel.getCardInfo().getCardType());
            }
        });
    }
}
