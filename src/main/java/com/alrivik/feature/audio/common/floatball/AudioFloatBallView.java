/*
 * Draws a floating audio control that rests against the left or right edge of this full-size
 * frame, can be dragged, snaps back to the nearer edge, and can slide out behind a small edge tab
 * that the user taps to bring it back. The expanded panel (mContainer) and the tab
 * (mCollapseContainer) are placed only through translationX/Y. Collapse, expand and drop
 * animations hand control to each other through end actions, guarded by mAnimating and
 * mIsCollapsed. render supplies the cover URL, progress and play state, which choose between a
 * rotating cover image and a looping Lottie animation. Calls made before the first measured layout
 * are parked in pending fields and replayed in onLayout, and a main-thread Handler collapses the
 * panel after a delay once it settles expanded.
 */
package com.alrivik.feature.audio.common.floatball;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bririlin.browser.R;
import com.alrivik.feature.audio.player.controller.floatpage.imp.CircleProgressView;
import com.alrivik.feature.audio.player.controller.floatpage.imp.FloatBallShadowDrawable;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import app.preempt.PreemptState;
import util.DimenUtils;

/**
 * 音频悬浮球视图：展开/收起、拖拽贴边吸附、封面与播放态展示。
 */
public class AudioFloatBallView extends FrameLayout {

    /** 浮球交互事件回调。 */
    public interface Callback {
        /**
         * Fired by show, showCollapsed and showExpandedForStart once the view has been made
         * visible.
         */
        void onExpose();
        void onBallClick();
        /**
         * Fired when a tap lands on the play/pause icon; the view does not change its own play
         * state here and waits for the next render call.
         */
        void onTogglePlay();
        void onClose();
        /**
         * Fired at the start of expand, before any animation runs, so listeners see it even while
         * the tab is still on screen.
         */
        void onExpand();
        /**
         * Fired only after the slide-out has ended, the panel is gone and the tab has started
         * sliding in.
         */
        void onCollapsed();
        /** 位置变更后回调。 */
        void onPositionChanged();
    }

    /**
     * Shadow colour passed to FloatBallShadowDrawable for both the panel background and the tab
     * background.
     */
    private static final int SHADOW_COLOR = 0x2C000000;
    /**
     * Density handed to ResourceUtil.getDrawableWithColor together with the play/pause icon and
     * the style-two close icon.
     */
    private static final int ICON_DENSITY = 320;

    /**
     * Each Lottie JSON asset is paired in playLottie with the images folder declared directly
     * after it.
     */
    private static final String LOTTIE_PLAYING =
            "lottie/audio/common_floatball/playing/playing.json";
    private static final String LOTTIE_PLAYING_IMAGES =
            "lottie/audio/common_floatball/playing/images";
    private static final String LOTTIE_LOADING =
            "lottie/audio/common_floatball/loading/loading.json";
    private static final String LOTTIE_LOADING_IMAGES =
            "lottie/audio/common_floatball/loading/images";

    /** 默认自动收起延时（可通过 setAutoCollapseDelay 修改）。 */
    private static final long DEFAULT_AUTO_COLLAPSE_DELAY = 5000L;
    /** 展开/收起动画时长。 */
    private static final long ANIM_DURATION = 200L;

    /**
     * Bound to the main looper and used only to post and remove mAutoCollapseRunnable, so the
     * auto-collapse always runs on the UI thread.
     */
    private final Handler mHandler;

    /**
     * Replaced by applyStyle, so every child reference below must be looked up again after a
     * rebuild.
     */
    private View mContainer;               // 整体容器

    /** 当前样式。 */
    @NonNull
    private BallStyle mStyle = BallStyle.STYLE_ONE;

    /**
     * Set by applyStyleDimens and used in all position math. mContainerWidth is the panel width
     * that is added to or subtracted from translationX on every slide.
     */
    private int mContainerWidth;
    private int mContainerHeight;
    private int mCollapseWidth;
    private int mCollapseHeight;
    /**
     * A 0.5dp stroke, fixed at construction and shared by the panel and tab backgrounds.
     */
    private final float mStrokeWidth;
    /**
     * Minimum gap to the frame edges: 12dp horizontally for the resting x, and 20dp vertically for
     * clamping y.
     */
    private final int mMinMarginX;
    private final int mMinMarginY;
    /**
     * The system touch slop; movement beyond it on either axis from the down point turns a press
     * into a drag.
     */
    private final int mTouchSlop;
    /** 首次布局前的默认底边距（px），setDefaultMarginBottom 可调。 */
    private int mDefaultMarginBottom;

    private FrameLayout mBallContainer;
    private ImageView mCover;
    private View mCoverScrim;              // 封面之上的蒙层（非旋转时显示）
    private CircleProgressView mProgress;
    private FrameLayout mAnimContainer;
    /**
     * Created in code rather than inflated, and added to mAnimContainer on each rebuild.
     */
    private LottieAnimationViewEx mAnimView;
    private ImageView mPlayState;
    private ImageView mClose;

    /**
     * Tab shown while collapsed. It is mCollapseWidth wide and carries a centred arrow.
     */
    private FrameLayout mCollapseContainer;
    private ImageView mExpandArrow;

    // 状态
    private boolean mStickLeft;
    /**
     * Set only at the end of the collapse animation or by showCollapsed; cleared at the end of
     * expand or by showExpandedForStart.
     */
    private boolean mIsCollapsed;
    /**
     * Blocks collapse, expand and collapseThenExpand while a slide is running. End actions clear
     * it, and so do the show methods that cancel animations.
     */
    private boolean mAnimating;
    /**
     * Set when playEntryAnimation runs before the view is measured; consumed once by onLayout.
     */
    private boolean mEntryPending;
    /**
     * Set when showCollapsed runs before the first layout; onLayout then hides the panel and shows
     * the tab.
     */
    private boolean mPendingInitialCollapse;

    // 拖拽/点击
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    /**
     * True from the moment the slop is crossed until up or cancel.
     */
    private boolean mDuringDrag;
    /**
     * Whether the gesture began inside the panel bounds; a tap only counts as a click when this is
     * set.
     */
    private boolean mTouchInBall;
    /**
     * Written on every drag step: true while the panel is pushed past a side margin, with
     * mDropCollapseLeft naming that side.
     */
    private boolean mCollapseOnDrop;
    private boolean mDropCollapseLeft;
    /**
     * Side recorded at drag start, so onDropFinished can tell whether the drop moved the panel to
     * the other side.
     */
    private boolean mStickLeftBeforeDrag;

    /**
     * When true, style one reverses its icon order on the left side (see applyMirror).
     */
    private boolean mMirror = true;
    /**
     * Reset to true by applyStyle so the rebuilt panel is placed again on the next layout.
     */
    private boolean mFirstLayout = true;

    // 封面/旋转
    private boolean mCoverRotate;
    /**
     * True while a cover image (loaded or fallback) is shown; reset on each rebuild because the
     * old image view is gone.
     */
    private boolean mCoverShown;
    @Nullable
    private ObjectAnimator mCoverRotateAnimator;
    @Nullable
    private Drawable mFallbackCover;
    /**
     * URL of the last requested cover. It skips duplicate requests and lets late Glide callbacks
     * for an older URL be ignored.
     */
    @Nullable
    private String mLoadedCoverUrl;

    // 进度/播放态
    private float mProgressValue;
    @NonNull
    private PlayState mPlayStateValue = PlayState.PAUSED;

    /**
     * Delay in ms before mAutoCollapseRunnable fires; setAutoCollapseDelay maps values of zero or
     * below back to the default.
     */
    private long mAutoCollapseDelay = DEFAULT_AUTO_COLLAPSE_DELAY;
    @Nullable
    private Callback mCallback;
    /** 首次布局前注入的初始位置（flag 为贴边方向，count 为屏幕 y）。 */
    @Nullable
    private PreemptState mPendingAnchor;

    /**
     * Child clipping is turned off so the panel, tab and their shadows still draw while translated
     * near or past this frame's bounds.
     */
    public AudioFloatBallView(@NonNull Context context) {
        super(context);
        setClipChildren(false);
        setClipToPadding(false);

        mStrokeWidth = ResourceUtil.dpToPxFloat(0.5f);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMinMarginX = DimenUtils.dpToPx(12);
        mMinMarginY = DimenUtils.dpToPx(20);
        mDefaultMarginBottom = DimenUtils.dpToPx(138);
        mHandler = new Handler(Looper.getMainLooper());

        // Order matters: building the panel runs applyStyleDimens, which sets
        // mCollapseWidth/Height before initCollapseView sizes the tab with them.
        buildExpandedContainer(context, mStyle);
        initCollapseView(context);
    }

    /**
     * Builds a fresh panel for the given style and adds it to this frame, with style dimensions
     * set first because addView uses mContainerWidth/Height.
     */
    private void buildExpandedContainer(Context context, @NonNull BallStyle style) {
        mStyle = style;
        final boolean two = (style == BallStyle.STYLE_TWO);
        applyStyleDimens(two);
        // 重建视图 => 旧实例（含 mCover）已被销毁，Glide target 失效，重置已加载态以便重新加载/回退
        mLoadedCoverUrl = null;
        mCoverShown = false;

        int layoutRes = two
                ? R.layout.audio_floatball_style_two
                : R.layout.audio_floatball_style_one;
        // Inflated without attaching, then added with explicit layout params so its size comes
        // from the style dimensions rather than the layout root.
        mContainer = LayoutInflater.from(context).inflate(layoutRes, this, false);
        mBallContainer = mContainer.findViewById(R.id.floatball_ball_container);
        mCover = mContainer.findViewById(R.id.floatball_cover);
        mCoverScrim = mContainer.findViewById(R.id.floatball_cover_scrim);
        // 封面旋转动画（ROTATION 0→360，循环）
        mCoverRotateAnimator = createCoverRotateAnimator();

        mProgress = mContainer.findViewById(R.id.floatball_progress);
        // A max of 100 matches render, which scales 0..1 by 100; for example 0.37 becomes 37.
        mProgress.setMax(100f);
        mProgress.setWidth(ResourceUtil.dpToPxFloat(two ? 56f : 36f));
        mProgress.setColor(0xFFFFFFFF);
        mProgress.setPaintAlpha(0x66);
        mProgress.setArcWidth(ResourceUtil.dpToPxFloat(1.5f));
        // -90 degrees starts the arc at the top of the circle.
        mProgress.setStartAngle(-90);
        mProgress.setRoundCap(true);
        // Hidden until applyProgressVisibility sees a progress value above zero.
        mProgress.setVisibility(GONE);

        mAnimContainer = mContainer.findViewById(R.id.floatball_anim_container);
        mAnimView = new LottieAnimationViewEx(context);
        mAnimView.setLoop(true);
        mAnimContainer.addView(mAnimView, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mPlayState = mContainer.findViewById(R.id.floatball_play_state);
        mClose = mContainer.findViewById(R.id.floatball_close);

        addView(mContainer, new LayoutParams(mContainerWidth, mContainerHeight));

        // 默认右贴边
        onStickToRight();
        // Applies backgrounds and icon tints to the newly inflated children.
        onThemeChanged();
    }

    /**
     * The tab handles its own taps through a click listener, which calls expand; the parent's
     * onTouchEvent only handles the panel.
     */
    private void initCollapseView(Context context) {
        mCollapseContainer = new FrameLayout(context);
        mExpandArrow = new ImageView(context);
        mExpandArrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int arrowSize = DimenUtils.dpToPx(16);
        FrameLayout.LayoutParams alp = new FrameLayout.LayoutParams(arrowSize, arrowSize);
        alp.gravity = Gravity.CENTER;
        mCollapseContainer.addView(mExpandArrow, alp);
        mCollapseContainer.setVisibility(GONE);
        mCollapseContainer.setOnClickListener(v -> expand());
        addView(mCollapseContainer, new LayoutParams(mCollapseWidth, mCollapseHeight));
    }

    /**
     * At density 1: style one gives a 112×44 panel and a 20×40 tab; style two gives a 68×98 panel
     * and a 20×56 tab.
     */
    private void applyStyleDimens(boolean two) {
        // 按样式切换尺寸
        mContainerWidth = DimenUtils.dpToPx(two ? 68f : 112f);
        mContainerHeight = DimenUtils.dpToPx(two ? 98f : 44f);
        mCollapseWidth = DimenUtils.dpToPx(20);
        mCollapseHeight = DimenUtils.dpToPx(two ? 56f : 40f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs once per first layout, both the initial one and the one after applyStyle, and only
        // once a width exists to compute edges against.
        if (mFirstLayout && getMeasuredWidth() > 0) {
            mFirstLayout = false;
            if (mPendingAnchor != null) {
                applyAnchor(mPendingAnchor);
            } else {
                applyMirror(mStickLeft);
                // Example at density 1 with width 360 and height 640, right side: x = 360 - 112 -
                // 12 = 236 and y = 640 - 44 - 138 = 458.
                int x = mStickLeft ? mMinMarginX : getMeasuredWidth() - mContainerWidth - mMinMarginX;
                mContainer.setTranslationX(x);
                mContainer.setTranslationY(getMeasuredHeight() - mContainerHeight - mDefaultMarginBottom);
            }
            if (mCallback != null) mCallback.onPositionChanged();
            // A pending start-collapsed takes precedence over a pending entry animation; in that
            // case mEntryPending is left untouched.
            if (mPendingInitialCollapse) {
                mPendingInitialCollapse = false;
                mContainer.setVisibility(GONE);
                showCollapseTag(mStickLeft);
            } else if (mEntryPending) {
                mEntryPending = false;
                enterWithAnimation();
            }
        }
    }

    /** 把初始位置转换为容器位置（flag 决定贴边方向，count 为屏幕 y）。 */
    private void applyAnchor(@NonNull PreemptState s) {
        // No-op before measurement; setInitialAnchor and onLayout call it only once a width
        // exists.
        if (getMeasuredWidth() <= 0) return;
        if (s.flag) onStickToLeft();
        else onStickToRight();
        applyMirror(mStickLeft);
        float x = mStickLeft ? mMinMarginX : getMeasuredWidth() - mMinMarginX - mContainerWidth;
        mContainer.setTranslationX(x);
        // count = y + screenY(view top) → y = count - screenY，并夹回有效区
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        // Example: count 900 with the view top at 100 gives y = 800, which is then kept between 20
        // and height - 20 - panel height.
        float y = clamp(s.count - loc[1], mMinMarginY,
                getMeasuredHeight() - mMinMarginY - mContainerHeight);
        mContainer.setTranslationY(y);
    }

    // ================= 触摸 / 拖拽 =================

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mLastX = event.getX();
                mLastY = event.getY();
                mDuringDrag = false;
                mCollapseOnDrop = false;
                mTouchInBall = isTouchDownInBall(event);
                // Returning false for a down outside the panel means this view receives no further
                // events of that gesture, so the touch can go elsewhere.
                return mTouchInBall;
            case MotionEvent.ACTION_MOVE:
                if (mTouchInBall && !mDuringDrag) {
                    float dx = Math.abs(event.getX() - mDownX);
                    float dy = Math.abs(event.getY() - mDownY);
                    if (dx > mTouchSlop || dy > mTouchSlop) {
                        // onMove cancels any pending auto-collapse and records the starting side
                        // before the drag begins.
                        if (onMove()) {
                            mDuringDrag = true;
                        } else {
                            mTouchInBall = false;
                        }
                    }
                }
                if (mDuringDrag) {
                    // Moves by the delta since the previous event, not since the down point.
                    drag(event.getX() - mLastX, event.getY() - mLastY);
                }
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            // A cancel ends an active drag exactly like an up, but never counts as a click.
            case MotionEvent.ACTION_CANCEL:
                if (mDuringDrag) {
                    handleDrop();
                } else if (mTouchInBall && event.getAction() == MotionEvent.ACTION_UP) {
                    onClickEvent(event);
                }
                mDuringDrag = false;
                mTouchInBall = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Hit test against the panel's translated rectangle using the style size, with strict edges.
     */
    private boolean isTouchDownInBall(MotionEvent event) {
        if (mContainer.getVisibility() != VISIBLE) return false;
        float tx = mContainer.getTranslationX();
        float ty = mContainer.getTranslationY();
        return event.getX() > tx && event.getX() < tx + mContainerWidth
                && event.getY() > ty && event.getY() < ty + mContainerHeight;
    }

    private boolean onMove() {
        cancelAutoCollapse();
        mStickLeftBeforeDrag = mStickLeft;
        return true;
    }

    /**
     * Y is clamped within the vertical margins. X is allowed past a side margin, which flags a
     * collapse on drop. Example at density 1, width 360, style one: maxX = 348, so any tx above
     * 236 flags a right collapse and tx is then clamped to at most 248, letting the panel touch
     * the frame edge. On the left, tx below 12 is allowed down to 0.
     */
    private void drag(float dx, float dy) {
        float tx = mContainer.getTranslationX() + dx;
        float ty = mContainer.getTranslationY() + dy;
        float minX = mMinMarginX;
        float minY = mMinMarginY;
        // maxX is the right-side limit for the panel's right edge, which is why mContainerWidth is
        // added or subtracted against it below.
        float maxX = getMeasuredWidth() - mMinMarginX;
        float maxY = getMeasuredHeight() - mMinMarginY - mContainerHeight;
        ty = clamp(ty, minY, maxY);

        if (tx < minX) {
            mCollapseOnDrop = true;
            mDropCollapseLeft = true;
        } else if (tx + mContainerWidth > maxX) {
            mCollapseOnDrop = true;
            mDropCollapseLeft = false;
        } else {
            mCollapseOnDrop = false;
        }
        float safeMinX = (mCollapseOnDrop && mDropCollapseLeft) ? 0 : minX;
        float safeMaxX = (mCollapseOnDrop && !mDropCollapseLeft)
                ? getMeasuredWidth() - mContainerWidth
                : maxX - mContainerWidth;
        tx = clamp(tx, safeMinX, safeMaxX);

        mContainer.setTranslationX(tx);
        mContainer.setTranslationY(ty);
    }

    private void handleDrop() {
        // A drop past a margin picks that side, reports the new position, and slides the panel
        // into the tab instead of snapping.
        if (mCollapseOnDrop) {
            if (mDropCollapseLeft) onStickToLeft();
            else onStickToRight();
            mCollapseOnDrop = false;
            if (mCallback != null) mCallback.onPositionChanged();
            collapse();
            return;
        }
        // Otherwise the panel snaps by its centre. Example: tx 100 with width 112 gives a centre
        // of 156, which is below 180, so it goes left to x = 12.
        float centerX = mContainer.getTranslationX() + mContainerWidth / 2f;
        float targetX;
        if (centerX < getMeasuredWidth() / 2f) {
            onStickToLeft();
            targetX = mMinMarginX;
        } else {
            onStickToRight();
            targetX = getMeasuredWidth() - mMinMarginX - mContainerWidth;
        }
        mContainer.animate().translationX(targetX).setDuration(ANIM_DURATION)
                .withEndAction(this::onDropFinished).start();
    }

    private void onDropFinished() {
        // Only style one, with mirroring on and a side change, takes the detour; the panel slides
        // out so its icon order can be reversed off screen.
        if (mStyle != BallStyle.STYLE_TWO && mMirror && mStickLeftBeforeDrag != mStickLeft) {
            collapseThenExpand();
        } else {
            scheduleAutoCollapse();
        }
        if (mCallback != null) mCallback.onPositionChanged();
    }

    /**
     * Performs the same slide-out as collapse, but without setting mIsCollapsed or showing the
     * tab. showFullContainer then reorders icons for the new side, slides back in and schedules
     * auto-collapse.
     */
    private void collapseThenExpand() {
        if (mAnimating) return;
        cancelAutoCollapse();
        mAnimating = true;
        boolean left = mStickLeft;
        float targetX = left ? mContainer.getTranslationX() - mContainerWidth
                : mContainer.getTranslationX() + mContainerWidth;
        mContainer.animate().translationX(targetX).setDuration(ANIM_DURATION)
                .withEndAction(() -> {
                    mContainer.setVisibility(GONE);
                    showFullContainer(left);
                }).start();
    }

    /**
     * The play and close icons are tested before the ball and panel, because the panel rectangle
     * encloses them.
     */
    private void onClickEvent(MotionEvent event) {
        if (mCallback == null) return;
        if (inRange(mPlayState, event)) {
            mCallback.onTogglePlay();
            scheduleAutoCollapse();
        } else if (inRange(mClose, event)) {
            cancelAutoCollapse();
            mCallback.onClose();
        } else if (inRange(mBallContainer, event) || inRange(mContainer, event)) {
            mCallback.onBallClick();
            scheduleAutoCollapse();
        }
    }

    /**
     * Converts the event point, which is relative to this view, into window coordinates by adding
     * this view's window offset, then tests it against the child's window rectangle with inclusive
     * edges.
     */
    private boolean inRange(@Nullable View v, MotionEvent event) {
        if (v == null) return false;
        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        int[] self = new int[2];
        getLocationInWindow(self);
        float x = event.getX() + self[0];
        float y = event.getY() + self[1];
        return x >= loc[0] && x <= loc[0] + v.getWidth()
                && y >= loc[1] && y <= loc[1] + v.getHeight();
    }

    // ================= 收起 / 展开 =================

    private void collapse() {
        // Slides the panel one panel width toward its edge. Example on the right side: 236 becomes
        // 348, the frame edge minus the margin.
        if (mIsCollapsed || mAnimating) return;
        cancelAutoCollapse();
        mAnimating = true;
        // The side is captured before animating so the end action uses the side the slide started
        // from.
        boolean left = mStickLeft;
        float targetX = left ? mContainer.getTranslationX() - mContainerWidth
                : mContainer.getTranslationX() + mContainerWidth;
        mContainer.animate().translationX(targetX).setDuration(ANIM_DURATION)
                .withEndAction(() -> {
                    mContainer.setVisibility(GONE);
                    mIsCollapsed = true;
                    showCollapseTag(left);
                    // Runs after mIsCollapsed is set, so a spinning cover pauses while only the
                    // tab shows.
                    applyCoverAnimation();
                    if (mCallback != null) mCallback.onCollapsed();
                }).start();
    }

    private void showCollapseTag(boolean left) {
        applyExpandArrow(left);
        updateCollapseTagBg(left);
        // The tab rests flush with the frame edge. It starts one tab width beyond the edge and
        // slides in, and clearing mAnimating there ends the whole collapse sequence.
        float edge = left ? 0 : getMeasuredWidth() - mCollapseWidth;
        // Centres the tab on the panel's y; for style one, (44 - 40) / 2 adds 2.
        float ty = mContainer.getTranslationY() + (mContainerHeight - mCollapseHeight) / 2f;
        mCollapseContainer.setTranslationY(ty);
        float fromX = left ? edge - mCollapseWidth : edge + mCollapseWidth;
        mCollapseContainer.setTranslationX(fromX);
        mCollapseContainer.setVisibility(VISIBLE);
        mCollapseContainer.animate().translationX(edge).setDuration(ANIM_DURATION)
                .withEndAction(() -> mAnimating = false).start();
    }

    private void applyExpandArrow(boolean left) {
        if (mExpandArrow == null) return;
        mExpandArrow.setImageDrawable(ResourceUtil.getDrawableWithColorKey("audio_floatball_expand.png", "Icon_Black"));
        // 左贴边镜像 scaleX=-1，右贴边 1
        mExpandArrow.setScaleX(left ? -1f : 1f);
    }

    private void expand() {
        if (!mIsCollapsed || mAnimating) return;
        if (mCallback != null) mCallback.onExpand();
        mAnimating = true;
        boolean left = mStickLeft;
        // The tab slides out by its own width first; the panel slides in only after that.
        float targetX = left ? mCollapseContainer.getTranslationX() - mCollapseWidth
                : mCollapseContainer.getTranslationX() + mCollapseWidth;
        mCollapseContainer.animate().translationX(targetX).setDuration(ANIM_DURATION)
                .withEndAction(() -> {
                    mCollapseContainer.setVisibility(GONE);
                    mIsCollapsed = false;
                    showFullContainer(left);
                }).start();
    }

    private void showFullContainer(boolean left) {
        applyMirror(left);
        // Resting x uses the same margin rule as the initial layout; the slide starts one panel
        // width farther out.
        float libraryX = left ? mMinMarginX : getMeasuredWidth() - mMinMarginX - mContainerWidth;
        float fromX = left ? libraryX - mContainerWidth : libraryX + mContainerWidth;
        mContainer.setVisibility(VISIBLE);
        mContainer.setTranslationX(fromX);
        mContainer.setAlpha(1f);
        mContainer.animate().translationX(libraryX).setDuration(ANIM_DURATION)
                .withEndAction(() -> {
                    mAnimating = false;
                    // Once settled, the animation resumes and the auto-collapse timer starts
                    // again.
                    resumeLottieIfNeeded();
                    scheduleAutoCollapse();
                }).start();
    }

    // ================= 入场动画 =================

    public void playEntryAnimation() {
        // Before measurement, the entry animation waits for onLayout to run it.
        if (getMeasuredWidth() > 0) {
            enterWithAnimation();
        } else {
            mEntryPending = true;
        }
    }

    /**
     * Slides the panel in from one panel width beyond its resting x. It does not start the
     * auto-collapse timer.
     */
    private void enterWithAnimation() {
        if (getMeasuredWidth() <= 0) return;
        applyMirror(mStickLeft);
        float targetX = mStickLeft ? mMinMarginX : getMeasuredWidth() - mMinMarginX - mContainerWidth;
        float fromX = mStickLeft ? targetX - mContainerWidth : targetX + mContainerWidth;
        mContainer.setTranslationX(fromX);
        mContainer.setAlpha(1f);
        mAnimating = true;
        mContainer.animate().translationX(targetX).setDuration(ANIM_DURATION)
                .withEndAction(() -> mAnimating = false).start();
    }

    // ================= 外观 / 镜像 / 封面 / 进度 / 播放态 =================

    /** 镜像：样式二不重排；左贴边且开启镜像时图标顺序反转。 */
    private void applyMirror(boolean left) {
        // Only a style-one panel with a LinearLayout root is reordered; any other layout is left
        // as inflated.
        if (mStyle == BallStyle.STYLE_TWO) return;
        if (!(mContainer instanceof LinearLayout)) return;
        if (mBallContainer == null || mPlayState == null || mClose == null) return;
        LinearLayout linear = (LinearLayout) mContainer;
        // 移除后按朝向重新排列
        linear.removeView(mBallContainer);
        linear.removeView(mPlayState);
        linear.removeView(mClose);
        if (mMirror && left) {
            setHorizontalMargin(mClose, DimenUtils.dpToPx(8), 0);
            setHorizontalMargin(mPlayState, DimenUtils.dpToPx(8), 0);
            setHorizontalMargin(mBallContainer, DimenUtils.dpToPx(8), DimenUtils.dpToPx(4));
            linear.addView(mClose);
            linear.addView(mPlayState);
            linear.addView(mBallContainer);
        } else {
            setHorizontalMargin(mBallContainer, DimenUtils.dpToPx(4), 0);
            setHorizontalMargin(mPlayState, DimenUtils.dpToPx(8), 0);
            setHorizontalMargin(mClose, DimenUtils.dpToPx(8), DimenUtils.dpToPx(8));
            linear.addView(mBallContainer);
            linear.addView(mPlayState);
            linear.addView(mClose);
        }
    }

    /**
     * Margins are only changed when the params are LinearLayout params; setLayoutParams requests a
     * new layout.
     */
    private void setHorizontalMargin(@NonNull View v, int start, int end) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (!(lp instanceof LinearLayout.LayoutParams)) return;
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) lp;
        llp.setMarginStart(start);
        llp.setMarginEnd(end);
        v.setLayoutParams(llp);
    }

    private void showCover() {
        mCoverShown = true;
        if (mCover != null) mCover.setVisibility(VISIBLE);
        // A rotating cover hides the scrim and the Lottie layer; a still cover keeps both on top
        // of it.
        if (mCoverScrim != null) mCoverScrim.setVisibility(mCoverRotate ? GONE : VISIBLE);
        if (mAnimContainer != null) mAnimContainer.setVisibility(mCoverRotate ? GONE : VISIBLE);
        applyProgressVisibility();
        applyCoverAnimation();
    }

    private void showNoCover() {
        mCoverShown = false;
        if (mCover != null) {
            if (mCoverRotateAnimator != null) mCoverRotateAnimator.cancel();
            // Rotation is reset to 0 so the next cover starts upright after the animator is
            // cancelled.
            mCover.setRotation(0f);
            mCover.setVisibility(GONE);
        }
        if (mCoverScrim != null) mCoverScrim.setVisibility(GONE);
        if (mAnimContainer != null) mAnimContainer.setVisibility(VISIBLE);
        applyProgressVisibility();
    }

    private void applyProgressVisibility() {
        if (mProgress == null) return;
        // The ring shows only when progress is above zero and the cover is not in spinning mode.
        boolean show = !(mCoverShown && mCoverRotate) && mProgressValue > 0f;
        mProgress.setVisibility(show ? VISIBLE : GONE);
    }

    /** 播放中且可见、展开时旋转封面，否则暂停。 */
    private void applyCoverAnimation() {
        if (mCover == null || mCoverRotateAnimator == null) return;
        boolean shouldRotate = mCoverShown && mCoverRotate
                && mPlayStateValue == PlayState.PLAYING
                && getVisibility() == VISIBLE && !mIsCollapsed;
        if (shouldRotate) {
            // Resume keeps the current angle; start, which begins again from 0, is used only when
            // the animator was never started or has been cancelled.
            if (mCoverRotateAnimator.isPaused()) {
                mCoverRotateAnimator.resume();
            } else if (!mCoverRotateAnimator.isStarted()) {
                mCoverRotateAnimator.start();
            }
        } else if (mCoverRotateAnimator.isStarted() && !mCoverRotateAnimator.isPaused()) {
            mCoverRotateAnimator.pause();
        }
    }

    private void updatePlayState(@NonNull PlayState state) {
        mPlayStateValue = state;
        // In spinning-cover mode the Lottie layer is left alone; PAUSED and any other non-loading
        // state pause it.
        if (mCoverShown && mCoverRotate) {
            applyCoverAnimation();
        } else {
            switch (state) {
                case LOADING:
                    playLottie(LOTTIE_LOADING, LOTTIE_LOADING_IMAGES);
                    break;
                case PLAYING:
                    playLottie(LOTTIE_PLAYING, LOTTIE_PLAYING_IMAGES);
                    break;
                default:
                    if (mAnimView != null) mAnimView.pauseAnimation();
                    break;
            }
        }
        applyPlayStateIcon();
    }

    private void playLottie(String asset, String folder) {
        if (mAnimView == null) return;
        // Each call sets the asset again and requests play, so calls with LOADING or PLAYING
        // restart it through the view's own request methods.
        mAnimView.setAnimation(asset);
        mAnimView.setImageAssetsFolder(folder);
        mAnimView.requestPlay();
    }

    private void resumeLottieIfNeeded() {
        if (mCoverShown && mCoverRotate) {
            applyCoverAnimation();
            return;
        }
        if (mAnimView == null) return;
        if (mPlayStateValue == PlayState.LOADING || mPlayStateValue == PlayState.PLAYING) {
            // Tries resume first to keep the current frame, then falls back to a fresh play if it
            // is still not animating.
            if (!mAnimView.isAnimating()) mAnimView.requestResume();
            if (!mAnimView.isAnimating()) mAnimView.requestPlay();
        }
    }

    private void applyPlayStateIcon() {
        if (mPlayState == null) return;
        // Shows the play icon only for PAUSED; LOADING and PLAYING both show pause.
        String name = mPlayStateValue == PlayState.PAUSED
                ? "audio_floatball_play.png" : "audio_floatball_pause.png";
        Drawable d = ResourceUtil.getDrawableWithColor(name, iconBaseColor(), ICON_DENSITY);
        mPlayState.setImageDrawable(d);
    }

    private ObjectAnimator createCoverRotateAnimator() {
        // One full turn every 5 seconds at a constant rate, restarting endlessly.
        ObjectAnimator ra = ObjectAnimator.ofFloat(mCover, View.ROTATION, 0f, 360f);
        ra.setDuration(5000);
        ra.setInterpolator(new LinearInterpolator());
        ra.setRepeatCount(ObjectAnimator.INFINITE);
        ra.setRepeatMode(ObjectAnimator.RESTART);
        return ra;
    }

    private void applyCoverState(@Nullable String coverUrl) {
        // An empty or null URL clears the remembered URL, so the same cover is fetched again when
        // it returns.
        if (TextUtils.isEmpty(coverUrl)) {
            mLoadedCoverUrl = null;
            showNoCover();
            return;
        }
        // The same URL as the last request returns early, so repeated render calls do not reload
        // the image.
        if (TextUtils.equals(coverUrl, mLoadedCoverUrl)) return;
        mLoadedCoverUrl = coverUrl;
        Glide.with(getContext())
                .load(coverUrl)
                .circleCrop()
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        onCoverLoadFailed(coverUrl);
                        // Returning true stops Glide from applying its own error handling;
                        // onCoverLoadFailed decides between the fallback and no cover.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target, DataSource dataSource,
                                                   boolean isFirstResource) {
                        // A result for a URL that is no longer current returns true, so Glide does
                        // not put it into mCover.
                        if (!TextUtils.equals(coverUrl, mLoadedCoverUrl)) return true;
                        showCover();
                        return false;
                    }
                })
                .into(mCover);
    }

    private void onCoverLoadFailed(@NonNull String failedUrl) {
        // A failure is ignored once a newer URL has been requested.
        if (!TextUtils.equals(failedUrl, mLoadedCoverUrl)) return;
        if (mFallbackCover != null) {
            Glide.with(getContext())
                    .load(mFallbackCover)
                    .circleCrop()
                    .into(mCover);
            // The cover is shown straight away while the fallback loads.
            showCover();
        } else {
            showNoCover();
        }
    }

    // ================= 贴边 / 背景 =================

    private void onStickToLeft() { mStickLeft = true; }
    private void onStickToRight() { mStickLeft = false; }

    private void cancelAutoCollapse() { mHandler.removeCallbacks(mAutoCollapseRunnable); }

    /**
     * Cancels first so at most one collapse is pending, and schedules nothing while already
     * collapsed.
     */
    private void scheduleAutoCollapse() {
        cancelAutoCollapse();
        if (mIsCollapsed) return;
        mHandler.postDelayed(mAutoCollapseRunnable, mAutoCollapseDelay);
    }

    /**
     * collapse itself returns early when already collapsed or animating, so a late run is
     * harmless.
     */
    private final Runnable mAutoCollapseRunnable = this::collapse;

    /**
     * If the range is inverted, for example when the view is shorter than the panel plus margins,
     * min is returned instead of max.
     */
    private static float clamp(float v, float min, float max) {
        if (max < min) return min;
        return Math.max(min, Math.min(max, v));
    }

    private void updatePillBackground() {
        if (mContainer == null) return;
        // Style one uses half the panel height, for example 22dp on a 44dp panel, which gives
        // fully rounded ends; style two uses 8dp corners.
        float r = (mStyle == BallStyle.STYLE_TWO)
                ? ResourceUtil.dpToPxFloat(8f)
                : mContainerHeight / 2f;
        float[] radii = new float[]{r, r, r, r, r, r, r, r};
        FloatBallShadowDrawable bg = new FloatBallShadowDrawable(pillFillColor(), pillStrokeColor(), mStrokeWidth, radii,
                SHADOW_COLOR, 0f, ResourceUtil.dpToPxFloat(8f), ResourceUtil.dpToPxFloat(20f), ResourceUtil.dpToPxFloat(-6f));
        mContainer.setBackground(bg);
    }
    private void updateCollapseTagBg(boolean left) {
        // Rebuilt for each side because the tab's corner array differs between left and right.
        float r = ResourceUtil.dpToPxFloat(8f);
        float[] radii;
        if (left) {
            radii = new float[]{0f, 0f, r, r, r, r, 0f, 0f};
        } else {
            radii = new float[]{r, r, 0f, 0f, 0f, 0f, r, r};
        }
        FloatBallShadowDrawable bg = new FloatBallShadowDrawable(pillFillColor(), pillStrokeColor(), mStrokeWidth, radii,
                SHADOW_COLOR, 0f, ResourceUtil.dpToPxFloat(8f), ResourceUtil.dpToPxFloat(20f), ResourceUtil.dpToPxFloat(-2f));
        mCollapseContainer.setBackground(bg);
    }

    private void updateBallBackground() {
        if (mBallContainer == null) return;
        mBallContainer.setBackgroundResource(ResourceUtil.isNightMode()
                ? R.drawable.audio_floatball_blue_ball_night
                : R.drawable.audio_floatball_blue_ball);
    }

    /** 主题切换后更新背景与图标颜色。 */
    public void onThemeChanged() {
        // Refreshes everything that depends on day or night mode; the tab is repainted only while
        // it is showing.
        if (mContainer == null) return;
        updatePillBackground();
        updateBallBackground();
        if (mClose != null) {
            if (mStyle == BallStyle.STYLE_TWO) {
                // 样式二按基色着色
                mClose.setImageDrawable(ResourceUtil.getDrawableWithColor(closeIconName(), iconBaseColor(), ICON_DENSITY));
            } else {
                mClose.setImageDrawable(ResourceUtil.getDrawableWithColorKey(closeIconName(), "Default_Grey50"));
            }
        }
        applyPlayStateIcon();
        if (mIsCollapsed) {
            applyExpandArrow(mStickLeft);
            updateCollapseTagBg(mStickLeft);
        }
    }

    /** 样式二使用 close2 图标。 */
    private String closeIconName() {
        return (mStyle == BallStyle.STYLE_TWO)
                ? "audio_floatball_close2.png" : "audio_floatball_close.png";
    }

    /** 图标基色：夜间白色，日间深灰。 */
    private int iconBaseColor() {
        return ResourceUtil.isNightMode() ? 0xFFFFFFFF : 0xFF222222;
    }

    private int pillFillColor() {
        return ResourceUtil.isNightMode() ? 0xFF222222 : 0xFFFFFFFF;
    }

    private int pillStrokeColor() {
        return ResourceUtil.isNightMode() ? 0x0DFFFFFF : 0x08222222;
    }

    /**
     * Reads the panel's position on screen, so it reflects the current translation.
     */
    public int getBallTopYOnScreen() {
        int[] loc = new int[2];
        mContainer.getLocationOnScreen(loc);
        return loc[1];
    }

    public boolean getStickLeft() { return mStickLeft; }

    public boolean isExpanded() { return !mIsCollapsed; }

    /**
     * Cancels any running slide and snaps into place without animating. A collapsed view only
     * becomes visible again with its tab unchanged.
     */
    public void show() {
        cancelAutoCollapse();
        mContainer.animate().cancel();
        mCollapseContainer.animate().cancel();
        mAnimating = false;
        if (mIsCollapsed) {
            setVisibility(VISIBLE);
            onThemeChanged();
            if (mCallback != null) mCallback.onExpose();
            return;
        }
        mCollapseContainer.setVisibility(GONE);
        resetContainerToEdge();
        mContainer.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
        onThemeChanged();
        resumeLottieIfNeeded();
        scheduleAutoCollapse();
        if (mCallback != null) mCallback.onExpose();
    }

    /**
     * Forces the collapsed state. Before the first layout, the tab placement is deferred to
     * onLayout through mPendingInitialCollapse.
     */
    public void showCollapsed() {
        cancelAutoCollapse();
        mContainer.animate().cancel();
        mCollapseContainer.animate().cancel();
        mAnimating = false;
        mIsCollapsed = true;
        mContainer.setVisibility(GONE);
        setVisibility(VISIBLE);
        onThemeChanged();
        if (mFirstLayout || getMeasuredWidth() <= 0) {
            mPendingInitialCollapse = true;
        } else {
            resetContainerToEdge();
            showCollapseTag(mStickLeft);
        }
        if (mCallback != null) mCallback.onExpose();
    }

    /**
     * Returns true when it had to switch to the expanded, visible state, and false when the panel
     * was already expanded and visible; both paths refresh the theme and the timer.
     */
    public boolean showExpandedForStart() {
        if (mIsCollapsed || getVisibility() != VISIBLE || mContainer.getVisibility() != VISIBLE) {
            cancelAutoCollapse();
            mContainer.animate().cancel();
            mCollapseContainer.animate().cancel();
            mAnimating = false;
            mPendingInitialCollapse = false;
            mIsCollapsed = false;
            mCollapseContainer.setVisibility(GONE);
            mContainer.setVisibility(VISIBLE);
            setVisibility(VISIBLE);
            resetContainerToEdge();
            onThemeChanged();
            resumeLottieIfNeeded();
            scheduleAutoCollapse();
            if (mCallback != null) mCallback.onExpose();
            return true;
        } else {
            onThemeChanged();
            resumeLottieIfNeeded();
            scheduleAutoCollapse();
            if (mCallback != null) mCallback.onExpose();
            return false;
        }
    }

    public void hide() {
        cancelAutoCollapse();
        // INVISIBLE keeps the view's size for layout; applyCoverAnimation then sees it is not
        // VISIBLE and pauses the spinning cover.
        setVisibility(INVISIBLE);
        applyCoverAnimation();
    }

    /**
     * Resets only x and alpha; y keeps its current value.
     */
    private void resetContainerToEdge() {
        if (getMeasuredWidth() <= 0) return;
        applyMirror(mStickLeft);
        float x = mStickLeft ? mMinMarginX : getMeasuredWidth() - mMinMarginX - mContainerWidth;
        mContainer.setTranslationX(x);
        mContainer.setAlpha(1f);
    }

    public void closeWithAnimation(@Nullable Runnable onEnd) {
        cancelAutoCollapse();
        mContainer.animate().cancel();
        // When collapsed, onEnd runs at once and nothing animates.
        if (mIsCollapsed) {
            if (onEnd != null) onEnd.run();
            return;
        }
        mAnimating = true;
        boolean left = mStickLeft;
        float targetX = left ? mContainer.getTranslationX() - mContainerWidth
                : mContainer.getTranslationX() + mContainerWidth;
        // Slides out by one panel width toward the edge, then runs onEnd.
        mContainer.animate().translationX(targetX).setDuration(ANIM_DURATION)
                .withEndAction(() -> {
                    if (onEnd != null) onEnd.run();
                }).start();
    }

    /**
     * Takes effect at the next first layout or reposition; it does not move the panel itself.
     */
    public void setInitStickLeft(boolean left) { mStickLeft = left; }

    /** 设置初始位置；已完成首次布局时立即生效。 */
    public void setInitialAnchor(@Nullable PreemptState anchor) {
        // Stored even when applied immediately, so a later style change places the panel again
        // from the same anchor.
        mPendingAnchor = anchor;
        if (anchor != null && !mFirstLayout && getMeasuredWidth() > 0) {
            applyAnchor(anchor);
        }
    }

    public void setInitialCover(@Nullable String coverUrl) { applyCoverState(coverUrl); }

    /**
     * Affects later cover and state updates only; a cover already shown is not refreshed.
     */
    public void setCoverConfig(boolean rotate, @Nullable Drawable fallback) {
        mCoverRotate = rotate;
        mFallbackCover = fallback;
    }

    public void setMirror(boolean mirror) { mMirror = mirror; }
    public void setDefaultMarginBottom(int px) { if (px > 0) mDefaultMarginBottom = px; }
    /**
     * Applies to timers scheduled after this call, not to one already pending.
     */
    public void setAutoCollapseDelay(long ms) { mAutoCollapseDelay = ms > 0 ? ms : DEFAULT_AUTO_COLLAPSE_DELAY; }
    public void setCallback(@Nullable Callback cb) { mCallback = cb; }

    /** 根据状态刷新封面、进度与播放态。 */
    public void render(@NonNull AudioFloatBallState s) {
        applyCoverState(s.getCoverUrl());
        // Progress is clamped to 0..1 before scaling; for example 1.3 becomes 1 and the ring shows
        // 100.
        mProgressValue = Math.max(0f, Math.min(1f, s.getProgress()));
        if (mProgress != null) mProgress.setCurPos(mProgressValue * 100f);
        applyProgressVisibility();
        updatePlayState(s.getPlayState());
    }

    /**
     * 切换样式：重建展开容器（尺寸/布局与样式绑定），取消旧的旋转动画，
     * 并在下次布局时重新摆放。
     */
    public void applyStyle(@NonNull BallStyle style) {
        // The same style with an existing panel is a no-op, so no rebuild happens.
        if (mStyle == style && mContainer != null) return;
        if (mCoverRotateAnimator != null) mCoverRotateAnimator.cancel();
        if (mContainer != null) {
            mContainer.animate().cancel();
            removeView(mContainer);
        }
        buildExpandedContainer(getContext(), style);
        // A collapsed view keeps its new panel hidden, so only the tab stays on screen.
        if (mIsCollapsed) mContainer.setVisibility(GONE);
        // 收起态尺寸与样式绑定
        if (mCollapseContainer != null) {
            android.view.ViewGroup.LayoutParams clp = mCollapseContainer.getLayoutParams();
            clp.width = mCollapseWidth;
            clp.height = mCollapseHeight;
            mCollapseContainer.setLayoutParams(clp);
        }
        // Forces onLayout to place the new panel again, using the anchor if one was set.
        mFirstLayout = true;
        requestLayout();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endless rotation once the view leaves the window.
        if (mCoverRotateAnimator != null) mCoverRotateAnimator.cancel();
    }

}
