/*
 * Draws a pill-shaped mini player that rests near the left or right screen edge, can be dragged
 * horizontally and snaps to a side, and after an idle delay slides off the edge and is replaced by
 * a small tab with an expand arrow. The full container and the tab are both children of this view
 * and are moved only through translationX and translationY. collapse() slides the container out
 * and showCollapseTag() springs the tab in, while expand() reverses this through
 * showFullContainer(). The flags mIsCollapsed, mIsCollapsing and mAnimating and an integer
 * generation counter are shared by these paths; show, hide, forced expansion and position changes
 * bump the counter so that end actions and posted runnables from earlier animations return without
 * touching state. Auto-collapse is one Runnable on a main-looper Handler that each interaction
 * reposts and that pauses with its remaining time while in the background, and an anchor or entry
 * animation requested before layout is held until onLayout.
 */
package com.alrivik.feature.audio.player.controller.floatpage.imp;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bririlin.browser.R;
import com.alrivik.feature.audio.common.floatball.AudioFloatBallManager;
import com.alrivik.feature.audio.player.controller.floatpage.AudioFloatConfig;
import com.alrivik.feature.audio.player.controller.floatpage.AudioFloatPageView;
import com.alrivik.feature.audio.stat.AudioStatHelper;
import com.alrivik.ui.resource.ResourceUtil;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import dimen.DimenUtils;
import app.preempt.PreemptState;
import app.preempt.SnapshotHolder;
import touch.ViewHitUtils;

/**
 * 网盘音频小浮球
 *
 * 药丸胶囊容器，横向拖拽 + 吸附，自动收边，收边 / 展开动画。
 */
public class CloudDriveAudioFloatPageViewImp extends AudioFloatPageView {

    public static final String TAG = "float";

    // 边缘收起的 Tab 尺寸
    private int mCollapseWidth;
    /**
     * Set to 40dp in initCollapseView; showCollapseTag uses it to centre the tab vertically on the
     * container, and clampCollapseTagPosition uses it to keep the tab 20dp inside the bottom.
     */
    private int mCollapseHeight;

    // 状态
    private boolean mIsCollapsed = false;      // 当前是否已收起
    /**
     * Stays true across both phases of a collapse or expand (container slide, then spring), and
     * collapse() and expand() return early while it is set.
     */
    private boolean mAnimating = false;         // 展开/收起动画中
    /**
     * Read by every resting-position formula: true puts the container at mMinMarginX and the tab
     * at 0, false puts them against the right edge.
     */
    private boolean mStickLeft = false;         // 当前吸附方向（默认右侧）
    /** 等 View 完成 layout 后再执行入场动画 */
    private boolean mPendingShowAnimated = false;

    /** Tab 视图 */
    private FrameLayout mCollapseContainer;
    /**
     * Flipped horizontally with scaleX -1 when the tab sits on the left edge.
     */
    private ImageView mExpandArrow;

    // Handler & 自动收边
    private Handler mHandler;
    /**
     * Always the same this::collapse instance, so removeCallbacks with it cancels any pending
     * auto-collapse.
     */
    private Runnable mAutoCollapseRunnable;

    private ImageView mCloseView;
    private com.alrivik.ui.widget.lottie.LottieAnimationViewEx mAnimView;
    private CircleProgressView mProgressView;
    private android.widget.ImageView mPlayStateView;
    private android.widget.FrameLayout mBallContainer;

    /** stroke 宽度 0.5dp */
    private static final float STROKE_WIDTH = ResourceUtil.dpToPxF(0.5f);

    /** 内容淡入时长 */
    private static final long CONTENT_FADE_DURATION = 120L;

    /** 收边 / 展开滑动时长 */
    private static final long PHASE1_DURATION = 220L;

    /** SpringAnimation 参数 */
    private static final float SPRING_STIFFNESS = 360f;
    /**
     * With mass 1 this is a damping coefficient of 34 over 2·sqrt(stiffness): 34 / (2 × 18.97) ≈
     * 0.90, slightly under-damped, so the spring can overshoot a little before it settles.
     */
    private static final float SPRING_DAMPING_RATIO = 34f / (2 * (float) Math.sqrt(SPRING_STIFFNESS));

    /**
     * Holds the spring currently driving translationX of either the container or the tab; only one
     * runs at a time, and cancelSpring clears it.
     */
    private SpringAnimation mSpringAnim;

    public CloudDriveAudioFloatPageViewImp(Context context) {
        super(context);
    }

    /** 不带动画直接隐藏 */
    @Override
    public void hide() {
        // Delegates to hide(false), so no slide runs and the base hide happens at once.
        hide(false);
    }

    @Override
    public void hide(boolean withAnimation) {
        // Stops the pending auto-collapse and any spring before deciding how to leave, so neither
        // can move or collapse the view once hiding starts.
        cancelAutoCollapse();
        cancelSpring();
        // 使进行中的异步回调失效，并取消所有进行中的动画
        mForceExpandGeneration++;
        cancelFloatBallViewAnimations();
        // An unmeasured view has no width to slide against, so it falls through to the immediate
        // branch.
        if (withAnimation && getMeasuredWidth() > 0) {
            mAnimating = true;
            // When collapsed only the tab is on screen, so the tab is what slides out.
            if (mIsCollapsed) {
                // Moves the tab one tab width further past its edge; on the right it goes from
                // width−20dp to width, fully off screen.
                float targetX = mStickLeft
                        ? mCollapseContainer.getTranslationX() - mCollapseWidth
                        : mCollapseContainer.getTranslationX() + mCollapseWidth;
                mCollapseContainer.animate()
                        .translationX(targetX)
                        .setInterpolator(new AccelerateInterpolator())
                        .setDuration(PHASE1_DURATION)
                        .withEndAction(() -> {
                            mAnimating = false;
                            mIsCollapsed = false;
                            mIsCollapsing = false;
                            mCollapseContainer.setVisibility(GONE);
                            // The base hide runs only after the 220 ms slide; onClickEvent posts
                            // closeFloatPage after the same 220 ms.
                            super.hide();
                        })
                        .start();
            } else {
                // The full container slides one container width further toward its edge.
                float targetX = mStickLeft
                        ? container.getTranslationX() - containerWidth
                        : container.getTranslationX() + containerWidth;
                container.animate()
                        .translationX(targetX)
                        .setInterpolator(new AccelerateInterpolator())
                        .setDuration(PHASE1_DURATION)
                        .withEndAction(() -> {
                            mAnimating = false;
                            mIsCollapsed = false;
                            mIsCollapsing = false;
                            mCollapseContainer.setVisibility(GONE);
                            super.hide();
                        })
                        .start();
            }
        } else {
            // The immediate path clears every collapse flag and hides the tab, so a later show
            // starts from the expanded state.
            mAnimating = false;
            mIsCollapsed = false;
            mIsCollapsing = false;
            mCollapseContainer.setVisibility(GONE);
            super.hide();
        }
    }

    /**
     * 统一取消所有进行中的悬浮球动画
     */
    private void cancelFloatBallViewAnimations() {
        // Cancelling a ViewPropertyAnimator skips its withEndAction callback, which is why callers
        // reset the flags themselves after this.
        container.animate().cancel();
        mCollapseContainer.animate().cancel();
        mExpandArrow.animate().cancel();
        mBallContainer.animate().cancel();
        mPlayStateView.animate().cancel();
        mCloseView.animate().cancel();
    }

    /** 取消弹簧动画 */
    private void cancelSpring() {
        // Cancelling fires the end listener with canceled true, so the onEnd runnable from
        // springTranslationX is skipped; nulling lets the next spring start fresh.
        if (mSpringAnim != null) {
            mSpringAnim.cancel();
            mSpringAnim = null;
        }
    }

    @Override
    public void onMove() {
    }

    @Override
    public void onDropFinished() {
        // 拖拽结束/单击：保存位置，重新设置自动收边
        saveCurrentYToConfig();
        // Reorders children for the side chosen by onStickToLeft or onStickToRight during the
        // drop, then restarts the idle timer from this moment.
        applyMirror(mStickLeft);
        scheduleAutoCollapse();
    }

    /** applyMirror 开关，当前禁用 */
    private boolean ENABLE_APPLY_MIRROR = false;

    /** 根据靠边方向镜像横向布局：左边=关闭→播放→图标；右边=图标→播放→关闭 */
    private void applyMirror(boolean stickLeft) {
        // The flag is a plain instance field initialised to false, and while it stays false every
        // call returns here before touching the layout.
        if (!ENABLE_APPLY_MIRROR) return;
        if (!(container instanceof android.widget.LinearLayout)) return;
        if (mBallContainer == null || mPlayStateView == null || mCloseView == null) return;

        // Removing all three first keeps addView from throwing for children that still have a
        // parent, and lets them be re-added in the new order.
        android.widget.LinearLayout layout = (android.widget.LinearLayout) container;
        // 先从容器中移除（避免重复 add）
        layout.removeView(mBallContainer);
        layout.removeView(mPlayStateView);
        layout.removeView(mCloseView);
        if (stickLeft) {
            setHorizontalMargin(mCloseView, DimenUtils.dp(8), 0);
            setHorizontalMargin(mPlayStateView, DimenUtils.dp(8), 0);
            setHorizontalMargin(mBallContainer, DimenUtils.dp(8), DimenUtils.dp(4));
            layout.addView(mCloseView);
            layout.addView(mPlayStateView);
            layout.addView(mBallContainer);
        } else {
            // 右边（默认）：状态指示 间隔 播放 间隔 关闭
            setHorizontalMargin(mBallContainer, DimenUtils.dp(4), 0);
            setHorizontalMargin(mPlayStateView, DimenUtils.dp(8), 0);
            setHorizontalMargin(mCloseView, DimenUtils.dp(8), DimenUtils.dp(8));
            layout.addView(mBallContainer);
            layout.addView(mPlayStateView);
            layout.addView(mCloseView);
        }
    }

    private void setHorizontalMargin(View v, int start, int end) {
        android.view.ViewGroup.LayoutParams lp = v.getLayoutParams();
        // Only LinearLayout params carry these margins here; other param types are left as they
        // are. setLayoutParams is called again so a layout pass picks up the new margins.
        if (!(lp instanceof android.widget.LinearLayout.LayoutParams)) return;
        android.widget.LinearLayout.LayoutParams llp = (android.widget.LinearLayout.LayoutParams) lp;
        llp.setMarginStart(start);
        llp.setMarginEnd(end);
        v.setLayoutParams(llp);
    }

    @Override
    protected boolean shouldCollapseOnDrop(float newTranslationX, boolean stickLeft) {
        // 越过 mMinMarginX 留白即贴边收起
        if (stickLeft) {
            // Left side: any drop whose x is below the margin, meaning the container was pushed
            // past its resting position toward the edge.
            return newTranslationX < mMinMarginX;
        } else {
            // The right threshold is the right resting position; with width 1080, margin 36 and
            // container 336 it is 708, so a drop at x 720 collapses.
            return newTranslationX > getMeasuredWidth() - mMinMarginX - containerWidth;
        }
    }

    @Override
    protected void onDropToCollapse(boolean stickLeft) {
        // Stores the vertical position before collapsing, so the saved offset and snapshot match
        // where the tab will appear.
        saveCurrentYToConfig();
        collapse();
    }

    // ==================== 收边 / 展开 ====================

    /**
     * 收边动画：根据 mStickLeft 决定滑向哪边
     */
    private int mForceExpandGeneration = 0;

    /**
     * elapsedRealtime when the current auto-collapse was posted; 0 means nothing is counting down.
     */
    private long mCollapseScheduledAt = 0L;

    /**
     * Delay of the pending auto-collapse; pauseAutoCollapse shrinks it to the time left.
     */
    private long mRemainingCollapseDelay = 0L;

    /** 切后台时是否处于收起/收起中（用于回前台自动展开） */
    private boolean mCollapsedWhenBackground = false;
    /** 当前是否处于"收起中"状态（动画进行中，尚未完成） */
    private boolean mIsCollapsing = false;

    /**
     * Phase one of collapsing: slides the container off its edge; the end action hides it,
     * notifies the presenter and starts phase two in showCollapseTag.
     */
    private void collapse() {
        // Ignores calls while already collapsed or while any slide or spring runs, so an
        // auto-collapse firing during an animation does nothing.
        if (mIsCollapsed || mAnimating) {
            return;
        }
        cancelAutoCollapse();
        mAnimating = true;
        mIsCollapsing = true;

        // Moves by exactly one container width; in the right-side example the container goes from
        // 708 to 1044.
        float endX = mStickLeft
                ? container.getTranslationX() - containerWidth
                : container.getTranslationX() + containerWidth;
        // Side and generation are captured now, so the tab appears on the side the collapse
        // started from even if mStickLeft changes during the slide.
        final boolean targetStickLeft = mStickLeft;
        // show, hide, forced expansion and position changes increment the generation counter;
        // comparing it in the end action lets them invalidate this collapse without holding the
        // animation.
        final int generation = mForceExpandGeneration;

        container.animate()
                .translationX(endX)
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(PHASE1_DURATION)
                .withEndAction(() -> {
                    // A mismatch means another path has already taken over the view state, so this
                    // stale end action must not hide the container.
                    if (generation != mForceExpandGeneration) {
                        return;
                    }
                    container.setVisibility(GONE);
                    mIsCollapsed = true;
                    presenter.onFloatPageCollapsed();
                    // mAnimating and mIsCollapsing are still true here; they are cleared only when
                    // the tab spring in showCollapseTag ends.
                    showCollapseTag(targetStickLeft);
                })
                .start();
    }

    /**
     * 加载中或播放中时恢复 lottie 动画
     */
    private void resumeLottieIfNeeded() {
        // Only states 0 (loading) and 1 (playing) animate; a paused ball keeps its frame.
        if (audioState != 0 && audioState != 1) return;
        // Tries resuming from the current frame first, and if the animation is still not running,
        // plays it from the start.
        if (!mAnimView.isAnimating()) {
            mAnimView.resumeAnimation();
        }
        if (!mAnimView.isAnimating()) {
            mAnimView.playAnimation();
        }
    }

    /**
     * 收起 Tab 滑出后再滑入完整容器
     */
    private void expand() {
        // Only an idle collapsed view expands here; expandToFullForTrackChanged uses
        // forceExpandToFull for the other cases.
        if (!mIsCollapsed || mAnimating) return;
        // The presenter is told at the start of expansion, whereas onFloatPageCollapsed is called
        // only at the end of a collapse.
        presenter.onFloatPageExpanded();
        mAnimating = true;
        mIsCollapsing = false;
        final boolean wasStickLeft = mStickLeft;
        final int generation = mForceExpandGeneration;

        // Slides the tab one tab width off the screen edge before the container comes back.
        float endX = wasStickLeft
                ? mCollapseContainer.getTranslationX() - mCollapseWidth
                : mCollapseContainer.getTranslationX() + mCollapseWidth;

        mCollapseContainer.animate()
                .translationX(endX)
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(PHASE1_DURATION)
                .withEndAction(() -> {
                    // Stale end action guard, as in collapse.
                    if (generation != mForceExpandGeneration) {
                        return;
                    }
                    mCollapseContainer.setVisibility(GONE);
                    mIsCollapsed = false;
                    // Uses the side captured at the start, so the container returns on the edge
                    // where the tab was.
                    showFullContainer(wasStickLeft);
                })
                .start();
    }

    /** 从边缘滑出完整容器 */
    private void showFullContainer(boolean expandedFromLeft) {
        // 根据展开时的吸附方向设定起点：左边从左侧滑入，右边从右侧滑入
        applyMirror(expandedFromLeft);
        // Right-side example with width 1080, margin 36 and container 336: it settles at 708 and
        // starts at 1044, then springs left.
        float settledX = expandedFromLeft
                ? mMinMarginX
                : getMeasuredWidth() - mMinMarginX - containerWidth;
        float startX = expandedFromLeft
                ? settledX - containerWidth
                : settledX + containerWidth;
        container.setVisibility(VISIBLE);
        container.setTranslationX(startX);
        container.setAlpha(1f);
        container.setScaleX(1f);

        prepareContentFadeIn();
        final int generation = mForceExpandGeneration;
        // The fade and spring start after two main-thread message turns, once the start
        // translation and hidden content have been applied; a generation change in between stops
        // them from starting.
        post(() -> post(() -> {
            if (generation != mForceExpandGeneration) return;
            animateContentFadeIn();
            // mAnimating, set by expand or forceExpandToFull, is cleared only when this spring
            // ends uncancelled; then the lottie resumes and the idle timer restarts.
            springTranslationX(container, settledX, () -> {
                mAnimating = false;
                resumeLottieIfNeeded();
                scheduleAutoCollapse();
            });
        }));
    }

    @Override
    public void applyAnchor(PreemptState anchor) {
        if (anchor == null) return;
        // Before layout the measured width is 0, so positions cannot be computed yet.
        int vw = getMeasuredWidth();
        boolean preemptFlag = anchor.flag;
        if (vw <= 0) {
            // 尚未完成 layout：暂存，等 onLayout 时再应用
            mPendingAnchor = anchor;
            // The side is applied and persisted at once, so runShowAnimation, which reads it from
            // config, enters from the anchor's side.
            mStickLeft = preemptFlag;
            AudioFloatConfig.getInstance().setStickLeft(preemptFlag);
            return;
        }
        mStickLeft = preemptFlag;
        AudioFloatConfig.getInstance().setStickLeft(mStickLeft);
        applyMirror(mStickLeft);
        float settledX = mStickLeft
                ? mMinMarginX
                : getMeasuredWidth() - mMinMarginX - containerWidth;
        container.setTranslationX(settledX);
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        int paddingDp = 20;
        int minY = DimenUtils.dp(paddingDp);
        int maxY = getMeasuredHeight() - minY - containerHeight;

        // anchor.count holds a screen Y, so the view's own screen top is subtracted to get a local
        // translation; an anchor of 900 with the view top at 72 gives 828, which is then clamped
        // to between 20dp and height−20dp−container height.
        float targetY = anchor.count - loc[1];   // anchor.count = screenY
        targetY = Math.max(targetY, minY);
        targetY = Math.min(targetY, maxY);
        container.setTranslationY(targetY);
    }

    // ================================================================

    /** 显示收起 Tab。 */
    private void showCollapseTag(boolean stickLeft) {
        // The arrow artwork is mirrored for the left edge by a horizontal flip.
        mExpandArrow.setScaleX(stickLeft ? -1f : 1f);
        updateCollapseTagBg(stickLeft);
        updateIconTint();

        // 水平：收边后对齐对应屏幕边缘（吸附位置）
        float settledX = stickLeft
                ? 0
                : getMeasuredWidth() - mCollapseWidth;
        // 垂直：与容器居中对齐
        float centerY = container.getTranslationY()
                + (containerHeight - mCollapseHeight) / 2f;
        // Centres the tab on the container: with a 44dp container and a 40dp tab, the tab sits 2dp
        // below the container top.
        mCollapseContainer.setTranslationY(centerY);

        // 从屏幕外滑入到 settledX
        float startX = stickLeft
                ? settledX - mCollapseWidth
                : settledX + mCollapseWidth;
        // The container rests mMinMarginX inside the edge, but the tab rests flush with the screen
        // edge and enters from one tab width beyond it.
        mCollapseContainer.setTranslationX(startX);
        mCollapseContainer.setAlpha(1f);
        mCollapseContainer.setVisibility(VISIBLE);
        // 箭头初始隐藏，等动画时再淡入
        mExpandArrow.setAlpha(0f);
        // The arrow starts transparent and slightly squashed, and the posted block grows it back.
        mExpandArrow.setScaleY(0.86f);

        final int generation = mForceExpandGeneration;
        // Runs after two main-thread message turns; if show, hide or an expansion bumped the
        // generation meanwhile, the tab stays where it is.
        post(() -> post(() -> {
            if (generation != mForceExpandGeneration) {
                return;
            }

            // 展开箭头淡入
            mExpandArrow.animate()
                    .alpha(1f)
                    .scaleY(1f)
                    .setDuration(CONTENT_FADE_DURATION)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();

            // End of the whole collapse: both flags are cleared only now, so collapse() and
            // expand() stay blocked until the tab has settled.
            springTranslationX(mCollapseContainer, settledX, () -> {
                mAnimating = false;
                mIsCollapsing = false;
            });
        }));
    }

    private PreemptState mPendingAnchor;

    @Override
    public void onStickToLeft() {
        mStickLeft = true;
        // 同步靠边方向到 config
        AudioFloatConfig.getInstance().setStickLeft(true);
    }

    @Override
    public void onStickToRight() {
        mStickLeft = false;
        // 同步靠边方向到 config
        AudioFloatConfig.getInstance().setStickLeft(false);
    }

    // ==================== UI 初始化 ====================

    @Override
    protected float getMinDragX() {
        // The drag bounds let the container be pulled completely past either edge, from minus its
        // width up to the full view width.
        return -containerWidth;
    }

    @Override
    protected float getMaxDragX() {
        return getMeasuredWidth();
    }

    @Override
    public void initViews(Context context) {
        int padding = ResourceUtil.sPadding;
        // The container size is fixed at 112dp by 44dp and is used by every position formula in
        // this class.
        containerHeight = DimenUtils.dp(44);
        containerWidth = DimenUtils.dp(112);

        // Inflated with a null parent, so it is attached below with explicit FrameLayout params of
        // this size.
        container = LayoutInflater.from(context).inflate(R.layout.clouddrive_float_page_au, null);

        mBallContainer = container.findViewById(R.id.ball_container);
        mProgressView = container.findViewById(R.id.progress_view);
        mProgressView.setWidth(DimenUtils.dp(36));
        mProgressView.setArcWidth(DimenUtils.dp(1.5f));
        // progress arc 用纯白 + 低 alpha
        mProgressView.setColor(Color.WHITE);
        // 102 of 255 is about 40% opacity for the white arc.
        mProgressView.setPaintAlpha(102);
        mProgressView.setStartAngle(-90);
        mProgressView.setRoundCap(true);
        // The maximum starts at Integer.MAX_VALUE until setDuration replaces it with the track
        // duration.
        mProgressView.setMax(Integer.MAX_VALUE);
        mProgressView.setCurPos(0);
        FrameLayout animContainer = container.findViewById(R.id.animation_container);
        FrameLayout.LayoutParams alp = new FrameLayout.LayoutParams(DimenUtils.dp(16), DimenUtils.dp(16));
        alp.gravity = Gravity.CENTER;
        mAnimView = new com.alrivik.ui.widget.lottie.LottieAnimationViewEx(context);
        mAnimView.loop(true);
        animContainer.addView(mAnimView, alp);
        mPlayStateView = container.findViewById(R.id.play_state);

        mCloseView = container.findViewById(R.id.close);
        mCloseView.setImageResource(ResourceUtil.isNightMode()
                ? R.drawable.clouddrive_audio_floatball_ic_cancel_dark
                : R.drawable.clouddrive_audio_floatball_ic_cancel_normal);

        // Main-looper handler, so the auto-collapse runnable runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        mAutoCollapseRunnable = this::collapse;

        // A 12dp gap is kept between the expanded container and the screen edge; the tab uses no
        // gap.
        mMinMarginX = DimenUtils.dp(12);
        // With clipping off, children moved outside this view's bounds by translation are not cut
        // at its edges.
        setClipChildren(false);
        setClipToPadding(false);

        // 先初始化方向并应用镜像
        mStickLeft = AudioFloatConfig.getInstance().isStickLeft();
        // Restores the saved side from config before the first layout.
        if (mStickLeft) {
            applyMirror(true);
        }

        // audioState：0 加载中，1 播放中，2 暂停
        audioState = 2;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(containerWidth, containerHeight);
        addView(container, lp);

        // 初始化收起 Tab 视图
        initCollapseView(context);

        // 设置位置变化监听器 -> 更新 UI
        AudioFloatConfig.getInstance().setOnPositionChangedListener(() -> {
            // Ignored until the view is measured, because the target positions depend on its width
            // and height.
            if (getMeasuredWidth() <= 0) {
                return;
            }
            // 若当前已收起，直接 reset 到完整容器
            if (mIsCollapsed) {
                // A fully collapsed view is first restored without animation, so the container can
                // be moved.
                resetToFullIfCollapsed();
            } else if (mIsCollapsing) {
                // 收起动画进行中：作废其回调并清除状态，由下方动画接管
                mForceExpandGeneration++;
                // Bumping the generation makes the in-flight collapse end action and tab post
                // return; the container animation below then takes over the translation.
                mAnimating = false;
                mIsCollapsing = false;
            }
            AudioFloatConfig config = AudioFloatConfig.getInstance();
            // The targets come from config, given the view size, container size and margin.
            float targetX = config.getTranslationX(getMeasuredWidth(), containerWidth, mMinMarginX);
            float targetY = config.getTranslationY(getMeasuredHeight(), containerHeight);
            container.animate()
                    .translationX(targetX)
                    .translationY(targetY)
                    .setDuration(200)
                    .withEndAction(() -> {
                        // The side is taken from where the container landed: left of the view's
                        // horizontal centre counts as left.
                        mStickLeft = targetX < getMeasuredWidth() / 2f;
                        scheduleAutoCollapse();
                    })
                    .start();
        });
    }

    /** initViews 中初始化收起 Tab 视图 */
    private void initCollapseView(Context context) {
        final int padding = ResourceUtil.sPadding;
        // 20dp by 40dp; mCollapseWidth is both the tab width and the distance the tab slides on
        // and off.
        mCollapseWidth = DimenUtils.dp(20);
        mCollapseHeight = DimenUtils.dp(40);

        mCollapseContainer = new FrameLayout(context);

        // 展开箭头
        mExpandArrow = new ImageView(context);
        mExpandArrow.setImageResource(
                ResourceUtil.isNightMode()
                        ? R.drawable.clouddrive_audio_floatball_ic_expand_dark
                        : R.drawable.clouddrive_audio_floatball_ic_expand_normal);
        FrameLayout.LayoutParams arrowLp = new FrameLayout.LayoutParams(DimenUtils.dp(16), DimenUtils.dp(16));
        arrowLp.gravity = Gravity.CENTER;
        mCollapseContainer.addView(mExpandArrow, arrowLp);
        // Hidden until a collapse completes.
        mCollapseContainer.setVisibility(GONE);

        // 点击收起 tab 展开完整控制条
        mCollapseContainer.setOnClickListener(v -> expand());
        // Added after the container, so it draws above it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mCollapseWidth, mCollapseHeight);
        addView(mCollapseContainer, lp);
    }

    /** 尺寸变化时把收起 Tab 限制在可见范围内 */
    private void clampCollapseTagPosition(int vh) {
        // Only a visible collapsed tab is adjusted.
        if (!mIsCollapsed || mCollapseContainer == null
                || mCollapseContainer.getVisibility() != VISIBLE) return;
        float tagY = mCollapseContainer.getTranslationY();
        float minY = DimenUtils.dp(20);
        float maxY = vh - minY - mCollapseHeight;
        // Only the bottom bound is enforced; Math.max keeps the tab at least 20dp from the top
        // when the view is shorter than the tab plus both margins.
        if (tagY > maxY) {
            mCollapseContainer.setTranslationY(Math.max(minY, maxY));
        }
        // 水平：跟着吸附方向重新对齐
        float settledX = mStickLeft ? 0 : getMeasuredWidth() - mCollapseWidth;
        // Snaps the tab flush with its edge again for the new width.
        mCollapseContainer.setTranslationX(settledX);
    }

    /** 切歌时若已收起或正在收起，展开到完整控制条 */
    private void expandToFullForTrackChanged() {
        // Idle and collapsed: the normal two-phase expand runs. Collapsed but still animating, or
        // mid-collapse: everything is cancelled and the container comes back directly. Already
        // expanded: nothing happens.
        if (mIsCollapsed && !mAnimating) {
            expand();
        } else if (mIsCollapsed || mIsCollapsing) {
            forceExpandToFull();
        }
    }

    /**
     * 取消所有进行中的动画，强制展开到完整控制条。
     */
    private void forceExpandToFull() {
        // generation 自增使 collapse/showCollapseTag 的异步 post 自动失效
        mForceExpandGeneration++;
        // Cancels the pending auto-collapse, the spring and every view animation, so nothing is
        // left moving either view.
        cancelAutoCollapse();
        cancelSpring();
        // 取消所有进行中的动画
        container.animate().cancel();
        mCollapseContainer.animate().cancel();
        mExpandArrow.animate().cancel();
        mBallContainer.animate().cancel();
        mPlayStateView.animate().cancel();
        mCloseView.animate().cancel();

        mIsCollapsed = false;
        mIsCollapsing = false;
        // mAnimating stays true until the container spring in showFullContainer ends, which blocks
        // collapse and expand during the slide-in.
        mAnimating = true;
        mCollapseContainer.setVisibility(GONE);
        showFullContainer(mStickLeft);
    }

    /** 从收起状态直接恢复完整容器（无动画）。 */
    private void resetToFullIfCollapsed() {
        if (!mIsCollapsed) return;
        cancelAutoCollapse();
        cancelSpring();
        container.animate().cancel();
        mCollapseContainer.animate().cancel();
        mIsCollapsed = false;
        mAnimating = false;
        mCollapseContainer.setVisibility(GONE);
        // 直接设到完成目标状态
        container.setVisibility(VISIBLE);
        // Jumps straight to the resting x for the current side; the presenter is then told the
        // page is expanded and the idle timer restarts.
        container.setTranslationX(mStickLeft
                ? mMinMarginX
                : getMeasuredWidth() - mMinMarginX - containerWidth);
        // 重新触发自动收边
        presenter.onFloatPageExpanded();
        scheduleAutoCollapse();
    }

    /** 更新收起 Tab 的背景。 */
    private void updateCollapseTagBg(boolean stickLeft) {
        float r = ResourceUtil.dpToPxF(8f);
        // The radii come as four x/y pairs; the left and right arrays mirror each other, each with
        // two corners square and two rounded at 8dp.
        float[] radii = stickLeft
                ? new float[]{0, 0, r, r, r, r, 0, 0}
                : new float[]{r, r, 0, 0, 0, 0, r, r};
        FloatBallShadowDrawable bg = new FloatBallShadowDrawable(
                pillFillColor(), pillStrokeColor(), STROKE_WIDTH,
                radii,
                FloatBallShadowDrawable.getDEFAULT_SHADOW_COLOR(), 0,
                FloatBallShadowDrawable.getDEFAULT_SHADOW_DY(),
                FloatBallShadowDrawable.getDEFAULT_SHADOW_BLUR(),
                ResourceUtil.dpToPxF(-2f));
        mCollapseContainer.setBackground(bg);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void show() {
        // 埋点 surface
        AudioStatHelper.statMediaPlayerShow("show", "music_miniplayer_show");
        // 显示前状态清理
        cancelAutoCollapse();
        cancelSpring();
        // The bump invalidates end actions and posted runnables from animations started before
        // this show.
        mForceExpandGeneration++;
        cancelFloatBallViewAnimations();
        mIsCollapsed = false;
        mIsCollapsing = false;
        mAnimating = false;
        mCollapseContainer.setVisibility(GONE);

        // The flags are reset before super.show(), so the base class shows a fully expanded page.
        super.show();

        scheduleAutoCollapse();
    }

    @Override
    public void show(boolean usePreemptAnchor) {
        // 埋点 surface
        AudioStatHelper.statMediaPlayerShow("show", "music_miniplayer_show");
        // 显示前状态清理
        cancelAutoCollapse();
        cancelSpring();
        // 取消所有进行中的悬浮球动画
        mForceExpandGeneration++;
        cancelFloatBallViewAnimations();
        mIsCollapsed = false;
        mIsCollapsing = false;
        mAnimating = false;
        mCollapseContainer.setVisibility(GONE);

        super.show();

        // 尚未 layout 时，入场动画挂起到 onLayout
        if (usePreemptAnchor && getMeasuredWidth() > 0) {
            // With an anchor and a measured view the entry spring runs now; an unmeasured view
            // waits for onLayout; without an anchor the page appears in place and only the idle
            // timer starts.
            runShowAnimation();
        } else if (usePreemptAnchor) {
            mPendingShowAnimated = true;
        } else {
            scheduleAutoCollapse();
        }
    }

    @Override
    public void onForegroundChanged(boolean isForeground) {
        if (isForeground) {
            // 回前台：展开切后台时收起的容器
            if (mCollapsedWhenBackground) {
                // Clears the flag first, so a second foreground call does not expand again.
                mCollapsedWhenBackground = false;
                // Forced expansion works whether the view ended fully collapsed or stopped
                // mid-collapse.
                forceExpandToFull();
                scheduleAutoCollapse();
            } else if (!mIsCollapsed && !mAnimating) {
                // When expanded and idle, this restarts the full delay rather than resuming the
                // paused remainder.
                scheduleAutoCollapse();
            }
        } else {
            // 切后台：若处于收起状态/收起中则记录；同时暂停自动收边
            mCollapsedWhenBackground = mIsCollapsed || mIsCollapsing;
            // Stores the remaining time and removes the callback, so nothing collapses while in
            // the background.
            pauseAutoCollapse();
        }
    }

    @Override
    public boolean onMove(float dragOffset) {
        // Each drag step cancels the idle timer, and onDropFinished restarts it.
        cancelAutoCollapse();
        return true;
    }

    @Override
    public void onPlay() {
        // Avoids repeating the stat event and the icon refresh when the state has not changed.
        if (audioState != 1) {
            AudioStatHelper.statFloatPageCtrlEvent("play", "music_miniplayer_play");
            audioState = 1;
            // onThemeChanged also acts as the state refresh: it swaps the lottie file and the
            // play/pause icon for audioState.
            onThemeChanged();
        }
    }

    @Override
    public void onPause() {
        if (audioState != 2) {
            AudioStatHelper.statFloatPageCtrlEvent("pause", "music_miniplayer_pause");
            audioState = 2;
            onThemeChanged();
        }
    }

    @Override
    public void onLoading() {
        // Unlike play and pause, loading records no stat event.
        if (audioState != 0) {
            audioState = 0;
            onThemeChanged();
        }
    }

    @Override
    public void onTrackChanged() {
        expandToFullForTrackChanged();
    }

    @Override
    public void onClickEvent(MotionEvent event) {
        // The coordinates are checked against the three controls in order; a click that hits none
        // of them does nothing.
        float x = event.getX();
        float y = event.getY();
        if (ViewHitUtils.isHit(mBallContainer, x, y)) {
            AudioStatHelper.statFloatPageCtrlEvent("change", "music_miniplayer_change");
            // Opening the full player or toggling playback restarts the idle timer.
            presenter.showMediaPlayer();
            scheduleAutoCollapse();
        } else if (ViewHitUtils.isHit(mPlayStateView, x, y)) {
            presenter.onClickPlayStateView();
            scheduleAutoCollapse();
        } else if (ViewHitUtils.isHit(mCloseView, x, y)) {
            AudioStatHelper.statFloatPageCtrlEvent("close", "music_miniplayer_close");
            cancelAutoCollapse();
            // 清除位置快照，带动画隐藏，动画结束后再关闭浮层
            SnapshotHolder.clear();
            // hide(true) slides the page off over PHASE1_DURATION (220 ms), and closeFloatPage is
            // posted after the same 220 ms, so the slide finishes first.
            hide(true);
            mHandler.postDelayed(() -> presenter.closeFloatPage(), 220);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 1) 应用挂起的 anchor
        if (mPendingAnchor != null) {
            // Applied before the pending entry animation because applyAnchor writes the side to
            // config, and runShowAnimation reads it from there.
            applyAnchor(mPendingAnchor);
            mPendingAnchor = null;
        }
        // 2) 执行挂起的入场动画
        if (mPendingShowAnimated) {
            mPendingShowAnimated = false;
            runShowAnimation();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reacts only to real, non-empty size changes, snapping the container and the tab back to
        // their edges.
        if (w > 0 && h > 0 && (w != oldw || h != oldh)) {
            clampContainerPosition(w, h);
            clampCollapseTagPosition(h);
        }
    }

    /**
     * 用 SpringAnimation 把 target 的 translationX 弹到 toX，未被取消时回调 onEnd。
     */
    private void springTranslationX(View target, float toX, Runnable onEnd) {
        // 取消上一段 spring，再开新段，防止同时改 translationX
        cancelSpring();

        SpringForce force = new SpringForce(toX);
        force.setStiffness(SPRING_STIFFNESS);
        force.setDampingRatio(SPRING_DAMPING_RATIO);

        // Drives the view's TRANSLATION_X property from its current value toward toX.
        mSpringAnim = new SpringAnimation(target, DynamicAnimation.TRANSLATION_X);
        mSpringAnim.setSpring(force);
        if (onEnd != null) {
            // Runs onEnd only on a natural finish; a cancel through cancelSpring reports canceled
            // true and skips it.
            mSpringAnim.addEndListener((animation, canceled, value, velocity) -> {
                if (!canceled && onEnd != null) {
                    onEnd.run();
                }
            });
        }
        mSpringAnim.start();
    }

    /** 入场动画：从屏幕边缘外用 SpringAnimation 滑入 */
    private void runShowAnimation() {
        // 自适应入边
        mStickLeft = AudioFloatConfig.getInstance().isStickLeft();
        // Uses the side stored in config, which a pending anchor may have just updated.
        applyMirror(mStickLeft);
        float settledX = mStickLeft
                ? mMinMarginX
                : getMeasuredWidth() - mMinMarginX - containerWidth;
        float startX = mStickLeft
                ? settledX - containerWidth
                : settledX + containerWidth;
        // Starts one container width beyond the resting position on the chosen side.
        container.setTranslationX(startX);

        prepareContentFadeIn();
        // Starts the fade and spring after two main-thread message turns; when the spring ends it
        // clears mAnimating, resumes the lottie and starts the idle timer.
        post(() -> post(() -> {
            animateContentFadeIn();
            springTranslationX(container, settledX, () -> {
                mAnimating = false;
                resumeLottieIfNeeded();
                scheduleAutoCollapse();
            });
        }));
    }

    /** 内容淡入前的初始状态。 */
    private void prepareContentFadeIn() {
        // Each control starts invisible at 86% size, and animateContentFadeIn grows it back over
        // 120 ms.
        mBallContainer.setAlpha(0f);
        mBallContainer.setScaleX(0.86f);
        mBallContainer.setScaleY(0.86f);

        mPlayStateView.setAlpha(0f);
        mPlayStateView.setScaleX(0.86f);
        mPlayStateView.setScaleY(0.86f);

        mCloseView.setAlpha(0f);
        mCloseView.setScaleX(0.86f);
        mCloseView.setScaleY(0.86f);
    }

    /** 内容淡入放大到最终态。 */
    private void animateContentFadeIn() {
        // Both branches give 120 ms.
        long duration = ResourceUtil.isNightMode() ? 120L : 120L; // 统一 120ms
        mBallContainer.animate()
                .alpha(1f).scaleX(1f).scaleY(1f)
                .setDuration(duration)
                .setInterpolator(new DecelerateInterpolator())
                .start();
        mPlayStateView.animate()
                .alpha(1f).scaleX(1f).scaleY(1f)
                .setDuration(duration)
                .setInterpolator(new DecelerateInterpolator())
                .start();
        mCloseView.animate()
                .alpha(1f).scaleX(1f).scaleY(1f)
                .setDuration(duration)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    /** 保存容器的纵向位置及位置快照 */
    private void saveCurrentYToConfig() {
        // Skipped before measurement, since the offset is measured from the bottom.
        if (getMeasuredHeight() <= 0) return;
        // Stores the distance from the container's bottom to the view's bottom in dp: with height
        // 2000px, container 132px and translationY 400 at density 3, this gives 1468 / 3 = 489 dp,
        // truncated.
        int offsetYDp = (int) ((int) (getMeasuredHeight() - containerHeight - container.getTranslationY())
                / getResources().getDisplayMetrics().density);
        AudioFloatConfig.getInstance().setOffsetYDp(offsetYDp);
        int[] loc = new int[2];
        container.getLocationOnScreen(loc);
        // The snapshot records the side and the container's screen Y, the same form applyAnchor
        // later reads back as flag and count.
        SnapshotHolder.setSnapshot(new PreemptState(mStickLeft, loc[1]));
    }

    // ==================== 自动收边 ====================

    private void scheduleAutoCollapse() {
        cancelAutoCollapse();
        if (mIsCollapsed) return;
        // A non-positive configured value falls back to 5 seconds.
        long delayMs = AudioFloatBallManager.getAutoCollapseSec() * 1000L;
        if (delayMs <= 0) delayMs = 5000;
        scheduleAutoCollapseInternal(delayMs);
    }

    private void scheduleAutoCollapseInternal(long delayMs) {
        mHandler.removeCallbacks(mAutoCollapseRunnable);
        // The start time and delay are kept so pauseAutoCollapse can work out the remainder.
        mCollapseScheduledAt = SystemClock.elapsedRealtime();
        mRemainingCollapseDelay = delayMs;
        mHandler.postDelayed(mAutoCollapseRunnable, delayMs);
    }

    private void cancelAutoCollapse() {
        mHandler.removeCallbacks(mAutoCollapseRunnable);
        // Zeroing both marks that no countdown is pending, so a pause afterwards saves nothing.
        mCollapseScheduledAt = 0L;
        mRemainingCollapseDelay = 0L;
    }

    private void pauseAutoCollapse() {
        if (mRemainingCollapseDelay > 0 && mCollapseScheduledAt > 0) {
            long elapsed = SystemClock.elapsedRealtime() - mCollapseScheduledAt;
            // For example, 5000 ms posted and paused after 2000 ms leaves 3000; a pause after the
            // deadline stores 0.
            mRemainingCollapseDelay = Math.max(0, mRemainingCollapseDelay - elapsed);
            mHandler.removeCallbacks(mAutoCollapseRunnable);
            mCollapseScheduledAt = 0L;
        } else {
            mHandler.removeCallbacks(mAutoCollapseRunnable);
        }
    }

    private void resumeAutoCollapse() {
        // Reposts only a positive remainder, and only while expanded.
        if (mRemainingCollapseDelay > 0 && !mIsCollapsed) {
            scheduleAutoCollapseInternal(mRemainingCollapseDelay);
        }
    }

    /** 按日夜模式更新图标 */
    private void updateIconTint() {
        boolean dark = ResourceUtil.isNightMode();
        // Removes any colour filter and restores full alpha on the play icon before its artwork is
        // used.
        mPlayStateView.clearColorFilter();
        mPlayStateView.setAlpha(1f);
        // close 图：浅/深色资源
        mCloseView.setImageResource(dark
                ? R.drawable.clouddrive_audio_floatball_ic_cancel_dark
                : R.drawable.clouddrive_audio_floatball_ic_cancel_normal);
        // expand 图：浅/深色资源
        if (mExpandArrow != null) {
            mExpandArrow.clearColorFilter();
            mExpandArrow.setImageResource(dark
                    ? R.drawable.clouddrive_audio_floatball_ic_expand_dark
                    : R.drawable.clouddrive_audio_floatball_ic_expand_normal);
        }
    }

    @Override
    public void setCurPos(int curPos) {
        mProgressView.setCurPos(curPos);
    }

    @Override
    public void setDuration(int duration) {
        // The progress arc's maximum becomes the track duration, and setCurPos moves the arc
        // within it.
        mProgressView.setMax(duration);
    }

    @Override
    public void onThemeChanged() {
        boolean dark = ResourceUtil.isNightMode();
        // State 0 loads and starts the loading animation, 1 loads and starts the playing
        // animation, and 2 loads the playing animation without starting it, so a paused ball shows
        // a still frame.
        if (audioState == 0) {
            mAnimView.setAnimation("lottie/audio/clouddrive/loading/loading.json");
            mAnimView.playAnimation();
            mPlayStateView.setImageResource(dark
                    ? R.drawable.clouddrive_audio_floatball_ic_pause_dark
                    : R.drawable.clouddrive_audio_floatball_ic_pause_normal);
        } else if (1 == audioState) {
            mAnimView.setAnimation("lottie/audio/clouddrive/playing/playing.json");
            mAnimView.playAnimation();
            mPlayStateView.setImageResource(dark
                    ? R.drawable.clouddrive_audio_floatball_ic_play_dark
                    : R.drawable.clouddrive_audio_floatball_ic_play_normal);
        } else if (2 == audioState) {
            mAnimView.setAnimation("lottie/audio/clouddrive/playing/playing.json");
            mPlayStateView.setImageResource(dark
                    ? R.drawable.clouddrive_audio_floatball_ic_pause_dark
                    : R.drawable.clouddrive_audio_floatball_ic_pause_normal);
        }
        mBallContainer.setBackgroundResource(ResourceUtil.isNightMode()
                ? R.drawable.clouddrive_audio_floatball_blue_ball_night
                : R.drawable.clouddrive_audio_floatball_blue_ball);
        updatePillBg();
        updateIconTint();
        // The tab background is rebuilt only while collapsed; otherwise showCollapseTag builds it
        // when the tab next appears.
        if (mIsCollapsed) updateCollapseTagBg(mStickLeft);
        invalidate();
    }

    // ==================== 容器样式 ====================

    /** 药丸背景：填充色 + 0.5dp stroke。 */
    private int pillFillColor() {
        return ResourceUtil.isNightMode()
                ? Color.parseColor("#FF333333")
                : 0xFFFFFFFF;
    }

    private int pillStrokeColor() {
        return Color.parseColor(ResourceUtil.isNightMode() ? "#0DFFFFFF" : "#08222222");
    }

    private void updatePillBg() {
        float r = ResourceUtil.dpToPxF(999f);  // 药丸圆角
        float[] radii = new float[]{r, r, r, r, r, r, r, r};   // 四角统一圆角
        FloatBallShadowDrawable bg = new FloatBallShadowDrawable(
                pillFillColor(), pillStrokeColor(), STROKE_WIDTH,
                radii
        );
        container.setBackground(bg);
    }

    protected void clampContainerPosition(int vw, int vh) {
        // Called on size changes: the container is kept at least 20dp above the bottom and snapped
        // back to its side's resting x.
        float ty = container.getTranslationY();
        int padding = ResourceUtil.sPadding;

        // Y 裁剪
        float maxY = vh - DimenUtils.dp(20) - containerHeight;
        float minY = DimenUtils.dp(20);
        if (ty > maxY) {
            // Math.max keeps the 20dp top margin when the view is too short for both margins.
            container.setTranslationY(Math.max(minY, maxY));
        }

        // X 保持 minMarginX 留白
        float newX = mStickLeft ? mMinMarginX : vw - mMinMarginX - containerWidth;
        // X is reset to the resting position for the current side, whatever it was before.
        container.setTranslationX(newX);
    }

}
