/*
 * Base class for a white, rounded bottom panel that holds two layouts in one view: a title row
 * with close and confirm icons, and a row of yes and no buttons. Subclasses fill the content frame
 * in setupContent, and setState switches between the two layouts. Each button click is forwarded
 * to the single BottomPanelCallback given to setCallback.
 */
package com.alrivik.feature.study.edit.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.ThemeAware;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.ui.widget.RoundRectDrawable;

import dimen.DimenUtil;

public abstract class Level3BottomPanel extends FrameLayout implements ThemeAware, View.OnClickListener {
    protected LinearLayout container;
    protected FrameLayout contentFrame;
    protected View divider;
    protected LinearLayout normalContainer;
    protected TextView titleView;
    protected ImageView closeButton;
    protected ImageView confirmButton;
    protected LinearLayout buttonContainer;
    protected TextView yesButton;
    protected TextView noButton;
    protected BottomPanelCallback callback;

    /**
     * 0 shows the divider and title row, and 1 shows the yes/no row. The field starts at 0, so a
     * first setState(0) changes nothing and the starting visibility is whatever the inflated
     * layout sets.
     */
    protected int state = 0;

    public Level3BottomPanel(@NonNull Context context) {
        super(context);

        LayoutInflater.from(getContext()).inflate(R.layout.cylerio_leve3_bottom_panel, this, true);
        container = findViewById(R.id.container);
        contentFrame = findViewById(R.id.content);
        divider = findViewById(R.id.divider);
        normalContainer = findViewById(R.id.normal_container);
        titleView = findViewById(R.id.title);
        closeButton = findViewById(R.id.close_btn);
        confirmButton = findViewById(R.id.confirm_btn);
        buttonContainer = findViewById(R.id.btn_container);
        yesButton = findViewById(R.id.yes_btn);
        noButton = findViewById(R.id.no_btn);

        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);

        // setupContent runs inside this super constructor, before the subclass's field
        // initializers and constructor body. Implementations can therefore rely only on the views
        // found above.
        setupContent();

        onThemeChanged();
    }

    protected abstract void setupContent();

    public void setButtonTexts(String yesText, String noText) {
        yesButton.setText(yesText);
        noButton.setText(noText);
    }

    /**
     * A value other than 0 or 1 is stored but leaves every view as it was.
     */
    public void setState(int newState) {
        if (this.state == newState) {
            return;
        }
        this.state = newState;
        if (this.state == 0) {
            divider.setVisibility(VISIBLE);
            normalContainer.setVisibility(VISIBLE);
            buttonContainer.setVisibility(GONE);
        } else if (this.state == 1) {
            divider.setVisibility(GONE);
            normalContainer.setVisibility(GONE);
            buttonContainer.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // With no callback set, clicks on all four buttons are dropped.
        if (callback == null) {
            return;
        }
        if (view == closeButton) {
            callback.onClose();
        } else if (view == confirmButton) {
            callback.onConfirm();
        } else if (view == yesButton) {
            callback.onYes();
        } else if (view == noButton) {
            callback.onNo();
        }
    }

    @Override
    public void onThemeChanged() {
        // Corner radii are 16dp for the panel and 12dp for the yes and no buttons, converted to
        // pixels through DimenUtil.
        container.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(16f), 0xFFFFFFFF));
        yesButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(12f), 0xFF0D53FF));
        noButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(12f), 0xfff4f4f4));
    }

    public void setCallback(BottomPanelCallback callback) {
        this.callback = callback;
    }

    /**
     * Has one method per clickable control, which onClick picks by comparing the clicked view with
     * each button field.
     */
    public interface BottomPanelCallback {
        void onClose();

        void onConfirm();

        void onYes();

        void onNo();
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * When disabled, the button gets a light gray fill and black text with alpha 0.4 applied
     * through ColorUtils2.withAlpha. setEnabled(false) also stops taps from reaching onClick.
     */
    public void setYesBtnEnable(boolean enable) {
        yesButton.setEnabled(enable);
        if (enable) {
            yesButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(12f), 0xFF0D53FF));
            yesButton.setTextColor(0xFFFFFFFF);
        } else {
            yesButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(12f), 0xFFF8F8F8));
            yesButton.setTextColor(ColorUtils2.withAlpha(0.4f, 0xFF000000));
        }
    }
}
