package com.uc.application.novel.sdcard;

import android.content.Context;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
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
    private String pendingToast;
    private int state;

    /**
     * Recharge-progress dialog. It shows a spinning icon over a message, and pendingToast is shown
     * when Back is released while the dialog is in STATE_RECHARGING.
     */
    public NovelPayRechargeDialog(Context context, String title, boolean cancelOnTouchOutside, String pendingToast) {
        super(context, R.style.FullHeightDialog);
        ThemeResources themeResources = ThemeManager.getInstance().getCurrentTheme();
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        this.container = new FrameLayout(context);
        this.container.setBackgroundDrawable(themeResources.getDrawable("novel_pay_recharge_bg.9.png"));
        android.widget.LinearLayout.LayoutParams containerParams = new android.widget.LinearLayout.LayoutParams(-1, -1);
        // Gravity 17 is Gravity.CENTER. The sizes -1 and -2 used here are MATCH_PARENT and
        // WRAP_CONTENT.
        containerParams.gravity = 17;
        this.container.setLayoutParams(containerParams);
        FrameLayout.LayoutParams centerParams = new FrameLayout.LayoutParams(-2, -2);
        centerParams.gravity = 17;
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setLayoutParams(centerParams);
        int iconSize = (int) themeResources.getDimension(R.dimen.novel_pay_recharge_icon_size);
        android.widget.LinearLayout.LayoutParams iconParams = new android.widget.LinearLayout.LayoutParams(iconSize, iconSize);
        iconParams.gravity = 17;
        this.loadingIcon = new ImageView(context);
        column.addView(this.loadingIcon, iconParams);
        this.messageView = new TextView(context);
        android.widget.LinearLayout.LayoutParams textParams = new android.widget.LinearLayout.LayoutParams(-2, -2);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension value is used as raw pixels.
        this.messageView.setTextSize(0, themeResources.getDimension(R.dimen.novel_common_text_size_14));
        this.messageView.setTextColor(themeResources.getColor("novel_pay_recharge_dialog_text_color"));
        textParams.topMargin = (int) themeResources.getDimension(R.dimen.novel_pay_margin_16);
        textParams.gravity = 17;
        column.addView(this.messageView, textParams);
        this.container.addView(column, centerParams);
        setContentView(this.container);
        // onKeyUp compares against the literal 0, so STATE_RECHARGING must stay 0 for the Back
        // toast to fire.
        this.state = STATE_RECHARGING;
        this.loadingIcon.setImageDrawable(themeResources.getDrawable("novel_pay_recharging.png"));
        this.messageView.setText(title);
        this.messageView.setTextColor(themeResources.getColor("novel_pay_recharge_dialog_text_color"));
        // Type 1 is Animation.RELATIVE_TO_SELF, so the pivot is the icon's centre.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
        // One full turn every 1000 ms. With the linear interpolator the speed stays even, and
        // repeat count -1 (INFINITE) keeps it spinning until the view is cleared.
        rotateAnimation.setDuration(1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatCount(-1);
        this.loadingIcon.startAnimation(rotateAnimation);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.windowAnimations = android.R.style.Animation_Dialog;
        window.setAttributes(layoutParams);
        // The window size is set after setContentView, so the fixed width and height dimensions
        // override the content's measured size.
        window.setLayout((int) themeResources.getDimension(R.dimen.novel_pay_recharge_dialog_width), (int) themeResources.getDimension(R.dimen.novel_pay_recharge_dialog_height));
        window.setGravity(17);
        this.pendingToast = pendingToast;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK. An empty or null pendingToast shows nothing. The event is
        // always passed on to the superclass.
        if (this.state == 0 && 4 == event.getKeyCode() && StringUtils2.isNotEmpty(this.pendingToast)) {
            ToastManager.getInstance().showCommonToast(this.pendingToast, 0);
        }
        return super.onKeyUp(keyCode, event);
    }
}
