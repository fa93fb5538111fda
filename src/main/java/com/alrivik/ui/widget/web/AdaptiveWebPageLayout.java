/*
 * Measures itself so web content can sit in a narrower, centered card with rounded corners, and
 * moves the enclosing AbsWindow's background onto a card-sized view behind it while that narrowed
 * state lasts. On each measure pass the content width comes from AdaptiveWidthCalculator. If that
 * width is positive and below the available width, the card also gets a reduced height, outline
 * clipping and a dimming color, and applyAdaptiveState swaps the background. Leaving that state,
 * becoming invisible or detaching hands the background back. adaptiveActive and the lazily found
 * hostWindow are the state that the drawing, layout and visibility callbacks share.
 */
package com.alrivik.ui.widget.web;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowStack;

import adaptive.AdaptiveWidthCalculator;

/**
 * A FrameLayout that adaptively sizes the web content container.
 *
 * Layer structure:
 *   - maskView (底层): same size as the content container, takes over the host window background when adaptive
 *   - contentContainer (顶层): centered, rounded corners, holds the webview content
 *
 * When adaptive (content width narrower than the available width):
 *   - contentContainer: centered, clipped to rounded corners, with a vertical margin
 *   - maskView: shows the host window's original background
 *   - a translucent black layer is drawn behind the children
 *
 * When non-adaptive (full screen): everything looks as normal.
 */
public final class AdaptiveWebPageLayout extends FrameLayout {

    /**
     * Corner radius in dp, converted to pixels each time an outline is built; at density 3 it
     * gives 84 px.
     */
    private static final float BG_MASK_CORNER_RADIUS_DP = 28f;
    // 自适应时内容容器上下各留出的边距
    private static final float CONTENT_VERTICAL_MARGIN_DP = 40f;

    /**
     * Callers put their web content here through getContentContainer, not into this layout
     * directly.
     */
    private final FrameLayout contentContainer;
    /**
     * Drawn under the card and sized to match it in onMeasure; it only holds a background while
     * the adaptive state is on.
     */
    private final View maskView;
    
    /**
     * The state last applied by applyAdaptiveState; dispatchDraw reads it for the dim layer, and
     * transitions are detected against it.
     */
    private boolean adaptiveActive;
    /**
     * Found by walking up the parent chain the first time it is needed, and cleared on detach.
     */
    private AbsWindow hostWindow;

    public AdaptiveWebPageLayout(Context context) {
        super(context);
        // 拦截外围空白区域的点击事件
        setClickable(true);

        // 底层：蒙层View（默认隐藏，自适应激活时显示）
        maskView = new View(context);
        maskView.setVisibility(GONE);
        FrameLayout.LayoutParams maskLp = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        maskLp.gravity = Gravity.CENTER;
        // Added before the card, so it is drawn beneath it.
        addView(maskView, maskLp);

        // 中层：webview内容容器（居中、圆角）
        contentContainer = new FrameLayout(context);
        LayoutParams contentLp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentLp.gravity = Gravity.CENTER;
        addView(contentContainer, contentLp);

        // 给 contentContainer 添加 Outline 裁剪（仅圆角，无阴影）
        contentContainer.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                float radius = BG_MASK_CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });

        // 底层蒙层继承圆角形状
        maskView.setOutlineProvider(contentContainer.getOutlineProvider());
        // The mask is always clipped; clipping of the card is switched on and off in onMeasure.
        maskView.setClipToOutline(true);
    }

    /**
     * 根据自适应状态切换外观：
     * - 自适应激活：把宿主窗口的背景移到底层蒙层并显示蒙层。
     * - 自适应取消：把蒙层的背景还给宿主窗口并隐藏蒙层。
     */
    private void applyAdaptiveState(boolean active) {
        if (hostWindow == null) {
            View parent = this;
            // Stops at the first AbsWindow ancestor, or when the parent is no longer a View, which
            // means the root was reached.
            while (!(parent instanceof AbsWindow) && parent.getParent() instanceof View) {
                parent = (View) parent.getParent();
            }
            if (parent instanceof AbsWindow) {
                hostWindow = (AbsWindow) parent;
            }
        }
        // Without an enclosing AbsWindow nothing changes, not even adaptiveActive.
        if (hostWindow == null) return;

        // 通知 Window 层自适应弹窗状态发生变化
        if (active != adaptiveActive) {
            hostWindow.setAdaptiveWebPopupActive(active);
        }

        View baseView = maskView; // 底板控件
        if (active && hostWindow.getBackground() != null) {
            // 1. 开启自适应：把宿主窗口的背景移到底板
            Drawable bg = hostWindow.getBackground();
            // Clearing it first leaves the drawable set on only one view at a time.
            hostWindow.setBackground(null);
            baseView.setBackground(bg);
            baseView.setVisibility(View.VISIBLE);
        } else if (!active && adaptiveActive) {
            // 2. 关闭自适应：把底板里的背景还给宿主窗口，并隐藏底板
            if (baseView.getBackground() != null) {
                Drawable bg = baseView.getBackground();
                baseView.setBackground(null);
                baseView.setVisibility(View.GONE);
                // If the host was given a new background in the meantime, that newer one is kept.
                if (hostWindow.getBackground() == null) {
                    hostWindow.setBackground(bg);
                }
            }
        }
        
        adaptiveActive = active;
    }

    @Override
    protected void dispatchDraw(android.graphics.Canvas canvas) {
        // The color fills the whole layout, including the area around the card, before the
        // children draw over it.
        if (adaptiveActive) {
            // 自适应时在子 View 下方画一层约 40% 不透明度的黑色
            canvas.drawColor(0x66000000);
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Returns the content container that should hold the actual webview/content views.
     */
    public FrameLayout getContentContainer() {
        return contentContainer;
    }

    @Override
    protected void onDetachedFromWindow() {
        // 脱离窗口时恢复宿主窗口的背景与状态，并解除对宿主窗口的引用
        if (hostWindow != null) {
            // Runs while hostWindow is still set, so the background goes back before the reference
            // is cleared.
            applyAdaptiveState(false);
            hostWindow = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // isShown also checks ancestors, so a hidden tree does not ask the stack to relayout.
        if (!isShown()) return;
        
        // 布局完成后通知宿主窗口所在的 WindowStack 刷新布局
        if (hostWindow != null && hostWindow.getParent() instanceof WindowStack) {
            // The stack is refreshed after every shown layout pass, not only when the adaptive
            // state flips.
            WindowStack stack = (WindowStack) hostWindow.getParent();
            stack.refreshLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Clamped so that padding wider than the spec cannot give a negative width.
        int availWidth = Math.max(0, MeasureSpec.getSize(widthMeasureSpec)
                - getPaddingLeft() - getPaddingRight());

        // UNSPECIFIED 时撑满，否则按可用宽度、屏幕密度和横竖屏计算内容宽度
        FrameLayout.LayoutParams contentLp =
                (FrameLayout.LayoutParams) contentContainer.getLayoutParams();
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            contentLp.width = LayoutParams.MATCH_PARENT;
        } else {
            contentLp.width = AdaptiveWidthCalculator.calculate(availWidth,
                    getResources().getDisplayMetrics().density,
                    getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
        }

        // 自适应模式: 直接依赖计算好的 contentContainer 外框大小
        boolean contentWidthNarrowed = contentLp.width > 0 && contentLp.width < availWidth;
        // The width > 0 test excludes the MATCH_PARENT and WRAP_CONTENT constants; for example,
        // 1080 px available with a result of 1080 stays full screen, while a result of 720 narrows
        // the card.
        boolean adaptiveOnFoldable = contentWidthNarrowed;
        if (adaptiveOnFoldable) {
            int availHeight = Math.max(0, MeasureSpec.getSize(heightMeasureSpec)
                    - getPaddingTop() - getPaddingBottom());
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                contentLp.height = LayoutParams.MATCH_PARENT;
            } else {
                int verticalMargin = Math.round(
                        getResources().getDisplayMetrics().density * CONTENT_VERTICAL_MARGIN_DP);
                // At density 3 the 40 dp margin is 120 px, so 2000 px available gives 2000 - 240 =
                // 1760. The floor of 1 keeps the value positive, so it cannot collide with
                // MATCH_PARENT or WRAP_CONTENT when the margins exceed the space.
                contentLp.height = Math.max(1, availHeight - verticalMargin * 2);
            }
        } else {
            contentLp.height = LayoutParams.MATCH_PARENT;
        }

        // 同步蒙层尺寸
        FrameLayout.LayoutParams maskLp =
                (FrameLayout.LayoutParams) maskView.getLayoutParams();
        // The same size and centered gravity put the mask exactly behind the card.
        maskLp.width = contentLp.width;
        maskLp.height = contentLp.height;

        // 圆角裁剪仅在自适应（内容变窄）时生效
        contentContainer.setClipToOutline(adaptiveOnFoldable);

        // 始终应用：自适应取消时会走清理流程把背景还给宿主窗口
        applyAdaptiveState(adaptiveOnFoldable && getVisibility() == VISIBLE);


        // Runs after the layout params are changed, so the children are measured with this pass's
        // sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Visibility changes that come from ancestors are ignored.
        if (changedView != this) return;
        
        if (hostWindow == null) return;
        // Becoming visible only requests layout, and onMeasure then decides the adaptive state
        // again.
        if (visibility == VISIBLE) {
            // 重新可见时触发重新测量，由 onMeasure 重新计算自适应状态
            requestLayout();
        } else {
            // 不可见时取消自适应状态
            applyAdaptiveState(false);
            
            // 通知宿主窗口所在的 WindowStack 刷新布局
            if (hostWindow.getParent() instanceof WindowStack) {
                ((WindowStack) hostWindow.getParent()).refreshLayout();
            }
        }
    }
}
