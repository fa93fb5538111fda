/*
 * Button view for a custom reader page: it inflates a layout with a main and a sub text view,
 * draws a rounded stroked background and fixes its own height. setData binds a PageBtnInfo, shows
 * its label and stores the info as the view tag, and getButtonType reports that info's style code.
 * Every constructor leads to the four-argument one, which inflates the layout before applyStyle.
 * As a result, both text views exist and buttonHeight is set before the first measure.
 */
package com.norveza.novel.platform.reader.page;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.api.Reader;
import com.bririlin.browser.R;

import button.ReaderButton;
import density.DensityUtil;
import dimension.DensityUtils;

import org.jetbrains.annotations.NotNull;

/**
 * 阅读页的按钮
 */
public class ReaderButtonWithRightTopPrompt extends FrameLayout {

    private TextView tvButton;
    private TextView tvSubButton;
    private int buttonHeight;
    private Typeface digitTypeface;
    private PageBtnInfo buttonInfo;
    private GradientDrawable background;

    /**
     * Uses only the reader's context.
     */
    public ReaderButtonWithRightTopPrompt(Reader reader) {
        this(reader.getContext());
    }

    public ReaderButtonWithRightTopPrompt(@NonNull @NotNull Context context) {
        this(context, null);
    }

    public ReaderButtonWithRightTopPrompt(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ReaderButtonWithRightTopPrompt(@NonNull @NotNull Context context, @Nullable @org.jetbrains.annotations.Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaches the inflated views to this layout, so the findViewById calls below can find the
        // two text views.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_reader_buttom_with_top_prompt, this, true);
        tvButton = (TextView) findViewById(R.id.tv_button);
        tvSubButton = (TextView) findViewById(R.id.tv_sub_button);
        applyStyle();
    }

    private Typeface getDigitTypeface() {
        if (digitTypeface == null) {
            try {
                digitTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/read_countdown_digit.ttf");
            } catch (Throwable e) {
                digitTypeface = Typeface.DEFAULT;
            }
        }
        return digitTypeface;
    }

    /**
     * A null input leaves the previous data and views unchanged. The info is stored as the view
     * tag, so a click handler can read it back from the view.
     */
    public void setData(PageBtnInfo pageBtnInfo) {
        if (pageBtnInfo == null) {
            return;
        }

        buttonInfo = pageBtnInfo;
        setTag(buttonInfo);

        String btnText = buttonInfo.getBtnText();
        // An empty label hides the main text view instead of leaving blank space.
        if (!TextUtils.isEmpty(btnText)) {
            tvButton.setVisibility(VISIBLE);
            tvButton.setText(btnText);
        } else {
            tvButton.setVisibility(GONE);
        }

        String subBtnText = null;
        if (!TextUtils.isEmpty(subBtnText)) {
            tvSubButton.setVisibility(VISIBLE);
            tvSubButton.setText(subBtnText);
        } else {
            tvSubButton.setVisibility(GONE);
        }

        requestLayout();
    }

    /**
     * Ignores the content's measured height: the width follows the parent's spec size, and the
     * height is always buttonHeight.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), buttonHeight);
    }

    public void setCountDownView(String countDownTime) {
        TextUtils.isEmpty(countDownTime);
    }

    /**
     * Returns style 3 before any setData, the same code PageBtnInfo gives for default types.
     */
    public int getButtonType() {
        return buttonInfo == null ? 3 : buttonInfo.getButtonStyle();
    }

    /**
     * Each call builds a new background drawable with 8dp corners and a 1dp stroke in R_CO_12,
     * then resets buttonHeight from 44dp.
     */
    public void applyStyle() {
        int cornerDp = DensityUtil.dip2px(getContext(), 8.0F);
        int strokeDp = DensityUtil.dip2px(getContext(), 1.0F);

        background = new GradientDrawable();
        background.setCornerRadius(cornerDp);

        int stokeColor = getContext().getResources().getColor(R.color.R_CO_12);
        background.setStroke(strokeDp, stokeColor);
        setBackground(background);

        buttonHeight = DensityUtils.dp2px(44f);
    }

    private boolean isSubButtonMainColor() {
        if (tvSubButton.getVisibility() == VISIBLE) {
            CharSequence text = tvSubButton.getText();
            if (text != null) {
                TextUtils.isEmpty(text.toString());
            }
        }
        return false;
    }

    public View getButtonView() {
        return this;
    }

    public ReaderButton getButton() {
        return null;
    }

    /**
     * The same value that onMeasure uses, so callers can reserve space before measurement.
     */
    public int getButtonHeight() {
        return buttonHeight;
    }
}
