/*
 * Wraps a SubtitleHelper and manages the subtitle view it supplies. It places that view in a
 * parent, toggles its visibility, renders text and applies style, text size and bottom padding.
 * The helper is created once in the constructor, and every method fetches the view again through
 * getSubtitleLayout, returning quietly when it is null. detach only removes the view from its
 * parent, so the same controller can attach it again later.
 */
package com.alrivik.feature.video.player.view.subtitle;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.MelvaLor.Apollo.text.CaptionStyleCompat;
import com.MelvaLor.Apollo.text.SubtitleHelper;
import com.MelvaLor.Apollo.text.SubtitleLayout;
import com.alrivik.ui.resource.ResourceUtil;
import dimen.DimenUtils;

public class SubtitleViewController {
    private final SubtitleHelper helper;

    public SubtitleViewController(Context context) {
        helper = new SubtitleHelper(context);
    }

    /**
     * Casts the helper's view to SubtitleLayout, so a view of any other type throws
     * ClassCastException here.
     */
    private SubtitleLayout getSubtitleLayout() {
        return (SubtitleLayout) helper.getSubtitleView();
    }

    public void attachTo(ViewGroup parent) {
        if (parent == null) {
            return;
        }
        View subtitleLayout = getSubtitleLayout();
        if (subtitleLayout == null) {
            return;
        }
        // A view can have only one parent, so it is removed from any other ViewGroup first;
        // without this step addView would throw IllegalStateException.
        ViewParent rootView = subtitleLayout.getParent();
        if (rootView != null) {
            // already added, just return;
            if (rootView == parent) {
                return;
            }
            if (rootView instanceof ViewGroup) {
                ((ViewGroup) rootView).removeView(subtitleLayout);
            }
        }
        parent.addView(subtitleLayout);
    }

    public void detach() {
        View subtitleLayout = getSubtitleLayout();
        if (subtitleLayout == null) {
            return;
        }
        ViewParent rootView = subtitleLayout.getParent();
        if (rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).removeView(subtitleLayout);
        }
    }

    public void hide() {
        View subtitleLayout = getSubtitleLayout();
        // Visibility is written only when it differs from the current value; show below follows
        // the same rule for VISIBLE.
        if (subtitleLayout != null && subtitleLayout.getVisibility() != View.GONE) {
            subtitleLayout.setVisibility(View.GONE);
        }
    }

    public void renderText(String text) {
        helper.renderText(text);
    }

    public void show() {
        View subtitleLayout = getSubtitleLayout();
        if (subtitleLayout != null && subtitleLayout.getVisibility() != View.VISIBLE) {
            subtitleLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setStyle(float alpha, int color) {
        SubtitleLayout layout = getSubtitleLayout();
        if (layout != null) {
            // The alpha only affects the black background colour passed to the style, and color is
            // passed through unchanged, while every size argument is converted from dip to pixels.
            int backgroundColor = ResourceUtil.getColorWithAlpha(0xFF000000, alpha);
            layout.setStyle(new CaptionStyleCompat(color, 0, backgroundColor, ResourceUtil.convertDipToPixels(4), ResourceUtil.convertDipToPixels(1),
                ResourceUtil.convertDipToPixels(4), ResourceUtil.convertDipToPixels(1), ResourceUtil.convertDipToPixels(6),
                1, 0xFF000000,
                ResourceUtil.convertDipToPixels(0.34f), null));
        }
    }

    /**
     * @param textSize: dp
     */
    public void setTextSize(float textSize) {
        SubtitleLayout layout = getSubtitleLayout();
        if (layout != null) {
            // The dp value is converted to pixels and set with the px unit, so the layout applies
            // no further unit scaling.
            float px = DimenUtils.dpToPx(textSize);
            layout.setFixedTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }
    }

    public void setBottomPaddingFraction(float bottomPaddingFraction) {
        SubtitleLayout layout = getSubtitleLayout();
        if (layout != null) {
            layout.setBottomPaddingFraction(bottomPaddingFraction);
        }
    }
}
