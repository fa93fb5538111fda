/*
 * Shows a centred, fixed-size modal with a spinning icon and a message while a recharge is in
 * progress. The constructor builds the whole view tree in code: a themed frame holds a vertical
 * column with the icon above the text. It then starts an endless rotation on the icon and sizes
 * the window from theme dimensions. The dialog enters STATE_RECHARGING at construction. While it
 * is in that state, releasing the back key shows the pending toast text before the key is handled
 * as usual.
 */
package com.uc.application.novel.sdcard;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.framework.resources.ThemeResources;
import com.uc.framework.resources.ThemeManager;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.toast.ToastManager;

import util.StringUtils2;

public class NovelPayRechargeDialog extends ProDialog {
    private static final int STATE_RECHARGING = 0;
    private FrameLayout container;
    private ImageView loadingIcon;
    private TextView messageView;
    /**
     * Text shown as a toast when the back key is released; null or empty means no toast.
     */
    private String pendingToast;
    /**
     * Assigned only in the constructor; onKeyUp reads it.
     */
    private int state;

    public NovelPayRechargeDialog(Context context, String title, boolean cancelOnTouchOutside, String pendingToast) {
        // The FullHeightDialog style is applied before any content is set.
        super(context, R.style.FullHeightDialog);
        // Every drawable, color and dimension below is read once from this theme object; nothing
        // in this class applies them again later.
        ThemeResources themeResources = ThemeManager.getInstance().getCurrentTheme();
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        this.container = new FrameLayout(context);
        this.container.setBackgroundDrawable(themeResources.getDrawable("novel_pay_recharge_bg.9.png"));
        // The frame fills its parent, so its size is set by the window size applied further down.
        android.widget.LinearLayout.LayoutParams containerParams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
        containerParams.gravity = Gravity.CENTER;
        this.container.setLayoutParams(containerParams);
        // The same wrap-content, centred params are used twice: as the column's own params and
        // again when the column is added to the frame.
        FrameLayout.LayoutParams centerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        centerParams.gravity = Gravity.CENTER;
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setLayoutParams(centerParams);
        // The icon is square, so both sides use this one dimension, truncated to whole pixels.
        int iconSize = (int) themeResources.getDimension(R.dimen.novel_pay_recharge_icon_size);
        android.widget.LinearLayout.LayoutParams iconParams = new android.widget.LinearLayout.LayoutParams(iconSize, iconSize);
        iconParams.gravity = Gravity.CENTER;
        this.loadingIcon = new ImageView(context);
        column.addView(this.loadingIcon, iconParams);
        this.messageView = new TextView(context);
        android.widget.LinearLayout.LayoutParams textParams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        // The dimension value is used as raw pixels.
        this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, themeResources.getDimension(R.dimen.novel_common_text_size_14));
        this.messageView.setTextColor(themeResources.getColor("novel_pay_recharge_dialog_text_color"));
        // The top margin spaces the text below the icon.
        textParams.topMargin = (int) themeResources.getDimension(R.dimen.novel_pay_margin_16);
        textParams.gravity = Gravity.CENTER;
        column.addView(this.messageView, textParams);
        this.container.addView(column, centerParams);
        // The frame becomes the dialog content before the window is resized, so the window size
        // then bounds it.
        setContentView(this.container);
        this.state = STATE_RECHARGING;
        this.loadingIcon.setImageDrawable(themeResources.getDrawable("novel_pay_recharging.png"));
        this.messageView.setText(title);
        this.messageView.setTextColor(themeResources.getColor("novel_pay_recharge_dialog_text_color"));
        // The pivot is the icon's centre.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn every 1000 ms. With the linear interpolator the speed stays even, and
        // the infinite repeat count keeps it spinning until the view is cleared.
        rotateAnimation.setDuration(1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // Fill-after keeps the last rotation frame applied if the animation ends.
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        this.loadingIcon.startAnimation(rotateAnimation);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Uses the platform's dialog enter and exit animation.
        layoutParams.windowAnimations = android.R.style.Animation_Dialog;
        window.setAttributes(layoutParams);
        // Width and height are fixed from theme dimensions, truncated to whole pixels, so the
        // window does not wrap its content.
        window.setLayout((int) themeResources.getDimension(R.dimen.novel_pay_recharge_dialog_width), (int) themeResources.getDimension(R.dimen.novel_pay_recharge_dialog_height));
        window.setGravity(Gravity.CENTER);
        this.pendingToast = pendingToast;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // An empty or null pendingToast shows nothing. The event is always passed on to the
        // superclass.
        if (this.state == STATE_RECHARGING && KeyEvent.KEYCODE_BACK == event.getKeyCode() && StringUtils2.isNotEmpty(this.pendingToast)) {
            ToastManager.getInstance().showCommonToast(this.pendingToast, 0);
        }
        return super.onKeyUp(keyCode, event);
    }
}
