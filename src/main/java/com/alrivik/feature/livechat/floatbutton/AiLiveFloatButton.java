/*
 * Floating live-chat control panel whose buttons forward taps to a LiveChatController presenter,
 * and which reflects connection, mute and speaking state in its icons. The inflated root layout
 * sits inside this full-size frame and is moved only through its translation. dispatchTouchEvent
 * and onTouchEvent turn a touch that starts on the panel into a drag once it passes the touch
 * slop, and move the panel with dragBy. When the drag ends, snapToEdge slides the panel back to
 * the right edge. The connected, mute and tts flags are written by the setters and read by
 * refreshMuteState, which picks the record icon or the Lottie animation. setDocked swaps between
 * the full button bar and a narrow tab at the right edge.
 */
package com.alrivik.feature.livechat.floatbutton;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.ShadowLayout;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.thread.ThreadManager;

import util.DimenUtil;

import livechat.control.LiveChatController;
import livechat.control.LiveChatView;

import mvp.Presenter;

public class AiLiveFloatButton extends FrameLayout implements View.OnClickListener, LiveChatView {
    /**
     * Gap in pixels between the panel's first position and the bottom of this frame, used only by
     * the first onLayout.
     */
    private int bottomMargin;
    private ShadowLayout btnContainer;
    private FrameLayout callView;
    private ImageView callIcon;
    private int collapsedWidth;
    private int cornerRadius;
    /**
     * True while the full button bar shows; false while only the narrow hide tab shows. Changed
     * only through setDocked.
     */
    private boolean expanded;
    /**
     * Lets onLayout place the panel once; later layouts keep whatever translation dragging
     * produced.
     */
    private boolean firstLayout;
    private FrameLayout hideContainer;
    private int iconRightMargin;
    private ImageView recordIcon;
    private FrameLayout recordStateView;
    private ConstraintLayout rootLayout;
    private LottieAnimationViewEx lottieView;
    private ImageView micIcon;
    private FrameLayout micStateView;
    private FrameLayout winStateView;
    private ImageView winIcon;
    private FrameLayout hideView;
    private ImageView hideIcon;
    private ImageView openIcon;
    private View lineView;
    /**
     * Time of the last click accepted by onClick's 300 ms debounce; ignored clicks do not update
     * it.
     */
    private long lastClickTime;
    private final int touchSlop;
    private LiveChatController presenter;
    private ObjectAnimator rotateAnimator;
    private boolean mute = false;
    private boolean tts = false;
    private boolean connected = true;
    private int edgeMargin;
    private int expandedWidth;
    private int iconSize;
    private int iconLeftMargin;
    /**
     * Pointer position at ACTION_DOWN, compared against touchSlop to decide when a press becomes a
     * drag.
     */
    private float downX = 0.0f;
    private float downY = 0.0f;
    /**
     * Previous pointer position during a gesture, so each move applies only the delta since the
     * last event.
     */
    private float lastX = 0.0f;
    private float lastY = 0.0f;
    private boolean dragging = false;
    /**
     * Set at ACTION_DOWN when the press lands on the visible panel; a drag can only start when
     * this is true.
     */
    private boolean touchOnButton = false;
    // Stops the reconnect loading animation and restores the record state icon
    private final Runnable resetStateTask = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            if (AiLiveFloatButton.this.recordIcon == null || AiLiveFloatButton.this.lottieView == null) {
                return;
            }
            // Undoes the spinner started by a tap on the record button while disconnected, so the
            // icon is upright before refreshMuteState redraws it.
            if (AiLiveFloatButton.this.rotateAnimator != null && AiLiveFloatButton.this.rotateAnimator.isRunning()) {
                AiLiveFloatButton.this.rotateAnimator.cancel();
                AiLiveFloatButton.this.recordIcon.setRotation(0.0f);
            }
            AiLiveFloatButton.this.refreshMuteState();
        }
    };

    public AiLiveFloatButton(@NonNull Context context) {
        super(context);
        this.firstLayout = true;
        this.expanded = true;
        // Listeners are wired before setMuted and setResponding run, and those calls need
        // recordIcon and lottieView, so these assignments must come first.
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        this.cornerRadius = DimenUtil.dpToPx(14.0f);
        this.bottomMargin = DimenUtil.dpToPx(115.0f);
        this.edgeMargin = DimenUtil.dpToPx(16.0f);
        // Full panel width: 220 dp plus a 16 dp margin on each side, so 252 dp in all (756 px at
        // density 3).
        this.expandedWidth = DimenUtil.dpToPx(220.0f) + (this.edgeMargin * 2);
        this.collapsedWidth = DimenUtil.dpToPx(24.0f);
        this.iconSize = DimenUtil.dpToPx(24.0f);
        this.iconLeftMargin = DimenUtil.dpToPx(20.0f);
        this.iconRightMargin = DimenUtil.dpToPx(10.0f);
        ConstraintLayout constraintLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.ai_live_float_button, null);
        this.rootLayout = constraintLayout;
        this.micStateView = (FrameLayout) constraintLayout.findViewById(R.id.live_mic_state);
        this.recordStateView = (FrameLayout) this.rootLayout.findViewById(R.id.live_record_state);
        this.callView = (FrameLayout) this.rootLayout.findViewById(R.id.live_call);
        this.winStateView = (FrameLayout) this.rootLayout.findViewById(R.id.live_win_state);
        this.hideView = (FrameLayout) this.rootLayout.findViewById(R.id.live_hide);
        this.btnContainer = (ShadowLayout) this.rootLayout.findViewById(R.id.live_btn_container);
        this.hideContainer = (FrameLayout) this.rootLayout.findViewById(R.id.live_hide_container);
        this.recordIcon = (ImageView) this.rootLayout.findViewById(R.id.live_record_iv);
        this.micIcon = (ImageView) this.rootLayout.findViewById(R.id.live_mic_iv);
        this.callIcon = (ImageView) this.rootLayout.findViewById(R.id.live_call_iv);
        this.winIcon = (ImageView) this.rootLayout.findViewById(R.id.live_win_iv);
        this.hideIcon = (ImageView) this.rootLayout.findViewById(R.id.live_hide_iv);
        this.openIcon = (ImageView) this.rootLayout.findViewById(R.id.live_open_iv);
        this.lineView = this.rootLayout.findViewById(R.id.live_line);
        this.lottieView = new LottieAnimationViewEx(getContext());
        this.lottieView.setRepeatCount(-1);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.iconSize, this.iconSize);
        layoutParams.leftMargin = this.iconLeftMargin;
        layoutParams.rightMargin = this.iconRightMargin;
        // The Lottie view shares recordStateView with recordIcon; refreshMuteState shows exactly
        // one of the two.
        this.recordStateView.addView(this.lottieView, layoutParams);
        this.recordStateView.setOnClickListener(this);
        this.micStateView.setOnClickListener(this);
        this.callView.setOnClickListener(this);
        this.winStateView.setOnClickListener(this);
        this.hideView.setOnClickListener(this);
        this.hideContainer.setOnClickListener(this);
        // Width is fixed to expandedWidth and height is WRAP_CONTENT. dragBy, snapToEdge and
        // isTouchOn use the root's measured size.
        addView(this.rootLayout, new FrameLayout.LayoutParams(this.expandedWidth, FrameLayout.LayoutParams.WRAP_CONTENT));
        if (ResourceUtil.isNightMode()) {
            this.lottieView.setAnimation("lottie/livechat/night/data.json");
        } else {
            this.lottieView.setAnimation("lottie/livechat/day/data.json");
        }
        // Pushes the initial false mute and tts values through the setters, so the mic icon and
        // record icon are drawn before the first state update arrives.
        setMuted(this.mute);
        setResponding(this.tts);
        this.callIcon.setImageDrawable(ResourceUtil.getDrawable("ai_live_hang_up.png"));
        this.winIcon.setImageDrawable(ResourceUtil.getDrawable("ai_live_amplify.png"));
        this.hideIcon.setImageDrawable(ResourceUtil.getDrawable("ai_live_hide.png"));
        this.openIcon.setImageDrawable(ResourceUtil.getDrawable("ai_live_open.png"));
        this.btnContainer.setFillColor(ResourceUtil.getColor("ai_chat_float_bg_color"));
        this.lineView.setBackgroundColor(ResourceUtil.isNightMode() ? 184549375 : 167772160);
        this.btnContainer.setShadowColor(555563908);
        this.btnContainer.setCornerRadius(this.cornerRadius);
        this.hideContainer.setBackground(ResourceUtil.getRoundCornerDrawable(this.cornerRadius, 0, 0, this.cornerRadius, ResourceUtil.isNightMode() ? 1291845631 : 1275068416));
        // With notify false this only sets visibility, with no animation, so the panel starts
        // expanded.
        setDocked(this.expanded, false);
    }

    @Override // livechat.control.LiveChatView
    public void setConnected(boolean connected) {
        this.connected = connected;
        // Redraws the record icon; for example, losing the connection switches it to the
        // disconnect image whatever the mute and tts flags say.
        refreshMuteState();
    }

    @Override // android.view.ViewGroup, android.view.View
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A down skips to the bottom and records the start point.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Drag starts only when movement from the down point exceeds touchSlop on either
                // axis. With a slop of 8 px, a move from (100,200) to (105,210) has a y change of
                // 10, so it becomes a drag.
                if (this.touchOnButton && !this.dragging) {
                    float xDiff = event.getX() - this.downX;
                    float yDiff = event.getY() - this.downY;
                    if (Math.abs(xDiff) > this.touchSlop || Math.abs(yDiff) > this.touchSlop) {
                        this.dragging = true;
                    }
                }
                if (this.dragging) {
                    float dx = event.getX() - this.lastX;
                    float dy = event.getY() - this.lastY;
                    dragBy(dx, dy);
                }
                this.lastX = event.getX();
                this.lastY = event.getY();
                if (this.dragging) {
                    // Consumed without calling super, so children get no further moves while the
                    // panel is being dragged.
                    return true;
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                if (this.dragging) {
                    snapToEdge();
                }
                this.touchOnButton = false;
                if (this.dragging) {
                    this.dragging = false;
                    // The up or cancel that ends a drag is also consumed, so the child under the
                    // finger never sees it and no click fires.
                    return true;
                }
            }
            return super.dispatchTouchEvent(event);
        }
        this.downX = event.getX();
        this.downY = event.getY();
        this.lastX = this.downX;
        this.lastY = this.downY;
        this.dragging = false;
        // Each new gesture resets drag state and checks again whether the press hit the panel.
        this.touchOnButton = isTouchOn(event);
        return super.dispatchTouchEvent(event);
    }

    public LiveChatController getPresenter() {
        return this.presenter;
    }

    @Override // livechat.control.LiveChatView
    public void setMuted(boolean mute) {
        this.mute = mute;
        if (mute) {
            this.micIcon.setImageDrawable(ResourceUtil.getDrawable("ai_live_mute.png"));
        } else {
            this.micIcon.setImageDrawable(ResourceUtil.getDrawable("ai_live_unmute.png"));
        }
    }

    @Override // livechat.control.LiveChatView
    public void hide() {
        setVisibility(View.GONE);
        this.rootLayout.setVisibility(View.GONE);
    }

    public void setDocked(boolean expanded, boolean notify) {
        // Animates only when asked to and when the docked state really changes; otherwise the code
        // falls through to an instant visibility swap.
        if (notify && this.expanded != expanded) {
            ShadowLayout btnContainer = this.btnContainer;
            FrameLayout hideContainer = this.hideContainer;
            this.expanded = expanded;
            btnContainer.setVisibility(View.VISIBLE);
            hideContainer.setVisibility(View.VISIBLE);
            // Current offsets are captured so the end actions can restore them, letting the next
            // toggle start from the same place.
            float btnTx = btnContainer.getTranslationX();
            float hideTx = hideContainer.getTranslationX();
            if (this.expanded) {
                // Expanding: the bar is parked one panel width off to the right. The tab slides
                // right by its own width over 150 ms, then the bar slides back in over 150 ms, and
                // finally the tab is hidden and its offset restored.
                btnContainer.setTranslationX(this.expandedWidth + btnTx);
                hideContainer.animate().translationX(this.collapsedWidth + hideTx).setDuration(150L).withEndAction(() ->
                        btnContainer.animate().translationX(btnTx).setDuration(150L).withEndAction(() -> {
                            btnContainer.setVisibility(View.VISIBLE);
                            hideContainer.setVisibility(View.GONE);
                            hideContainer.setTranslationX(hideTx);
                        }).start()).start();
                return;
            } else {
                // Collapsing mirrors expanding: the tab is parked off to the right, the bar slides
                // out, the tab slides in, then the bar is hidden and reset.
                hideContainer.setTranslationX(this.collapsedWidth + hideTx);
                btnContainer.animate().translationX(this.expandedWidth + btnTx).setDuration(150L).withEndAction(() ->
                        hideContainer.animate().translationX(hideTx).setDuration(150L).withEndAction(() -> {
                            btnContainer.setVisibility(View.GONE);
                            hideContainer.setVisibility(View.VISIBLE);
                            btnContainer.setTranslationX(btnTx);
                        }).start()).start();
                return;
            }
        }
        this.expanded = expanded;
        if (this.expanded) {
            this.btnContainer.setVisibility(View.VISIBLE);
            this.hideContainer.setVisibility(View.GONE);
        } else {
            this.btnContainer.setVisibility(View.GONE);
            this.hideContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override // livechat.control.LiveChatView
    public boolean isConnect() {
        return this.connected;
    }

    @Override // livechat.control.LiveChatView
    public boolean isMute() {
        return this.mute;
    }

    @Override // livechat.control.LiveChatView
    public boolean isShowing() {
        // Always reports false, whatever the view's visibility.
        return false;
    }

    public boolean isTTS() {
        return this.tts;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        long time = System.currentTimeMillis();
        // Taps less than 300 ms after the last accepted one are dropped. With accepted taps at
        // 1000 ms, a tap at 1250 is ignored and a tap at 1350 is accepted.
        if (time - this.lastClickTime < 300) {
            return;
        }
        this.lastClickTime = time;
        if (v == this.recordStateView) {
            // While the assistant is speaking on a live, unmuted connection, the record button
            // interrupts the speech.
            if (this.connected && this.tts && this.presenter != null && !this.mute) {
                this.presenter.interrupt();
                return;
            }
            // While disconnected, a tap shows a spinning loading icon; resetStateTask restores the
            // icon 3 s later unless refreshMuteState runs sooner. A connected tap that does not
            // interrupt does nothing.
            if (!this.connected) {
                this.recordIcon.setImageDrawable(ResourceUtil.getDrawable("ai_live_loading.png"));
                // The animator is created once and reused: one turn every 1500 ms, repeating until
                // cancelled.
                if (this.rotateAnimator == null) {
                    this.rotateAnimator = ObjectAnimator.ofFloat(this.recordIcon, "rotation", 0.0f, 360.0f);
                    this.rotateAnimator.setDuration(1500L);
                    this.rotateAnimator.setRepeatCount(-1);
                    this.rotateAnimator.setInterpolator(new AccelerateInterpolator());
                }
                this.rotateAnimator.start();
                ThreadManager.postDelayed(ThreadManager.THREAD_UI, this.resetStateTask, 3000L);
                return;
            }
            return;
        }
        if (v == this.micStateView) {
            LiveChatController presenter = this.presenter;
            if (presenter != null) {
                // Asks the presenter to flip mute; the view's own flag changes only when setMuted
                // is called back.
                presenter.setMute(!this.mute, true);
                return;
            }
            return;
        }
        if (v == this.callView) {
            LiveChatController presenter2 = this.presenter;
            if (presenter2 != null) {
                presenter2.shutdown();
                return;
            }
            return;
        }
        if (v == this.winStateView) {
            LiveChatController presenter3 = this.presenter;
            if (presenter3 != null) {
                presenter3.dismissWithReopen();
                return;
            }
            return;
        }
        if (v == this.hideView) {
            // The hide button collapses to the tab and a tap on the tab expands the bar, both
            // animated.
            setDocked(false, true);
        } else if (v == this.hideContainer) {
            setDocked(true, true);
        }
    }

    @Override // android.widget.FrameLayout, android.view.ViewGroup
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (this.firstLayout) {
            this.firstLayout = false;
            // First placement: right edge, raised bottomMargin above the bottom. With a 1080×2000
            // px frame, a 756×200 px panel and a 345 px margin, the panel sits at (324, 1455).
            this.lastX = getMeasuredWidth() - this.rootLayout.getMeasuredWidth();
            this.lastY = (getMeasuredHeight() - this.rootLayout.getMeasuredHeight()) - this.bottomMargin;
            this.rootLayout.setTranslationX(this.lastX);
            this.rootLayout.setTranslationY(this.lastY);
        }
    }

    /**
     * Handles events that reach this view itself, with the same slop and drag rules as
     * dispatchTouchEvent, but it consumes every move whether or not a drag is under way.
     */
    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (this.touchOnButton && !this.dragging) {
                float xDiff = event.getX() - this.downX;
                float yDiff = event.getY() - this.downY;
                if (Math.abs(xDiff) > this.touchSlop || Math.abs(yDiff) > this.touchSlop) {
                    this.dragging = true;
                }
            }
            if (this.dragging) {
                float dx = event.getX() - this.lastX;
                float dy = event.getY() - this.lastY;
                dragBy(dx, dy);
            }
            this.lastX = event.getX();
            this.lastY = event.getY();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            if (this.dragging) {
                snapToEdge();
            }
            this.touchOnButton = false;
            if (this.dragging) {
                this.dragging = false;
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override // livechat.control.LiveChatView
    public void refreshMuteState() {
        // Cancels any pending reset and a running spinner first, so a reconnect spinner never
        // outlives a state change.
        ThreadManager.removeRunnable(this.resetStateTask);
        Animator animator = this.rotateAnimator;
        if (animator != null && animator.isRunning()) {
            this.rotateAnimator.cancel();
            this.recordIcon.setRotation(0.0f);
        }
        // Icon priority: disconnected, then muted, then speaking (which shows the interrupt
        // image). Only when none apply does the looping Lottie animation play instead of the
        // static icon.
        if (!this.connected) {
            this.recordIcon.setImageDrawable(ResourceUtil.getDrawable("ai_live_disconnect.png"));
        } else if (this.mute) {
            this.recordIcon.setImageDrawable(ResourceUtil.getDrawable("ai_live_record_mute.png"));
        } else if (this.tts) {
            this.recordIcon.setImageDrawable(ResourceUtil.getDrawable("ai_live_interrupt.png"));
        } else {
            this.recordIcon.setVisibility(View.GONE);
            if (this.lottieView.getVisibility() != 0) {
                this.lottieView.setVisibility(View.VISIBLE);
            }
            if (!this.lottieView.isAnimating()) {
                this.lottieView.play();
                // The idle branch returns early with recordIcon gone and the Lottie view playing.
                // The other branches fall through to show the icon and hide the Lottie view.
                return;
            }
            return;
        }
        this.recordIcon.setVisibility(View.VISIBLE);
        this.lottieView.setVisibility(View.GONE);
    }

    @Override // livechat.control.LiveChatView
    public void setResponding(boolean respond) {
        this.tts = respond;
        refreshMuteState();
    }

    @Override // livechat.control.LiveChatView
    public void setPresenter(Presenter presenter) {
        // The cast throws ClassCastException if the presenter is not a LiveChatController.
        this.presenter = (LiveChatController) presenter;
    }

    /**
     * Moves the panel by a delta, clamped so it stays fully inside this frame. With a 1080 px
     * frame and a 756 px panel at x=300, dx=-350 gives -50, clamped to 0. When collapsed, x is
     * pinned to the right edge, so only vertical drags take effect.
     */
    private void dragBy(float dx, float dy) {
        float x = this.rootLayout.getTranslationX() + dx;
        if (x < 0.0f) {
            x = 0.0f;
        }
        if (x > getMeasuredWidth() - this.rootLayout.getMeasuredWidth()) {
            x = getMeasuredWidth() - this.rootLayout.getMeasuredWidth();
        }
        if (!this.expanded) {
            x = getMeasuredWidth() - this.rootLayout.getMeasuredWidth();
        }
        float y = this.rootLayout.getTranslationY() + dy;
        if (y < 0.0f) {
            y = 0.0f;
        }
        if (y > getMeasuredHeight() - this.rootLayout.getMeasuredHeight()) {
            y = getMeasuredHeight() - this.rootLayout.getMeasuredHeight();
        }
        this.rootLayout.setTranslationX(x);
        this.rootLayout.setTranslationY(y);
    }

    private void snapToEdge() {
        // Only x is animated, to the right edge, over 150 ms; the vertical position chosen by
        // dragging is kept.
        float endX = getMeasuredWidth() - this.rootLayout.getMeasuredWidth();
        this.rootLayout.animate().translationX(endX).setDuration(150L).start();
    }

    private boolean isTouchOn(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // When expanded, a hit must lie strictly inside the panel's translated bounds; points on
        // the border do not count.
        if (this.expanded) {
            if (x <= this.rootLayout.getTranslationX() || x >= this.rootLayout.getTranslationX() + this.rootLayout.getMeasuredWidth() || y <= this.rootLayout.getTranslationY() || y >= this.rootLayout.getTranslationY() + this.rootLayout.getMeasuredHeight()) {
                return false;
            }
            return true;
        }
        // When collapsed, only the rightmost collapsedWidth strip counts (more than 1008 and less
        // than 1080 px at density 3 in a 1080 px frame), within the panel's vertical span.
        if (x <= getMeasuredWidth() - this.collapsedWidth || x >= getMeasuredWidth() || y <= this.rootLayout.getTranslationY() || y >= this.rootLayout.getTranslationY() + this.rootLayout.getMeasuredHeight()) {
            return false;
        }
        return true;
    }
}
