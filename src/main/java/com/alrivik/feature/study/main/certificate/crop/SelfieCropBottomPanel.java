/*
 * Builds the selfie crop page's bottom bar in code: three equal-width bold text buttons in a white
 * rounded row, each passing its tap to one Callback method. The active flag gates all three
 * listeners and dims the buttons. The mirror button asks for the opposite of the stored mirror
 * state, so setMirrorState has to follow the photo, or a tap asks for the state already shown.
 */
package com.alrivik.feature.study.main.certificate.crop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

/**
 * The bottom panel of the selfie crop page: cancel, mirror and confirm. The buttons only react
 * while the panel is active; the mirror button shows whether the photo is mirrored.
 */
public class SelfieCropBottomPanel extends LinearLayout {

    public interface Callback {
        void onCancelClick();

        /** The user asked to turn mirroring to {@code mirror}. */
        void onMirrorClick(boolean mirror);

        void onConfirmClick();
    }

    private final TextView cancelButton;
    private final TextView mirrorButton;
    private final TextView confirmButton;
    /**
     * Starts true, so taps reach the callback before setPanelActive is ever called.
     */
    private boolean active = true;
    /**
     * Changed only through setMirrorState; a mirror tap does not flip it by itself.
     */
    private boolean mirrored;
    private Callback callback;

    public SelfieCropBottomPanel(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DimenUtil.dpToPx(12);
        setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(DimenUtil.dpToPx(16));
        background.setColor(Color.WHITE);
        setBackground(background);

        cancelButton = createButton(context, ResourceUtil.getString(R.string.cancel), 0xff222222);
        mirrorButton = createButton(context, ResourceUtil.getString(R.string.edit_splice_single_edit_menu_flip_h), 0xff222222);
        confirmButton = createButton(context, ResourceUtil.getString(R.string.confirm), 0xff0d53ff);
        cancelButton.setOnClickListener(v -> {
            // Without a callback, taps are dropped.
            if (active && callback != null) {
                callback.onCancelClick();
            }
        });
        mirrorButton.setOnClickListener(v -> {
            if (active && callback != null) {
                // With mirrored false, the callback is asked for true.
                callback.onMirrorClick(!mirrored);
            }
        });
        confirmButton.setOnClickListener(v -> {
            if (active && callback != null) {
                callback.onConfirmClick();
            }
        });
    }

    private TextView createButton(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(15);
        button.setTextColor(color);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 gives each of the three buttons an equal share of the row, at 44
        // dp tall.
        addView(button, new LayoutParams(0, DimenUtil.dpToPx(44), 1f));
        return button;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setPanelVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    /** An inactive panel is dimmed and ignores taps. */
    public void setPanelActive(boolean active) {
        this.active = active;
        // Inactive buttons drop to 40% opacity.
        float alpha = active ? 1f : 0.4f;
        cancelButton.setAlpha(alpha);
        mirrorButton.setAlpha(alpha);
        confirmButton.setAlpha(alpha);
    }

    public void setMirrorState(boolean mirror) {
        this.mirrored = mirror;
        // The button's selected state follows the mirror state.
        mirrorButton.setSelected(mirror);
    }
}
