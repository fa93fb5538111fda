/*
 * Stacks a bottom-aligned suggestion list and a small feedback button in one frame and shows or
 * hides them together on the search page. A layout listener on the list drives the button: the
 * button appears once the list has height and is shifted up by that height. showAssociate,
 * hideAssociate and onTransitionPrepare change the frame's visibility and copy the result into the
 * AiModelManager showing flag. Layout-animation calls on this frame are forwarded to the list, so
 * animations set here run on the list.
 */
package com.alrivik.feature.searchpage.associate;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LayoutAnimationController;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import transition.PageTransition;

import aimodel.AiModelManager;

import util.DimenUtil;

import org.jetbrains.annotations.NotNull;

import search.suggest.presenter.AssociatePresenter;

public class SearchAssociateWrapperView extends FrameLayout implements PageTransition {
    private SearchAssociateView associateView = null;
    private SearchFeedbackView feedbackView = null;
    /**
     * Stays null until setPresenter is called, so feedback clicks before that are ignored.
     */
    private AssociatePresenter presenter = null;

    public SearchAssociateWrapperView(Context context) {
        super(context);

        associateView = new SearchAssociateView(getContext());
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.BOTTOM;
        addView(associateView, param);

        feedbackView = new SearchFeedbackView(getContext());
        param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        // This 10dp bottom margin, together with the translation set by the list's layout
        // listener, leaves a 10dp gap between the button and the top of the list.
        param.bottomMargin = DimenUtil.dpToPx(10.0F);
        feedbackView.setOnClickListener(v -> {
            if(presenter != null) {
                presenter.onFeedbackClick();
            }
        });
        feedbackView.setContentDescription("搜索反馈按钮");
        addView(feedbackView, param);
        // Starts hidden. After construction only the list's layout listener, through showFeedback,
        // makes it visible.
        feedbackView.setVisibility(GONE);

        // Show the feedback button only while the list has content and keep it right above the list
        associateView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int height = bottom - top;
            if(height > 0) {
                showFeedback();
            } else {
                hideFeedback();
            }
            // Example: when the list grows from 0 to 300px, translationY becomes -300. The height
            // comparison skips layouts that keep the same height. A drop to 0 hides the button but
            // keeps its last translation.
            if(height > 0 && height != oldBottom - oldTop) {
                feedbackView.setTranslationY(-height);
            }
        });

        // Both children must already be assigned, because this reads both fields.
        onThemeChanged();
        setContentDescription("搜索联想列表");
    }

    private void showFeedback() {
        if(feedbackView != null) {
            feedbackView.setVisibility(VISIBLE);
        }
    }

    private void hideFeedback() {
        if(feedbackView != null) {
            feedbackView.setVisibility(GONE);
        }
    }

    public void hideAssociate(boolean withAnimation) {
        // Returns early when already GONE, so the AiModelManager flag is not written again.
        if (getVisibility() == View.GONE) {
            return;
        }
        hideFeedback();
        setVisibility(View.GONE);
        AiModelManager.INSTANCE.setAssociateShowing(false);
    }

    public boolean isAssociateShowing() {
        // Only VISIBLE counts as showing; INVISIBLE reads as not showing.
        return getVisibility() == View.VISIBLE;
    }

    public void onThemeChanged() {
        associateView.onThemeChanged();
        feedbackView.onThemeChanged();
    }

    public void showAssociate(boolean withAnimation, long duration) {
        // Returns early when already visible, so repeated calls neither change the duration nor
        // restart the animation.
        if (getVisibility() == View.VISIBLE) {
            return;
        }
        // getLayoutAnimation is overridden to return the list's controller. The duration therefore
        // lands on the list's animation, and scheduleLayoutAnimation plays it on the list's next
        // layout.
        if (withAnimation && getLayoutAnimation() != null) {
            getLayoutAnimation().getAnimation().setDuration(duration);
            scheduleLayoutAnimation();
        }
        // Forces full opacity so any alpha left on the frame does not carry into the shown state.
        setAlpha(1.0f);
        setVisibility(View.VISIBLE);
        AiModelManager.INSTANCE.setAssociateShowing(true);
    }

    @Override
    public LayoutAnimationController getLayoutAnimation() {
        return associateView.getLayoutAnimation();
    }

    @NotNull
    @Override
    public View getTransitionView() {
        // The whole frame, list and button together, is the view handed to the page transition.
        return this;
    }

    @Override
    public void onTransitionPrepare(@NotNull String s) {
        // Hides the view and clears the AiModelManager showing flag, like hideAssociate.
        setVisibility(GONE);
        AiModelManager.INSTANCE.setAssociateShowing(false);
    }

    @Override
    public void onTransitionStart(@NotNull String s) {
    }

    @Override
    public void onTransitionProgress(@NotNull String s, float v) {

    }

    @Override
    public void onTransitionEnd(@NotNull String s) {

    }

    @Override
    public void onTransitionCancel(@NotNull String s) {

    }

    @Override
    public void scheduleLayoutAnimation() {
        associateView.scheduleLayoutAnimation();
    }

    @Override
    public void setLayoutAnimation(LayoutAnimationController animation) {
        associateView.setLayoutAnimation(animation);
    }

    public void setListAdapter(BaseAdapter adapter) {
        associateView.setAdapter(adapter);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        associateView.setOnScrollListener(listener);
    }

    public void setPresenter(AssociatePresenter presenter) {
        this.presenter = presenter;
    }
}
