/*
 * Implements a draggable floating call button for the live chat: a shadowed 64dp card holding an
 * icon and a status line, first placed at the right edge 161dp from the top. The touch handlers
 * share down and last coordinates with the dragging and touchOnButton flags; a move past the touch
 * slop that started on the card switches to dragging, moves the card by translation and snaps it
 * to the nearer side edge on release. Clicks on the card are debounced and sent to the
 * LiveChatController set through setPresenter. setConnected and setMuted together pick the icon
 * and text, with the disconnected look taking priority.
 */
package com.alrivik.feature.livechat.floatbutton;

import android.content.Context;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.ShadowLayout;
import com.alrivik.ui.widget.TextView;

import util.DimenUtil;

import livechat.control.LiveChatController;
import livechat.control.LiveChatView;

import mvp.Presenter;

public class AiLiveFloatCallButton extends FrameLayout implements View.OnClickListener, LiveChatView {
    private ShadowLayout shadowLayout;
    private ConstraintLayout contentLayout;
    private ImageView iconView;
    private TextView statusText;

    private boolean firstLayout = true;
    private LiveChatController presenter;
    private long lastClickTime;
    private float downX = 0;
    private float downY = 0;

    private float lastX = 0;
    private float lastY = 0;

    private boolean dragging = false;
    private boolean touchOnButton = false;
    private boolean muted = false;
    private boolean tts = false;
    private boolean connected = true;
    /**
     * Scaled touch slop in pixels; a move must exceed it on either axis before it counts as a
     * drag.
     */
    private final int touchSlop;
    private boolean showing = false;

    private int cornerRadius;
    private int shadowRadius;
    private int shadowOffset;
    private int containerSize;
    private int iconSize;
    private int iconTopMargin;
    private int textSize;
    private int textTopMargin;
    private int initialY;


    public AiLiveFloatCallButton(@NonNull Context context) {

        super(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        int resourceFlag = ResourceUtil.sFlag;
        cornerRadius = DimenUtil.dpToPx(10.0F);
        shadowRadius = DimenUtil.dpToPx(6.0F);
        shadowOffset = DimenUtil.dpToPx(4.0F);
        containerSize = DimenUtil.dpToPx(64.0F);
        iconSize = DimenUtil.dpToPx(24.0F);
        iconTopMargin = DimenUtil.dpToPx(10.0F);
        // Converted from dp, so the text size is later set in raw pixels and does not follow the
        // user's font scale.
        textSize = DimenUtil.dpToPx(10.0F);
        textTopMargin = DimenUtil.dpToPx(6.0F);
        initialY = DimenUtil.dpToPx(161.0F);

        // 阴影容器
        shadowLayout = new ShadowLayout(context);
        shadowLayout.setCornerRadius(cornerRadius);
        shadowLayout.setShadowOffset(shadowOffset);
        shadowLayout.setShadowRadius(shadowRadius);
        shadowLayout.setShadowColor(0x1F465ABD); // 阴影颜色，约12%不透明度
        addView(shadowLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // 主体内容
        contentLayout = new ConstraintLayout(context);
        shadowLayout.addView(contentLayout, new FrameLayout.LayoutParams(containerSize, containerSize));

        // 图标
        iconView = new ImageView(context);
        ConstraintLayout.LayoutParams iconParams = new ConstraintLayout.LayoutParams(iconSize, iconSize);
        iconParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        iconParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        iconParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        iconParams.topMargin = iconTopMargin;
        // The generated id lets the text's topToBottom constraint refer to the icon, so it must be
        // set before the text params are built.
        iconView.setId(View.generateViewId());
        contentLayout.addView(iconView, iconParams);

        // 正在呼叫文案
        statusText = new TextView(context);
        ConstraintLayout.LayoutParams textParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        textParams.topToBottom = iconView.getId();
        textParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        textParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        textParams.topMargin = textTopMargin;
        statusText.setText(ResourceUtil.getString(R.string.text_ai_live_chat_calling));
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        contentLayout.addView(statusText, textParams);

        // Only the inner content receives clicks; the outer frame and the shadow do not.
        contentLayout.setOnClickListener(this);
        onThemeChanged();
    }

    /**
     * The card sits at the frame's origin and is moved only by translation, so translation plus
     * measured size gives its bounds in this view's coordinates; with translation (300, 161) and
     * size 200, the point (350, 250) hits.
     */
    private boolean hitTest(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (x > shadowLayout.getTranslationX()
                && x < shadowLayout.getTranslationX() + shadowLayout.getMeasuredWidth()
                && y > shadowLayout.getTranslationY()
                && y < shadowLayout.getTranslationY() + shadowLayout.getMeasuredHeight()) {
            return true;
        }
        return false;
    }

    /**
     * Clamps the new translation so the card stays inside this view; with width 1080 and card
     * width 200, X is capped at 880, so 870 plus a dx of 30 ends at 880.
     */
    private void dragBy(float dx, float dy) {
        float targetX = shadowLayout.getTranslationX() + dx;
        if (targetX < 0) {
            targetX = 0;
        }
        if (targetX > getMeasuredWidth() - shadowLayout.getMeasuredWidth()) {
            targetX = getMeasuredWidth() - shadowLayout.getMeasuredWidth();
        }
        float targetY = shadowLayout.getTranslationY() + dy;
        if (targetY < 0) {
            targetY = 0;
        }
        if (targetY > getMeasuredHeight() - shadowLayout.getMeasuredHeight()) {
            targetY = getMeasuredHeight() - shadowLayout.getMeasuredHeight();
        }
        shadowLayout.setTranslationX(targetX);
        shadowLayout.setTranslationY(targetY);
    }

    // 松手后吸附到最近的左右边缘
    private void snapToEdge() {
        float targetX = shadowLayout.getTranslationX();
        float edge = getMeasuredWidth() - shadowLayout.getMeasuredWidth();
        // Compares the card's centre with the view's centre using integer halves; with width 1080,
        // card 200 and X 300, 300 + 100 < 540 picks the left edge. Only X is animated, so the
        // vertical position is kept.
        if (((int) targetX) + shadowLayout.getMeasuredWidth() / 2 < getMeasuredWidth() / 2) {
            edge = 0;
        }
        shadowLayout.animate().translationX(edge).setDuration(150).start();
    }

    @Override
    public void setConnected(boolean connected) {
        this.connected = connected;
        // Reapplying the stored mute flag restores the connected icon and text that the
        // disconnected branch replaced.
        if (connected) {
            setMuted(muted);
        } else {
            iconView.setImageDrawable(ResourceUtil.getDrawable("ai_live_call_disconnect.png"));
            statusText.setText(ResourceUtil.getString(R.string.text_ai_live_chat_call_disconnect));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            lastX = downX;
            lastY = downY;
            dragging = false;
            // A drag may only begin when the press lands on the card; presses elsewhere never move
            // it.
            touchOnButton = hitTest(ev);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (touchOnButton && !dragging && (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop)) {
                dragging = true;
            }
            if (dragging) {
                dragBy(ev.getX() - lastX, ev.getY() - lastY);
            }
            lastX = ev.getX();
            lastY = ev.getY();
            if (dragging) {
                // While dragging, moves are consumed here and never reach the children, so the
                // pressed content does not see them.
                return true;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (dragging) {
                snapToEdge();
            }
            touchOnButton = false;
            if (dragging) {
                dragging = false;
                // Consuming the release after a drag keeps the content from receiving it, so
                // ending a drag does not also fire a click.
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public LiveChatController getPresenter() {
        return presenter;
    }

    @Override
    public void setMuted(boolean mute) {
        muted = mute;
        // While disconnected only the flag is stored; setConnected(true) later shows the matching
        // mute or calling look.
        if (connected) {
            statusText.setText(ResourceUtil.getString(muted ? R.string.text_ai_live_chat_call_mute : R.string.text_ai_live_chat_calling));
            iconView.setImageDrawable(ResourceUtil.getDrawable(muted ? "ai_live_call_mute.png" : "ai_live_calling.png"));
        }
    }

    @Override
    public void hide() {
        showing = false;
        // Both this frame and the card are hidden so neither draws nor takes touches.
        setVisibility(GONE);
        shadowLayout.setVisibility(GONE);
    }

    @Override
    public boolean isConnect() {
        return connected;
    }

    @Override
    public boolean isMute() {
        return muted;
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    public boolean isTTS() {
        return tts;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // Clicks within 300 ms of the last accepted one are dropped; the wall clock is used, so a
        // clock change can shift this window.
        if (now - lastClickTime < 300) {
            return;
        }
        lastClickTime = now;
        if (v == contentLayout) {
            // Without a presenter the click is accepted for the debounce but does nothing.
            if (presenter != null) {
                presenter.dismissWithReopen();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The placement is done once, after the first layout when the measured sizes are known;
        // later layouts keep wherever the user dragged the card.
        if (firstLayout) {
            firstLayout = false;
            lastX = getMeasuredWidth() - shadowLayout.getMeasuredWidth();
            lastY = initialY;
            shadowLayout.setTranslationX(lastX);
            shadowLayout.setTranslationY(lastY);
        }
    }

    /**
     * Runs from the constructor and from show, so the colors and drawables are re-read from the
     * current resources each time the button appears.
     */
    public void onThemeChanged() {
        shadowLayout.setBgColor(ResourceUtil.getColor("onpage_bg_white"));
        // In night mode the content has no stroked background and only the shadow container's
        // background color shows.
        if (ResourceUtil.isNightMode()) {
            contentLayout.setBackground(null);
        } else {
            contentLayout.setBackground(ResourceUtil.createRoundStrokeDrawable(ResourceUtil.getColor("ai_chat_float_stroke"), 1, ResourceUtil.getColor("onpage_bg_white"), ResourceUtil.getColor("onpage_bg_white"), cornerRadius));
        }
        // Reloads the icon and text for the current connection and mute state so they are fetched
        // again after a theme change.
        setConnected(connected);
        statusText.setTextColor(ResourceUtil.getColor("Icon_Black"));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Uses the same rule as dispatchTouchEvent, so a move that reaches this view without
            // passing through the drag branch there can still start a drag.
            if (touchOnButton && !dragging && (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop)) {
                dragging = true;
            }
            if (dragging) {
                dragBy(event.getX() - lastX, event.getY() - lastY);
            }
            lastX = event.getX();
            lastY = event.getY();
            // Every move that reaches this method is consumed, whether or not a drag is in
            // progress.
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (dragging) {
                snapToEdge();
            }
            touchOnButton = false;
            if (dragging) {
                dragging = false;
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void refreshMuteState() {
    }

    @Override
    public void setResponding(boolean responding) {
        // The responding flag is only stored and is exposed through isTTS.
        tts = responding;
    }

    @Override
    public void setPresenter(Presenter presenter) {
        // A presenter that is not a LiveChatController throws ClassCastException here.
        this.presenter = (LiveChatController) presenter;
    }

    public void show() {
        showing = true;
        setVisibility(VISIBLE);
        shadowLayout.setVisibility(VISIBLE);
        // The theme is reapplied on every show, since it may have changed while the button was
        // hidden.
        onThemeChanged();
    }
}
