/*
 * Builds a three-zone reading guide overlay in code. A container is split into three equal areas,
 * stacked when showScrollIcon is false and side by side when it is true. Each area centres an icon
 * from the theme drawables on a dark, nearly opaque background.
 */
package com.uc.application.novel.readerbusiness.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import quark.novel.util.ThemeDrawables;

public class NovelUserGuideView extends LinearLayout {
    private LinearLayout leftArea;
    private LinearLayout middleArea;
    private LinearLayout rightArea;
    private LinearLayout container;
    private ImageView leftIcon;
    private ImageView middleIcon;
    private ImageView rightIcon;

    public NovelUserGuideView(Context context, boolean showScrollIcon) {
        super(context);
        container = new LinearLayout(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // showScrollIcon picks both the container orientation and the left and right icon set.
        if (!showScrollIcon) {
            container.setOrientation(VERTICAL);
        } else {
            container.setOrientation(HORIZONTAL);
        }
        this.addView(container, lp);

        leftArea = new LinearLayout(getContext());
        leftArea.setGravity(Gravity.CENTER);
        middleArea = new LinearLayout(getContext());
        middleArea.setGravity(Gravity.CENTER);
        rightArea = new LinearLayout(getContext());
        rightArea.setGravity(Gravity.CENTER);

        final LinearLayout.LayoutParams llp;
        if (!showScrollIcon) {
            // A size of 0 along the orientation with weight 1 gives each area a third. For
            // example, a 1800px-tall vertical guide gives 600px per area.
            llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        } else {
            llp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        }
        llp.weight = 1;
        container.addView(leftArea, llp);
        container.addView(middleArea, llp);
        container.addView(rightArea, llp);

        Drawable leftDrawable;
        Drawable rightDrawable;
        LayoutParams clp;

        if (!showScrollIcon) {
            leftDrawable = ThemeDrawables.getThemeDrawable("novel_reader_user_guide_left_icon_vertical.png");
            rightDrawable = ThemeDrawables.getThemeDrawable("novel_reader_user_guide_right_icon_vertical.png");
            // The left and right icons are 42x46dp when stacked and 42x72dp side by side.
            clp = new LayoutParams(ThemeDrawables.dpToPx(42), ThemeDrawables.dpToPx(46));
        } else {
            leftDrawable = ThemeDrawables.getThemeDrawable("novel_reader_user_guide_left_icon.png");
            rightDrawable = ThemeDrawables.getThemeDrawable("novel_reader_user_guide_right_icon.png");
            clp = new LayoutParams(ThemeDrawables.dpToPx(42), ThemeDrawables.dpToPx(72));
        }
        Drawable middleDrawable = ThemeDrawables.getThemeDrawable("novel_reader_user_guide_middle_icon.png");
        leftIcon = new ImageView(getContext());
        leftIcon.setImageDrawable(leftDrawable);
        leftArea.addView(leftIcon, clp);

        rightIcon = new ImageView(getContext());
        rightIcon.setImageDrawable(rightDrawable);
        rightArea.addView(rightIcon, clp);

        // A new params object, so the middle icon is 56x128dp while the left and right icons keep
        // the params they share.
        clp = new LayoutParams(ThemeDrawables.dpToPx(56), ThemeDrawables.dpToPx(128));
        middleIcon = new ImageView(getContext());
        middleIcon.setImageDrawable(middleDrawable);
        middleArea.addView(middleIcon, clp);

        ThemeDrawables.getThemeColor("novel_reader_user_guide_bg_color");
        ThemeDrawables.getThemeColor("novel_reader_user_guide_text_color");

        // Each background has alpha F2 (242 of 255, about 95% opaque), and the areas darken from
        // left (1D) through middle (0D) to right (black).
        leftArea.setBackgroundColor(Color.parseColor("#F21D1D1D"));
        middleArea.setBackgroundColor(Color.parseColor("#F20D0D0D"));
        rightArea.setBackgroundColor(Color.parseColor("#F2000000"));
    }

}
