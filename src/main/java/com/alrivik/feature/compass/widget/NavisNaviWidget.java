/*
 * Top-bar navigation button built on BaseNaviWidget. addNaviButton places a centered 24dp icon in
 * the supplied container and connects its tap, and setAdded swaps between the add and added icons.
 * Both icons are resolved for the page's dark mode.
 */
package com.alrivik.feature.compass.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import compass.url.CompassDarkModeHelper;

import com.uc.compass.base.ResUtil;
import com.uc.compass.page.model.CompassPageInfo;
import com.uc.compass.page.singlepage.BarItemViewParams;

public class NavisNaviWidget extends BaseNaviWidget {

    /**
     * Set only in addNaviButton. setAdded reads it without a null check, so setAdded must not run
     * before addNaviButton.
     */
    ImageView iconView;

    public NavisNaviWidget(@NonNull Context context, @NonNull BarItemViewParams params) {
        super(context, params);
    }

    /**
     * 往布局中添加按钮 subView
     *
     * @param context   context
     * @param container 容器
     * @param pageInfo  页面信息
     */
    @Override
    void addNaviButton(@NonNull Context context, @NonNull FrameLayout container, @NonNull CompassPageInfo pageInfo, @NonNull String type) {
        // type is not read here, so every type gets the same starting add icon.
        iconView = new ImageView(getContext());

        Drawable icon = CompassDarkModeHelper.resolveBackground("actionbar_navi_add.svg", pageInfo);
        iconView.setImageDrawable(icon);
        FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(
                ResUtil.dp2pxI(24), ResUtil.dp2pxI(24)
        );
        imageLayoutParams.gravity = Gravity.CENTER;
        container.addView(iconView, imageLayoutParams);

        // The tap is attached to the icon itself, not to the surrounding container.
        setupTap(iconView);
    }

    @Override
    void setAdded(boolean isAdded) {
        // 图标替换
        String iconName = isAdded ? "actionbar_navi_added.svg" : "actionbar_navi_add.svg";
        Drawable icon = CompassDarkModeHelper.resolveBackground(iconName, pageInfo);
        iconView.setImageDrawable(icon);
    }
}
