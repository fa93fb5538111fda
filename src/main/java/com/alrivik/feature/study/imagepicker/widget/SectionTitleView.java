/*
 * Builds a section header row in code: a bold single-line title on the left, a weighted spacer,
 * and a hidden rounded button on the right holding filter text and an icon. With
 * isPanelDisplaying, the constructor picks white text and icon tint and a dark background, then
 * calls updateTheme, which replaces those colours with named theme colours from ResourceUtil.
 * Clicks on the right button go through SectionTitleClickListener, which reads the listener stored
 * by setOnClickListener through getClickListener. showRightButton shows or hides that button and
 * switches the row between 66dp and 48dp.
 */
package com.alrivik.feature.study.imagepicker.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.imagepicker.ImagePickerStrings;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.LinearLayoutEx;
import com.alrivik.ui.widget.RoundRectDrawable;
import ui.drawable.ShapeDrawables;
import util.DimenUtil;

public class SectionTitleView extends FrameLayout {

    /**
     * Set by setOnClickListener(OnSectionClickListener), an overload beside View's own method;
     * while it is null, right-button clicks do nothing.
     */
    private OnSectionClickListener clickListener;
    protected TextView rightTextView;
    protected LinearLayoutEx titleContainer;
    protected TextView titleView;
    protected ImageView rightIconView;
    protected LinearLayout rightContainer;

    public interface OnSectionClickListener {
        void onClick();
    }

    public SectionTitleView(Context context, boolean isPanelDisplaying) {
        super(context);
        this.titleContainer = new LinearLayoutEx(getContext());
        this.titleContainer.setGravity(Gravity.CENTER_VERTICAL);
        this.titleView = new TextView(getContext());
        this.titleView.setTextColor(isPanelDisplaying ? -1 : -14540254);
        // In pixels, so 14dp is converted first. The right text takes dp
        // directly, and both end up the same size.
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(getContext(), 14.0f));
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        this.titleView.setSingleLine();
        this.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        this.titleView.setGravity(Gravity.CENTER_VERTICAL);
        this.titleView.setPadding(0, 0, 0, DimenUtil.dpToPxI(2.0f));
        // The title is 48dp tall with a 20dp left margin, matching the 48dp row so the text sits
        // centred.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, (int) ResourceUtil.convertDipToPixels(getContext(), 48.0f));
        params.leftMargin = (int) ResourceUtil.convertDipToPixels(getContext(), 20.0f);
        this.titleContainer.addView(this.titleView, params);
        // A zero-width spacer with weight 1 takes all spare width, which pushes the right button
        // to the end of the row.
        View delim = new View(getContext());
        LinearLayout.LayoutParams delimParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        delimParams.weight = 1.0f;
        this.titleContainer.addView(delim, delimParams);
        this.rightContainer = new LinearLayout(getContext());
        this.rightContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Stays hidden until showRightButton(true); as GONE it takes no width in the row.
        this.rightContainer.setVisibility(View.GONE);
        this.rightTextView = new TextView(getContext());
        this.rightTextView.setText(ImagePickerStrings.FILTER_TITLE);
        this.rightTextView.setTextColor(isPanelDisplaying ? -1 : -14540254);
        this.rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        this.rightTextView.setTypeface(Typeface.DEFAULT_BOLD);
        this.rightTextView.setSingleLine(true);
        // A cap of 12 ems with end ellipsis keeps a long label from crowding out the title.
        this.rightTextView.setMaxEms(12);
        this.rightTextView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER_VERTICAL;
        this.rightContainer.addView(this.rightTextView, textParams);
        this.rightIconView = new ImageView(getContext());
        this.rightIconView.setImageResource(R.drawable.ic_image_picker_filter);
        if (isPanelDisplaying) {
            this.rightIconView.setColorFilter(-1);
        }
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DimenUtil.dpToPxI(15.0f), DimenUtil.dpToPxI(15.0f));
        iconParams.leftMargin = DimenUtil.dpToPxI(4.0f);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        this.rightContainer.addView(this.rightIconView, iconParams);
        this.rightContainer.setPadding(DimenUtil.dpToPxI(14.0f), DimenUtil.dpToPxI(6.0f), DimenUtil.dpToPxI(14.0f), DimenUtil.dpToPxI(6.0f));
        // The button background is a translucent tint, white at 0.1 alpha on the panel and black
        // at 0.03 alpha otherwise.
        this.rightContainer.setBackground(ShapeDrawables.createRoundRect(isPanelDisplaying ? ColorUtils2.applyAlpha(0.1f, -1) : ColorUtils2.applyAlpha(0.03f, -16777216), 8.0f));
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rightParams.gravity = Gravity.CENTER;
        rightParams.rightMargin = DimenUtil.dpToPxI(16.0f);
        this.titleContainer.addView(this.rightContainer, rightParams);
        this.titleContainer.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPxI(12.0f), DimenUtil.dpToPxI(12.0f), 0, 0, isPanelDisplaying ? -14737625 : -1));
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPxI(48.0f));
        addView(this.titleContainer, titleParams);
        // Only the right button is clickable, and its listener is looked up at click time, so
        // setOnClickListener may be called after construction.
        this.rightContainer.setOnClickListener(new SectionTitleClickListener(this, 300));
        if (isPanelDisplaying) {
            // Runs last because updateTheme touches the title, the button text, the icon and both
            // containers, which must all exist by then.
            updateTheme();
        }
    }

    /**
     * Static accessor through which SectionTitleClickListener reads the private listener when a
     * click arrives.
     */
    static OnSectionClickListener getClickListener(SectionTitleView view) {
        return view.clickListener;
    }

    /**
     * true shows the button and makes the row 66dp tall; false hides it and restores 48dp.
     */
    public void showRightButton(boolean isExpand) {
        if (isExpand) {
            this.titleContainer.getLayoutParams().height = DimenUtil.dpToPxI(66.0f);
            this.rightContainer.setVisibility(View.VISIBLE);
        } else {
            this.titleContainer.getLayoutParams().height = DimenUtil.dpToPxI(48.0f);
            this.rightContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps in named theme colours from ResourceUtil. setBackgroundColor replaces the container's
     * rounded drawable with a plain colour, and the button gets a new background rounded 6dp at
     * each corner.
     */
    public void updateTheme() {
        this.titleContainer.setBackgroundColor(ResourceUtil.getColor("Page_Bg_White"));
        this.rightIconView.setColorFilter(ResourceUtil.getColor("default_iconcolor"));
        this.titleView.setTextColor(ResourceUtil.getColor("Text_Black"));
        this.rightTextView.setTextColor(ResourceUtil.getColor("Text_Black"));
        this.rightContainer.setBackground(ResourceUtil.getRoundRectShapeDrawable(DimenUtil.dpToPxI(6.0f), DimenUtil.dpToPxI(6.0f), DimenUtil.dpToPxI(6.0f), DimenUtil.dpToPxI(6.0f), ResourceUtil.getColor("OnPage_Bg_Grey3")));
    }

    public void setOnClickListener(OnSectionClickListener listener) {
        this.clickListener = listener;
    }

    public void setRightBtnIconDrawable(Drawable drawable) {
        this.rightIconView.setImageDrawable(drawable);
    }

    /**
     * Replaces the default ImagePickerStrings.FILTER_TITLE label set in the constructor.
     */
    public void setRightBtnText(String text) {
        this.rightTextView.setText(text);
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }
}
