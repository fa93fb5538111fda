package com.alrivik.feature.bookmarkhis.history.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.emptyview.LottieEmptyView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

/**
 * The base of the pages of the history window (web, video, search, documents, pushes, AI tools):
 * the window it sits in, its list, the edit-mode switch and the empty state (an animation with a
 * line of text, also shown for a search without results).
 */
public class BaseHistoryView extends LinearLayout {
    private static final String LOTTIE_DAY_JSON = "lottie/empty_list_page/data_history.json";
    private static final String LOTTIE_DAY_IMAGES = "lottie/empty_list_page/day/images";
    private static final String LOTTIE_NIGHT_JSON = "lottie/empty_list_page/data_history.json";
    private static final String LOTTIE_NIGHT_IMAGES = "lottie/empty_list_page/night/images";
    private static final String SEARCH_EMPTY_TEXT = "未找到相关记录";

    protected final WindowManager2 mWindowManager;
    protected final HistoryWindow mHistoryWindow;
    protected HistoryListView mHistoryListView;
    /** The empty state; null while the page shows content. */
    protected EmptyView mLottieEmptyView;
    protected boolean mCanEnterEditMode = true;
    /** Whether the empty state currently shows a search without results. */
    private boolean mShowingSearchEmpty;

    /**
     * The empty state view: the looping animation, a text and an optional action button.
     */
    public static class EmptyView extends LottieEmptyView {
        private TextView actionButton;

        public EmptyView(Context context) {
            super(context);
        }

        public boolean isLottiePlaying() {
            return getLottieView().isAnimating();
        }

        /** Sets the day and night animation and its size in pixels, and plays it. */
        public void playLottie(String dayJson, String dayImages, String nightJson, String nightImages,
                               int width, int height) {
            setLottieAnimation(dayJson, dayImages, nightJson, nightImages, width, height);
        }

        /** Shows a button under the text; an empty text removes it. */
        public void setActionButton(String text, View.OnClickListener listener) {
            if (TextUtils.isEmpty(text)) {
                if (actionButton != null) {
                    actionButton.setVisibility(GONE);
                }
                return;
            }
            if (actionButton == null) {
                actionButton = new TextView(getContext());
                actionButton.setGravity(Gravity.CENTER);
                actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(14f));
                LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, ResourceUtil.dpToPx(36f));
                lp.topMargin = ResourceUtil.dpToPx(12f);
                actionButton.setPadding(ResourceUtil.dpToPx(20f), 0, ResourceUtil.dpToPx(20f), 0);
                addView(actionButton, lp);
            }
            actionButton.setText(text);
            actionButton.setTextColor(ResourceUtil.getColor("Text_Blue"));
            actionButton.setOnClickListener(listener);
            actionButton.setVisibility(VISIBLE);
        }

        public void hideActionButton() {
            if (actionButton != null) {
                actionButton.setVisibility(GONE);
            }
        }
    }

    public BaseHistoryView(Context context, WindowManager2 windowManager, HistoryWindow window) {
        super(context);
        this.mWindowManager = windowManager;
        this.mHistoryWindow = window;
    }

    public boolean isCanEnterEditMode() {
        return mCanEnterEditMode;
    }

    public void setCanEnterEditMode(boolean canEnterEditMode) {
        this.mCanEnterEditMode = canEnterEditMode;
    }

    /** Whether the empty state is on the page. */
    protected boolean isHistoryViewShowEmpty() {
        return mLottieEmptyView != null;
    }

    /** Removes the empty state, so content can be shown. */
    public void clearView() {
        if (mLottieEmptyView != null) {
            mLottieEmptyView.stopAnimation();
            removeView(mLottieEmptyView);
            mLottieEmptyView = null;
        }
    }

    /** Hides the empty state while keeping it on the page. */
    public void hideLottieEmptyView() {
        if (mLottieEmptyView != null) {
            mLottieEmptyView.stopAnimation();
            mLottieEmptyView.setVisibility(GONE);
        }
    }

    /** Shows the empty state in place of the list. */
    public void showEmptyViewWithLottie() {
        if (mHistoryListView != null) {
            mHistoryListView.setVisibility(GONE);
        }
        showEmptyViewWithLottieWithoutClear();
    }

    /** Shows the empty state (created once) with the page's animation and text. */
    public void showEmptyViewWithLottieWithoutClear() {
        mShowingSearchEmpty = false;
        ensureEmptyView();
        mLottieEmptyView.setVisibility(VISIBLE);
        updateEmptyViewSkin();
    }

    /** Shows the empty state of a search that found nothing. */
    /** Hides the search's empty view that {@link #showEmptyViewInSearch()} shows. */
    public void hideEmptyViewInSearch() {
        hideLottieEmptyView();
    }

    public void showEmptyViewInSearch() {
        if (mHistoryListView != null) {
            mHistoryListView.setVisibility(GONE);
        }
        ensureEmptyView();
        mLottieEmptyView.setVisibility(VISIBLE);
        updateEmptyViewSkin();
        mLottieEmptyView.hideActionButton();
        mLottieEmptyView.setText(SEARCH_EMPTY_TEXT);
        mShowingSearchEmpty = true;
    }

    private void ensureEmptyView() {
        if (mLottieEmptyView == null) {
            mLottieEmptyView = new EmptyView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(mLottieEmptyView, lp);
        }
    }

    /** Sets the empty state's animation (for the current theme) and text; pages may change them. */
    public void updateEmptyViewSkin() {
        if (mLottieEmptyView == null) {
            return;
        }
        if (!mLottieEmptyView.isLottiePlaying()) {
            int width = (int) ResourceUtil.getDimension(R.dimen.lottie_empty_view_default_width);
            int height = (int) ResourceUtil.getDimension(R.dimen.lottie_empty_view_default_height);
            mLottieEmptyView.playLottie(LOTTIE_DAY_JSON, LOTTIE_DAY_IMAGES, LOTTIE_NIGHT_JSON,
                    LOTTIE_NIGHT_IMAGES, width, height);
        }
        mLottieEmptyView.setText(ResourceUtil.getString(R.string.empty_error_anim_page_history_empty));
    }

    public void onThemeChange() {
        if (mLottieEmptyView != null) {
            mLottieEmptyView.onThemeChanged();
            updateEmptyViewSkin();
            if (mShowingSearchEmpty) {
                mLottieEmptyView.hideActionButton();
                mLottieEmptyView.setText(SEARCH_EMPTY_TEXT);
            }
        }
    }
}
