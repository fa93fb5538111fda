/*
 * Shows a first-time editing guide as a dimmed full overlay with a centred card holding
 * OcrEditConfig's tip and a text button. The card and text colours follow the edit context's night
 * mode. A tap on the dimmed area, on the card or on the button, or a press of back, all go through
 * dismiss. All sizes are dp values multiplied by the display density.
 */
package com.alrivik.feature.study.imageocr;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.view.PopView;

import ocr.OcrEditConfig;

/**
 * The first-time guide of text editing on a recognized page: a dimmed overlay over the edit
 * window with the tip of how to edit the text, closed by a tap anywhere or by back.
 */
public class OCREditGuideView extends FrameLayout implements PopView {

    @Nullable
    private PopView.ViewControl viewControl;

    public OCREditGuideView(@NonNull Context context, @NonNull CyleRioContext editContext) {
        super(context);
        boolean night = editContext.isNightMode();
        float density = context.getResources().getDisplayMetrics().density;
        setBackgroundColor(0x99000000);
        // Being clickable makes the overlay consume taps, so views under the guide get none while
        // it is showing.
        setClickable(true);

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (20 * density);
        // With a density of 2 this gives 40px of padding on three sides and 24px at the bottom,
        // because the button below adds its own 10dp of top padding.
        card.setPadding(padding, padding, padding, (int) (12 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(night ? Color.parseColor("#2B2B2B") : Color.WHITE);
        background.setCornerRadius(12 * density);
        card.setBackground(background);

        TextView tip = new TextView(context);
        tip.setText(OcrEditConfig.getTopTip());
        tip.setTextColor(night ? Color.parseColor("#E6FFFFFF") : Color.parseColor("#222222"));
        tip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tip.setGravity(Gravity.CENTER);
        card.addView(tip, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView ok = new TextView(context);
        ok.setText("知道了");
        ok.setTextColor(Color.parseColor("#4C7DFF"));
        ok.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        ok.setGravity(Gravity.CENTER);
        int okPadding = (int) (10 * density);
        ok.setPadding(okPadding, okPadding, okPadding, 0);
        ok.setOnClickListener(v -> dismiss());
        card.addView(ok, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(
                (int) (280 * density), LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(card, cardParams);
        // Neither the card nor the tip text is clickable, so taps on them reach this listener and
        // also close the guide.
        setOnClickListener(v -> dismiss());
    }

    /**
     * With a controller, closing is left to dismissIfCurrent; without one, because
     * setPopViewControl was not called, the view only turns GONE and stays in its parent.
     */
    private void dismiss() {
        if (viewControl != null) {
            viewControl.dismissIfCurrent(this);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    /** Back closes the guide. */
    @Override
    public boolean handleKeyBack() {
        dismiss();
        // Returning true marks back as consumed by the guide.
        return true;
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void setPopViewControl(PopView.ViewControl viewControl) {
        this.viewControl = viewControl;
    }

    @Override
    public void onFocusChanged(View anchor, boolean focus) {
    }
}
