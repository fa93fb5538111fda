/*
 * Builds a toast body in code as one horizontal row: an optional icon, a bold single-line title
 * with a hidden subtitle under it, a rounded action button and a close button. All views are
 * created in the constructor, and callers only fill in text, icons and click listeners through the
 * setters. Colors and the night or day background are chosen once, at construction, so a later
 * theme change does not restyle an existing instance.
 */
package com.alrivik.office;

import android.content.Context;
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

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtils;

public class OfficeToastView extends FrameLayout {
    private LinearLayout rootLayout = null;
    private FrameLayout iconContainer;
    private ImageView iconView = null;
    private LinearLayout textContainer = null;
    private TextView titleView = null;
    private TextView subtitleView = null;
    private TextView actionView = null;
    private ImageView closeView;
    public OfficeToastView(Context context) {
        super(context);

        //Root Layout
        rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.setGravity(Gravity.CENTER);
        final int textToastPaddingLeft = ResourceUtil.TOAST_PADDING;
        rootLayout.setPadding(DimenUtils.dpToPx(20f), 0, DimenUtils.dpToPx(8f), 0);
        // The row has a fixed 48dp height, so the title and subtitle must each fit on one line.
        // That is why both are single-line and ellipsized at the end.
        final FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(48f));
        this.addView(rootLayout, layoutParams);

        //Icon
        iconContainer = new FrameLayout(getContext());
        // The icon container stays empty until setIconDrawable first runs, so a toast without an
        // icon leaves no icon slot.
        final LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootLayout.addView(iconContainer, iconLayoutParams);

        //Title wrapper
        textContainer = new LinearLayout(getContext());
        textContainer.setOrientation(LinearLayout.VERTICAL);
        final LinearLayout.LayoutParams titleWrapperLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 gives the text column any spare row width ahead of the action and close views.
        titleWrapperLayoutParams.weight = 1;
        titleWrapperLayoutParams.leftMargin = (int) ResourceUtil.getDimension(R.dimen.toast_title_container_margin_left);
        rootLayout.addView(textContainer, titleWrapperLayoutParams);

        //Title
        titleView = new TextView(getContext());
        titleView.setSingleLine();
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        final LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textContainer.addView(titleView, titleLayoutParams);

        //subtitle
        subtitleView = new TextView(getContext());
        subtitleView.setSingleLine();
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        final LinearLayout.LayoutParams subtitleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The subtitle size comes from a dimension resource, cut to int and applied in pixels.
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimension(R.dimen.toast_subtitle_textsize));
        subtitleLayoutParams.setMargins(0, (int) ResourceUtil.getDimension(R.dimen.toast_subtitle_margin_top), 0, 0);
        textContainer.addView(subtitleView, subtitleLayoutParams);

        actionView = new TextView(getContext());
        final LinearLayout.LayoutParams actionLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        actionLayoutParams.leftMargin = DimenUtils.dpToPx(12f);
        actionLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        // The action text is sized in sp, so it follows the system font scale.
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        actionView.setClickable(true);
        actionView.setTypeface(Typeface.DEFAULT_BOLD);
        actionView.setGravity(Gravity.CENTER);
        rootLayout.addView(actionView, actionLayoutParams);

        closeView = new ImageView(getContext());
        final LinearLayout.LayoutParams closeLayoutParams = new LinearLayout.LayoutParams(DimenUtils.dpToPx(24f), DimenUtils.dpToPx(24f));
        closeLayoutParams.leftMargin = DimenUtils.dpToPx(8f);
        closeLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        // The close icon is an SVG tinted with the default white background color.
        closeView.setImageDrawable(ResourceUtil.getTintedDrawable("window-close.svg", "default_background_white"));
        closeView.setPadding(DimenUtils.dpToPx(2f), DimenUtils.dpToPx(2f), DimenUtils.dpToPx(2f), DimenUtils.dpToPx(2f));
        rootLayout.addView(closeView, closeLayoutParams);

        if (ResourceUtil.isNightMode()) {
            rootLayout.setBackgroundResource(R.drawable.baby_toast_bg_night);
        } else {
            rootLayout.setBackgroundResource(R.drawable.baby_toast_bg);
        }
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_white"));
        subtitleView.setTextColor(ResourceUtil.getColor("default_assisttext_gray"));
        actionView.setTextColor(ResourceUtil.getColor("default_maintext_white"));
        actionView.setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(DimenUtils.dpToPx(6f), ResourceUtil.getColor("default_purpleblue")));
        actionView.setPadding(DimenUtils.dpToPx(8f), DimenUtils.dpToPx(2f), DimenUtils.dpToPx(8f), DimenUtils.dpToPx(2f));

        // The subtitle starts GONE, and setSubTitle only changes its text, so a subtitle shows
        // only if a caller also makes the view visible. The action button starts visible.
        subtitleView.setVisibility(View.GONE);
        actionView.setVisibility(VISIBLE);
        // The 11dp value is converted to pixels and applied as px, so unlike the action text, the
        // title does not follow the system font scale.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(11f));
    }

    public void setActionListener(View.OnClickListener onClickListener) {
        actionView.setOnClickListener(onClickListener);
    }

    public void setActionText(CharSequence charSequence) {
        actionView.setText(charSequence);
    }

    /**
     * The close view has no built-in behavior; the caller's listener has to hide or remove the
     * toast.
     */
    public void setCloseListener(View.OnClickListener onClickListener) {
        closeView.setOnClickListener(onClickListener);
    }

    /**
     * Creates the icon ImageView on the first call and adds it to the container; later calls reuse
     * it and only swap the drawable. Passing null clears the image but leaves the view visible.
     */
    public void setIconDrawable(Drawable drawable) {
        if (iconView == null) {
            iconView = new ImageView(getContext());
            iconContainer.addView(iconView);
        }
        if (iconView != null) {
            iconView.setVisibility(View.VISIBLE);
        }
        iconView.setImageDrawable(drawable);
    }

    public void setIconName(String name) {
        // Resolves the named icon tinted with default_iconcolor, then shows it through
        // setIconDrawable.
        setIconDrawable(ResourceUtil.getIconDrawable(name, "default_iconcolor", 480));
    }

    public void setSubTitle(CharSequence charSequence) {
        subtitleView.setText(charSequence);
    }

    public void setTitle(CharSequence charSequence) {
        titleView.setText(charSequence);
    }
}
