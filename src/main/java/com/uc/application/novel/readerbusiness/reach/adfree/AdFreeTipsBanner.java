/*
 * Builds, entirely in code, a rounded banner at the bottom of the screen that tells the reader a
 * new ad-free benefit is active. It shows an icon that follows night mode and text coloured by the
 * skin. The window is made non-focusable and non-touch-modal so the reader keeps working
 * underneath, and a touch outside the banner closes it. show starts a 3-second auto-close, and
 * every dismiss, from the timer or a touch, waits 100 ms through ThreadManager before the real
 * dismiss runs.
 */
package com.uc.application.novel.readerbusiness.reach.adfree;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import quark.novel.util.ThemeDrawables;

import util.DimenUtil;

import novel.skin.NovelSkinResources;

import appcontext.AppContextHolder;

import appenv.ScreenInfo;

/**
 * 获取到新的免广特权后的提示条
 */
public class AdFreeTipsBanner extends BaseProDialog {
    private final String message;

    public AdFreeTipsBanner(@NonNull Context context, int seconds) {
        super(context);
        int sysSkinIndex = app.skin2.SkinUtils.getSkinIndex(context);
        boolean isNight = NovelSDKEngine.getInstance().getEventService().isNightMode();

        // Counts whole minutes only, and anything under 60 seconds gets the text without a number:
        // 150 s shows 2 minutes, while 45 s or a negative value shows no number.
        int min = seconds < 60 ? 0 : seconds / 60;
        if (min > 0) {
            message = min + "分钟阅读免广告特权已生效";
        } else {
            message = "阅读免广告特权已生效";
        }

        // 全屏，有边距
        int width = -1;
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout values; the same pair sets the
        // window size below.
        int height = -2;
        LinearLayout.LayoutParams bgParams = new LinearLayout.LayoutParams(width, height);
        int margin = ResourceUtil.defaultMargin;
        bgParams.leftMargin = DimenUtil.dpToPx(16);
        bgParams.rightMargin = DimenUtil.dpToPx(16);

        RelativeLayout root = new RelativeLayout(mContext);
        int radius = DimenUtil.dpToPx(12);
        // 设置背景和圆角
        root.setBackgroundDrawable(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, NovelSkinResources.getDividerColor(sysSkinIndex)));
        setContentView(root, bgParams);


        // A fixed view id so the text block's RIGHT_OF rule can point at the icon; it only has to
        // be unique within this layout.
        int iconId = 1000;
        ImageView leftIcon = new ImageView(mContext);
        leftIcon.setId(iconId);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(DimenUtil.dpToPx(30), DimenUtil.dpToPx(30));
        leftIcon.setImageResource(isNight ? R.drawable.novel_reader_no_ad_tip_night : R.drawable.novel_reader_no_ad_tip);
        iconParams.setMargins(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16), DimenUtil.dpToPx(0), DimenUtil.dpToPx(16));
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        root.addView(leftIcon, iconParams);

        LinearLayout llTipMessage = new LinearLayout(mContext);
        llTipMessage.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams llTipMessageParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        llTipMessageParam.addRule(RelativeLayout.CENTER_VERTICAL);
        llTipMessageParam.addRule(RelativeLayout.RIGHT_OF, leftIcon.getId());
        llTipMessageParam.leftMargin = DimenUtil.dpToPx(6);
        llTipMessageParam.rightMargin = DimenUtil.dpToPx(16);
        root.addView(llTipMessage, llTipMessageParam);

        TextView textView = new TextView(mContext);
        textView.setText(message);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getSizePx(14));
        // A skin index outside the textColors range falls back to entry 0, for example -1 or an
        // index past the end of the array.
        textView.setTextColor(ThemeDrawables.getThemeColor(NovelSkinResources.textColors[sysSkinIndex < 0 || sysSkinIndex > NovelSkinResources.textColors.length - 1 ? 0 :sysSkinIndex]));
        llTipMessage.addView(textView);

        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.toast_anim);
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // Because the window is not focusable and not touch-modal, keys and touches outside
            // the banner go to the reader window. Watch-outside-touch also delivers those touches
            // here as ACTION_OUTSIDE.
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

            windowParams.width = width;
            windowParams.height = height;
            windowParams.gravity = Gravity.BOTTOM;

            int screenHeight = ScreenInfo.getScreenHeight(AppContextHolder.getContext());
            // verticalMargin is a fraction of the screen height. 0.1f is used when the screen height
            // is not positive.
            float bottomMargin = screenHeight > 0 ? ((float) DimenUtil.dpToPx(80) / screenHeight) : 0.1f;
            // For example, if 80 dp is 240 px on a 2400 px screen, the banner sits 0.1 of the
            // screen height above the bottom edge.
            windowParams.verticalMargin = bottomMargin;
            // No dimming, so the page behind the banner stays fully visible.
            windowParams.dimAmount = 0.0f;
            window.setAttributes(windowParams);
        }
    }

    @Override
    public void dismiss() {
        // The real dismiss runs 100 ms later through ThreadManager rather than at once.
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                AdFreeTipsBanner.super.dismiss();
            }
        }, 100);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // A tap anywhere outside closes the banner.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            dismiss();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void show() {
        super.show();
        // After 3 s the banner closes only if it is still showing, so a banner already closed by
        // an outside tap is not dismissed again. This close also goes through the 100 ms delay in
        // dismiss.
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        }, 3000);
    }
}
