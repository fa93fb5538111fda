/*
 * Shows a camera tab's tips as a dialog whose content is rebuilt from the current model on every
 * show. The card holds an optional title, an optional description, a sample button only when the
 * model has a sample URL, and always a main button. setModel and setOnActionListener take effect
 * at the next show, because buildContent reads the model and each tap reads the listener. A button
 * tap first reports ACTION_PRIMARY or ACTION_SAMPLE to the listener and then dismisses the dialog.
 */
package com.alrivik.feature.study.home.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.model.CameraTipsDialogModel;

import util.DimenUtil;

/**
 * The tips of a camera tab as a dialog: the title and description of the model, a main button
 * (action 1, e.g. "take a picture") and, when the model has a sample, a sample button (action 2).
 * Either button closes the dialog after telling the listener.
 */
public class CameraTipsDialog extends Dialog {

    /** Action of the main button. */
    public static final int ACTION_PRIMARY = 1;
    /** Action of the sample button. */
    public static final int ACTION_SAMPLE = 2;

    /** Hears which button was pressed. */
    public interface OnActionListener {
        void onAction(int actionType);
    }

    @Nullable
    private CameraTipsDialogModel model;
    @Nullable
    private OnActionListener actionListener;

    public CameraTipsDialog(@NonNull Context context) {
        super(context);
        // The title bar is dropped in the constructor because Dialog rejects requestWindowFeature
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setModel(@Nullable CameraTipsDialogModel model) {
        this.model = model;
    }

    public void setOnActionListener(@Nullable OnActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public void show() {
        // Content is rebuilt on each show, so a model set between two shows appears the next time;
        // with a null model the card holds only a main button with empty text.
        setContentView(buildContent());
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the rounded corners of the card's own
            // background show instead of the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The width is fixed at 300dp and the height wraps the content; this is set before
            // super.show puts the window on screen.
            window.setLayout(DimenUtil.dpToPx(300), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        super.show();
    }

    private LinearLayout buildContent() {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = DimenUtil.dpToPx(20);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DimenUtil.dpToPx(16));
        root.setBackground(background);

        // The model is read once into a local, so the three checks and the two buttons all see the
        // same model.
        CameraTipsDialogModel m = model;
        if (m != null && !TextUtils.isEmpty(m.getTitle())) {
            TextView title = new TextView(context);
            title.setText(m.getTitle());
            title.setTextColor(Color.BLACK);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            title.setGravity(Gravity.CENTER);
            root.addView(title);
        }
        if (m != null && !TextUtils.isEmpty(m.getDesc())) {
            TextView desc = new TextView(context);
            desc.setText(m.getDesc());
            desc.setTextColor(Color.DKGRAY);
            desc.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            desc.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = DimenUtil.dpToPx(8);
            root.addView(desc, lp);
        }
        // The sample button exists only when the sample URL is non-empty; it is added before the
        // main button, so it sits above it, and its label is the model's getCloseBtn text.
        if (m != null && !TextUtils.isEmpty(m.getSampleUrl())) {
            root.addView(button(context, m.getCloseBtn(), ACTION_SAMPLE, false), buttonParams());
        }
        // The main button is always added last; without a model its text is null, which button()
        // turns into an empty label.
        root.addView(button(context, m != null ? m.getBtnTxt() : null, ACTION_PRIMARY, true), buttonParams());
        return root;
    }

    private LinearLayout.LayoutParams buttonParams() {
        // Both buttons span the card's width, are 44dp tall and have 12dp of space above them.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(44));
        lp.topMargin = DimenUtil.dpToPx(12);
        return lp;
    }

    private TextView button(Context context, @Nullable String text, int action, boolean primary) {
        TextView button = new TextView(context);
        button.setText(text != null ? text : "");
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // The main button has white text on a filled background; the sample button uses that fill
        // colour for its text and for a 1dp outline on a transparent fill.
        button.setTextColor(primary ? Color.WHITE : Color.parseColor("#535EFF"));
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(DimenUtil.dpToPx(12));
        if (primary) {
            bg.setColor(Color.parseColor("#535EFF"));
        } else {
            bg.setColor(Color.TRANSPARENT);
            bg.setStroke(DimenUtil.dpToPx(1), Color.parseColor("#535EFF"));
        }
        button.setBackground(bg);
        button.setOnClickListener(v -> {
            // The listener is read at tap time, so one set after show still hears the tap; the
            // dialog is dismissed even when no listener is set.
            OnActionListener listener = actionListener;
            if (listener != null) {
                listener.onAction(action);
            }
            dismiss();
        });
        return button;
    }
}
