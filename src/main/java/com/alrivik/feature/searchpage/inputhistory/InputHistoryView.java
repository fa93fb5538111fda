/*
 * Shows the search page's input history as a title row above a two-column grid of history tags,
 * and controls its visibility, fade and edit mode. The tag list is held here and handed to the
 * adapter, and setTagList, removeTag and clearTags edit it and then send matching notifications.
 * The panel's alpha follows the page transition callbacks: onPageLeaving marks a transition,
 * updateAlphaByState sets alpha from its progress, and onPageActivated or onPageEntered end it at
 * full opacity. show and hide switch visibility, change the parent's child clipping and report
 * visibility to AiModelManager, with an optional fade. A vertical drag over the panel hides the
 * keyboard instead of reaching the children.
 */
package com.alrivik.feature.searchpage.inputhistory;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import android.annotation.SuppressLint;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import logging.AiLog;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.SystemUtil;

import transition.PageTransition;
import logging.Logger2;

import aimodel.AiModelManager;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import util.DimenUtil;

import mvp.Presenter;

public class InputHistoryView extends FrameLayout implements InputHistoryPanel, PageTransition {

    public interface InputHistoryListener {
        /** Edit mode of the panel was entered ({@code show} true) or left. */
        void onEditModeChanged(boolean show);
    }

    /**
     * The one running fade, if any; a new fade starts from this animator's current value and
     * cancels it first.
     */
    protected ValueAnimator alphaAnimator;
    protected Context context;
    protected InputHistoryView2 presenter = null;
    protected RecyclerView tagRecyclerView = null;
    private QkEvoInputHistoryTitle titleView;
    /**
     * Backs the adapter directly, so every change here must be followed by the matching adapter
     * notification.
     */
    private final List<InputHistoryTagBean> tagList = new ArrayList<>();
    private final InputHistoryTagAdapter tagAdapter = new InputHistoryTagAdapter(tagList);
    /**
     * Touch-down position, used to measure the total drag of the current gesture.
     */
    private float downX;
    private float downY;
    private boolean isVerticalScroll;
    private boolean clickToHideEnabled = true;
    /**
     * Set by onPageLeaving and cleared on page activation or entry; show fades in only while it is
     * set.
     */
    private boolean inPageTransition = false;
    private InputHistoryListener inputHistoryListener = null;

    public InputHistoryView(Context context) {
        super(context);
        this.context = context;
        int padding = ResourceUtil.spacing;
        int searchInputLineHeight = DimenUtil.dp(56.0F);
        // The frame holds one ConstraintLayout: the title pinned to the top and the tag grid below
        // it.
        ConstraintLayout constraintLayout = new ConstraintLayout(context);
        constraintLayout.setId(View.generateViewId());
        titleView = new QkEvoInputHistoryTitle(getContext());
        titleView.setId(View.generateViewId());
        titleView.setListener(new CommonStatParams(this));
        ConstraintLayout.LayoutParams titleLp = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        constraintLayout.addView(titleView, titleLp);

        tagRecyclerView = new RecyclerView(context);
        tagRecyclerView.setId(View.generateViewId());
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        tagRecyclerView.setLayoutManager(layoutManager);
        // Padding is not clipped, so the last rows can scroll into the bottom padding instead of
        // being cut off.
        tagRecyclerView.setPadding(DimenUtil.dp(8.0F), 0, DimenUtil.dp(18.0F), (int) ResourceUtil.getDimen(R.dimen.search_input_history_padding_bottom_evo));
        tagRecyclerView.setAdapter(tagAdapter);
        tagRecyclerView.setClipToPadding(false);
        // No item animator, so the range remove and insert in setTagList swap the contents without
        // the default animations.
        tagRecyclerView.setItemAnimator(null);
        ConstraintLayout.LayoutParams rvLp = new ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        constraintLayout.addView(tagRecyclerView, rvLp);
        tagAdapter.setPresenter(presenter);
        // Title pinned to the top of the parent, tag list directly below it
        ConstraintSet set = new ConstraintSet();
        set.clone(constraintLayout);
        set.connect(titleView.getId(), ConstraintSet.TOP, 0, ConstraintSet.TOP);
        set.connect(tagRecyclerView.getId(), ConstraintSet.TOP, titleView.getId(), ConstraintSet.BOTTOM);
        set.applyTo(constraintLayout);

        // Clicking the title and clicking the panel both clear all history, but only when the
        // presenter is an InputHistoryPresenter that reports existing history.
        titleView.setOnClickListener((v -> {
            if (presenter instanceof InputHistoryPresenter && ((InputHistoryPresenter)presenter).hasInputHistory()) {
                presenter.clearAll();
            }
        }));

        setOnClickListener((v -> {
            if (presenter instanceof InputHistoryPresenter && ((InputHistoryPresenter)presenter).hasInputHistory()) {
                presenter.clearAll();
            }
        }));

        addView(constraintLayout, new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Binds every item and the title to the current theme once at creation.
        onThemeChanged();
    }

    @Override
    public void updateAlphaByState(@NotNull String lastState, float transitionProgress) {
        // Only three states change alpha, and any other state leaves it as it is. From the search
        // bar alpha follows progress directly; from voice it stays put until halfway, then rises
        // from 0 to 1 (progress 0.75 gives 0.5); on the no-keyboard back path it falls from 1 to 0
        // over the first half (progress 0.25 gives 0.5).
        if (TextUtils.equals(lastState, "home_searchbar")) {
            setAlpha(transitionProgress);
        } else if (TextUtils.equals(lastState, "home_voice") && transitionProgress >= 0.5f) {
            setAlpha((transitionProgress - 0.5f) * 2);
        } else if (TextUtils.equals(lastState, "home_no_keyboard_back") && transitionProgress <= 0.5f) {
            setAlpha(1f - transitionProgress * 2);
        }
    }

    @Override
    public void onPageActivated(@NotNull String pageName) {
        inPageTransition = false;
        setAlpha(1f);
    }

    @Override
    public void onPageEntered(@NotNull String pageName) {
        inPageTransition = false;
        setAlpha(1f);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The direction is worked out again on each move from the total offset since touch-down.
        // With a slop of 24px, a drag of 30px down and 10px across counts as vertical, while 20px
        // down does not.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isVerticalScroll = false;
                clickToHideEnabled = true;
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = Math.abs(ev.getY() - downY);
                isVerticalScroll = dy > Math.abs(ev.getX() - downX)
                        && dy > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                break;
            case MotionEvent.ACTION_UP:
                // A vertical drag over the list dismisses the keyboard and consumes the gesture
                if (isVerticalScroll && clickToHideEnabled) {
                    SystemUtil.hideKeyboard(getContext(), this);
                    isVerticalScroll = false;
                    // Returning true here keeps ACTION_UP from the children, so a tag under the
                    // finger does not see a click at the end of the drag.
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A fade-in always starts from 0; a fade-out starts from the interrupted animator's current
     * value, or from 1 if there was none. Subclasses can change what is faded by overriding
     * setContentAlpha, and can hook the start and end of each fade.
     */
    protected void animateAlpha(final boolean appear, long duration, long delay) {
        float fromAlpha = 1.0f;
        if (alphaAnimator != null) {
            fromAlpha = (float) alphaAnimator.getAnimatedValue();
            alphaAnimator.cancel();
        }

        if (appear) {
            alphaAnimator = ValueAnimator.ofFloat(0.f, 1.f);
            setContentAlpha(0);
        } else {
            alphaAnimator = ValueAnimator.ofFloat(fromAlpha, 0.f);
            setContentAlpha(fromAlpha);
        }
        alphaAnimator.addUpdateListener((animation) -> {
            float alpha = (float) animation.getAnimatedValue();
            setContentAlpha(alpha);
        });

        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This runs when either direction ends, and also after a cancel, because Android
                // calls onAnimationEnd after onAnimationCancel.
                onFadeOutEnd();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                onFadeInStart();
            }
        });
        alphaAnimator.setInterpolator(new DecelerateInterpolator());
        alphaAnimator.setStartDelay(delay);
        alphaAnimator.setDuration(duration);
        alphaAnimator.start();
    }

    protected void onFadeInStart() {
    }

    protected void onFadeOutEnd() {

    }

    /**
     * Fades the whole view by default.
     */
    protected void setContentAlpha(float alpha) {
        setAlpha(alpha);
    }

    @Override
    public boolean isDeleteBtnShowing() {
        // Checks only the tag views currently attached to the RecyclerView, and returns true on
        // the first delete button that is VISIBLE.
        for (int i = tagRecyclerView.getChildCount() - 1; i >= 0; --i) {
            View childView = tagRecyclerView.getChildAt(i);
            if (childView instanceof QkEvoInputHistoryTagView) {
                if (((QkEvoInputHistoryTagView) childView).getDeleteBtn().getVisibility() == VISIBLE) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isListFold() {
        return titleView.isListFold();
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Switches the title and the adapter into edit mode together, then tells the listener, if one
     * is set.
     */
    public void enterEditMode(View presenter) {
        titleView.setEditMode(true);
        tagAdapter.enterEditMode();
        if (inputHistoryListener != null) {
            inputHistoryListener.onEditModeChanged(true);
        }

    }

    public void exitEditMode() {
        titleView.setEditMode(false);
        tagAdapter.exitEditMode();
        if (inputHistoryListener != null) {
            inputHistoryListener.onEditModeChanged(false);
        }
    }

    public void hide(boolean animated, long duration, long delay) {
        // Calling this again while hidden does nothing.
        if (getVisibility() == View.GONE) {
            return;
        }

        // The animated path fades alpha and hides the view once the fade completes.
        if (animated) {
            setAlpha(1);
            // animateAlpha creates a new alphaAnimator, so the listener below is attached to this
            // fade only.
            animateAlpha(false, duration, delay);
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                // If another fade cancels this one, the view must stay visible, so GONE is applied
                // only when the fade ends normally.
                private boolean canceled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    canceled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!canceled) {
                        setVisibility(View.GONE);
                        if (getParent() instanceof ViewGroup) {
                            ((ViewGroup) getParent()).setClipChildren(true);
                        }
                    }
                }
            });
        } else {
            setVisibility(View.GONE);
            ((ViewGroup) getParent()).setClipChildren(true);
        }
        // Visibility is reported as false right away, even while a fade-out is still running.
        AiModelManager.instance.setHistoryVisible(false);
    }

    public void setTagList(List<InputHistoryTagBean> dataList) {
        boolean needRefresh = false;
        // Same data (ignoring the trailing placeholder entry) needs no refresh
        if (dataList.size() == tagList.size()
                || dataList.size() == tagList.size() - 1 && tagList.get(tagList.size()-1).isSelected()) {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getItem() != tagList.get(i).getItem()
                        || dataList.get(i).getWordType() != tagList.get(i).getWordType()
                        || dataList.get(i).getRank() != tagList.get(i).getRank()) {
                    needRefresh = true;
                    break;
                }
            }
        } else {
            needRefresh = true;
        }

        if (needRefresh) {
            tagAdapter.resetState();
            // The removal is announced with the old count before the list is cleared, then the
            // whole new list is announced as inserted. For example, 5 new items give a list of 6
            // with the placeholder.
            tagAdapter.notifyItemRangeRemoved(0, tagList.size());
            tagList.clear();
            tagList.addAll(dataList);
            // A selected, otherwise empty entry always ends the list after a refresh, and the size
            // check above allows for it.
            InputHistoryTagBean placeholder = new InputHistoryTagBean();
            placeholder.setSelected(true);
            tagList.add(placeholder);
            tagAdapter.notifyItemRangeInserted(0, tagList.size());
            AiLog.log("InputHistoryView", "notifyData size:" + dataList.size() + ", mTagList size:" + tagList.size() + ", adapter count: " + tagAdapter.getItemCount());
        }

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (presenter != null) {
            presenter.onConfigurationChanged(newConfig);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void onThemeChanged() {
        tagAdapter.resetState();
        tagAdapter.notifyDataSetChanged();
        titleView.onThemeChanged();
    }

    public void resetAdapterState() {
    }

    public void clearTags() {
        // The removal is announced with the current count before the list is emptied. No
        // placeholder is added back.
        tagAdapter.resetState();
        tagAdapter.notifyItemRangeRemoved(0, tagList.size());
        this.tagList.clear();
    }

    @Override
    public void onPageDeactivated(@NotNull String pageName) {

    }

    public void removeTag(InputHistoryTagBean dataBean) {
        if (dataBean ==  null) {
            return;
        }

        // The index is taken before removal, because after removal the entry can no longer be
        // found.
        int position = tagList.indexOf(dataBean);
        tagList.remove(dataBean);
        tagAdapter.removeItem(dataBean);
        tagAdapter.notifyItemRemoved(position);
    }

    public void resetEditState() {
        // Leaves edit mode only on the title; the adapter's edit state and the listener are not
        // touched here.
        titleView.setEditMode(false);
        ((ViewGroup) getParent()).setClipChildren(true);
    }

    public void setInPageTransition(boolean inPageTransition) {
        this.inPageTransition = inPageTransition;
    }

    public void setInputHistoryListener(InputHistoryListener inputHistoryListener) {
        this.inputHistoryListener = inputHistoryListener;
    }

    @Override
    public void setListFold(boolean fold) {
        // Folding hides only the tag grid, and the title still shows its folded state.
        if (fold) {
            tagRecyclerView.setVisibility(GONE);
        } else {
            tagRecyclerView.setVisibility(VISIBLE);
        }
        titleView.setListFold(fold);
    }

    @Override
    public void setPresenter(Presenter presenter) {
        Logger2.checkNotNull(presenter);
        Logger2.checkTrue(presenter instanceof InputHistoryView2);
        // A presenter of any other type is ignored, and the same presenter is passed on to the
        // adapter for tag actions.
        if (presenter instanceof InputHistoryView2) {
            this.presenter = (InputHistoryView2) presenter;
            tagAdapter.setPresenter(this.presenter);
        }
    }

    public void show(boolean animated, long duration, long delay) {
        // Calling this again while visible does nothing.
        if (getVisibility() == View.VISIBLE) {
            return;
        }
        setVisibility(View.VISIBLE);
        tagAdapter.notifyDataSetChanged();
        // Outside a page transition the panel appears at full opacity at once. During a transition
        // it fades in from 0 when animated; if not animated, it keeps whatever alpha the
        // transition callbacks last set.
        if (!inPageTransition) {
            setAlpha(1f);
            setContentAlpha(1f);
        } else if (animated) {
            animateAlpha(true, duration, delay);
        }
        ((ViewGroup) getParent()).setClipChildren(false);
        AiModelManager.instance.setHistoryVisible(true);
    }

    @Override
    public void onPageLeaving(@NotNull String pageName) {
        // Leaving toward the search bar or voice states hides the panel at once, so
        // updateAlphaByState can bring it back in step with the transition.
        inPageTransition  = true;
        if (TextUtils.equals(pageName, "home_searchbar") || TextUtils.equals(pageName, "home_searchbar_back")
                || TextUtils.equals(pageName, "home_voice")) {
            setAlpha(0);
        }
    }
}
