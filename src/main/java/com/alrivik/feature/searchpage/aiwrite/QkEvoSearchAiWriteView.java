/*
 * Builds, in code, a bottom-anchored panel for the AI writing tool. It has a title row with an
 * icon, optional source info, and history and close buttons, then a hint line and a scrollable
 * area holding an optional banner, two horizontal category lists and a horizontal text list. The
 * presenter fills those lists through the container getters and hears each show and hide step
 * through onPanelShow, onPanelShown, onPanelHide and onPanelHidden. Showing and hiding share one
 * ValueAnimator that fades the whole view and slides the content block by its measured height,
 * reporting the visible height to an optional listener. setPresenter must come before animateShow,
 * animateHide, hide or isOpening, which call the presenter without a null check.
 */
package com.alrivik.feature.searchpage.aiwrite;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig;
import com.alrivik.feature.searchpage.cms.SearchAiWriteConfig;
import com.alrivik.ui.resource.ResourceUtil;

import app.searchpage.callback.OnViewEventListener;
import aitool2.AiToolRouter;
import app.search.feature.SearchAiEntryHelper;
import appcontext.AppContextHolder;
import aimodel.AiModelManager;
import util.DimenUtil;
import mvp.Presenter;

public class QkEvoSearchAiWriteView extends RelativeLayout implements AiWriteContainer, View.OnClickListener {

    /**
     * Only stored here and handed back by getSearchPageFunctionLayer.
     */
    private final FrameLayout searchPageFunctionLayer;
    /**
     * Current panel fade and slide animation, kept so a new show or hide can read its value and
     * cancel it; null before the first animation and after showDefaultIfAllowed clears it.
     */
    protected ValueAnimator animator;
    /**
     * Receives the panel lifecycle calls; it is also cast to AiWriteSearchTool for the history
     * button and the default-show check.
     */
    protected AiWriteBasePresenter presenter;
    /**
     * Bottom-aligned block that slides during animations; its measured height is the panel height
     * given to the listener, and its click listener consumes taps so they don't reach this view's
     * close handling.
     */
    private LinearLayout contentLayout;
    private ImageView aiWriteIcon;
    private TextView titleText;
    private TextView historyButton;
    private TextView separatorText;
    private ImageView sourceIcon;
    private TextView sourceText;
    private ImageView closeButton;
    private TextView hintText;
    private QkEvoAiWriteBannerView bannerView;
    private HorizontalScrollView categoryScrollView;
    private RecyclerView categoryRv;
    private RecyclerView secondCategoryRv;
    private RecyclerView textRv;
    private NestedScrollView bottomScrollView;


    /**
     * Optional; told the visibility, the shown height in pixels and the animation progress.
     */
    private OnViewEventListener showingListener;
    /**
     * Content height read at each animation start; zero means not measured yet, and the update
     * listener then retries on each frame.
     */
    private int panelHeight = 0;

    /**
     * Reused by onSizeChanged so allocation doesn't happen on every resize.
     */
    private final Rect clipRect = new Rect();

    /**
     * Builds the whole view tree, wires clicks and applies theme colors; the presenter is not set
     * here, so it must be supplied through setPresenter afterwards.
     */
    public QkEvoSearchAiWriteView(Context context, FrameLayout searchPageFunctionLayer) {
        super(context);
        this.searchPageFunctionLayer = searchPageFunctionLayer;
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setOnClickListener(this);
        // Content wraps its children and sits at the bottom, so the area above it belongs to this
        // view, and a tap there closes the panel.
        LayoutParams rlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(ALIGN_PARENT_BOTTOM);
        addView(contentLayout, rlp);

        ConstraintLayout titleContainer = new ConstraintLayout(getContext());
        LinearLayout.LayoutParams titleContainerLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleContainerLp.topMargin = DimenUtil.dpToPx(20);
        {
            aiWriteIcon = new ImageView(getContext());
            aiWriteIcon.setId(View.generateViewId());
            // Icon is pinned to the left edge and centered vertically; the title then attaches to
            // the icon's right side.
            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(DimenUtil.dpToPx(20), DimenUtil.dpToPx(20));
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.leftMargin = DimenUtil.dpToPx(20);
            titleContainer.addView(aiWriteIcon, lp);

            titleText = new TextView(getContext());
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(16));
            titleText.setText(ResourceUtil.getString(R.string.search_evo_ai_write_title));
            titleText.setTypeface(Typeface.DEFAULT_BOLD);
            titleText.setId(View.generateViewId());
            lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.leftToRight = aiWriteIcon.getId();
            lp.leftMargin = DimenUtil.dpToPx(4);
            titleContainer.addView(titleText, lp);

            separatorText = new TextView(getContext());
            separatorText.setId(View.generateViewId());
            separatorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14));
            separatorText.setText("·");
            lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.startToEnd = titleText.getId();
            lp.leftMargin = DimenUtil.dpToPx(6);
            titleContainer.addView(separatorText, lp);

            sourceIcon = new ImageView(getContext());
            sourceIcon.setId(View.generateViewId());
            lp = new ConstraintLayout.LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.startToEnd = separatorText.getId();
            lp.leftMargin = DimenUtil.dpToPx(6);
            titleContainer.addView(sourceIcon, lp);

            // Close button is created early so sourceText can constrain its end to the close
            // button's id, but it is added to the container only after sourceText.
            closeButton = new ImageView(getContext());
            closeButton.setId(View.generateViewId());

            sourceText = new TextView(getContext());
            sourceText.setId(View.generateViewId());
            sourceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(16));
            sourceText.setText("·");
            sourceText.setMaxLines(1);
            sourceText.setEllipsize(TextUtils.TruncateAt.END);
            // Width 0 with both start and end constraints makes the name fill the gap between the
            // source icon and the close button, cut to one line with an ellipsis.
            lp = new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.startToEnd = sourceIcon.getId();
            lp.endToStart = closeButton.getId();
            lp.leftMargin = DimenUtil.dpToPx(3);
            titleContainer.addView(sourceText, lp);

            lp = new ConstraintLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.rightMargin = DimenUtil.dpToPx(20);
            titleContainer.addView(closeButton, lp);

            historyButton = new TextView(getContext());
            historyButton.setId(View.generateViewId());
            historyButton.setText(ResourceUtil.getString(R.string.search_evo_ai_write_his));
            // Fixed 68 by 24 dp, centered on the close button's row and placed 16 dp to its left.
            lp = new ConstraintLayout.LayoutParams(DimenUtil.dpToPx(68), DimenUtil.dpToPx(24));
            lp.topToTop = closeButton.getId();
            lp.bottomToBottom = closeButton.getId();
            lp.rightToLeft = closeButton.getId();
            lp.rightMargin = DimenUtil.dpToPx(16);
            historyButton.setGravity(Gravity.CENTER);
            historyButton.setTypeface(Typeface.DEFAULT_BOLD);
            historyButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12));
            titleContainer.addView(historyButton, lp);
        }
        contentLayout.addView(titleContainer, titleContainerLp);

        // Separator, source icon and name start hidden until showSourceInfo is called.
        hideSourceInfo();

        hintText = new TextView(getContext());
        {
            hintText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14));
        }
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.leftMargin = DimenUtil.dpToPx(20);
        llp.topMargin = DimenUtil.dpToPx(2);
        contentLayout.addView(hintText, llp);

        bottomScrollView = new NestedScrollView(getContext());
        bottomScrollView.setNestedScrollingEnabled(false);
        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.topMargin = DimenUtil.dpToPx(20);
        contentLayout.addView(bottomScrollView, llp);

        {
            LinearLayout subContentLayout = new LinearLayout(getContext());
            subContentLayout.setOrientation(LinearLayout.VERTICAL);
            bottomScrollView.addView(subContentLayout);

            bannerView = new QkEvoAiWriteBannerView(getContext());
            // Starts hidden; setBannerVisible shows it and swaps it for the hint text.
            bannerView.setVisibility(GONE);
            {
                llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llp.bottomMargin = DimenUtil.dpToPx(15);
                subContentLayout.addView(bannerView, llp);
            }

            {
                categoryScrollView = new HorizontalScrollView(getContext());
                categoryScrollView.setHorizontalScrollBarEnabled(false);
                // The two category lists sit in one RelativeLayout inside this scroll view, so
                // they scroll sideways together as a single unit.
                categoryScrollView.setNestedScrollingEnabled(true);
                // 禁止滑动时的焦点处理
                categoryScrollView.setFocusable(false);
                categoryScrollView.setFocusableInTouchMode(false);
                categoryScrollView.setPadding(0, 0, 0, 0);

                RelativeLayout categoryContainer = new RelativeLayout(getContext());
                // 禁止滑动时的焦点处理
                categoryContainer.setFocusable(false);
                categoryContainer.setFocusableInTouchMode(false);
                categoryScrollView.addView(categoryContainer, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                categoryRv = new RecyclerView(getContext());
                categoryRv.setNestedScrollingEnabled(false);
                // 禁止滑动时的焦点处理
                categoryRv.setFocusable(false);
                categoryRv.setFocusableInTouchMode(false);
                categoryRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                categoryRv.setHasFixedSize(true);
                // Needs an id so secondCategoryRv can be placed below it.
                categoryRv.setId(View.generateViewId());
                categoryContainer.addView(categoryRv, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                secondCategoryRv = new RecyclerView(getContext());
                secondCategoryRv.setNestedScrollingEnabled(false);
                // 禁止滑动时的焦点处理
                secondCategoryRv.setFocusable(false);
                secondCategoryRv.setFocusableInTouchMode(false);
                secondCategoryRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                secondCategoryRv.setHasFixedSize(true);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                lp.topMargin = DimenUtil.dpToPx(10);
                // Second row sits 10 dp under the first category row.
                lp.addRule(RelativeLayout.BELOW, categoryRv.getId());
                categoryContainer.addView(secondCategoryRv, lp);

                llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llp.leftMargin = DimenUtil.dpToPx(6);
                llp.rightMargin = DimenUtil.dpToPx(6);
                subContentLayout.addView(categoryScrollView, llp);
            }

            textRv = new RecyclerView(getContext());
            textRv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            textRv.setHasFixedSize(true);
            // This is the text list's item animator, separate from the panel animator field; zero
            // durations and no change animations make list updates appear at once, and the null
            // check covers a list with no animator.
            DefaultItemAnimator animator = (DefaultItemAnimator) textRv.getItemAnimator();
            if (animator != null) {
                animator.setChangeDuration(0);
                animator.setAddDuration(0);
                animator.setMoveDuration(0);
                animator.setRemoveDuration(0);
                animator.setSupportsChangeAnimations(false);
            }
            llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llp.topMargin = DimenUtil.dpToPx(16);
            llp.bottomMargin = DimenUtil.dpToPx(10);
            llp.leftMargin = DimenUtil.dpToPx(6);
            llp.rightMargin = DimenUtil.dpToPx(6);
            subContentLayout.addView(textRv, llp);
        }

        // Taps on this root view, the area above the content, land here and close the panel.
        historyButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        setOnClickListener(this);

        // Applies colors and drawables once at construction; later theme switches call it again.
        onThemeChanged();
    }

    /**
     * Animates over 250 ms with deceleration, from 0 to 1 when showing or from the current value
     * to 0 when hiding. Alpha follows the value, and the content is shifted down by panelHeight
     * times one minus the value. For example, with panelHeight 600 and value 0.25, the shift is
     * 450 and the listener is told 150 px are shown.
     */
    private void animatePanel(boolean visible) {
        // If an animation already exists, a hide starts from its current value, so a half-shown
        // panel fades out from where it is; the old animation is cancelled and its own end handler
        // then does nothing.
        float startAlpha = 1.0f;
        if (animator != null) {
            startAlpha = (float) animator.getAnimatedValue();
            animator.cancel();
        }
        if (visible) {
            // Showing always restarts from fully transparent, whatever the previous progress was.
            animator = ValueAnimator.ofFloat(0, 1);
            setAlpha(0f);
        } else {
            animator = ValueAnimator.ofFloat(startAlpha, 0);
            setAlpha(startAlpha);
        }
        // Content starts fully below its resting place; if the layout has not been measured, this
        // is 0 and the update listener measures again.
        panelHeight = contentLayout.getMeasuredHeight();
        contentLayout.setTranslationY(panelHeight);
        // 同步透明度与面板位移，并通知展示高度变化
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            setAlpha(value);
            if (panelHeight == 0) {
                panelHeight = contentLayout.getMeasuredHeight();
            }
            float translationY = panelHeight - panelHeight * value;
            contentLayout.setTranslationY(translationY);
            if (showingListener != null) {
                // Shown height equals panelHeight times value, since the translation is the hidden
                // part.
                showingListener.onViewChanged(this, visible, (int) (panelHeight - translationY), value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Android still calls onAnimationEnd after a cancel; this flag stops a superseded
            // animation from setting GONE or sending a final report that would override the newer
            // one.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                // Only a completed hide sets GONE and tells the presenter the panel is gone; a
                // completed show changes no state.
                if (!visible) {
                    setVisibility(View.GONE);
                    if (presenter != null) {
                        presenter.onPanelHidden();
                    }
                }
                if (showingListener != null) {
                    // Final report always uses progress 1, with the full measured height when
                    // shown and 0 when hidden.
                    showingListener.onViewChanged(QkEvoSearchAiWriteView.this, visible, visible ? contentLayout.getMeasuredHeight() : 0, 1f);
                }
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(250);
        animator.start();
    }

    private void updateTexts() {
        // Title comes from the tool router and the hint from the write config's subtitle; both are
        // re-read on every show.
        titleText.setText(AiToolRouter.resolveAiToolTitle(QkEvoSearchAiConfig.AI_WRITE));
        hintText.setText(SearchAiWriteConfig.getInstance().getSubtitle());
    }

    private void applyAnimatedAlpha(ValueAnimator animation) {
        setAlpha((float) animation.getAnimatedValue());
    }

    @Override
    public void animateHide() {
        if (getVisibility() == GONE) {
            return;
        }
        presenter.onPanelHide(true);
        AiModelManager.INSTANCE.setPanelShowing(getToolId(), false);
        setAlpha(1);
        animatePanel(false);
    }

    @Override
    public void animateShow() {
        // Skips only when fully shown; a panel that is visible but mid-fade restarts the show
        // animation from transparent.
        if (getVisibility() == View.VISIBLE && getAlpha() == 1f) {
            return;
        }
        updateTexts();
        presenter.onPanelShow();
        AiModelManager.INSTANCE.setPanelShowing(getToolId(), true);
        setVisibility(View.VISIBLE);
        setAlpha(1);
        // Category row is scrolled back to its start on every show.
        categoryScrollView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
        // Visibility is set before this call, but the height read inside may still be 0 when the
        // view was GONE; the update listener then picks up the height once it is laid out.
        animatePanel(true);
        // 尽量让底部滚动区域滚动到最底部
        bottomScrollView.fullScroll(View.FOCUS_DOWN);
        // Called right after the animation starts, not when it ends.
        presenter.onPanelShown();
    }

    @Override
    public void showDefaultIfAllowed() {
        if (getVisibility() == View.VISIBLE && getAlpha() == 1f) {
            return;
        }
        if (shouldShowDefault()) {
            // Cancelling and clearing the animator means the next hide starts from full alpha
            // rather than from an old animation value.
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
            updateTexts();
            presenter.onPanelShow();
            AiModelManager.INSTANCE.setPanelShowing(getToolId(), true);
            setVisibility(View.VISIBLE);
            setAlpha(1);
            contentLayout.setTranslationY(0);
            // 尽量让底部滚动区域滚动到最底部
            bottomScrollView.fullScroll(View.FOCUS_DOWN);
            presenter.onPanelShown();
            if (showingListener != null) {
                // Posting waits for layout, so the reported height is the real measured height
                // rather than a stale or zero one.
                contentLayout.post(() -> {
                    panelHeight = contentLayout.getMeasuredHeight();
                    showingListener.onViewChanged(QkEvoSearchAiWriteView.this, true, contentLayout.getMeasuredHeight(),  1f);
                });
            }
        }
    }

    private boolean shouldShowDefault() {
        // Assumes the presenter is an AiWriteSearchTool; any other presenter type makes the cast
        // throw ClassCastException.
        return presenter != null && ((AiWriteSearchTool) presenter).shouldShowDefault();
    }

    public void hideSourceInfo() {
        // Hides separator, icon and name together, so the title row shows only the title, history
        // and close.
        separatorText.setVisibility(GONE);
        sourceIcon.setVisibility(GONE);
        sourceText.setVisibility(GONE);
    }

    @Override
    public QkEvoSearchAiConfig getAiConfig() {
        return QkEvoSearchAiConfig.AI_WRITE;
    }

    @Override
    public RecyclerView getBannerRv() {
        return bannerView.getBannerRv();
    }

    @Override
    public RecyclerView getCategoryRv() {
        return categoryRv;
    }

    @Override
    public HorizontalScrollView getScrollView() {
        return categoryScrollView;
    }

    @Override
    public FrameLayout getSearchPageFunctionLayer() {
        return this.searchPageFunctionLayer;
    }

    @Override
    public RecyclerView getSecondCategoryRv() {
        return secondCategoryRv;
    }

    @Override
    public RecyclerView getTextRv() {
        return textRv;
    }

    public String getToolId() {
        // Same key is used to set this tool's panel-showing flag in AiModelManager.
        return getAiConfig().getKey();
    }

    /**
     * Separator and name are always shown; an empty or null icon hides only the icon. Otherwise
     * Glide loads it with the application context, so the request is tied to the application's
     * lifecycle rather than this view's.
     */
    public void showSourceInfo(String icon, String name) {
        separatorText.setVisibility(VISIBLE);
        sourceText.setVisibility(VISIBLE);
        if (TextUtils.isEmpty(icon)) {
            sourceIcon.setVisibility(GONE);
        } else {
            Glide.with(AppContextHolder.getAppContext()).load(icon).into(sourceIcon);
            sourceIcon.setVisibility(VISIBLE);
        }
        sourceText.setText(name);
    }

    public boolean isOpening() {
        // Reports the presenter's state, not this view's visibility, so it can differ from
        // getVisibility during an animation.
        return presenter.isShowing();
    }

    public void setBannerVisible(boolean visible) {
        // Banner and hint are mutually exclusive: with the banner, the hint goes and the list
        // area's top margin is 15 dp; without it, the hint returns and the margin is 20 dp. The
        // banner content is refreshed each time it is shown.
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) bottomScrollView.getLayoutParams();
        if (visible) {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.refreshBanners();

            hintText.setVisibility(View.GONE);
            llp.topMargin = DimenUtil.dpToPx(15);
        } else {
            bannerView.setVisibility(View.GONE);

            hintText.setVisibility(View.VISIBLE);
            llp.topMargin = DimenUtil.dpToPx(20);
        }
        // Setting the params again makes the changed margin take effect through a new layout pass.
        bottomScrollView.setLayoutParams(llp);
    }

    public void hide() {
        // Hides at once without animation: any running animation is cancelled and ignores its end,
        // the presenter gets onPanelHide(false) then onPanelHidden immediately, and the listener
        // hears a height of 0.
        if (getVisibility() == View.GONE) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        presenter.onPanelHide(false);
        AiModelManager.INSTANCE.setPanelShowing(getToolId(), false);
        setVisibility(View.GONE);
        presenter.onPanelHidden();
        if (showingListener != null) {
            showingListener.onViewChanged(this, false, 0, 1f);
        }
    }

    @Override
    public void onClick(View v) {
        // History opens only when a presenter is set. Close and any other sender, including this
        // root view, start the animated hide; taps on the content block are ignored.
        if (v == historyButton) {
            if (presenter != null) {
                ((AiWriteSearchTool) presenter).openWriteHistory();
            }
        } else if (v == closeButton) {
            animateHide();
        } else if (v == contentLayout) {
            return;
        } else {
            animateHide();
        }
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clips drawing to this view's bounds, so the content block, while shifted below the
        // bottom edge, is not drawn outside the panel.
        clipRect.set(0, 0, w, h);
        setClipBounds(clipRect);
    }

    @Override
    public void onThemeChanged() {
        // Re-reads every theme-dependent color and drawable by resource key, so it is safe to call
        // on each theme switch; the history background is rebuilt as a rounded rectangle with 12
        // dp corners.
        titleText.setTextColor(ResourceUtil.getColorWithAlpha("Text_Black", 1.0f));
        hintText.setTextColor(ResourceUtil.getColorWithAlpha("Text_Grey2", 1.0f));

        AiToolRouter.bindAiToolIcon(aiWriteIcon, QkEvoSearchAiConfig.AI_WRITE);
        closeButton.setImageDrawable(ResourceUtil.getDrawable("search_page_ai_panel_close.png"));

        contentLayout.setBackground(SearchAiEntryHelper.INSTANCE.getBackgroundDrawable());
        if (bannerView != null) {
            bannerView.onThemeChanged();
        }

        separatorText.setTextColor(ResourceUtil.getColor("Text_Grey3"));
        sourceText.setTextColor(ResourceUtil.getColorWithAlpha("Icon_Blue", 1.0f));

        sourceIcon.setColorFilter(ResourceUtil.getColor("Quark_Blue"));
        historyButton.setBackground(ResourceUtil.getRoundedRectDrawable(DimenUtil.dpToPx(12), DimenUtil.dpToPx(12), DimenUtil.dpToPx(12), DimenUtil.dpToPx(12), ResourceUtil.getColor("OnPage_Bg_Grey1")));
        historyButton.setTextColor(ResourceUtil.getColor("Text_Black"));
    }

    public void setOnShowingListener(OnViewEventListener listener) {
        // Replacing or clearing the listener takes effect from the next animation frame or report.
        showingListener = listener;
    }

    @Override
    public void setPresenter(Presenter presenter) {
        // Any presenter that is not an AiWriteBasePresenter makes this cast throw
        // ClassCastException.
        this.presenter = (AiWriteBasePresenter) presenter;
    }
}
