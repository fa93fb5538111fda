package com.alrivik.feature.urlsecurity;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

/**
 * The weak URL-security warning shown at the bottom of a web window: a warning icon, the tip that
 * the page may be risky, and a close button. The window adds it as a layer; {@link #show} slides
 * it in, the close button reports to the {@link ToastCloseCallback}, and {@link #dismiss} slides it
 * out and then runs the given task (which removes it from the window).
 */
public class UrlSecurityToast extends FrameLayout {

    private static final long ANIM_DURATION = 200L;

    /** Told when the user taps the toast's close button. */
    public interface ToastCloseCallback {
        void onClose();
    }

    private final TextView tipView;
    private final TextView closeView;
    private ToastCloseCallback closeCallback;
    private boolean dismissing;

    public UrlSecurityToast(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        int padH = DimenUtil.dpToPx(14.0F);
        int padV = DimenUtil.dpToPx(12.0F);
        content.setPadding(padH, padV, padH, padV);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(DimenUtil.dpToPx(12.0F));
        bg.setColor(ResourceUtil.getColor("default_background_white"));
        content.setBackground(bg);

        ImageView iconView = new ImageView(context);
        iconView.setImageDrawable(ResourceUtil.getImageDrawable("dialog_security_icon.png"));
        int iconSize = DimenUtil.dpToPx(20.0F);
        content.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));

        tipView = new TextView(context);
        tipView.setText("当前网页可能存在风险，请谨慎浏览");
        tipView.setTextSize(14);
        tipView.setTextColor(ResourceUtil.getColor("default_warning"));
        tipView.setMaxLines(2);
        tipView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F);
        tipParams.leftMargin = DimenUtil.dpToPx(8.0F);
        tipParams.rightMargin = DimenUtil.dpToPx(8.0F);
        content.addView(tipView, tipParams);

        closeView = new TextView(context);
        closeView.setText(ResourceUtil.getString(R.string.dialog_security_close));
        closeView.setTextSize(14);
        closeView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        closeView.setOnClickListener(v -> {
            if (closeCallback != null) {
                closeCallback.onClose();
            }
        });
        content.addView(closeView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int margin = DimenUtil.dpToPx(12.0F);
        contentParams.leftMargin = margin;
        contentParams.rightMargin = margin;
        contentParams.bottomMargin = margin;
        addView(content, contentParams);
        setVisibility(View.GONE);
    }

    public void setCloseCallback(ToastCloseCallback callback) {
        this.closeCallback = callback;
    }

    /** Slides the toast in from the bottom. */
    public void show() {
        dismissing = false;
        animate().cancel();
        setVisibility(View.VISIBLE);
        setAlpha(0.0F);
        setTranslationY(DimenUtil.dpToPx(24.0F));
        animate().alpha(1.0F).translationY(0.0F).setDuration(ANIM_DURATION).setListener(null).start();
    }

    /**
     * Slides the toast out and hides it, then runs afterDismiss (may be null). A second call while
     * the toast is leaving does nothing.
     */
    public void dismiss(Runnable afterDismiss) {
        if (dismissing) {
            return;
        }
        dismissing = true;
        animate().cancel();
        animate().alpha(0.0F).translationY(DimenUtil.dpToPx(24.0F)).setDuration(ANIM_DURATION)
                .withEndAction(() -> {
                    setVisibility(View.GONE);
                    if (afterDismiss != null) {
                        afterDismiss.run();
                    }
                }).start();
    }
}
