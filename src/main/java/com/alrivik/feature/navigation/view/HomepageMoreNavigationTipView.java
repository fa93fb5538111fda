/*
 * Shows a rounded, single-line label that lists up to three titles joined by "、" and sits just
 * below an anchor view, centred on it. bindAnchor sets the text and visibility, then posts
 * placeUnderAnchor. placeUnderAnchor measures both views on screen and writes the position into
 * FrameLayout margins, or into the translation for any other parent.
 */
package com.alrivik.feature.navigation.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tip under the "more" widget of the home launcher that names the navigations only the
 * more-navigation page lists. It is placed under its anchor once both are laid out.
 */
public class HomepageMoreNavigationTipView extends TextView {

    private static final int MAX_TITLES = 3;

    private View anchor;

    public HomepageMoreNavigationTipView(Context context) {
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        setTextColor(0xFF333333);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setGravity(Gravity.CENTER);
        int h = dp(10);
        int v = dp(6);
        setPadding(h, v, h, v);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xFFFFFFFF);
        bg.setCornerRadius(dp(8));
        setBackground(bg);
    }

    /** Shows the titles of moreData under anchor. */
    public void bindAnchor(AbstractWidget anchor, List<WidgetInfo> moreData) {
        this.anchor = anchor;
        List<String> titles = new ArrayList<>();
        // Null entries and empty titles are skipped, and collection stops at the third kept title;
        // with no titles the view is gone.
        if (moreData != null) {
            for (WidgetInfo info : moreData) {
                if (info != null && !TextUtils.isEmpty(info.getTitle())) {
                    titles.add(info.getTitle());
                    if (titles.size() >= MAX_TITLES) {
                        break;
                    }
                }
            }
        }
        setText(TextUtils.join("、", titles));
        setVisibility(titles.isEmpty() ? GONE : VISIBLE);
        // Posted so placement runs after the new text has been laid out and the widths are
        // current.
        post(this::placeUnderAnchor);
    }

    private void placeUnderAnchor() {
        // Without an anchor or a parent group there is nothing to measure against, so the position
        // is left as it was.
        if (anchor == null || !(getParent() instanceof ViewGroup)) {
            return;
        }
        int[] parentLoc = new int[2];
        ((View) getParent()).getLocationOnScreen(parentLoc);
        int[] anchorLoc = new int[2];
        anchor.getLocationOnScreen(anchorLoc);
        int parentWidth = ((View) getParent()).getWidth();
        int width = getWidth();
        // Positions are relative to the parent. Example: parent at screen x 0 and 720 wide, anchor
        // at x 600 and 120 wide, tip 200 wide: left = 600 + (120 - 200) / 2 = 560, clamped to 720
        // - 200 = 520 so the tip stays inside the parent.
        int left = anchorLoc[0] - parentLoc[0] + (anchor.getWidth() - width) / 2;
        left = Math.max(0, Math.min(left, parentWidth - width));
        int top = anchorLoc[1] - parentLoc[1] + anchor.getHeight();
        ViewGroup.LayoutParams lp = getLayoutParams();
        // In a FrameLayout the offset goes into the margins with top-start gravity; other parents
        // receive it as translation.
        if (lp instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) lp;
            flp.gravity = Gravity.TOP | Gravity.START;
            flp.leftMargin = left;
            flp.topMargin = top;
            setLayoutParams(flp);
        } else {
            setTranslationX(left);
            setTranslationY(top);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
