/*
 * Draws a draggable floating ball that can open into a wider bar with a title and subtitle. Touch
 * handling drags the container within this view, snaps it to the nearer side on release and
 * reports taps to the presenter; updateFloatBarState and showFloatBar open the bar, and
 * setFloatInfo closes it again. Opening and closing are 300 ms ValueAnimators that fade the bar
 * background, resize the ball and slide or narrow the container, and each ends a running instance
 * of the other before it starts. Once the user has dragged the ball, no bar opens again until
 * hide() resets the page.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.clouddrive.sniffer.FloatPageData;
import com.alrivik.feature.clouddrive.sniffer.SnifferLog;
import com.alrivik.ui.resource.ResourceUtil;

import dimen.DimenUtils;

import mvp.BasePresenter;

import textutil.TextMeasureUtil;

public class SniffFloatBarPage extends IBaseFloatPageView {
    /**
     * Holds floatBar and carries the on-screen position: drags, edge snaps and open or close
     * slides all move it by translation, and its background is the bar backdrop that fades in and
     * out.
     */
    private FrameLayout barContainer;
    private SniffFloatBar floatBar;

    private SniffFloatActions presenter;

    /**
     * Footprint of the closed ball, used for the drag limits and the edge position; the resting X
     * at the right edge is the view width minus this.
     */
    private final int ballSize = DimenUtils.dpToPx(82);
    /**
     * Side of the ball wrapper when closed; opening shrinks it from 50 dp to 40 dp.
     */
    private final int collapsedSize = DimenUtils.dpToPx(50);
    /**
     * False until onLayout has placed the container at its start spot; setDragEnabled(true),
     * reached through hide(), clears it so the next layout places the container again.
     */
    private boolean positioned = false;
    /**
     * True from the start of the open animation until the start of the close one; while true,
     * showFloatBar does nothing, and while false, setFloatInfo does nothing.
     */
    private boolean expanded = false;

    /**
     * Resting X at the right edge, view width minus ballSize; closing slides back to it when
     * docked right.
     */
    private int edgeX;
    /**
     * Measured width of the open container, taken once per opening; 0 means not measured yet, and
     * setDragEnabled sets it back to 0.
     */
    private int barWidth;
    /**
     * Side the ball last snapped to; it decides whether closing slides the container right or
     * narrows it in place on the left.
     */
    private boolean dockRight = true;
    /**
     * Set by the first real drag; while set, no bar opens on this page until hide() clears it.
     */
    private boolean moved = false;

    private float downX = 0;
    private float downY = 0;
    private float lastX = 0;
    private float lastY = 0;
    private boolean pressed = false;
    private boolean dragging = false;
    /**
     * Distance in pixels a press must travel from its down point before it counts as a drag rather
     * than a tap.
     */
    private final int touchSlop;

    private ValueAnimator packUpAnimator;
    private ValueAnimator expandAnimator;

    public SniffFloatBarPage(@NonNull Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        setClipChildren(false);

        barContainer = new FrameLayout(getContext());
        barContainer.setClipChildren(false);
        // The container is 74 dp tall while the floatBar inside is 82 dp; child clipping is off on
        // both levels so the taller bar can draw past the container's edges.
        final int barHeight = DimenUtils.dpToPx(84 - 10);
        addView(barContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, barHeight));

        floatBar = new SniffFloatBar(getContext());
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(82));
        fp.gravity = Gravity.CENTER_VERTICAL;
        // (82 - 74) / 2 is 4, so a 4 dp negative top margin is applied on top of the vertical
        // centring.
        fp.topMargin = -DimenUtils.dpToPx((82 - 74) / 2);
        barContainer.addView(floatBar, fp);

        floatBar.setContentViewVisibility(View.INVISIBLE);
        // hide() runs before onThemeChanged() has set a background, which is why setDragEnabled
        // checks the background for null; the page starts hidden and in the closed state.
        hide();
        onThemeChanged();
    }

    /**
     * Lowest Y the ball area may reach, 60 dp above the bottom of this view; the drag clamp and
     * the first placement are both measured from it.
     */
    private int getDragAreaBottom() {
        return getMeasuredHeight() - DimenUtils.dpToPx(60);
    }

    /**
     * Opens the bar: shows the title content, hides the ball's own backdrop and count, then over
     * 300 ms fades the background to full, shrinks the ball from 24 to 20 dp and its wrapper from
     * 50 to 40 dp, and slides the container left by dx. showFloatBar reaches it through post, so
     * it runs on the UI thread.
     */
    public static void expandFloatBar(SniffFloatBarPage sniffFloatBarPage) {
        // Ending a running collapse fires its end listener now. That resets barWidth to 0 before
        // it is read below; the style it resets to NORMAL is put back.
        if (sniffFloatBarPage.packUpAnimator != null && sniffFloatBarPage.packUpAnimator.isRunning()) {
            FloatBarStyle style = sniffFloatBarPage.floatBarStyle;
            sniffFloatBarPage.packUpAnimator.end();
            sniffFloatBarPage.floatBarStyle = style;
        }
        // barWidth is 0 after any reset, so the width is read from the container's current
        // measure; a width already cached is kept.
        if (sniffFloatBarPage.barWidth == 0) {
            sniffFloatBarPage.barWidth = sniffFloatBarPage.barContainer.getMeasuredWidth();
        }
        sniffFloatBarPage.expanded = true;
        final Drawable background = sniffFloatBarPage.barContainer.getBackground();
        final SniffFloatBallWrapper floatBallWrapper = sniffFloatBarPage.floatBar.getFloatBallWrapper();
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) floatBallWrapper.getLayoutParams();
        sniffFloatBarPage.floatBar.setContentViewVisibility(View.VISIBLE);
        sniffFloatBarPage.floatBar.setBgViewVisibility(View.GONE);
        sniffFloatBarPage.setCountTextVisibility(View.GONE);
        // Captured once so every frame offsets from the start position instead of compounding.
        float translationX = sniffFloatBarPage.barContainer.getTranslationX();
        int dx;
        // dx is how far left the container slides while opening. Example at 1 px per dp with
        // barWidth 250: SPEED or FREEZES gives 250 - 82 + 4 = 172, any other style gives 250 - 82
        // - 6 = 162.
        if (sniffFloatBarPage.floatBarStyle == FloatBarStyle.SPEED || sniffFloatBarPage.floatBarStyle == FloatBarStyle.FREEZES) {
            dx = sniffFloatBarPage.barWidth - sniffFloatBarPage.ballSize + DimenUtils.dpToPx(4);
        } else {
            dx = sniffFloatBarPage.barWidth - sniffFloatBarPage.ballSize - DimenUtils.dpToPx(6);
        }
        sniffFloatBarPage.expandAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        sniffFloatBarPage.expandAnimator.setDuration(300);
        sniffFloatBarPage.expandAnimator.setInterpolator(new DecelerateInterpolator());
        sniffFloatBarPage.expandAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            background.setAlpha((int) (255 * value));
            sniffFloatBarPage.floatBar.setTitleViewAlpha(value);
            floatBallWrapper.setBallSize((int) (ResourceUtil.convertDipToPixels(24) - ResourceUtil.convertDipToPixels(4) * value));
            layoutParams.width = layoutParams.height = (int) (ResourceUtil.convertDipToPixels(50) - ResourceUtil.convertDipToPixels(10) * value);
            floatBallWrapper.setLayoutParams(layoutParams);
            sniffFloatBarPage.barContainer.setTranslationX(translationX - dx * value);
        });
        sniffFloatBarPage.expandAnimator.start();
    }

    /**
     * Starts an opening unless a bar is already open or the ball has been dragged. The style is
     * set first because it resizes floatBar, and the expand is posted so it runs later, after that
     * resize has been requested; the presenter is told of the expand at once, before the animation
     * starts.
     */
    private void showFloatBar(FloatBarStyle style) {
        if (expanded) {
            return;
        }
        if (moved) {
            SnifferLog.log("悬浮球已经移动过，当前页面不再展示悬浮球气泡");
            return;
        }
        setFloatBarStyle(style);
        barContainer.post(() -> expandFloatBar(this));
        presenter.onFloatBarExpand();
    }

    /**
     * Closed bar: opens with the given style. Open bar with resetData: closes first and reopens
     * with the new style when the close animation ends. Open bar without resetData: nothing
     * changes, the style argument included.
     */
    @Override
    public void updateFloatBarState(boolean resetData, FloatBarStyle style) {
        if (moved) {
            SnifferLog.log("悬浮球已经移动过，当前页面不再展示悬浮球气泡");
            return;
        }
        if (expanded) {
            if (resetData) {
                setFloatInfo(() -> showFloatBar(style));
            }
        } else {
            showFloatBar(style);
        }
    }

    /**
     * Closes an open bar unless a drag is in progress. A running open animation is ended first so
     * its final frame is in place before the start translation is read. Over 300 ms the background
     * and title fade out and the ball grows from 20 to 24 dp in a wrapper going from 40 to 50 dp.
     * A non-null argument has onAnimationEnd called once the closed state is restored.
     */
    @Override
    public void setFloatInfo(FloatPageData floatPageData) {
        if (!expanded || isDuringDrag()) {
            return;
        }
        if (expandAnimator != null && expandAnimator.isRunning()) {
            expandAnimator.end();
        }
        expanded = false;
        final Drawable background = barContainer.getBackground();
        final SniffFloatBallWrapper floatBallWrapper = floatBar.getFloatBallWrapper();
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) floatBallWrapper.getLayoutParams();
        float translationX = barContainer.getTranslationX();
        // Distance back to the right edge; with edgeX 318 and the open bar at X 156 this is 162,
        // added gradually as the mirrored value goes from 0 to 1.
        float deltaDx = edgeX - translationX;
        int titleWidth = floatBar.getTitleLayout().getMeasuredWidth();
        packUpAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        packUpAnimator.setDuration(300);
        packUpAnimator.setInterpolator(new DecelerateInterpolator());
        packUpAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            background.setAlpha((int) (255 * value));
            floatBar.setTitleViewAlpha(value);
            // The fades use the falling value 1 to 0; the sizes and the slide use its mirror, 0 to
            // 1.
            value = 1f - value;
            floatBallWrapper.setBallSize((int) (ResourceUtil.convertDipToPixels(20) + ResourceUtil.convertDipToPixels(4) * value));
            layoutParams.width = layoutParams.height = (int) (ResourceUtil.convertDipToPixels(40) + ResourceUtil.convertDipToPixels(10) * value);
            floatBallWrapper.setLayoutParams(layoutParams);
            if (dockRight) {
                barContainer.setTranslationX(translationX + deltaDx * value);
            } else {
                // Docked left, the container stays at X 0, so instead it narrows by the title
                // width while the title is shifted left by the same amount.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) barContainer.getLayoutParams();
                params.width = (int) (barWidth - titleWidth * value);
                barContainer.setLayoutParams(params);
                floatBar.setTitleViewTranslateX(-titleWidth * value);
            }
        });
        packUpAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // setDragEnabled(false) below restores the rest of the closed state but keeps
                // positioned, so the ball stays where it is.
                floatBarStyle = FloatBarStyle.NORMAL;
                floatBar.setContentViewVisibility(View.INVISIBLE);
                floatBar.setBgViewVisibility(View.VISIBLE);
                setCountTextVisibility(View.VISIBLE);
                setDragEnabled(false);
                if (floatPageData != null) {
                    floatPageData.onAnimationEnd();
                }
            }
        });
        packUpAnimator.start();
    }

    /**
     * Puts the bar straight into its closed look with no animation: NORMAL style, background alpha
     * 0, a 24 dp ball in a 50 dp wrapper, title offset 0, container width WRAP_CONTENT and
     * barWidth 0 so the next opening measures again. dockRight is set back to true either way;
     * true also clears positioned, so the next layout moves the container to its start spot.
     */
    @Override
    public void setDragEnabled(boolean enabled) {
        dockRight = true;
        if (enabled) {
            positioned = false;
        }
        expanded = false;
        this.floatBarStyle = FloatBarStyle.NORMAL;
        floatBar.setContentViewVisibility(View.INVISIBLE);
        floatBar.setBgViewVisibility(View.VISIBLE);
        // Null when reached from the constructor through hide(), because onThemeChanged has not
        // set a background yet.
        if (barContainer.getBackground() != null) {
            barContainer.getBackground().setAlpha(0);
        }
        SniffFloatBallWrapper floatBallWrapper = floatBar.getFloatBallWrapper();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) floatBallWrapper.getLayoutParams();
        floatBallWrapper.setBallSize(DimenUtils.dpToPx(24));
        layoutParams.width = layoutParams.height = collapsedSize;
        floatBar.setTitleViewTranslateX(0);
        floatBallWrapper.setLayoutParams(layoutParams);
        final FrameLayout.LayoutParams barParams = (FrameLayout.LayoutParams) barContainer.getLayoutParams();
        barParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        barContainer.setLayoutParams(barParams);
        barWidth = 0;
    }

    @Override
    public void setTitleAndSubtitle(String title, String subTitle) {
        floatBar.setTitle(title);
        floatBar.setSubtitle(subTitle);
    }

    @Override
    public void setTitleWithColor(String title, @ColorInt int oneColor, int anotherColor, int splitLevel) {
        floatBar.setTitleWithColor(title, oneColor, anotherColor, splitLevel);
    }

    @Override
    public void setSubtitleWithColor(String subTitle, @ColorInt int oneColor, int anotherColor, int splitLevel) {
        floatBar.setSubtitleWithColor(subTitle, oneColor, anotherColor, splitLevel);
    }

    /**
     * Hides and resets fully: clearing moved lets bars open again, and setDragEnabled(true) makes
     * the next layout return the ball to its start spot.
     */
    @Override
    public void hide() {
        barContainer.setVisibility(GONE);
        moved = false;
        setDragEnabled(true);
    }

    @Override
    public boolean isDuringDrag() {
        return dragging;
    }

    @Override
    public boolean isShowing() {
        return barContainer.getVisibility() == VISIBLE;
    }

    /**
     * Places the container once per reset: X is the right edge and Y is 80 dp above where a ball
     * would touch the drag bottom. Example at 1 px per dp in a 400 by 800 view: drag bottom 740, Y
     * = 740 - 82 - 80 = 578, edgeX = 400 - 82 = 318.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!positioned) {
            positioned = true;
            barContainer.setTranslationY(getDragAreaBottom() - ballSize - DimenUtils.dpToPx(74 + 6));
            edgeX = getMeasuredWidth() - ballSize;
            barContainer.setTranslationX(edgeX);
        }
    }

    /**
     * On a width change, re-derives edgeX, moves the container to the right edge at its current Y
     * and closes any open bar; a height-only change leaves the position alone.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            edgeX = getMeasuredWidth() - ballSize;
            barContainer.setTranslationX(edgeX);
            setFloatInfo(null);
        }
    }

    /**
     * Swaps in the day or night background drawable; the new one gets alpha 255 only while open,
     * so a closed bar keeps an invisible backdrop.
     */
    @Override
    public void onThemeChanged() {
        floatBar.refreshTheme();
        Drawable bgDrawable;
        if (ResourceUtil.isDayMode()) {
            bgDrawable = ResourceUtil.getDrawable(R.drawable.sniff_float_bar_bg);
        } else {
            bgDrawable = ResourceUtil.getDrawable(R.drawable.sniff_float_bar_bg_night);
        }
        bgDrawable.setAlpha(expanded ? 255 : 0);
        barContainer.setBackground(bgDrawable);
    }

    /**
     * Presses off the bar fall through to super on DOWN; MOVE, UP and CANCEL always return true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                lastX = downX;
                lastY = downY;
                dragging = false;
                pressed = false;
                // Cancelling a running snap animation keeps it from fighting the finger.
                if (hitTestBar(event)) {
                    pressed = true;
                    barContainer.animate().cancel();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts once the finger moves more than touchSlop on either axis from the
                // down point; until then the press may still be a tap.
                if (pressed && !dragging) {
                    float moveX = event.getX() - downX;
                    float moveY = event.getY() - downY;
                    if (Math.abs(moveX) > touchSlop
                        || Math.abs(moveY) > touchSlop) {// 移动有效
                        dragging = true;
                    }
                }
                // Each move adds the change since the previous event, then clamps X to 0 to width
                // - ballSize and Y to 0 to drag bottom - ballSize; setting moved stops any later
                // bar from opening.
                if (dragging) {
                    float moveX = event.getX() - lastX;
                    float moveY = event.getY() - lastY;
                    moved = true;
                    float newX = barContainer.getTranslationX() + moveX;
                    if (newX < 0) {
                        newX = 0;
                    }
                    if (newX > getMeasuredWidth() - ballSize) {
                        newX = getMeasuredWidth() - ballSize;
                    }
                    float newY = barContainer.getTranslationY() + moveY;
                    if (newY < 0) {
                        newY = 0;
                    }
                    if (newY > getDragAreaBottom() - ballSize) {
                        newY = getDragAreaBottom() - ballSize;
                    }
                    barContainer.setTranslationX(newX);
                    barContainer.setTranslationY(newY);
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (dragging) {// 正常移动
                    // Snaps to the nearer side using integer half width: at width 400, an X of 150
                    // goes to 0 and docks left, an X of 250 goes right. Open on the right, the
                    // container's own width is used so its right edge meets the view's; the end
                    // listener then closes the bar.
                    float newX;
                    if (barContainer.getTranslationX() < getMeasuredWidth() / 2) {
                        newX = 0;
                        dockRight = false;
                    } else {
                        if (expanded) {
                            newX = getMeasuredWidth() - barContainer.getMeasuredWidth();
                        } else {
                            newX = getMeasuredWidth() - ballSize;
                        }
                        dockRight = true;
                    }
                    barContainer.animate().translationX(newX).setListener(new FloatBarAnimEndListener(this)).setDuration(300).start();
                } else if (event.getAction() == MotionEvent.ACTION_UP && pressed && hitTestBar(event) && presenter != null && barContainer.getVisibility() == VISIBLE) {
                    presenter.onFloatBallClick();
                    setFloatInfo(null);
                }
                dragging = false;
                pressed = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * While the title layout is visible the whole container is the target, otherwise only the ball
     * wrapper; no extra margin is added around it.
     */
    public boolean hitTestBar(MotionEvent event) {
        if (!isShowing()) {
            return false;
        }
        View target;
        if (floatBar.getTitleLayout().getVisibility() == View.VISIBLE) {
            target = barContainer;
        } else {
            target = floatBar.getFloatBallWrapper();
        }
        return isTouchInside(event, target, 0);
    }

    /**
     * Hiding always applies; showing needs the presenter's consent and a closed bar, so the
     * presenter must be set before a VISIBLE call.
     */
    @Override
    public void setCountTextVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            if (presenter.canShowCount() && !expanded) {
                floatBar.setCountTextVisibility(visibility);
            }
        } else {
            floatBar.setCountTextVisibility(visibility);
        }
    }

    @Override
    public void setFloatBallCount(int count) {
        floatBar.setFloatBallCount(count);
    }

    @Override
    public void setFloatBallStyle(SniffFloatBall.BallStyle style) {
        floatBar.setFloatBallStyle(style);
    }

    /**
     * SPEED and FREEZES get a fixed width from their text: the wider of the subtitle at 11 dp and
     * the title at 12 dp, plus 85 dp, and FREEZES measures the title with " 100%" appended.
     * Example at 2 px per dp: 120 px of text is 60 dp, plus 85 is 145 dp, so 290 px. Other styles
     * wrap their content.
     */
    @Override
    public void setFloatBarStyle(FloatBarStyle style) {
        super.setFloatBarStyle(style);
        int textWidth = 0;
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) floatBar.getLayoutParams();
        if (style == FloatBarStyle.SPEED || style == FloatBarStyle.FREEZES) {
            if (style == FloatBarStyle.SPEED) {
                textWidth = Math.max(TextMeasureUtil.measureTextWidth(DimenUtils.dpToPx(11), floatBar.getSubtitle()), TextMeasureUtil.measureTitleTextWidth(DimenUtils.dpToPx(12), floatBar.getTitle()));
            } else {
                textWidth = Math.max(TextMeasureUtil.measureTextWidth(DimenUtils.dpToPx(11), floatBar.getSubtitle()), TextMeasureUtil.measureTitleTextWidth(DimenUtils.dpToPx(12), floatBar.getTitle() + " 100%"));
            }
            params.width = DimenUtils.dpToPx(ResourceUtil.convertPixelToDip(textWidth) + 85);
        } else {
            params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        }
        floatBar.setLayoutParams(params);
    }

    /**
     * The cast throws ClassCastException if the presenter does not implement SniffFloatActions.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (SniffFloatActions) presenter;
    }

    @Override
    public void setSubtitle(String subTitle) {
        floatBar.setSubtitle(subTitle);
    }

    @Override
    public void setTitle(String title) {
        floatBar.setTitle(title);
    }

    /**
     * Only makes the container visible, with no animation; position and state come from the last
     * reset.
     */
    @Override
    public void show() {
        barContainer.setVisibility(VISIBLE);
    }
}
