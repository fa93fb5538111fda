/*
 * One sub-tab cell: an 18 dp icon on the left, a single-line title after it, and a badge at the
 * top right that starts hidden. bindTab and setData set the title, resize the title to its
 * measured text width and load the icon from a resource id or a URL. bindTab also shows or hides
 * the badge from the tab's label. setSelected switches between white bold and 70%-alpha white
 * regular styling, and only does so when the selection actually changes. cancelSearch clears the
 * bound tab's search flag and binds it again through setData.
 */
package com.alrivik.feature.study.home.tab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.feature.study.main.tab.CameraTabID;
import com.alrivik.ui.MarqueeTextView;
import com.alrivik.ui.resource.ResourceUtil;

import dimen.DimenUtils;
import util.StringUtils2;

public class HomeSubTabItemView extends FrameLayout {

    private ImageView iconView;
    private TextView titleView;
    private TextView badgeView;
    private final int selectedTextSize;
    private boolean selected = false;
    private int index;
    private int unselectedColor;
    private CameraTabID.CameraSubTab subTab;

    public HomeSubTabItemView(Context context, int index) {
        super(context);
        setPadding(0, 0, 0, 0);
        this.iconView = new ImageView(getContext());
        // 10 dp left margin + 18 dp icon + 4 dp right margin = 32 dp, which matches the title's 32
        // dp left margin, so the title starts just after the icon.
        FrameLayout.LayoutParams lls = new FrameLayout.LayoutParams(DimenUtils.dpToPx(18), DimenUtils.dpToPx(18));
        lls.gravity = Gravity.CENTER_VERTICAL;
        lls.rightMargin = DimenUtils.dpToPx(4);
        lls.leftMargin = DimenUtils.dpToPx(10);
        iconView.setLayoutParams(lls);
        addView(iconView);
        iconView.setColorFilter(Color.WHITE);
        // This filter replaces the one set on the line above, so the icon starts with the
        // 70%-alpha white used for the unselected state.
        iconView.setColorFilter(ColorUtils2.applyAlpha(0.7F, Color.WHITE));
        // 163 is the same image alpha that setSelected(false) applies, so a new view already looks
        // unselected.
        iconView.setImageAlpha(163);

        titleView = new TextView(getContext());
        // The same size is used for both selection states, so selection changes only colour,
        // weight and icon alpha, not text size.
        selectedTextSize = DimenUtils.dpToPx(12.0f);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
        titleView.setTypeface(Typeface.DEFAULT);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setTextColor(ColorUtils2.applyAlpha(0.7F, Color.WHITE));
        // The title text is still empty here, so this width is only the 0.75 dp slack; bindTab and
        // setData recompute it after setting the text.
        LayoutParams lp = new LayoutParams(
                getTitleWidth(), LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = DimenUtils.dpToPx(32);
        lp.rightMargin = DimenUtils.dpToPx(10);
        titleView.setLayoutParams(lp);
        addView(titleView);
        this.index = index;

        // 小红点
        badgeView = new TextView(getContext());
        badgeView.setTextColor(Color.WHITE);
        badgeView.setTextSize(10);
        // Weight 600 needs the typeface API from Android P; older versions fall back to bold.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            badgeView.setTypeface(Typeface.create(Typeface.DEFAULT, 600, false));
        } else {
            badgeView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        badgeView.setPadding(DimenUtils.dpToPx(4), DimenUtils.dpToPx(1), DimenUtils.dpToPx(4), DimenUtils.dpToPx(1));
        int radius = DimenUtils.dpToPx(8);
        // Three corners are rounded by 8 dp and the one given 0 stays square.
        badgeView.setBackground(
                ResourceUtil.getRoundRectDrawable(radius, radius, radius, 0, 0XFFFF594D));
        badgeView.setVisibility(View.GONE);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        layoutParams.topMargin = DimenUtils.dpToPx(7);
        addView(badgeView, layoutParams);


        unselectedColor = ColorUtils2.applyAlpha(0.7F, Color.WHITE);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * An empty or null label returns early and leaves the badge as it was; it does not hide it.
     */
    private void setLabel(String label) {
        if (TextUtils.isEmpty(label)) {
            return;
        }
        badgeView.setText(label);
        badgeView.setVisibility(View.VISIBLE);
    }

    /**
     * Measures the current text with a bold copy of the title paint, so the width also fits the
     * bold selected style, and adds 0.75 dp of slack. The copy keeps the title's own paint
     * unchanged.
     */
    public int getTitleWidth() {
        TextView textView = titleView;
        TextPaint textPaint = textView.getPaint();
        Rect bounds = new Rect();
        textPaint = new TextPaint(textPaint);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        String text = textView.getText().toString();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width() + DimenUtils.dpToPx(0.75f);
    }

    /**
     * Returns true only when the badge was visible and has now been hidden.
     */
    public boolean hideBadge() {
        if (badgeView.getVisibility() == View.VISIBLE) {
            badgeView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Sets the text before measuring so the width fits the new title. A non-empty iconUrl is
     * loaded through the given RequestManager, otherwise the resource id is used; the badge
     * follows hasLabel.
     */
    public void bindTab(CameraTabID.CameraSubTab subTab, RequestManager imageFetcher) {
        this.subTab = subTab;
        titleView.setText(subTab.getTitle());
        if (titleView instanceof MarqueeTextView) {
            titleView.getLayoutParams().width = ((MarqueeTextView) titleView).getTextWidth();
        } else {
            titleView.getLayoutParams().width = getTitleWidth();
        }
        if (!StringUtils2.isEmpty(subTab.iconUrl)) {
            imageFetcher.load(subTab.iconUrl).into(iconView);
        } else {
            iconView.setImageResource(subTab.getIconResId());
        }
        if (subTab.hasLabel()) {
            setLabel(subTab.getLabel());
        } else {
            hideBadge();
        }
    }

    public int getIndex() {
        return index;
    }

    /**
     * Ends the search state of the bound sub tab and shows the tab again.
     */
    public void cancelSearch() {
        // Does nothing before a tab has been bound.
        if (subTab == null) {
            return;
        }
        subTab.setSearching(false);
        setData(subTab);
    }

    /**
     * Unlike bindTab, this prefers a positive icon resource id over iconUrl, loads the URL through
     * Glide.with(getContext()), and does not change the badge.
     */
    public void setData(CameraTabID.CameraSubTab cameraSubTab) {
        this.subTab = cameraSubTab;
        titleView.setText(cameraSubTab.getTitle());
        if (titleView instanceof MarqueeTextView) {
            titleView.getLayoutParams().width = ((MarqueeTextView) titleView).getTextWidth();
        } else {
            titleView.getLayoutParams().width = getTitleWidth();
        }
        if (cameraSubTab.getIconResId() > 0) {
            iconView.setImageDrawable(ResourceUtil.getDrawable(cameraSubTab.getIconResId()));
        } else {
            if (!StringUtils2.isEmpty(cameraSubTab.iconUrl)) {
                Glide.with(getContext()).load(cameraSubTab.iconUrl).into(iconView);
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // The View selection state is always updated, even when the early return below skips the
        // restyle.
        super.setSelected(selected);
        // The field starts as false, so setSelected(false) on a new view leaves the styling from
        // the constructor in place.
        if (this.selected == selected) {
            return;
        }
        this.selected = selected;
        final int lp = this.selectedTextSize;
        final ImageView ic = iconView;
        final TextView tv = titleView;
        if (selected) {
            tv.setTextColor(Color.WHITE);
            setBackgroundColor(Color.TRANSPARENT);
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, lp);
            ic.setColorFilter(Color.WHITE);
            ic.setImageAlpha(255);
            if (tv instanceof MarqueeTextView) {
                ((MarqueeTextView) tv).setMarquee(true);
            }
        } else {
            final int c = unselectedColor;
            tv.setTextColor(c);
            setBackgroundColor(Color.TRANSPARENT);
            tv.setTypeface(Typeface.DEFAULT);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, lp);
            ic.setColorFilter(c);
            ic.setImageAlpha(163);
            if (tv instanceof MarqueeTextView) {
                ((MarqueeTextView) tv).setMarquee(false);
            }
        }
    }
}
