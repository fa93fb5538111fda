/*
 * Draws a 28dp-high section header. A bold, single-line, ellipsized title sits on the left, a
 * weighted spacer follows, and a button made of text plus a 15dp icon is pushed to the right end.
 * That button starts GONE, and its taps go to a NewSectionTitleClickListener created with this
 * view. The isWhite flag first picks white text on a dark background. Then, for isWhite only, a
 * second step replaces those colours with named theme colours from ResourceUtil, or hands that
 * step to $surgeonFlag under key "9". The setters change only the title text, the button text and
 * the icon; none of them changes the button's visibility.
 */
package com.alrivik.feature.study.imagepicker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.imagepicker.ImagePickerStrings;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.LinearLayoutEx;
import com.alrivik.ui.widget.RoundRectDrawable;
import ui.drawable.ShapeDrawables;
import util.DimenUtil;

public class NewSectionTitleView extends FrameLayout {
    private static transient ISurgeon $surgeonFlag;

    public interface SectionTitleClickListener {

    }

    public static final int DEFAULT_STYLE = 0;

    protected LinearLayoutEx container;
    protected TextView titleView;
    protected LinearLayout rightBtnLayout;
    protected TextView rightBtnText;
    protected ImageView rightBtnIcon;

    /**
     * When key "1" is supported, the surgeon receives only this and not isWhite, and none of the
     * child views below is built.
     */
    public NewSectionTitleView(Context context, boolean isWhite) {
        super(context);
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        container = new LinearLayoutEx(getContext());
        container.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(getContext());
        titleView.setTextColor(isWhite ? Color.WHITE : 0xff222222);
        // The size is given in pixels, so the 14dp is converted with ResourceUtil.dpToPx first;
        // the other texts use COMPLEX_UNIT_DIP and need no conversion.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(getContext(), 14));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine();
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setPadding(0, 0, 0, DimenUtil.dpToPx(2));
        FrameLayout.LayoutParams titleLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(titleView, titleLayoutParams);
        // This zero-width, weight-1 spacer takes whatever width the title and the button leave,
        // which keeps the button at the right end of the row.
        View view = new View(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        container.addView(view, layoutParams);

        rightBtnLayout = new LinearLayout(getContext());
        rightBtnLayout.setOrientation(LinearLayout.HORIZONTAL);
        rightBtnLayout.setVisibility(GONE);

        rightBtnText = new TextView(getContext());
        rightBtnText.setText(ImagePickerStrings.DEFAULT_FILTER_TEXT);
        rightBtnText.setTextColor(isWhite ? Color.WHITE : 0xff222222);
        rightBtnText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        rightBtnText.setTypeface(Typeface.DEFAULT_BOLD);
        rightBtnText.setSingleLine(true);
        // Capped at 12 ems on a single line, so a longer button label ends with an ellipsis.
        rightBtnText.setMaxEms(12);
        rightBtnText.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        rightBtnLayout.addView(rightBtnText, textLayoutParams);

        rightBtnIcon = new ImageView(getContext());
        rightBtnIcon.setImageResource(R.drawable.ic_image_picker_filter);
        if (isWhite) {
            rightBtnIcon.setColorFilter(Color.WHITE);
        }
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(
                DimenUtil.dpToPx(15),
                DimenUtil.dpToPx(15)
        );
        iconLayoutParams.leftMargin = DimenUtil.dpToPx(4);
        iconLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        rightBtnLayout.addView(rightBtnIcon, iconLayoutParams);
        rightBtnLayout.setPadding(DimenUtil.dpToPx(10), DimenUtil.dpToPx(6), DimenUtil.dpToPx(10), DimenUtil.dpToPx(6));
        // In the non-white look, the button's fill comes from ColorUtils2.withAlpha at 0.03 on
        // black; in the white look, the theme step below replaces this background.
        rightBtnLayout.setBackground(ShapeDrawables.createRoundRect(isWhite ? ColorUtils2.withAlpha(0.1f, 0xffffffff) : ColorUtils2.withAlpha(0.03f, 0xff000000), 8f));
        LinearLayout.LayoutParams rightBtnLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rightBtnLayoutParams.gravity = Gravity.CENTER;
        container.addView(rightBtnLayout, rightBtnLayoutParams);

        // This rounded background survives only when isWhite is false, because the theme step
        // below replaces it with a flat colour.
        container.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(12), DimenUtil.dpToPx(12), 0, 0, isWhite ? 0xff1F1F27 : 0xffffffff));
        FrameLayout.LayoutParams containerLayoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(28)
        );

        addView(container, containerLayoutParams);
        rightBtnLayout.setOnClickListener(new NewSectionTitleClickListener(this, 300));

        // Must run after every view above exists, because it overrides colours and backgrounds set
        // earlier; moved earlier, those earlier settings would win. When isWhite is true, the
        // white-on-dark values chosen above are replaced here straight away.
        if (isWhite) {
            ISurgeon themeSurgeon = $surgeonFlag;
            if (InstrumentAPI.support(themeSurgeon, "9")) {
                themeSurgeon.surgeon$dispatch("9", new Object[]{this});
            } else {
                container.setBackgroundColor(ResourceUtil.getColor("Page_Bg_White"));
                rightBtnIcon.setColorFilter(ResourceUtil.getColor("default_iconcolor"));
                titleView.setTextColor(ResourceUtil.getColor("Text_Black"));
                rightBtnText.setTextColor(ResourceUtil.getColor("Text_Black"));
                // Replaces the ShapeDrawables round rect set above with one that has 6dp corners
                // on all four sides, filled with the "OnPage_Bg_Grey3" colour.
                rightBtnLayout.setBackground(ResourceUtil.getRoundRectShapeDrawable(DimenUtil.dpToPx(6), DimenUtil.dpToPx(6), DimenUtil.dpToPx(6), DimenUtil.dpToPx(6), ResourceUtil.getColor("OnPage_Bg_Grey3")));
            }
        }
    }

    public void setOnClickListener(SectionTitleClickListener onClickListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, onClickListener});
        }
    }

    /**
     * Each setter updates one child view directly, and rightBtnLayout stays GONE, so setting the
     * icon or text alone does not show the button.
     */
    public void setRightBtnIconDrawable(Drawable drawable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, drawable});
            return;
        }
        rightBtnIcon.setImageDrawable(drawable);
    }

    public void setRightBtnText(String text) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, text});
            return;
        }
        rightBtnText.setText(text);
    }

    /**
     * The title is single-line, and text that does not fit ends with an ellipsis because of
     * setEllipsize(END) in the constructor.
     */
    public void setTitle(String title) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, title});
            return;
        }
        titleView.setText(title);
    }
}
