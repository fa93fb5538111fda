/*
 * Builds a bottom-anchored panel in code: a title row with icon, title and close button, a
 * one-line subtitle, and a row of three chips whose taps ask the presenter to open the range,
 * duration or library picker. Showing and hiding either run a 250 ms fade-and-slide on the content
 * or switch at once. Each path notifies the presenter before and after, records the tool's shown
 * state in AiModelManager, and reports the visible content height to the showing listener. Before
 * another path takes over, a running animator is cancelled with its listeners removed, so a late
 * end callback cannot hide a panel that is showing again. setPresenter must run before
 * animateShow, animateHide or hide, which call the presenter without a null check.
 */
package com.alrivik.feature.searchpage.aischolarship;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig;
import com.alrivik.feature.searchpage.cms.AiScholarshipConfig;
import com.alrivik.feature.searchpage.cms.AiScholarshipData;
import com.alrivik.ui.resource.ResourceUtil;

import aimodel.AiModelManager;
import aitool2.AiToolRouter;
import app.search.feature.SearchAiEntryHelper;
import app.searchpage.callback.OnViewEventListener;
import mvp.Presenter;
import scholarship.AiScholarshipPresenter;
import util.DimenUtil;
import viewcontract.AiToolContext;

import java.util.List;

/**
 * Bottom-anchored scholarship (academic search) panel: a title row and three filter chips (range,
 * duration, library) whose pickers the presenter opens. It shows and hides like the translate
 * panel, telling the showing listener the visible height as it moves.
 */
public class QkEvoScholarshipView extends FrameLayout implements AiToolContext, View.OnClickListener {

    /**
     * Cast from the Presenter given to setPresenter; the click, isOpening and default-show paths
     * skip their presenter calls while it is null.
     */
    protected AiScholarshipPresenter presenter;
    private final LinearLayout panelContent;
    private final ImageView aiIcon;
    private final TextView titleText;
    private final TextView subtitleText;
    private final ImageView closeIcon;
    private final ScholarSelectItem rangeView;
    private final ScholarSelectItem durationView;
    private final ScholarSelectItem libraryView;
    /**
     * The single fade-and-slide animator, or null; animatePanel replaces it and
     * cancelPanelAnimator clears it.
     */
    private ValueAnimator panelAnimator;
    private OnViewEventListener showingListener;
    /**
     * Last measured height of panelContent in pixels, used to turn the animated fraction into a
     * slide offset and a visible height; 0 until the content is measured.
     */
    private int panelHeight = 0;
    /**
     * Reused by onSizeChanged so no Rect is allocated on each size change.
     */
    private final Rect clipRect = new Rect();

    public QkEvoScholarshipView(@NonNull Context context) {
        super(context);
        panelContent = new LinearLayout(context);
        panelContent.setOrientation(LinearLayout.VERTICAL);
        // A listener on the panel body lets onClick consume taps on it, so they don't reach the
        // views behind the panel.
        panelContent.setOnClickListener(this);
        panelContent.setPadding(0, 0, 0, DimenUtil.dp(20f));
        // The content sits at the bottom of this frame, so sliding it down by its own height moves
        // it fully below the clipped area.
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.BOTTOM;
        addView(panelContent, contentParams);

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        aiIcon = new ImageView(context);
        int iconSize = DimenUtil.dp(20f);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconParams.leftMargin = DimenUtil.dp(20f);
        titleRow.addView(aiIcon, iconParams);
        titleText = new TextView(context);
        // Sizes are given in pixels converted from dp, so this text ignores the system font scale.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(16f));
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        // Width 0 with weight 1 lets the title take the space left between the icon and the close
        // button.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        titleParams.leftMargin = DimenUtil.dp(4f);
        titleRow.addView(titleText, titleParams);
        closeIcon = new ImageView(context);
        closeIcon.setOnClickListener(this);
        int closeSize = DimenUtil.dp(24f);
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(closeSize, closeSize);
        closeParams.rightMargin = DimenUtil.dp(14f);
        titleRow.addView(closeIcon, closeParams);
        LinearLayout.LayoutParams titleRowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleRowParams.topMargin = DimenUtil.dp(20f);
        panelContent.addView(titleRow, titleRowParams);

        subtitleText = new TextView(context);
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(12f));
        subtitleText.setSingleLine();
        LinearLayout.LayoutParams subtitleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subtitleParams.leftMargin = DimenUtil.dp(20f);
        subtitleParams.topMargin = DimenUtil.dp(6f);
        panelContent.addView(subtitleText, subtitleParams);

        LinearLayout chipRow = new LinearLayout(context);
        chipRow.setOrientation(LinearLayout.HORIZONTAL);
        rangeView = addChip(chipRow);
        durationView = addChip(chipRow);
        libraryView = addChip(chipRow);
        // Each chip fills this fixed 36dp row height.
        LinearLayout.LayoutParams chipRowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dp(36f));
        chipRowParams.topMargin = DimenUtil.dp(16f);
        chipRowParams.leftMargin = DimenUtil.dp(20f);
        chipRowParams.rightMargin = DimenUtil.dp(12f);
        panelContent.addView(chipRow, chipRowParams);

        // The chips get their titles and every view gets its colours before the panel is first
        // shown.
        resetAllViews();
        onThemeChanged();
    }

    /**
     * Adds one chip that wraps its text, fills the row height, keeps 8dp to the next chip and
     * routes its taps to onClick.
     */
    private ScholarSelectItem addChip(LinearLayout row) {
        ScholarSelectItem item = new ScholarSelectItem(getContext());
        item.setOnClickListener(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.rightMargin = DimenUtil.dp(8f);
        row.addView(item, params);
        return item;
    }

    /**
     * Returns the first option's title, or "" for a null or empty list, a null first item or a
     * null title; for example, options [null, B] give "".
     */
    private static String firstTitle(List<AiScholarshipData.ListData> list) {
        if (list == null || list.isEmpty() || list.get(0) == null || list.get(0).title == null) {
            return "";
        }
        return list.get(0).title;
    }

    /** Puts every chip back to its first title with no choice marked. */
    public void resetAllViews() {
        // Range and duration chips show only when the config holds both lists.
        boolean hasRangeAndDuration = AiScholarshipConfig.getInstance().hasRangeAndDurationConfig();
        rangeView.setVisibility(hasRangeAndDuration ? VISIBLE : GONE);
        durationView.setVisibility(hasRangeAndDuration ? VISIBLE : GONE);
        rangeView.setSelect(false);
        rangeView.setAlreadySelected(false);
        // Range and duration titles come from the first configured option; the library chip
        // instead gets the fixed string resource.
        rangeView.setTitle(firstTitle(AiScholarshipConfig.getInstance().getRangeOptions()));
        durationView.setSelect(false);
        durationView.setAlreadySelected(false);
        durationView.setTitle(firstTitle(AiScholarshipConfig.getInstance().getDurationList()));
        resetLibraryView();
        setLibraryViewTitle(ResourceUtil.getString(R.string.search_page_scholarship_library));
    }

    /**
     * Clears both marks on the library chip but keeps its title.
     */
    public void resetLibraryView() {
        libraryView.setSelect(false);
        libraryView.setAlreadySelected(false);
    }

    public void setLibraryViewTitle(String title) {
        libraryView.setTitle(title);
    }

    /**
     * Changes only the range chip's already-selected mark; its picker-open mark and its title stay
     * as they are.
     */
    public void setRangeViewsAlreadySelectedAndUpdateUI(boolean alreadySelected) {
        rangeView.setAlreadySelected(alreadySelected);
    }

    public void setRangeViewTitle(String title) {
        rangeView.setTitle(title);
    }

    @Override
    public void setPresenter(Presenter presenter) {
        // Throws ClassCastException for any presenter that is not an AiScholarshipPresenter.
        this.presenter = (AiScholarshipPresenter) presenter;
    }

    public void setOnShowingListener(OnViewEventListener listener) {
        showingListener = listener;
    }

    /**
     * False while no presenter is set; otherwise the presenter decides.
     */
    public boolean isOpening() {
        return presenter != null && presenter.isShowing();
    }

    public String getToolId() {
        return getAiConfig().getKey();
    }

    @Override
    public QkEvoSearchAiConfig getAiConfig() {
        return QkEvoSearchAiConfig.AI_SCHOLARSHIP;
    }

    @Override
    public void animateShow() {
        // Runs when the panel is hidden or still faded, for example midway through a hide, so a
        // show can reverse a hide; a fully shown panel is left alone.
        if (getVisibility() != VISIBLE || getAlpha() != 1.0f) {
            // Texts are refreshed before each show so the title and subtitle follow the current
            // config.
            refreshTexts();
            presenter.onPanelShow();
            AiModelManager.INSTANCE.setToolShown(getToolId(), true);
            setVisibility(VISIBLE);
            setAlpha(1.0f);
            animatePanel(true);
            // The presenter is told right after the animation starts, not when it ends.
            presenter.onPanelShown();
        }
    }

    @Override
    public void animateHide() {
        // Runs only when the panel is not already gone; it stays visible until the animation's end
        // listener sets GONE and calls onPanelHidden.
        if (getVisibility() != GONE) {
            presenter.onPanelHide(true);
            AiModelManager.INSTANCE.setToolShown(getToolId(), false);
            setAlpha(1.0f);
            animatePanel(false);
        }
    }

    /** Hides at once with no animation; the listener is told the visible height is 0. */
    public void hide() {
        if (getVisibility() != GONE) {
            presenter.onPanelHide(false);
            AiModelManager.INSTANCE.setToolShown(getToolId(), false);
            // The animator is cancelled first so its end listener cannot call onPanelHidden a
            // second time after the call below.
            cancelPanelAnimator();
            setVisibility(GONE);
            presenter.onPanelHidden();
            if (showingListener != null) {
                showingListener.onViewChanged(this, false, 0, 1f);
            }
        }
    }

    @Override
    public void showDefaultIfAllowed() {
        // Uses the same guard as animateShow, but the panel appears at full size at once, and only
        // if the presenter agrees.
        if (getVisibility() != VISIBLE || getAlpha() != 1.0f) {
            if (presenter != null && presenter.shouldShowDefault()) {
                refreshTexts();
                presenter.onPanelShow();
                AiModelManager.INSTANCE.setToolShown(getToolId(), true);
                cancelPanelAnimator();
                setVisibility(VISIBLE);
                setAlpha(1.0f);
                // Clears any slide offset left by an earlier animation.
                panelContent.setTranslationY(0);
                presenter.onPanelShown();
                if (showingListener != null) {
                    // The height is read after the next layout pass, because content that has just
                    // become visible may not be measured yet; the listener then gets the full
                    // height with fraction 1.
                    panelContent.post(() -> {
                        panelHeight = panelContent.getMeasuredHeight();
                        showingListener.onViewChanged(QkEvoScholarshipView.this, true, panelHeight, 1.0f);
                    });
                }
            }
        }
    }

    /** Stops a running show or hide without its end listener, which would hide the panel. */
    private void cancelPanelAnimator() {
        if (panelAnimator != null) {
            panelAnimator.removeAllListeners();
            panelAnimator.cancel();
            panelAnimator = null;
        }
    }

    /**
     * The title comes from AiToolRouter for the scholarship tool and the subtitle from the CMS
     * config.
     */
    private void refreshTexts() {
        titleText.setText(AiToolRouter.resolveAiToolTitle(QkEvoSearchAiConfig.AI_SCHOLARSHIP));
        subtitleText.setText(AiScholarshipConfig.getInstance().getSubtitle());
    }

    /**
     * Fades this view and slides panelContent over 250 ms on a decelerating curve. A show always
     * runs from 0 to 1. A hide starts from the previous animator's current value, so reversing a
     * show midway keeps the alpha where it was.
     */
    private void animatePanel(boolean isShow) {
        float alpha = 1.0f;
        // The running value is read before cancelling; the old listeners are removed first so
        // cancel() does not run the old end listener.
        if (panelAnimator != null) {
            alpha = (float) panelAnimator.getAnimatedValue();
            panelAnimator.removeAllListeners();
            panelAnimator.cancel();
        }
        if (isShow) {
            panelAnimator = ValueAnimator.ofFloat(0f, 1f);
            setAlpha(0f);
        } else {
            panelAnimator = ValueAnimator.ofFloat(alpha, 0f);
            setAlpha(alpha);
        }
        // The content starts pushed down by its full height.
        panelHeight = panelContent.getMeasuredHeight();
        panelContent.setTranslationY(panelHeight);
        panelAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            setAlpha(value);
            // If the content had not been measured when the animation began, its height is read
            // again on later frames.
            if (panelHeight == 0) {
                panelHeight = panelContent.getMeasuredHeight();
            }
            // For example, panelHeight 300 and value 0.4 give translationY 180, so 120 px is
            // reported visible; at value 1 the offset is 0 and all 300 px show.
            float translationY = panelHeight - panelHeight * value;
            panelContent.setTranslationY(translationY);
            if (showingListener != null) {
                showingListener.onViewChanged(this, isShow, (int) (panelHeight - translationY), value);
            }
        });
        panelAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a hide ends by setting GONE; the end of a show changes nothing.
                if (!isShow) {
                    setVisibility(View.GONE);
                    if (presenter != null) {
                        presenter.onPanelHidden();
                    }
                }
            }
        });
        panelAnimator.setInterpolator(new DecelerateInterpolator());
        panelAnimator.setDuration(250);
        panelAnimator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipRect.set(0, 0, w, h);
        setClipBounds(clipRect);
    }

    @Override
    public void onClick(View v) {
        if (v == closeIcon) {
            animateHide();
        } else if (v == panelContent) {
            // Taps on the panel body are consumed.
        } else if (v == rangeView) {
            // Each chip is passed to its picker so the presenter can mark it and set its title.
            if (presenter != null) {
                presenter.showRangePicker(rangeView);
            }
        } else if (v == durationView) {
            if (presenter != null) {
                presenter.showDurationPicker(durationView);
            }
        } else if (v == libraryView) {
            if (presenter != null) {
                presenter.showLibraryPicker(libraryView);
            }
        } else if (showingListener != null) {
            showingListener.onConfirm();
        }
    }

    @Override
    public void onThemeChanged() {
        titleText.setTextColor(ResourceUtil.getColorWithAlpha("Text_Black", 1f));
        subtitleText.setTextColor(ResourceUtil.getColorWithAlpha("Text_Grey2", 1f));
        AiToolRouter.bindAiToolIcon(aiIcon, QkEvoSearchAiConfig.AI_SCHOLARSHIP);
        closeIcon.setImageDrawable(ResourceUtil.getImageDrawable("search_page_ai_panel_close.png"));
        rangeView.onThemeChanged();
        durationView.onThemeChanged();
        libraryView.onThemeChanged();
        panelContent.setBackground(SearchAiEntryHelper.instance.getBackgroundDrawable());
    }
}
