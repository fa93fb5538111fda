/*
 * Keeps the audio player screen's caption area sized to fill the visible part of its enclosing
 * ScrollView, and shrinks the top margins of the lower player controls when the caption would
 * otherwise be pushed off screen. A pre-draw listener runs adjustLayout before each frame, but
 * only while the content view is attached. When a pass writes new sizes, that frame is cancelled
 * so layout runs again, and passes repeat until one changes nothing. The original minimum height,
 * bottom padding and margins are saved on first use and put back once the caption info view is no
 * longer visible. After the layout settles, the scroll view is moved so the bottom function bar is
 * fully in view.
 */
package com.uc.application.novel.readerbusiness.audio;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import com.bririlin.browser.R;

public final class AudioLayoutAdjuster implements View.OnAttachStateChangeListener {

    private final View hostView;

    private View playerLayout;
    private View bookInfoLayout;
    private View captionInfoView;
    private View captionRootView;
    private View captionView;
    private View captionPlayButton;
    private View audioLayoutContainer;
    private View bottomFunctionView;
    private ViewTreeObserver observer;

    /**
     * Geometry from the previous pass; any difference from the current pass arms
     * needsScrollAdjust.
     */
    private int lastWidth;
    private int lastHeight;
    private int lastContentHeight;
    private boolean lastAudioLayoutHidden;
    /**
     * Set when geometry changed while the audio controls are visible, and cleared once the scroll
     * is done, so the view scrolls once per change rather than on every frame.
     */
    private boolean needsScrollAdjust;
    /**
     * True from the first sizing pass until the restore, which is when savedMinHeight and
     * savedPaddingBottom hold values to put back.
     */
    private boolean hasSavedLayout;
    private int savedMinHeight;
    private int savedPaddingBottom;
    /**
     * The padding this adjuster writes; comparing against it tells whether something else has
     * since changed the padding.
     */
    private int targetPaddingBottom;
    /**
     * -1 matches no View visibility constant, so the first pass always sees a visibility change.
     */
    private int lastFirstVisibility = -1;

    /**
     * Tracks one view's top margin so the adjuster can tell its own writes from outside changes: a
     * current margin that differs from appliedTopMargin is taken as the new original.
     */
    private static final class MarginState {
        final View view;
        // Margin the view had before any shrinking was applied.
        int originalTopMargin;
        // Margin last written by this adjuster.
        int appliedTopMargin;

        MarginState(View view, int topMargin) {
            this.view = view;
            this.originalTopMargin = this.appliedTopMargin = topMargin;
        }
    }

    /**
     * Built once, in the order countdown, function view, progress layout, audio container, bottom
     * function view; adjustLayout treats indexes 0 and 1 specially.
     */
    private MarginState[] marginStates;

    /**
     * Returning false from a pre-draw listener cancels the frame, so a pass that changed layout
     * forces a new layout before drawing; a pass with no changes lets the frame draw.
     */
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = () -> !adjustLayout();

    private AudioLayoutAdjuster(View hostView) {
        this.hostView = hostView;
    }

    /**
     * The tag makes repeated calls on the same root do nothing. If the view is already attached,
     * the attach callback has already fired, so it is called directly to register the listener.
     */
    public static void install(View rootView) {
        View contentView = rootView.findViewById(R.id.root_content_view);
        if (contentView == null
            || contentView.getTag(R.id.novel_audio_viewport_adapter) instanceof AudioLayoutAdjuster) {
            return;
        }

        AudioLayoutAdjuster adjuster = new AudioLayoutAdjuster(contentView);
        contentView.setTag(R.id.novel_audio_viewport_adapter, adjuster);
        contentView.addOnAttachStateChangeListener(adjuster);
        if (contentView.getWindowToken() != null) {
            adjuster.onViewAttachedToWindow(contentView);
        }
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        // An observer fetched earlier can die when the view tree is rebuilt, so a dead one is
        // replaced and the listener is added to the live observer.
        if (observer == null || !observer.isAlive()) {
            observer = hostView.getViewTreeObserver();
            observer.addOnPreDrawListener(preDrawListener);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        if (observer != null && observer.isAlive()) {
            observer.removeOnPreDrawListener(preDrawListener);
        }
        // Clearing the reference lets the next attach register the listener again.
        observer = null;
    }

    /**
     * captionPlayButton is not required because it is optional; it is used only when not null.
     */
    private boolean hasAllViews() {
        return playerLayout != null && bookInfoLayout != null && captionInfoView != null
            && captionRootView != null && captionView != null && audioLayoutContainer != null
            && bottomFunctionView != null;
    }

    private boolean adjustLayout() {
        // Returning false lets the frame draw unchanged while the host is hidden.
        if (!hostView.isShown()) {
            return false;
        }

        boolean changed = false;
        // Views are looked up again on every pass until all the required ones are found.
        if (!hasAllViews()) {
            playerLayout = hostView.findViewById(R.id.rl_player);
            bookInfoLayout = hostView.findViewById(R.id.play_book_info_layout);
            captionInfoView = hostView.findViewById(R.id.play_book_caption_info);
            captionRootView = hostView.findViewById(R.id.caption_root_content_view);
            captionView = hostView.findViewById(R.id.caption);
            captionPlayButton = hostView.findViewById(R.id.caption_play_button);
            audioLayoutContainer = hostView.findViewById(R.id.audio_layout_con);
            bottomFunctionView = hostView.findViewById(R.id.audio_bottom_function_view);
        }
        if (!hasAllViews()) {
            return false;
        }

        // Margin states are captured once; if any of the five views is missing or lacks margin
        // params, the pass is skipped and retried on the next frame.
        if (marginStates == null) {
            View[] views = {
                hostView.findViewById(R.id.listen_commercial_countdown),
                hostView.findViewById(R.id.audio_function_view),
                hostView.findViewById(R.id.audio_progress_layout),
                audioLayoutContainer,
                bottomFunctionView
            };
            for (View view : views) {
                if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
                    return false;
                }
            }
            marginStates = new MarginState[views.length];
            for (int i = 0; i < views.length; i++) {
                View view = views[i];
                marginStates[i] = new MarginState(
                    view, ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin);
            }
        }

        // With the caption info hidden, saved values are put back only where they still hold the
        // value this adjuster wrote, so a change made elsewhere is kept.
        if (captionInfoView.getVisibility() != View.VISIBLE) {
            if (!hasSavedLayout) {
                return changed;
            }
            if (bookInfoLayout.getMinimumHeight() == 0 && savedMinHeight != 0) {
                bookInfoLayout.setMinimumHeight(savedMinHeight);
                changed = true;
            }
            if (playerLayout.getPaddingBottom() == targetPaddingBottom) {
                playerLayout.setPadding(playerLayout.getPaddingLeft(), playerLayout.getPaddingTop(), playerLayout.getPaddingRight(), savedPaddingBottom);
                changed = true;
            }
            for (MarginState marginState : marginStates) {
                View view = marginState.view;
                // A margin changed from outside becomes the new original before restoring.
                if (((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin != marginState.appliedTopMargin) {
                    marginState.originalTopMargin = marginState.appliedTopMargin =
                        ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
                }
                marginState.appliedTopMargin = marginState.originalTopMargin;
                changed |= applyTopMargin(view, marginState.originalTopMargin);
            }
            hasSavedLayout = false;
            // Clearing lastHeight and lastFirstVisibility makes the next sizing pass see both a
            // geometry change and a visibility change.
            lastHeight = 0;
            lastFirstVisibility = -1;
            needsScrollAdjust = false;
            return changed;
        }

        // Walks up from the host to the nearest ScrollView ancestor; with no such ancestor, or
        // before it has a height, nothing can be sized.
        ViewParent parent = hostView.getParent();
        ScrollView scrollView = null;
        while (parent instanceof View) {
            if (parent instanceof ScrollView) {
                scrollView = (ScrollView) parent;
                break;
            }
            parent = parent.getParent();
        }
        if (scrollView == null || scrollView.getHeight() <= 0
            || captionRootView.getLayoutParams() == null) {
            return false;
        }

        boolean audioHidden = audioLayoutContainer.getVisibility() == View.GONE;
        // Height of the player controls from the bottom of the book info block to the bottom of
        // the function bar; zero when the audio container is gone.
        int extraHeight = audioHidden
            ? 0
            : bottomFunctionView.getBottom() - bookInfoLayout.getBottom();
        // A negative value means layout has not yet placed these views in order.
        if (extraHeight < 0
            || (!audioHidden && bottomFunctionView.getVisibility() == View.GONE)) {
            return false;
        }

        int captionTop = getOffsetWithin(captionRootView, scrollView);
        // The caption needs its own top offset plus 56dp. With audio hidden, the play button's
        // bottom plus 8dp is used instead if it is lower.
        int captionContentBottom = getOffsetWithin(captionView, captionRootView) + dpToPx(56);
        if (audioHidden && captionPlayButton != null) {
            captionContentBottom = Math.max(captionContentBottom,
                getOffsetWithin(captionPlayButton, captionRootView)
                    + captionPlayButton.getHeight() + dpToPx(8));
        }

        // The first pass records the originals. Later passes refresh them only when the current
        // value is not the one this adjuster writes (zero minimum height, target padding), which
        // picks up outside changes.
        if (!hasSavedLayout) {
            savedMinHeight = bookInfoLayout.getMinimumHeight();
            savedPaddingBottom = playerLayout.getPaddingBottom();
            hasSavedLayout = true;
        } else {
            if (bookInfoLayout.getMinimumHeight() != 0) {
                savedMinHeight = bookInfoLayout.getMinimumHeight();
            }
            if (playerLayout.getPaddingBottom() != targetPaddingBottom) {
                savedPaddingBottom = playerLayout.getPaddingBottom();
            }
        }

        if (bookInfoLayout.getMinimumHeight() != 0) {
            bookInfoLayout.setMinimumHeight(0);
            changed = true;
        }
        // For example, a saved padding of 24px at density 2 gives 24 + 32 = 56px.
        targetPaddingBottom = savedPaddingBottom + dpToPx(16);
        if (playerLayout.getPaddingBottom() != targetPaddingBottom) {
            playerLayout.setPadding(playerLayout.getPaddingLeft(), playerLayout.getPaddingTop(), playerLayout.getPaddingRight(), targetPaddingBottom);
            changed = true;
        }

        // Starts at the controls' height and adds back any margin that is currently shrunk, giving
        // the height the controls would take with their original margins.
        int remainingCompression = extraHeight;
        boolean visibilityChanged = marginStates[0].view.getVisibility() != lastFirstVisibility;
        for (int i = 0; i < marginStates.length; i++) {
            MarginState marginState = marginStates[i];
            View view = marginState.view;
            // Index 1 also re-reads its current margin as its original whenever the view at index
            // 0 changed visibility since the last pass.
            if ((i == 1 && visibilityChanged)
                || ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin != marginState.appliedTopMargin) {
                marginState.originalTopMargin = marginState.appliedTopMargin =
                    ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
            }
            if (!audioHidden && view.getVisibility() != View.GONE) {
                remainingCompression += marginState.originalTopMargin
                    - ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
            }
        }
        lastFirstVisibility = marginStates[0].view.getVisibility();

        // Viewport height left below the caption's top, after the scroll view's bottom padding and
        // the player's bottom padding.
        int availableBelow = scrollView.getHeight() - scrollView.getPaddingBottom()
            - captionTop - targetPaddingBottom;
        int totalShrinkableMargin = 0;
        for (MarginState marginState : marginStates) {
            // Each visible margin may shrink to 8dp but not below; nothing shrinks when the audio
            // container is gone.
            int shrinkable = !audioHidden
                && marginState.view.getVisibility() != View.GONE
                ? Math.max(0, marginState.originalTopMargin - dpToPx(8))
                : 0;
            totalShrinkableMargin += shrinkable;
        }

        // How far caption plus controls overflow the viewport. For example, a caption needing 400,
        // controls of 300 and 600 available gives 100, which is then capped by
        // totalShrinkableMargin.
        int desiredShrink = Math.max(0, captionContentBottom + remainingCompression - availableBelow);
        int totalMarginShrink = Math.min(totalShrinkableMargin, desiredShrink);
        // Height still taken below the caption after the margins have absorbed their share.
        int remainingShrink = remainingCompression - totalMarginShrink;
        // Splits totalMarginShrink in proportion to each view's shrinkable amount. Each view's
        // share is subtracted from both totals, so the last contributing view absorbs the
        // rounding. For example, 10 over shrinkables 6, 6 and 3 gives 4, 4 and 2, which sum to
        // exactly 10. The long cast keeps the product from overflowing.
        for (MarginState marginState : marginStates) {
            int shrinkable = !audioHidden
                && marginState.view.getVisibility() != View.GONE
                ? Math.max(0, marginState.originalTopMargin - dpToPx(8))
                : 0;
            int margin = totalShrinkableMargin == 0
                ? 0
                : (int) ((long) totalMarginShrink * shrinkable / totalShrinkableMargin);
            marginState.appliedTopMargin = marginState.originalTopMargin - margin;
            boolean marginChanged = applyTopMargin(marginState.view, marginState.appliedTopMargin);
            changed |= marginChanged;

            totalMarginShrink -= margin;
            totalShrinkableMargin -= shrinkable;
        }

        // Recomputed with the shrunk controls' height taken out, so the caption fills the rest of
        // the viewport but never drops below what its content needs.
        availableBelow = scrollView.getHeight() - scrollView.getPaddingBottom() - captionTop
            - remainingShrink - targetPaddingBottom;
        int captionHeight = Math.max(captionContentBottom, availableBelow);
        ViewGroup.LayoutParams captionParams = captionRootView.getLayoutParams();
        if (captionParams.height != captionHeight) {
            captionParams.height = captionHeight;
            captionRootView.setLayoutParams(captionParams);
            changed = true;
        }

        // The scroll content height implied by this pass, compared with the last pass to detect a
        // change.
        int contentHeight = captionTop + captionHeight + remainingShrink
            + targetPaddingBottom + scrollView.getPaddingBottom();
        if (lastWidth != scrollView.getWidth() || lastHeight != scrollView.getHeight()
            || lastContentHeight != contentHeight || lastAudioLayoutHidden != audioHidden) {
            needsScrollAdjust = !audioHidden;
        }
        lastWidth = scrollView.getWidth();
        lastHeight = scrollView.getHeight();
        lastContentHeight = contentHeight;
        lastAudioLayoutHidden = audioHidden;
        // Scrolls only on a pass that changed nothing, so the positions read here come from a
        // settled layout.
        if (!changed && needsScrollAdjust) {
            int functionBottom = getOffsetWithin(bottomFunctionView, scrollView)
                + bottomFunctionView.getHeight()
                + targetPaddingBottom + scrollView.getPaddingBottom();
            // The scroll that puts the bar's bottom, plus both paddings, at the viewport bottom;
            // taking the larger of this and the current scroll means the view never moves upward.
            int maxScrollY = Math.max(0, functionBottom - scrollView.getHeight());
            if (maxScrollY > 0) {
                scrollView.scrollTo(scrollView.getScrollX(),
                    Math.max(scrollView.getScrollY(), maxScrollY));
                scrollView.fling(0);
                scrollView.computeScroll();
            }
            needsScrollAdjust = false;
        }
        return changed;
    }

    private int dpToPx(int dp) {
        // Rounds to the nearest pixel; for example, 8dp at density 2.75 is 22px.
        return Math.round(dp * hostView.getResources().getDisplayMetrics().density);
    }

    /**
     * Writes the margin only when it differs, and returns whether a new layout was requested.
     */
    private boolean applyTopMargin(View view, int topMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (params.topMargin == topMargin) {
            return false;
        }
        params.topMargin = topMargin;
        view.setLayoutParams(params);
        return true;
    }

    /**
     * Sums getTop up the parent chain. If the ancestor is never reached, it stops at the root and
     * returns the offset within the whole tree.
     */
    private static int getOffsetWithin(View view, View ancestor) {
        int offset = 0;
        View child = view;
        while (child != ancestor) {
            offset += child.getTop();
            ViewParent parent = child.getParent();
            if (!(parent instanceof View)) {
                break;
            }
            child = (View) parent;
        }
        return offset;
    }
}
