/*
 * Builds a small side tab in code: a dark 24 by 84 dp background with square left corners and
 * rounded right corners, and a 24 dp arrow icon centred on top of it. The view also sets its own
 * layout params to the same 24 by 84 dp size.
 */
package com.alrivik.feature.video.player.manipulator.floatsideManipulator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;

import dimenutil.DimenUtils;

public class FloatSideManipulatorView extends FrameLayout {
    private View background;
    private ImageView arrowView;

    public FloatSideManipulatorView(@NonNull Context context) {
        super(context);
        background = new View(context);
        int themeType = ResourceUtil.sThemeType;
        // dimen12 holds 10 dp converted to pixels and serves as the corner radius.
        int dimen12 = DimenUtils.dpToPx(10.0F);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xF2222222);
        // The radii come as x,y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners, so only the right corners are rounded.
        drawable.setCornerRadii(new float[]{0, 0, dimen12, dimen12, dimen12, dimen12, 0, 0});
        background.setBackgroundDrawable(drawable);
        LayoutParams layoutParams = new LayoutParams(DimenUtils.dpToPx(24.0F), DimenUtils.dpToPx(84.0F));
        layoutParams.gravity = Gravity.CENTER;
        addView(background, layoutParams);

        arrowView = new ImageView(context);
        arrowView.setClickable(false);
        arrowView.setImageDrawable(ResourceUtil.getDrawable("video_float_left_arrow.png"));
        int size = DimenUtils.dpToPx(24.0F);
        LayoutParams layoutParams1 = new LayoutParams(size, size);
        layoutParams1.gravity = Gravity.CENTER;
        addView(arrowView, layoutParams1);
        // The view's own size matches the background, so the arrow sits at the tab's centre.
        setLayoutParams(new ViewGroup.LayoutParams(DimenUtils.dpToPx(24.0F), DimenUtils.dpToPx(84.0F)));
    }
}
