/*
 * A round, tappable button that stacks a small arrow icon above a text label, centered over a
 * background image. A tap closes the airship window reached through its listener with the reason
 * "click_close", then reports an exit event to that window's callbacks. Theme changes reload the
 * images and the label color.
 */
package com.alrivik.feature.airship;

import android.content.Context;

import com.alrivik.ui.prodialog.ThemeAware;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

public class AirShipUfoButton extends FrameLayout implements View.OnClickListener, ThemeAware {

    private ImageView backgroundView;
    private LinearLayout arrowContainer;
    private ImageView arrowView;
    private TextView exitText;
    private AirShipButtonListener listener;

    public AirShipUfoButton(@NonNull Context context, AirShipButtonListener listener) {
        super(context);
        backgroundView = new ImageView(getContext());
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backgroundView.setImageDrawable(ResourceUtil.getDrawable("ufo_bg.png"));
        // The background is a square whose side is the button width on both axes.
        LayoutParams layoutParams = new LayoutParams(getButtonWidth(), getButtonWidth());
        layoutParams.gravity = Gravity.CENTER;
        addView(backgroundView, layoutParams);

        arrowContainer = new LinearLayout(getContext());
        arrowContainer.setOrientation(LinearLayout.VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        arrowView = new ImageView(getContext());
        arrowView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        arrowView.setImageDrawable(ResourceUtil.getDrawable("down_arrow.svg"));
        // The arrow is 16 dp square, with a 2 dp left margin.
        LayoutParams iconParams = new LayoutParams(DimenUtil.dpToPx(16.0f), DimenUtil.dpToPx(16.0f));
        iconParams.leftMargin = DimenUtil.dpToPx(2.0f);
        iconParams.gravity = Gravity.CENTER;

        exitText = new TextView(getContext());
        exitText.setText("退出");
        // The size is set in pixels, as returned by ResourceUtil.getDimenSize for 10.
        exitText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimenSize(10.0f));
        exitText.setTextColor(ResourceUtil.getColor("default_maintext_gray", 1.0f));
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;

        arrowContainer.addView(arrowView, iconParams);
        arrowContainer.addView(exitText, textParams);

        addView(arrowContainer, params);
        setOnClickListener(this);
        this.listener = listener;
    }

    /**
     * Static so that callers can size their layout before any button exists; 70 dp is converted to
     * pixels on each call.
     */
    public static int getButtonWidth() {
        return DimenUtil.dpToPx(70.0f);
    }

    @Override
    public void onClick(View v) {
        // A null listener makes the tap do nothing. Otherwise the listener must be an
        // AirShipWindowButtonListener, and the exit event is reported only after the close call.
        if (listener != null) {
            AirShipWindow window = ((AirShipWindowButtonListener) listener).window;
            AirShipWindow.closeWithReason(window, "click_close");
            if (window.mCallBacks != null) {
                window.mCallBacks.onWindowExitEvent(true);
            }
        }
    }

    @Override
    public void onThemeChanged() {
        if (backgroundView != null) {
            backgroundView.setImageDrawable(ResourceUtil.getDrawable("ufo_bg.png"));
        }
        if (arrowView != null) {
            arrowView.setImageDrawable(ResourceUtil.getDrawable("down_arrow.svg"));
        }
        if (exitText != null) {
            exitText.setTextColor(ResourceUtil.getColor("default_maintext_gray", 1.0f));
        }
    }
}
