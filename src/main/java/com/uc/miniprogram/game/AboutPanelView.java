/*
 * Builds a modal about panel: a translucent full-size backdrop with a centered, rounded vertical
 * card. From top to bottom the card holds the app name, version, icon, category, developer name, a
 * divider and a confirm button, all colored from the theme. setGameInfo fills in the name, version
 * and icon from a MiniProgramInfo. Clicks on the backdrop and the confirm button go to the
 * listener set through setOnConfirmLickListener. Clicks inside the card body are taken by the card
 * and dropped, so they never reach the listener.
 */
package com.uc.miniprogram.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.uc.miniprogram.account.bean.MiniProgramInfoResponse;
import com.uc.miniprogram.game.gameloading.RoundImageView;
import com.uc.miniprogram.model.MiniProgramInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import env.AppEnvironment;
import imageaware.ImageViewAware;
import theme.AppStrings;
import theme.ThemeColors;
import theme.ThemeManager;
import uiutil.DisplayUtils;

/**
 * 小程序关于面板
 *
 */
public class AboutPanelView extends FrameLayout implements View.OnClickListener {
    private LinearLayout container;
    private TextView appNameView;
    private TextView versionView;
    private RoundImageView iconView;
    private TextView categoryView;
    private TextView cpNameView;
    private TextView confirmButton;
    private View.OnClickListener confirmListener;
    private MiniProgramInfoResponse responseInfo;

    public AboutPanelView(@NonNull Context context) {
        super(context);
        // The card height is fixed, so every child's margins and text sizes must fit inside 349dp.
        int panelHeight = DisplayUtils.dp(349.0F);
        int cornerLength = DisplayUtils.dp(14.0F);
        int margin = DisplayUtils.dp(22.0F);

        setBackgroundColor(Color.parseColor("#4C000000"));
        // The backdrop is clickable, so a tap outside the card reaches onClick with v == this.
        setOnClickListener(this);

        container = new LinearLayout(getContext());
        // Making the card clickable makes it consume touches on itself and on its non-clickable
        // children. Without this, those taps would fall through to the clickable backdrop. onClick
        // then drops clicks whose source is the card.
        container.setOnClickListener(this);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER_HORIZONTAL);

        FrameLayout.LayoutParams containerLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, panelHeight);
        containerLp.gravity = Gravity.CENTER;
        // The card fills the width minus 22dp on each side.
        containerLp.leftMargin = containerLp.rightMargin = margin;
        int rgb = ThemeManager.get(ThemeColors.class).backgroundColor();
        container.setBackgroundDrawable(
                DisplayUtils.solidRectDrawable(rgb, rgb, rgb, cornerLength));
        addView(container, containerLp);

        appNameView = new TextView(getContext());
        appNameView.setGravity(Gravity.CENTER);
        appNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dp(24.0F));
        rgb = ThemeManager.get(ThemeColors.class).titleColor();
        appNameView.setTextColor(rgb);
        appNameView.getPaint().setFakeBoldText(true);
        FrameLayout.LayoutParams textLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLp.topMargin = DisplayUtils.dp(36.0F);
        container.addView(appNameView, textLp);

        versionView = new TextView(getContext());
        versionView.setGravity(Gravity.CENTER);
        versionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dp(14.0F));
        rgb = ThemeManager.get(ThemeColors.class).subtitleColor();
        versionView.setTextColor(rgb);
        versionView.getPaint().setFakeBoldText(true);

        textLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLp.topMargin = DisplayUtils.dp(6.0F);
        container.addView(versionView, textLp);

        iconView = new RoundImageView(getContext());
        // The default icon is set as the background, so it shows when there is no icon URL and
        // behind the icon while it loads.
        iconView.setBackgroundDrawable(getResources().getDrawable(R.drawable.game_icon_default));
        int radius = DisplayUtils.dp(10.0F);
        iconView.a(radius, radius);
        LinearLayout.LayoutParams viewLp = new LinearLayout.LayoutParams(DisplayUtils.dp(68.0F), DisplayUtils.dp(68.0F));
        viewLp.topMargin = DisplayUtils.dp(11.0F);
        container.addView(iconView, viewLp);

        categoryView = new TextView(getContext());
        categoryView.setGravity(Gravity.CENTER);
        categoryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dp(15.0F));
        categoryView.setTextColor(ThemeManager.get(ThemeColors.class).subtitleColor());
        textLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLp.topMargin = DisplayUtils.dp(21.0F);
        container.addView(categoryView, textLp);

        cpNameView = new TextView(getContext());
        cpNameView.setGravity(Gravity.CENTER);
        cpNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dp(15.0F));
        cpNameView.setTextColor(ThemeManager.get(ThemeColors.class).hintColor());
        textLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLp.topMargin = DisplayUtils.dp(11.0F);
        container.addView(cpNameView, textLp);

        // A 1dp line that spans the card width minus 18dp on each side.
        viewLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp(1.0F));
        viewLp.gravity = Gravity.CENTER_HORIZONTAL;
        viewLp.leftMargin = viewLp.rightMargin = DisplayUtils.dp(18.0F);
        viewLp.topMargin = DisplayUtils.dp(22.0F);
        View divider = new View(getContext());
        divider.setBackgroundColor(ThemeManager.get(ThemeColors.class).dividerColor());
        container.addView(divider, viewLp);

        //确认按钮
        confirmButton = new TextView(getContext());
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setTextColor(Color.parseColor("#FF2696FF"));
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dp(21.0F));
        confirmButton.setText("我知道了");
        // Only top padding is set, which opens the gap between the divider and the button text.
        confirmButton.setPadding(0, DisplayUtils.dp(24.0F), 0, 0);
        confirmButton.getPaint().setFakeBoldText(true);
        // With no layout params, a vertical LinearLayout uses MATCH_PARENT width, so the button
        // spans the whole card.
        container.addView(confirmButton);
        confirmButton.setOnClickListener(this);
    }

    // Shows category and developer name from the loaded response
    private void bindResponseInfo() {
        MiniProgramInfoResponse response = responseInfo;
        if (response != null) {
            // Each nested part is checked on its own, so a missing part leaves only its own text
            // view unchanged.
            if (response.getBaseInfo() != null) {
                categoryView.setText(responseInfo.getBaseInfo().getCategory());
            }
            if (responseInfo.getCpBaseInfo() != null) {
                cpNameView.setText(responseInfo.getCpBaseInfo().getName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Forwards clicks from the backdrop and the confirm button. Clicks on the card are
        // ignored, and nothing is forwarded while no listener is set.
        if (confirmListener != null && v != container) {
            confirmListener.onClick(v);
        }
    }

    public void setGameInfo(MiniProgramInfo miniProgramInfo) {
        // A null argument leaves every view as it was.
        if (miniProgramInfo == null) {
            return;
        }
        // A null or empty app name falls back to the themed app name string.
        if (!TextUtils.isEmpty(miniProgramInfo.appName)) {
            appNameView.setText(miniProgramInfo.appName);
        } else {
            String appName = ThemeManager.get(AppStrings.class).appName();
            appNameView.setText(appName);
        }

        // The version is joined to the text as is, so a null version shows as "V null".
        versionView.setText("V " + miniProgramInfo.version);

        if (!TextUtils.isEmpty(miniProgramInfo.appIcon)) {
            // Percent-escapes in the stored icon URL are decoded before the URL is handed to the
            // loader.
            String icon = Uri.decode(miniProgramInfo.appIcon);
            AppEnvironment.getInstance().getRuntime().load();
            ImageLoader loader = ImageLoader.getInstance();
            String uri = icon;
            // Wraps the icon view so the image loader can display into it.
            ImageViewAware imageViewAware = new ImageViewAware(iconView);
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.u(true);
            builder.v();
            builder.x(true);
            // RGB_565 uses 2 bytes per pixel and has no alpha channel, which halves memory
            // compared with ARGB_8888.
            builder.bitmapConfig(Bitmap.Config.RGB_565);
            DisplayImageOptions options = builder.build();
            loader.c(uri, icon, imageViewAware, options, null, null);
        }
    }

    public void setOnConfirmLickListener(View.OnClickListener listener) {
        // Setting a new listener replaces the old one, and passing null stops all forwarding.
        this.confirmListener = listener;
    }
}
