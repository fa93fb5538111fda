/*
 * Animates an upload strip and a template area between a compact stacked layout (MINI_MODE) and an
 * expanded row layout by adjusting margins, sizes, translation and alpha. animateTo builds a
 * PanelTransition that snapshots the live views as the start state and computes a target state. It
 * then runs a 0→1 ValueAnimator whose frames interpolate linearly between the two, or jumps
 * straight to progress 1. The target depends on the file item count, each file's aspect ratio, the
 * measured width and height of the parent or window, and the keyboard height. Outside MINI_MODE
 * the transition listens for soft input height events and either retargets or restarts. The frame
 * at progress 1 also sets scrolling, clickability and item padding.
 */
package com.talvovex.wellevex2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.BarHeightUtils;
import app.util.IntentUtils;

import app.event.EventBus;
import app.event.EventListener;

import app.canvas.ViewUtilsKt;

import cms.CmsConfig;

import com.talvovex.wellevex2.tab.common.template.WelleVex2TemplateWidget;
import com.talvovex.wellevex2.tab.common.upload.WelleVex2UploadItemView;
import com.talvovex.wellevex2.tab.common.upload.WelleVex2UploadWidget;
import com.talvovex.input.InputUtils;
import com.alrivik.feature.quamera.dialog.MellaZoPanelNavigateManger;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.ui.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import util.DimenUtil;
import util.ScreenUtil;

/**
 * 收纳/展开动画控制器（帧动画，margin 方案）。
 *
 * MINI_MODE：margin.left 负值露出紧凑堆叠样式
 * 正常模式：margin.left 正值是 item 间距
 */
public class UploadLayoutAnimator {

    /**
     * Its itemViews list is read and written by index, in step with the items list of every
     * LayoutState.
     */
    private final WelleVex2UploadWidget uploadWidget;
    private final WelleVex2TemplateWidget templateWidget;
    /**
     * Replaced on every animateTo call, so listeners from an earlier call never reach the new
     * animator.
     */
    private ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    /**
     * The transition now registered on the event bus; animateTo unregisters it before creating the
     * next one.
     */
    private PanelTransition currentTransition;

    public UploadLayoutAnimator(WelleVex2UploadWidget widget, WelleVex2TemplateWidget templateWidget) {
        this.uploadWidget = widget;
        this.templateWidget = templateWidget;
    }

    public void animateTo(MellaZoPanelNavigateManger.MellaZoPanelMode mode, boolean animated) {
        // Listeners are removed before cancel because ValueAnimator.cancel calls onAnimationEnd.
        // Otherwise the old handler would snap the views to the old target before the new start
        // state is captured.
        animator.removeAllListeners();
        animator.removeAllUpdateListeners();
        animator.cancel();
        animator = ValueAnimator.ofFloat(0f, 1f);

        // The old transition stops reacting to keyboard events, even if it is still registered, so
        // it cannot call animateTo again.
        if (currentTransition != null) {
            currentTransition.listeningSoftInput = false;
            EventBus.INSTANCE.unregister("as_updateSoftInputHeight", currentTransition);
        }
        // The constructor captures the current view values. A call made mid-animation therefore
        // starts from the intermediate frame rather than from the old start.
        PanelTransition transition = new PanelTransition(mode, animated);
        currentTransition = transition;

        // Reaching progress 1 applies the end values and also runs the end-only steps in
        // interpolateLayout.
        AnimatorListenerAdapter finishHandler = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                interpolateLayout(transition, 1f);
            }
        };

        if (animated) {
            animator.addListener(finishHandler);
            animator.addUpdateListener(anim -> {
                interpolateLayout(transition, (float) anim.getAnimatedValue());
            });
            // A null mode counts as full screen here, so it gets the full-screen duration and
            // interpolator.
            boolean isFullScreen = mode != MellaZoPanelNavigateManger.MellaZoPanelMode.MINI_MODE;
            animator.setDuration(WelleVex2Styles.getAnimDuration(isFullScreen));
            animator.setInterpolator(WelleVex2Styles.getInterpolator(isFullScreen));
            animator.start();
        } else {
            // Without animation the end state is applied synchronously; the handler ignores its
            // Animator argument, so null is acceptable.
            finishHandler.onAnimationEnd(null);
        }
    }

    /**
     * Holds one start/target pair plus the keyboard height listener; interpolateLayout reads
     * endState on every frame, so replacing it retargets a running animation.
     */
    public class PanelTransition implements EventListener {
        LayoutState startState;
        LayoutState endState;
        MellaZoPanelNavigateManger.MellaZoPanelMode mode;
        boolean animated;
        /**
         * Last keyboard height seen, used only to ignore events that repeat the same value.
         */
        private int softInputHeight;
        private boolean listeningSoftInput;

        PanelTransition(MellaZoPanelNavigateManger.MellaZoPanelMode mode, boolean animated) {
            this.mode = mode;
            this.animated = animated;
            // Start is captured before the target is computed; both read the live views at
            // construction time.
            startState = captureCurrentState();
            endState = computeTargetState(mode);
            softInputHeight = InputUtils.getSavedKeyboardHeight(0);
            // Listening happens only outside MINI_MODE and while the remote config flag (default
            // true) allows it.
            listeningSoftInput = mode != MellaZoPanelNavigateManger.MellaZoPanelMode.MINI_MODE
                    && CmsConfig.getBoolean("as_home_create_panel_open_update_kb", true);
            if (listeningSoftInput) {
                EventBus.INSTANCE.register("as_updateSoftInputHeight", this);
            }
        }

        @Override
        public void onEvent(@NonNull String s, @Nullable Object o) {
            // The name matches case-insensitively, the payload must be an Integer, and the flag
            // must still be set; it is cleared when this transition is replaced.
            if ("as_updateSoftInputHeight".equalsIgnoreCase(s) && o instanceof Integer && listeningSoftInput) {
                int height = (int) o;
                if (softInputHeight != height) {
                    softInputHeight = height;
                    // 动画前段只更新目标状态，否则重新开始动画
                    if (animator.isRunning() && (float) animator.getAnimatedValue() < 0.6f) {
                        // Only the target is recomputed, with the same mode; the remaining frames
                        // interpolate toward it from the unchanged start state.
                        endState = computeTargetState(mode);
                    } else {
                        // Restarts from the present view state with the same mode and animated
                        // flag; animateTo unregisters this transition first.
                        animateTo(mode, animated);
                    }
                }
            }
        }
    }

    // ======================== 核心插值 ========================

    private void interpolateLayout(PanelTransition transition, float progress) {
        // The start and end item lists are indexed by the same i, so they must hold at least as
        // many entries as itemViews does now.
        for (int i = 0; i < uploadWidget.itemViews.size(); i++) {
            WelleVex2UploadItemView child = uploadWidget.itemViews.get(i);
            LayoutState.ItemState start = transition.startState.items.get(i);
            LayoutState.ItemState end = transition.endState.items.get(i);

            interpolateItemState(child, start, end, progress);
        }

        // Linear interpolation, e.g. start 0, end -200, progress 0.25 gives -50.
        float txProgress = transition.startState.translationX + (transition.endState.translationX - transition.startState.translationX)*progress;
        float tyProgress = transition.startState.translationY + (transition.endState.translationY - transition.startState.translationY)*progress;
        uploadWidget.setTranslationX(txProgress);
        uploadWidget.setTranslationY(tyProgress);

        int startWidth = transition.startState.width;
        int endWidth = transition.endState.width;
        ViewGroup.LayoutParams params = uploadWidget.getLayoutParams();
        if (params != null) {
            int currentWidth = params.width;
        }

        // Exact equality works because both the final animator frame and the non-animated path
        // pass 1f.
        if (progress == 1f) {
            // MINI_MODE never scrolls; expanded layouts scroll by default unless the check below
            // applies.
            boolean scrollEnabled = transition.mode != MellaZoPanelNavigateManger.MellaZoPanelMode.MINI_MODE;
            if (transition.mode != MellaZoPanelNavigateManger.MellaZoPanelMode.MINI_MODE) {
                // With few items (at most two files and two visible views, and at most one file
                // when the hide-keyboard style is on), scrolling is enabled only if the row is
                // wider than the available width.
                if ((transition.mode == null || !transition.mode.getHideKeyboardStyle() || uploadWidget.getFileItems().size() <= 1)
                        && uploadWidget.getFileItems().size() <= 2 && uploadWidget.getVisibleItemViewCount() <= 2) {
                    int totalWidth = 0;
                    for (int i = 0; i < uploadWidget.itemViews.size(); i++) {
                        WelleVex2UploadItemView itemView = uploadWidget.itemViews.get(i);
                        ViewGroup.MarginLayoutParams itemViewLayoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
                        // At progress 1 every item's params already hold its end width and margin,
                        // so the sum is the final row width.
                        totalWidth += itemViewLayoutParams.width + itemViewLayoutParams.leftMargin;
                    }
                    scrollEnabled = totalWidth > availableWidth();
                }
            }

            uploadWidget.setScrollEnable(scrollEnabled);
            // Tapping the strip is enabled only when expanded and holding more than one file.
            uploadWidget.setLayoutClickable(transition.mode != MellaZoPanelNavigateManger.MellaZoPanelMode.MINI_MODE && uploadWidget.getFileItems().size() > 1);
            for (int i = 0; i < uploadWidget.itemViews.size(); i++) {
                WelleVex2UploadItemView itemView = uploadWidget.itemViews.get(i);
                // In expanded mode an item with no file gets 20dp padding on every side; every
                // other item has its padding cleared.
                if (transition.mode != MellaZoPanelNavigateManger.MellaZoPanelMode.MINI_MODE &&
                        itemView.getFileItem() == null) {
                    int padding = DimenUtil.dpToPx(20f);
                    ViewHelper.setPadding(itemView, padding, padding, padding, padding);
                } else {
                    ViewHelper.setPadding(itemView, 0, 0, 0, 0);
                }
            }
        }

        float templateAlphaProgress = transition.startState.templateAlpha + (transition.endState.templateAlpha - transition.startState.templateAlpha)*progress;
        templateWidget.setAlpha(templateAlphaProgress);

        float imageAlphaProgress = transition.startState.imageAlpha + (transition.endState.imageAlpha - transition.startState.imageAlpha)*progress;
        templateWidget.getImageLayout().setAlpha(imageAlphaProgress);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) templateWidget.getImageLayout().getLayoutParams();
        // An ai_video panel hides the image layout with a negative bottom margin of height × (1 −
        // alpha); other panels shrink its height to height × alpha. With height 300 and alpha 0.25
        // this gives a margin of -225 or a height of 75. requestLayout runs only when the value
        // changes.
        if ("ai_video".equals(templateWidget.getPanelType())) {
            int margin = (int)(-templateWidget.getImageLayoutHeight()*(1f - imageAlphaProgress));
            if (layoutParams != null && layoutParams.bottomMargin != margin) {
                layoutParams.bottomMargin = margin;
                templateWidget.getImageLayout().requestLayout();
            }
        } else {
            int height = (int)(templateWidget.getImageLayoutHeight()*imageAlphaProgress);
            if (layoutParams != null && layoutParams.height != height) {
                layoutParams.height = height;
                templateWidget.getImageLayout().requestLayout();
            }
        }

        float textAlphaProgress = transition.startState.textAlpha + (transition.endState.textAlpha - transition.startState.textAlpha)*progress;
        templateWidget.getTextLayout().setAlpha(textAlphaProgress);
        ViewGroup.MarginLayoutParams textLayoutParams = (ViewGroup.MarginLayoutParams) templateWidget.getTextLayout().getLayoutParams();
        // The text layout always collapses by negative bottom margin: alpha 0 pulls it up by its
        // full height, alpha 1 gives margin 0.
        int textMargin = (int)(-templateWidget.getTextLayoutHeight()*(1f - textAlphaProgress));
        if (textLayoutParams != null && textLayoutParams.bottomMargin != textMargin) {
            textLayoutParams.bottomMargin = textMargin;
            templateWidget.getTextLayout().requestLayout();
        }
    }

    private void interpolateItemState(WelleVex2UploadItemView child, LayoutState.ItemState start, LayoutState.ItemState end, float progress) {
        // An item whose end state has instant set follows progress. One with instant false gets p
        // = 1 and takes its end values on the first frame.
        float p = end.instant ? progress : 1;
        // Values are truncated to int, e.g. width 100→200 at p 0.5 gives 150.
        int width = (int)(start.width + (end.width - start.width) * p);
        int height = (int)(start.height + (end.height - start.height) * p);
        int leftMargin = (int)(start.leftMargin + (end.leftMargin - start.leftMargin) * p);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        // Layout is requested only when size or margin changed, so frames that touch only rotation
        // or alpha skip a layout pass.
        if (params.width != width || params.height != height || params.leftMargin != leftMargin) {
            params.width = width;
            params.height = height;
            params.leftMargin = (int) leftMargin;
            child.requestLayout();
        }

        child.setRotation(start.rotation + (end.rotation - start.rotation) * p);
        child.setAlpha(start.alpha + (end.alpha - start.alpha) * p);

        float radius = start.radius + (end.radius - start.radius) * p;
        float closeAlpha = start.closeAlpha + (end.closeAlpha - start.closeAlpha) * p;
        float innerScale = start.innerScale + (end.innerScale - start.innerScale) * p;
        // Corner radius, close control alpha and inner scale are interpolated here and handed to
        // the item view to apply.
        child.applyTransition(radius, closeAlpha, innerScale);
    }

    // ======================== 帧数据类 ========================

    static class LayoutState {
        int width;
        int height;
        float translationX, translationY;
        float imageAlpha;
        float textAlpha;
        float templateAlpha;
        /**
         * One entry per item view, in the order of uploadWidget.itemViews.
         */
        List<ItemState> items = new ArrayList<>();

        /**
         * Defaults are alpha, closeAlpha and innerScale 1 and instant true; captured states keep
         * instant true.
         */
        static class ItemState {
            int width, height, leftMargin;
            float rotation;
            float radius;
            float alpha = 1f;
            float closeAlpha = 1f;
            float innerScale = 1f;
            boolean instant = true;
        }
    }

    // ======================== 状态捕获 ========================

    public LayoutState captureCurrentState() {
        // Reads live layout params and view properties, so the snapshot reflects any half-finished
        // animation.
        LayoutState state = new LayoutState();
        for (int i = 0; i < uploadWidget.itemViews.size(); i++) {
            state.items.add(captureItemState(uploadWidget.itemViews.get(i)));
        }
        state.translationX = uploadWidget.getTranslationX();
        state.translationY = uploadWidget.getTranslationY();
        // If the widget has no layout params yet, width and height stay 0.
        ViewGroup.LayoutParams params = uploadWidget.getLayoutParams();
        if (params != null) {
            state.width = params.width;
            state.height = params.height;
        }
        state.templateAlpha = templateWidget.getAlpha();
        state.imageAlpha = templateWidget.getImageLayout().getAlpha();
        state.textAlpha = templateWidget.getTextLayout().getAlpha();
        return state;
    }

    private LayoutState.ItemState captureItemState(WelleVex2UploadItemView child) {
        // The cast requires item views to sit in a parent that gives them MarginLayoutParams.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        LayoutState.ItemState item = new LayoutState.ItemState();
        item.width = params.width;
        item.height = params.height;
        item.leftMargin = params.leftMargin;
        item.rotation = child.getRotation();
        item.alpha = child.getAlpha();
        item.radius = child.getRadius();
        item.closeAlpha = child.getCloseAlpha();
        item.innerScale = child.getInnerScale();
        return item;
    }

    // ======================== 目标状态计算 ========================

    public LayoutState computeTargetState(MellaZoPanelNavigateManger.MellaZoPanelMode mode) {
        LayoutState state = new LayoutState();
        int count = uploadWidget.getFileItems().size();

        // Each item dimension gets g added to it, and the mini translations subtract half of g.
        int g = DimenUtil.dpToPx(2f);
        // The image shows only in FULL_MODE or HALF_MODE, when the image layout has data and the
        // mode uses the hide-keyboard style.
        float targetImageAlpha = (mode == MellaZoPanelNavigateManger.MellaZoPanelMode.FULL_MODE || mode == MellaZoPanelNavigateManger.MellaZoPanelMode.HALF_MODE)
                && templateWidget.getImageLayout().hasData() && mode.getHideKeyboardStyle()
                ? 1f : 0f;
        state.imageAlpha = targetImageAlpha;
        float targetTextAlpha = (mode == MellaZoPanelNavigateManger.MellaZoPanelMode.FULL_MODE || mode == MellaZoPanelNavigateManger.MellaZoPanelMode.HALF_MODE)
                && templateWidget.getTextLayout().hasVisibleContent()
                ? 1f : 0f;
        state.textAlpha = targetTextAlpha;
        // The template fades out only when both image and text targets are 0.
        state.templateAlpha = targetImageAlpha != 1f && targetTextAlpha != 1f ? 0f : 1f;

        if (mode == MellaZoPanelNavigateManger.MellaZoPanelMode.MINI_MODE) {
            for (int i = 0; i < uploadWidget.itemViews.size(); i++) {
                WelleVex2UploadItemView child = uploadWidget.itemViews.get(i);
                LayoutState.ItemState item = new LayoutState.ItemState();

                // The front card of the stack is 45×60dp plus g, tilted -5° only when more than
                // one file exists.
                if (i == 0) {
                    item.width = DimenUtil.dpToPx(45f) + g;
                    item.height = DimenUtil.dpToPx(60f) + g;
                    item.leftMargin = 0;
                    item.rotation = count <= 1 ? 0f : -5f;
                    item.alpha = 1f;
                } else {
                    item.width = DimenUtil.dpToPx(42f) + g;
                    item.height = DimenUtil.dpToPx(56f) + g;
                    // A left margin of minus the item's own width stacks it over the previous
                    // item; index 1 is shifted 11dp right so its edge shows behind the front card.
                    item.leftMargin = -item.width + (i == 1 ? DimenUtil.dpToPx(11f) : 0);
                    item.rotation = child.getFileItem() == null ? 0f : 5f;
                    // Empty slots are transparent, and among items with files only index 1 stays
                    // visible, so the stack shows at most two cards.
                    item.alpha = child.getFileItem() == null ? 0f : i <= 1 ? 1f : 0f;
                }
                item.radius = DimenUtil.dpToPx(8f);
                item.innerScale = 0.667f;
                item.closeAlpha = 0f;
                state.items.add(item);
            }

            int[] measured = measureContent(state);
            // The stack width is capped at the available width.
            state.width = Math.min(measured[0], availableWidth());
            state.height = measured[1];
            // If the widget is centred in the available width, -availableWidth/2 + width/2 brings
            // its left edge to the container's left. Paddings and half of g are then removed, and
            // 28dp is added as an inset.
            state.translationX = -availableWidth()/2f + state.width/2f - uploadWidget.getPaddingLeft() - uploadWidget.getLayout().getPaddingLeft() - (float) (g/2) + DimenUtil.dpToPx(28f);
            // The vertical offset moves the stack downward by half the available height plus half
            // its own height, less paddings and half of g. It then adds half the template padding
            // and subtracts 13dp.
            state.translationY = availableHeight(mode)/2f + state.height/2f - uploadWidget.getPaddingTop() - uploadWidget.getLayout().getPaddingTop() - (float) (g/2) + templateWidget.getPaddingTop()/2f - DimenUtil.dpToPx(13f);
        } else {
            for (int i = 0; i < uploadWidget.itemViews.size(); i++) {
                WelleVex2UploadItemView child = uploadWidget.itemViews.get(i);
                // Measured even for placeholder slots, whose radius and inner scale still depend
                // on it below.
                int[] measured = computeMeasuredSize(mode, child, state);
                LayoutState.ItemState item = new LayoutState.ItemState();

                // The slot at index count becomes a 48dp square with 12dp margin. Later slots
                // shrink to zero and go transparent, except index 1, which keeps 48dp and 12dp
                // while transparent. With count 1, index 1 is the visible 48dp slot.
                if (i != 0 && i >= count) {
                    if (i == count) {
                        item.height = item.width = DimenUtil.dpToPx(48f);
                        item.alpha = 1f;
                        item.leftMargin = DimenUtil.dpToPx(12f);
                        item.instant = false;
                    } else {
                        item.width = item.height = i == 1 ? DimenUtil.dpToPx(48f) : 0;
                        item.alpha = 0f;
                        item.leftMargin = i == 1 ? DimenUtil.dpToPx(12f) : 0;
                        item.instant = false;
                    }
                } else {
                    item.height = measured[1] + g;
                    item.width = measured[0] + g;
                    item.alpha = 1f;
                    // The first item gets 60dp left margin when there is at most one file,
                    // otherwise 0; each later item is spaced 12dp.
                    item.leftMargin = i == 0 ? (count <= 1 ? DimenUtil.dpToPx(60f) : 0) : DimenUtil.dpToPx(12f);
                }

                item.rotation = 0f;
                item.closeAlpha = 1f;
                // An item no taller than a button uses an 8dp radius and 0.667 inner scale,
                // otherwise 12dp and 1.
                boolean isSmall = measured[1] <= WelleVex2Styles.getButtonHeight();
                item.radius = DimenUtil.dpToPx(isSmall ? 8f : 12f);
                item.innerScale = isSmall ? 0.667f : 1f;
                state.items.add(item);
            }
            int[] measured = measureContent(state);
            state.width = Math.min(measured[0], availableWidth());
            state.height = measured[1];
            // Expanded layouts sit at their laid-out position with no translation.
            state.translationX = 0f;
            state.translationY = 0f;
        }
        return state;
    }

    // ======================== 辅助 ========================

    private int[] measureContent(LayoutState state) {
        // Width is all horizontal padding of the widget and its inner layout, plus each non-GONE
        // item's width and left margin. Negative margins in the mini stack therefore shrink the
        // total. Height adds only the first item's height to the vertical padding.
        int width = uploadWidget.getPaddingLeft() + uploadWidget.getPaddingRight() + uploadWidget.getLayout().getPaddingLeft() + uploadWidget.getLayout().getPaddingRight();
        int height = uploadWidget.getPaddingTop() + uploadWidget.getPaddingBottom() + uploadWidget.getLayout().getPaddingTop() + uploadWidget.getLayout().getPaddingBottom();

        for (int i = 0; i < uploadWidget.itemViews.size(); i++) {
            View child = uploadWidget.itemViews.get(i);
            LayoutState.ItemState item = state.items.get(i);
            // Visibility comes from the live views, not from the state being measured.
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            width += item.width + item.leftMargin;
            if (i == 0) {
                height += item.height;
            }
        }
        return new int[]{width, height};
    }

    private int availableHeight(MellaZoPanelNavigateManger.MellaZoPanelMode mode) {
        boolean expanded = mode != MellaZoPanelNavigateManger.MellaZoPanelMode.MINI_MODE;
        // A null mode counts as expanded but reserves no keyboard space.
        boolean hasKeyboardSpace = expanded && mode != null && !mode.getHideKeyboardStyle();
        AbsWindow absWindow = (AbsWindow) IntentUtils.findParentOfType(WelleVexHelper.getPanelLayer(uploadWidget), AbsWindow.class);
        // Prefers the enclosing window's measured height and falls back to the screen height
        // before the window is measured.
        int height = absWindow != null && absWindow.getMeasuredHeight() > 0 ? absWindow.getMeasuredHeight() : ScreenUtil.screenHeight;
        int fileItemHeight = BarHeightUtils.getStatusBarHeight() + DimenUtil.dpToPx(60f);

        // Both branches subtract the status bar plus 60dp. Expanded then removes 122dp, the style
        // spacing and, without the hide-keyboard style, the keyboard height; mini removes 102dp
        // and the status bar offset.
        if (expanded) {
            return height - fileItemHeight - DimenUtil.dpToPx(122f)
                    - (WelleVex2Styles.getSmallSpacing(mode != null && mode.getHideKeyboardStyle()) + (hasKeyboardSpace ? InputUtils.getKeyboardHeight() : 0));
        }
        return height - fileItemHeight - DimenUtil.dpToPx(102f) - WelleVex2Styles.getStatusBarOffset();
    }

    /**
     * Falls back from the parent's measured width to the window's, then to the screen width, so it
     * stays non-zero before layout.
     */
    private int availableWidth() {
        AbsWindow absWindow = (AbsWindow) IntentUtils.findParentOfType(WelleVexHelper.getPanelLayer(uploadWidget), AbsWindow.class);
        if (uploadWidget.getParent() != null && ((View) uploadWidget.getParent()).getMeasuredWidth() > 0) {
            return ((View) uploadWidget.getParent()).getMeasuredWidth();
        } else if (absWindow != null && absWindow.getMeasuredWidth() > 0) {
            return absWindow.getMeasuredWidth();
        } else {
            return ScreenUtil.screenWidth;
        }
    }

    /**
     * Width-to-height ratios of 9:16, 16:9 and 3:4; the first two bound every item's aspect and
     * the last is the default.
     */
    float portraitAspect = 0.5625f;
    float landscapeAspect = 1.7777778f;
    float fourThreeAspect = 0.75f;

    /**
     * Every item gets the area of a 9:16 box of height actualHeight, whatever its aspect. E.g.
     * actualHeight 400 gives area 90000; at aspect 0.75, height = √120000 ≈ 346 and width =
     * 90000/346 = 260, then the final pass gives 346 and 259.
     */
    private int[] computeMeasuredSize(MellaZoPanelNavigateManger.MellaZoPanelMode mode, WelleVex2UploadItemView child, LayoutState state) {
        int actualHeight;
        // The hide-keyboard style leaves 200dp below; with a saved keyboard height it leaves 32dp
        // for an empty slot or 80dp for a file; otherwise the height is a fixed 176dp.
        if (mode != null && mode.getHideKeyboardStyle()) {
            actualHeight = availableHeight(mode) - DimenUtil.dpToPx(200f);
        } else if (InputUtils.getSavedKeyboardHeight(0) > 0) {
            actualHeight = availableHeight(mode) - DimenUtil.dpToPx(child.getFileItem() == null ? 32f : 80f);
        } else {
            actualHeight = DimenUtil.dpToPx(176f);
        }

        int targetArea = (int) (actualHeight * (actualHeight * portraitAspect));
        // Leaves 72dp free on each side of the item.
        int maxWidth = availableWidth() - DimenUtil.dpToPx(72f)*2;

        // A file with unknown or zero dimensions falls back to 3:4; any aspect is then clamped
        // between 9:16 and 16:9.
        float aspect = child != null && child.getFileItem() != null && child.getFileItem().getWidth() > 0 && child.getFileItem().getHeight() > 0 ?
                    ((float) child.getFileItem().getWidth())/((float) child.getFileItem().getHeight()) : 0f;
        aspect = aspect > 0f ? aspect : fourThreeAspect;
        aspect = ViewUtilsKt.clamp(aspect, portraitAspect, landscapeAspect);
        int height = (int) Math.sqrt(targetArea/aspect);
        // A height of 0 yields width 0, so the division never runs with a zero divisor.
        int width = height > 0 ? Math.min(targetArea/height, maxWidth) : 0;

        // Height is recomputed from the capped width and floored at the button height; width is
        // then derived from it so the aspect ratio holds.
        height = Math.max((int) (width/aspect), WelleVex2Styles.getButtonHeight());
        width = (int) (height * aspect);
        return new int[]{width, height};
    }

}
