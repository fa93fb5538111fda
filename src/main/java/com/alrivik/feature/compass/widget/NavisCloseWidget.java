/*
 * Top-bar widget that shows a centered 24dp close icon and asks the Compass router to close the
 * page when the icon is tapped. The icon is resolved through the dark-mode helper for the current
 * page, and setupTap connects the icon to performAction.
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
import com.uc.compass.page.singlepage.BarItemViewParams;
import com.uc.compass.page.singlepage.CompassWidgetView;
import com.uc.compass.router.CompassRouterManager;

import org.json.JSONObject;

/**
 * 关闭按钮 widget
 */
public class NavisCloseWidget extends CompassWidgetView {

    public NavisCloseWidget(@NonNull Context context, @NonNull BarItemViewParams params) {
        super(context, params);
        ImageView closeIcon = new ImageView(getContext());
        // pageInfo is a superclass field, so it is only read here, after super(context, params)
        // has run.
        Drawable icon = CompassDarkModeHelper.resolveBackground("actionbar_close.svg", pageInfo);
        closeIcon.setImageDrawable(icon);
        FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(
                ResUtil.dp2pxI(24), ResUtil.dp2pxI(24)
        );
        imageLayoutParams.gravity = Gravity.CENTER;
        addView(closeIcon, imageLayoutParams);
        setupTap(closeIcon);
    }

    @Override
    protected void performAction(JSONObject payload) {
        // The payload is ignored, so every tap ends in the same router close call.
        CompassRouterManager.getInstance().close();
    }
}
