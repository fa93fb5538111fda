/*
 * Builds a dimmed result dialog layer that closes on a tap outside it. It holds a header row with
 * a tinted star icon and a bold single-line title, a selectable body text capped in height, and a
 * rounded close button. The constructor runs three steps in order: it builds the views, colors
 * them, then wires the close button. Each step can be handed to InstrumentAPI dispatch instead of
 * running here. Callers fill the layer through showContent. A tap on close goes through
 * CloseClickListener to onCloseRequested, which dismisses the layer; subclasses may override it to
 * add work after calling super.
 */
package com.talvovex.home.tab.create_v2.card.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import com.talvovex.home.ASHomeUtil;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;
import com.alrivik.ui.resource.ResourceUtil;

import app.lookup.ActionHandler;
import util.DimenUtil;
import util.ScreenUtil;

public class ASHomeCreatePolishResultLayer extends BaseDialogLayer {
    /**
     * Each block first asks InstrumentAPI.support whether this hook accepts its id; if it does,
     * surgeon$dispatch runs in place of the local code for that block.
     */
    private static transient ISurgeon $surgeonFlag;
    private ActionHandler model;
    private ImageView iconView;
    private TextView titleView;
    private TextView promptView;
    private LinearLayout headerRow;
    private TextView closeButton;

    public ASHomeCreatePolishResultLayer(Context context, ActionHandler model) {
        super(context);
        this.model = model;
        ISurgeon surgeon = $surgeonFlag;
        // Id "1" covers building the views, and the coloring and listener blocks below use the
        // fields created here.
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            setDim(0.3f);
            setCanceledOnTouchOutside(true);

            addRow(Gravity.NO_GRAVITY, null);
            LinearLayout currentRow = getCurrentRow();
            // The content row is made clickable so that touches on the card itself are consumed by
            // the row.
            currentRow.setClickable(true);
            currentRow.setOrientation(LinearLayout.VERTICAL);

            headerRow = new LinearLayout(getContext());
            headerRow.setOrientation(LinearLayout.HORIZONTAL);
            headerRow.setGravity(Gravity.CENTER_VERTICAL);
            // The header is a fixed 64dp tall, and CENTER_VERTICAL centers the 24dp icon and the
            // title inside it.
            currentRow.addView(headerRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(64)));

            iconView = new ImageView(getContext());
            headerRow.addView(iconView, new LinearLayout.LayoutParams(
                    DimenUtil.dpToPx(24), DimenUtil.dpToPx(24)
            ) {{
                leftMargin = DimenUtil.dpToPx(20);
            }});

            titleView = new TextView(getContext());
            titleView.setSingleLine();
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
            headerRow.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
            ) {{
                leftMargin = DimenUtil.dpToPx(8);
            }});

            promptView = new TextView(getContext());
            // The body height is capped at 70% of the screen height; for example, a 1600px screen
            // gives a cap of 1120px.
            promptView.setMaxHeight((int) (ScreenUtil.getScreenHeight() * 0.7));
            promptView.setTextIsSelectable(true);
            promptView.setEllipsize(TextUtils.TruncateAt.END);
            promptView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
            currentRow.addView(promptView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
            ) {{
                leftMargin = rightMargin = DimenUtil.dpToPx(19);
            }});

            closeButton = new TextView(getContext());
            closeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            closeButton.setTypeface(Typeface.DEFAULT_BOLD);
            closeButton.setGravity(Gravity.CENTER);
            closeButton.setText("关闭");
            currentRow.addView(closeButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(50)
            ) {{
                leftMargin = rightMargin = DimenUtil.dpToPx(20);
                topMargin = DimenUtil.dpToPx(30);
                bottomMargin = DimenUtil.dpToPx(10);
            }});
        }
        ISurgeon surgeon1 = $surgeonFlag;
        // Id "4" covers coloring, and every color comes from a ResourceUtil theme key rather than
        // a fixed value.
        if (InstrumentAPI.support(surgeon1, "4")) {
            surgeon1.surgeon$dispatch("4", new Object[]{this});
        } else {
            iconView.setImageDrawable(ResourceUtil.getTintedDrawable(R.drawable.as_create_icon_star, "Icon_Black"));
            titleView.setTextColor(ResourceUtil.getColor("Icon_Black"));
            promptView.setTextColor(ResourceUtil.getColor("Text_Black"));

            // The close button gets a 12dp radius on all four corners, filled with Icon_Black,
            // with Icon_White text set just after.
            closeButton.setBackground(ResourceUtil.createRoundRectDrawable(
                    DimenUtil.dpToPx(12), DimenUtil.dpToPx(12),
                    DimenUtil.dpToPx(12), DimenUtil.dpToPx(12),
                    ResourceUtil.getColor("Icon_Black")
            ));
            closeButton.setTextColor(ResourceUtil.getColor("Icon_White"));
        }
        ISurgeon surgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon2, "2")) {
            surgeon2.surgeon$dispatch("2", new Object[]{this});
        } else {
            // The listener keeps this layer and calls onCloseRequested, so an override in an
            // anonymous subclass also runs on the tap.
            closeButton.setOnClickListener(new CloseClickListener(this));
        }
    }

    /**
     * Puts polishedPrompt in the single-line bold title and originalSummary in the body after a
     * bold fixed prefix from ASHomeUtil.buildBoldPrefixText. Callers need not match the parameter
     * names: ASHomeCreatePolishView passes its current status label first and its stored prompt
     * text second, so the title shows the status and the body shows the prompt.
     */
    public void showContent(CharSequence polishedPrompt, CharSequence originalSummary) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, polishedPrompt, originalSummary});
            return;
        }
        CharSequence prompt = polishedPrompt;
        titleView.setText(prompt);

        SpannableString summonString = ASHomeUtil.buildBoldPrefixText("润色后的提示词：", originalSummary);
        promptView.setText(summonString);
    }

    /**
     * Overrides must call super, because dismissWithNotify(false) here is the only place this
     * class dismisses the layer.
     */
    @CallSuper
    protected void onCloseRequested() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        dismissWithNotify(false);
    }

}
