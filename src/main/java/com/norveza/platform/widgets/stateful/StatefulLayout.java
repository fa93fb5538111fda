/*
 * Switches a RelativeLayout between its normal content and three state views (empty, error and
 * loading), plus a separate modal loading dialog. Each state view is built on its first show by
 * the StateView from setStateView, laid out through wrapStateView, then cached and reused, so
 * settings read while building take effect only before that first show. A show call hides the
 * content views, attaches its own state view if detached, removes the other state views, then
 * tells the OnStateChangeListener. Content views are those given to addExtraViews or, when none
 * were, every child that is not a state view.
 */
package com.norveza.platform.widgets.stateful;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stateview.StateView;

public class StatefulLayout extends RelativeLayout {

    private StateView stateView;

    private View emptyView;

    private View errorView;

    private View loadingView;

    /**
     * When non-null, only these views are hidden and shown as content and other children are left
     * alone; calling addExtraViews even with no views makes it non-null.
     */
    private List<View> extraViews;

    private Dialog loadingDialog;

    private String emptyString;

    /**
     * When set, this one instance is given to every state view built without NestedScrollView
     * wrapping, replacing their own params.
     */
    private RelativeLayout.LayoutParams stateViewParams;

    /**
     * Read only when a state view is built; views already cached keep the wrapping they got.
     */
    private boolean wrapToNestedScrollView = false;

    private OnStateChangeListener stateChangeListener;

    private OnRetryListener retryListener;

    public OnStateViewActionListener actionListener;

    public StatefulLayout(@NonNull Context context) {
        super(context);
    }

    public StatefulLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StatefulLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A removed state view counts as not shown, since show methods detach the other state views
     * rather than hiding them.
     */
    private boolean isViewShown(View target) {
        return target != null && target.getParent() != null && target.getVisibility() == View.VISIBLE;
    }

    /**
     * Adds only when detached, so showing a cached view again does not add it twice; addView
     * appends it as the last, topmost child.
     */
    private void showView(View target) {
        if (target != null) {
            if (target.getParent() == null) {
                addView(target);
            }
            target.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Compares against the stored wrapped views, which are the real children, so state views are
     * skipped even inside a NestedScrollView.
     */
    private void hideOtherViews() {
        if (extraViews != null) {
            for (View view : extraViews) {
                view.setVisibility(View.GONE);
            }
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                View target = getChildAt(i);
                if (target == emptyView ||
                        target == errorView ||
                        target == loadingView) {
                    continue;
                }
                target.setVisibility(View.GONE);
            }
        }
    }

    private void removeStateView(View target) {
        if (target != null && target.getParent() != null) {
            removeView(target);
        }
    }

    /**
     * Source must have no parent, since it is added to a new NestedScrollView or given params for
     * this layout. Existing params are copied, keeping margins where their type has them, and
     * missing params fall back to WRAP_CONTENT.
     */
    public View wrapStateView(View source) {
        if (wrapToNestedScrollView) {
            NestedScrollView nestedScrollView = new NestedScrollView(getContext());
            FrameLayout.LayoutParams loadingLayoutParams;
            ViewGroup.LayoutParams layoutParams = source.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                loadingLayoutParams = new FrameLayout.LayoutParams((FrameLayout.LayoutParams) layoutParams);
            } else if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                loadingLayoutParams = new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) layoutParams);
            } else if (layoutParams != null) {
                loadingLayoutParams = new FrameLayout.LayoutParams(layoutParams);
            } else {
                loadingLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            // Centered horizontally inside the scroll view, which itself fills this layout.
            loadingLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            nestedScrollView.addView(source, loadingLayoutParams);
            nestedScrollView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return nestedScrollView;
        } else {
            if (stateViewParams != null) {
                source.setLayoutParams(stateViewParams);
            } else {
                LayoutParams loadingLayoutParams;
                ViewGroup.LayoutParams layoutParams = source.getLayoutParams();
                if (layoutParams instanceof LayoutParams) {
                    loadingLayoutParams = new LayoutParams((LayoutParams) layoutParams);
                } else if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    loadingLayoutParams = new LayoutParams((ViewGroup.MarginLayoutParams) layoutParams);
                } else if (layoutParams != null) {
                    loadingLayoutParams = new LayoutParams(layoutParams);
                } else {
                    loadingLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                }
                // The copy keeps the source's size and margins and gains centering in this layout.
                loadingLayoutParams.addRule(CENTER_IN_PARENT);
                source.setLayoutParams(loadingLayoutParams);
            }
            return source;
        }
    }

    /**
     * retryViews is used only the first time; once an error view is cached, later calls show that
     * one and ignore the argument.
     */
    public void showCustomErrorView(View retryViews) {
        if (errorView == null) {
            errorView = wrapStateView(retryViews);
        }
        hideOtherViews();
        removeStateView(emptyView);
        showView(errorView);
        removeStateView(loadingView);
        if (stateChangeListener != null) {
            stateChangeListener.onError();
        }
    }

    /**
     * Throws NullPointerException without a retry listener, even when the error view is cached.
     * The retry action reads the listener at tap time, so the latest one set is called.
     */
    public void showErrorView() {
        if (retryListener == null) {
            throw new NullPointerException("onStateViewCallback is null");
        }
        if (errorView == null) {
            errorView = wrapStateView(
                    stateView.createErrorView(getContext(), () -> {
                        if (retryListener != null) {
                            retryListener.onRetry();
                        }
                    }));
        }
        hideOtherViews();
        removeStateView(emptyView);
        showView(errorView);
        removeStateView(loadingView);
        if (stateChangeListener != null) {
            stateChangeListener.onError();
        }
    }

    /**
     * Built once and reused; it is not touched by the show methods and stays up until
     * dismissLoadingDialog.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            View loadingDialogView = stateView.createLoadingView(getContext());
            loadingDialogView = wrapStateView(loadingDialogView);
            int width = DensityUtils.dpToPx(getContext(), 148);
            int height = DensityUtils.dpToPx(getContext(), 154);
            // A fixed 148 by 154 dp size replaces the params wrapStateView set.
            loadingDialogView.setLayoutParams(new LayoutParams(width, height));
            FrameLayout frameLayout = new FrameLayout(getContext());
            frameLayout.addView(loadingDialogView);
            loadingDialog = new Dialog(getContext());
            loadingDialog.setContentView(frameLayout);
            // Not cancelable, so the back key and outside taps do not close it.
            loadingDialog.setCancelable(false);
            Window window = loadingDialog.getWindow();
            // Gives the window a background with 24 dp rounded corners on all four sides.
            if (window != null) {
                int loadingDialogBackgroundColor = getContext().getResources().getColor(R.color.CO9);
                int dialogCornerRadius = DensityUtils.dpToPx(getContext(), 24);
                Drawable backgroundDrawable = SkinHelper.createRoundRectDrawable(
                        loadingDialogBackgroundColor,
                        dialogCornerRadius, dialogCornerRadius, dialogCornerRadius, dialogCornerRadius
                );
                window.setBackgroundDrawable(backgroundDrawable);
            }
        }
        loadingDialog.show();
    }

    public void showLoadingView() {
        if (loadingView == null) {
            loadingView = wrapStateView(stateView.createLoadingView(getContext()));
        }
        // Same order as the other show methods: content hidden, other state views detached, this
        // one attached and visible, listener last.
        hideOtherViews();
        removeStateView(emptyView);
        removeStateView(errorView);
        showView(loadingView);
        if (stateChangeListener != null) {
            stateChangeListener.onLoading();
        }
    }

    public View getEmptyView() {
        return emptyView;
    }

    public StateView getStateView() {
        return stateView;
    }

    public void showContent() {
        showNormalView();
    }

    public boolean isShowEmptyView() {
        return isViewShown(emptyView);
    }

    public boolean isShowErrorView() {
        return isViewShown(errorView);
    }

    public boolean isShowLoadingDialog() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public boolean isShowLoadingView() {
        return isViewShown(loadingView);
    }

    /**
     * Checks only the three state views; the loading dialog and the content views' own visibility
     * are not considered.
     */
    public boolean isShowNormalView() {
        return !isShowEmptyView() && !isShowErrorView() && !isShowLoadingView();
    }

    /**
     * Used only when the empty view is first built; later changes do not reach a cached view.
     */
    public void setEmptyString(String emptyString) {
        this.emptyString = emptyString;
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.stateChangeListener = onStateChangeListener;
    }

    public void setOnStateViewActionCallback(OnStateViewActionListener onStateViewActionListener) {
        this.actionListener = onStateViewActionListener;
    }

    public void setOnStateViewCallback(OnRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    /**
     * Needed before the first showEmptyView, showErrorView, showLoadingView or showLoadingDialog,
     * which call it to build their views.
     */
    public void setStateView(StateView stateView) {
        this.stateView = stateView;
    }

    public void setStateViewParams(RelativeLayout.LayoutParams stateViewParams) {
        this.stateViewParams = stateViewParams;
    }

    public void setWrapToNestedScrollView(boolean wrapToNestedScrollView) {
        this.wrapToNestedScrollView = wrapToNestedScrollView;
    }

    public void showEmptyView() {
        if (emptyView == null) {
            emptyView = wrapStateView(stateView.createEmptyView(getContext(), emptyString));
        }
        hideOtherViews();
        showView(emptyView);
        removeStateView(errorView);
        removeStateView(loadingView);
        if (stateChangeListener != null) {
            stateChangeListener.onEmpty();
        }
    }

    /**
     * Adds to the list on each call; duplicates are kept, and each copy is hidden and shown with
     * the rest.
     */
    public void addExtraViews(View... views) {
        if (extraViews == null) {
            extraViews = new ArrayList<>();
        }
        extraViews.addAll(Arrays.asList(views));
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * State views are detached but stay cached for the next show call. Every content view becomes
     * VISIBLE, including one that was GONE before a state was shown.
     */
    public void showNormalView() {
        removeStateView(emptyView);
        removeStateView(errorView);
        removeStateView(loadingView);
        if (extraViews != null) {
            for (View view : extraViews) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                View target = getChildAt(i);
                if (target == emptyView ||
                        target == errorView ||
                        target == loadingView) {
                    continue;
                }
                target.setVisibility(View.VISIBLE);
            }
        }
        if (stateChangeListener != null) {
            stateChangeListener.onNormal();
        }
    }



    public interface OnStateViewActionListener {

        void onStateViewAction();
    }

    /**
     * Each method is called at the end of the matching show method; showContent reports onNormal.
     */
    public interface OnStateChangeListener {

        void onNormal();

        void onEmpty();

        void onError();

        void onLoading();
    }

    /**
     * Called from the retry action of the default error view built in showErrorView.
     */
    public interface OnRetryListener {

        void onRetry();
    }
}
