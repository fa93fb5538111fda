/*
 * A rounded banner, hidden at first, that shows a message with a seconds countdown and one action
 * button, then hides itself when the countdown ends. show() loads a format string, fills in the
 * starting seconds, relabels and re-ids the action button, and starts a CountDownHelper ticking
 * every 1000 ms. Each tick rewrites the message with the remaining seconds, and the finish calls
 * hide(). Only one countdown is kept at a time, because show() and hide() both cancel the current
 * one first. The click listener given at construction stays on the action button, which sees
 * whatever id show() last set.
 */
package com.alrivik.feature.video.aifullscreen;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import countdown.CountDownHelper;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import dimen.DimenUtils;

import java.util.Locale;

public class AIFullscreenTipsView extends LinearLayout {
    private TextView actionView;
    private TextView messageView;

    @Nullable
    private CountDownHelper countDownTimer;
    /**
     * Format from the last show(), kept so each tick can reformat it; it is given one long
     * argument, the seconds.
     */
    private String messageFormat;

    public AIFullscreenTipsView(Context context, OnClickListener listener) {
        super(context);
        setVisibility(View.GONE);
        setBackgroundDrawable(new RoundRectDrawable(DimenUtils.dp(12.0F), 0xCC222222));
        LayoutInflater.from(context).inflate(R.layout.ai_fullscreen_tips, this, true);
        messageView = this.findViewById(R.id.ai_fullscreen_msg);
        actionView = this.findViewById(R.id.ai_fullscreen_action);
        actionView.setBackgroundDrawable(new RoundRectDrawable(DimenUtils.dp(6.0F), 0xFFF8F8F8));
        actionView.setOnClickListener(listener);
        ImageView icon = this.findViewById(R.id.ai_fullscreen_icon);
        Drawable iconDrawable = ResourceUtil.getSvgDrawable("ai_fs_tips_icon.svg");
        icon.setImageDrawable(iconDrawable);
    }

    // 显示提示
    public void show(int msg, int actionString, int actionId, long duration) {
        Resources res = getContext().getResources();
        messageFormat = res.getString(msg);
        long seconds = duration / 1000;
        // An empty format leaves the previous message text on screen rather than clearing it.
        if (!TextUtils.isEmpty(messageFormat)) {
            String msg2 = String.format(Locale.CHINA, messageFormat, seconds);
            messageView.setText(msg2);
        }
        actionView.setText(actionString);
        actionView.setId(actionId);
        setVisibility(View.VISIBLE);
        // The older timer is cancelled first, so it can no longer tick over the new message or
        // hide the view before the new duration ends.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        countDownTimer = new CountDownHelper(duration, 1000L) {
            @Override
            public void onFinish() {
                // The field is cleared before hide(), so hide() does not try to cancel the timer
                // that is just finishing.
                countDownTimer = null;
                hide();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
                updateMessage(seconds);
            }
        };
        countDownTimer.start();
    }

    // 隐藏提示
    public void hide() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        setVisibility(View.GONE);
    }

    private void updateMessage(long seconds) {
        if (!TextUtils.isEmpty(messageFormat)) {
            String msg = String.format(Locale.CHINA, messageFormat, seconds);
            messageView.setText(msg);
        }
    }
}
