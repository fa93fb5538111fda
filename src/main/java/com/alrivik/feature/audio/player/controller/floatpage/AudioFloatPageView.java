/*
 * Base layer for the audio float ball: a FrameLayout covering the window that moves a child
 * container view by translationX/Y instead of by layout position. On first layout the ball is
 * placed from AudioFloatConfig. onTouchEvent follows only gestures that start on the ball, turns
 * one into a drag once it passes the touch slop and onMove(float) agrees, and clamps each step in
 * drag. On release it either reports a click or calls handleDrop, which picks the side nearer the
 * ball's centre and springs translationX there unless a subclass asks to collapse. Subclasses
 * build views in initViews, set sizes and margins, and fill in the hooks.
 */
package com.alrivik.feature.audio.player.controller.floatpage;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import mvp.BasePresenter;
import app.preempt.PreemptState;
import dimen.DimenUtils;

/**
 * 音频浮层 View 抽象基类，由 Presenter 管理。
 *
 * 具备拖拽行为：松手后吸附到屏幕左侧或右侧。
 */
public abstract class AudioFloatPageView extends FrameLayout implements AudioFloatPageContract.IView {
    private static final String TAG = "AudioFloatPageView";

    /** 拖拽结束后落点吸边弹簧的刚度：值越大收敛越快。 */
    private static final float DROP_SPRING_STIFFNESS = 360f;
    /**
     * 拖拽结束后落点吸边弹簧的阻尼比。
     */
    private static final float DROP_SPRING_DAMPING_RATIO =
            34f / (2f * (float) Math.sqrt(DROP_SPRING_STIFFNESS));

    /**
     * Set only through setPresenter and null until then.
     */
    protected AudioFloatPageContract.IPresenter presenter;
    protected View container;
    /**
     * Read by layout, hit test, drag and drop but never assigned here, so a subclass must set both
     * sizes before the first layout; while they are 0, isTouchDownInBall cannot match.
     */
    protected int containerWidth;
    protected int containerHeight;

    public static final int AUDIO_STATE_LOADING = 0;
    public static final int AUDIO_STATE_PLAYING = 1;
    public static final int AUDIO_STATE_PAUSE = 2;
    /**
     * Starts paused, and the base class never changes it, so keeping it in step with onPlay,
     * onPause and onLoading is left to subclasses.
     */
    protected int audioState = AUDIO_STATE_PAUSE;

    /**
     * Guards onLayout so the saved position is applied only once per view instance.
     */
    private boolean mFirstLayout = true;
    /**
     * Horizontal gap kept from each screen edge, used both for the drag range and as the snap
     * target; it is 0 unless a subclass changes it.
     */
    protected int mMinMarginX = 0;
    private int mMinMarginY = DimenUtils.dpToPx(20);
    /**
     * mLastX/mLastY hold the ball translation after the first layout but pointer coordinates
     * during a gesture; ACTION_DOWN overwrites them before any move reads them.
     */
    private float mDownX = 0, mDownY = 0, mLastX = 0, mLastY = 0;
    private boolean mDuringDrag = false;
    /** 按下时是否命中 ball，用于区分应消费事件还是继续分发给父布局 */
    private boolean mTouchContainer = false;
    private int mTouchSlop;
    private SpringAnimation mDropSpringAnim;

    public AudioFloatPageView(@NonNull Context context) {
        super(context);
        // Touch slop in pixels for this display; movement from the down point must exceed it on
        // either axis before a drag can start.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // initViews runs from this constructor, so a subclass override runs before that subclass's
        // own field initializers and constructor body.
        initViews(context);
        onThemeChanged();
    }

    /** 将拖拽产生的平移量施加到 ball，并约束在允许范围内 */
    private void drag(float deltaX, float deltaY) {
        // Both axes add the pointer delta to the current translation and then clamp. With height
        // 2000, a 60px vertical margin (20dp at density 3) and a 150px ball, ty stays in 60..1790.
        // The lower bound is checked first, so if the view is too small for both bounds, the upper
        // bound wins.
        float tx = container.getTranslationX() + deltaX;
        float minX = getMinDragX();
        if (tx < minX) {
            tx = minX;
        }
        float maxX = getMaxDragX();
        if (tx > maxX) {
            tx = maxX;
        }
        float ty = container.getTranslationY() + deltaY;
        if (ty < mMinMarginY) {
            ty = mMinMarginY;
        }
        if (ty > getMeasuredHeight() - mMinMarginY - containerHeight) {
            ty = getMeasuredHeight() - mMinMarginY - containerHeight;
        }
        container.setTranslationX(tx);
        container.setTranslationY(ty);
    }

    /**
     * Cancelling makes the end listener see canceled=true, so onDropFinished is skipped for an
     * interrupted spring.
     */
    private void cancelDropSpring() {
        if (mDropSpringAnim != null) {
            mDropSpringAnim.cancel();
            mDropSpringAnim = null;
        }
    }

    /** 拖拽结束：根据中心点位置选择吸附边，并用弹簧动画收敛 TranslationX */
    private void handleDrop() {
        float tx = container.getTranslationX();
        // Compares the integer centre with half the width. With width 1080 and ball 150, tx 400
        // gives 475 < 540, which means left; tx 480 gives 555, which means right.
        boolean isStickLeft = ((int) tx + containerWidth / 2) < getMeasuredWidth() / 2;
        float targetX;
        if (isStickLeft) {
            // The snap target uses mMinMarginX directly, not getMinDragX/getMaxDragX, so
            // overriding those changes the drag range but not where the ball settles.
            targetX = mMinMarginX;
            onStickToLeft();
        } else {
            onStickToRight();
            targetX = getMeasuredWidth() - mMinMarginX - containerWidth;
        }
        // Runs after the side callback above, which has already fired even when the collapse
        // branch below returns; cancelling first stops an earlier spring from moving the ball
        // further.
        cancelDropSpring();
        // Collapse replaces the spring entirely: there is no animation, and onDropFinished is not
        // called.
        if (shouldCollapseOnDrop(tx, isStickLeft)) {
            onDropToCollapse(isStickLeft);
            return;
        }
        final SpringForce spring = new SpringForce(targetX);
        spring.setStiffness(DROP_SPRING_STIFFNESS);
        // With stiffness 360, the ratio is 34 / (2 * sqrt(360)), about 0.90. That is just under
        // critical damping, so the ball can overshoot the edge slightly before settling.
        spring.setDampingRatio(DROP_SPRING_DAMPING_RATIO);
        mDropSpringAnim =
                new SpringAnimation(container, DynamicAnimation.TRANSLATION_X);
        mDropSpringAnim.setSpring(spring);
        mDropSpringAnim.addEndListener(
                (animation, canceled, value, velocity) -> {
                    if (!canceled) {
                        onDropFinished();
                    }
                });
        mDropSpringAnim.start();
    }

    public void initViews(Context context) {
        container = new View(context);
    }

    /**
     * 拖拽结束后位置变化不足阈值，判为点击事件（由子类处理展开等）。
     */
    public void onClickEvent(MotionEvent event) {
    }

    /**
     * 拖拽吸附动画结束。
     */
    public void onDropFinished() {
    }

    /** 拖拽中。子类可覆写以处理拖拽中的逻辑，返回 true 表示开始拖拽 */
    public boolean onMove(float deltaX) {
        // deltaX is the horizontal distance from the down point when horizontal motion dominates,
        // and 0 otherwise. Returning false drops the gesture, so it becomes neither a drag nor a
        // click.
        onMove();
        return true;
    }

    /**
     * ball 吸到屏幕左侧后的回调。
     */
    public void onStickToLeft() {
    }

    /**
     * ball 吸到屏幕右侧后的回调。
     */
    public void onStickToRight() {
    }

    public abstract void onMove();

    /**
     * 拖拽放手时是否应"直接收起"而不是走吸边动画。
     *
     * @param txBeforeDrop 放手那一刻 {@link #container} 的 translationX
     * @param isStickLeft  按放手位置判定出的目标吸边方向
     */
    protected boolean shouldCollapseOnDrop(float txBeforeDrop, boolean isStickLeft) {
        return false;
    }

    /**
     * 拖拽放手且满足 {@link #shouldCollapseOnDrop} 时回调，子类在此完成收起 / 隐藏。
     *
     * @param isStickLeft 目标吸边方向
     */
    protected void onDropToCollapse(boolean isStickLeft) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 只在第一次 layout（即 View 第一次出现在屏幕上）时恢复上次的位置。
        if (mFirstLayout) {
            // Later layouts, such as after a size change, keep the current translation; the
            // measured size and ball size must already be known at this point.
            mFirstLayout = false;
            AudioFloatConfig config = AudioFloatConfig.getInstance();
            mLastX = config.getTranslationX(getMeasuredWidth(), containerWidth, mMinMarginX);
            mLastY = config.getTranslationY(getMeasuredHeight(), containerHeight);
            container.setTranslationX(mLastX);
            container.setTranslationY(mLastY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mLastX = mDownX;
                mLastY = mDownY;
                mDuringDrag = false;
                mTouchContainer = false;
                // Returning true for a down on the ball keeps the rest of the gesture in this
                // view. Other downs go to FrameLayout, which declines them unless the view is
                // clickable, so the layer does not block touches outside the ball.
                if (isTouchDownInBall(event)) {
                    mTouchContainer = true;
                    return true;
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                // 如果 Down 时没有点在球上，则不处理 Move：滑动时从球外滑入球内不认为是拖拽
                if (mTouchContainer && !mDuringDrag) {
                    float deltaX = event.getX() - mDownX;
                    float deltaY = event.getY() - mDownY;
                    if (Math.abs(deltaX) > mTouchSlop || Math.abs(deltaY) > mTouchSlop) {
                        // On the move that crosses the slop, the drag below applies only the step
                        // from the previous event, so the slop distance itself never moves the
                        // ball.
                        if (onMove(Math.abs(deltaX) > Math.abs(deltaY) ? deltaX : 0)) {
                            mDuringDrag = true;
                        } else {
                            mTouchContainer = false;
                        }
                    }
                }
                if (mDuringDrag) {
                    drag(event.getX() - mLastX, event.getY() - mLastY);
                }
                // Updated on every move, dragging or not, so each drag step is relative to the
                // previous event.
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL is handled like UP for drags, so an interrupted drag still snaps to a
                // side; only UP counts as a click.
                if (mDuringDrag) {
                    handleDrop();
                } else if (mTouchContainer && event.getAction() == MotionEvent.ACTION_UP) {
                    onClickEvent(event);
                }
                // Both flags are reset on every up or cancel so the next down starts fresh.
                mDuringDrag = false;
                mTouchContainer = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        // Throws ClassCastException if the presenter does not implement IPresenter.
        this.presenter = (AudioFloatPageContract.IPresenter) presenter;
    }

    @Override
    public void onForegroundChanged(boolean isInForeground) {
        // 默认不处理，子类视情况覆盖
    }

    @Override
    public void onTrackChanged() {
    }

    @Override
    public void show(boolean animate) {
        // 空实现
    }

    @Override
    public void hide(boolean animate) {
        // 空实现
    }

    @Override
    public void applyAnchor(PreemptState anchor) {
        // 默认为空，子类视情况覆盖
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public void hide() {
        setVisibility(View.GONE);
        // Both this layer and the ball are set to GONE, so the hidden layer receives no touches.
        container.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
        container.setVisibility(View.VISIBLE);
        // The theme is reapplied on every show, in addition to the constructor call.
        onThemeChanged();
    }

    /**
     * 获取可拖拽的最小 X。
     */
    protected float getMinDragX() {
        return mMinMarginX;
    }

    /**
     * 获取可拖拽的最大 X
     */
    protected float getMaxDragX() {
        // Example: width 1080, margin 0 and ball 150 give a right limit of 930, the same position
        // a right snap reaches.
        return getMeasuredWidth() - mMinMarginX - containerWidth;
    }

    private boolean isTouchDownInBall(MotionEvent event) {
        if (container.getVisibility() != VISIBLE) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // The bounds are strict and use translation as the ball's origin, which matches the ball's
        // real position only while it is laid out at this view's top-left corner.
        return x > container.getTranslationX() && x < container.getTranslationX() + containerWidth &&
                y > container.getTranslationY() && y < container.getTranslationY() + containerHeight;
    }
}
