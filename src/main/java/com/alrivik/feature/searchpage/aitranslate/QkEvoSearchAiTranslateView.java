/*
 * Builds, entirely in code, a translate panel that sits at the bottom of this overlay, plus a
 * second bottom sheet stacked on top of it for choosing the source and target languages, and
 * slides and fades both in and out. Each show or hide brackets its visibility change with
 * presenter callbacks (onPanelShow/onPanelShown, onPanelHide/onPanelHidden) and tells
 * AiModelManager whether the tool is shown. On every animation frame the showing listener gets the
 * height currently covered, so the host can make room for it. panelHeight and languageHeight are
 * shared between the touch filters of the two scroll views and the slide math. setPresenter must
 * be called before any show or hide, because those paths call the presenter without a null check.
 */
package com.alrivik.feature.searchpage.aitranslate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import aimodel.AiModelManager;
import aitool2.AiToolRouter;
import app.searchpage.callback.OnViewEventListener;
import com.bririlin.browser.R;
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig;
import com.alrivik.feature.searchpage.cms.AiTranslateConfigManager;
import com.alrivik.feature.searchpage.cms.AiTranslateData;
import com.alrivik.feature.searchpage.main.SearchPageStat;
import com.alrivik.ui.resource.ResourceUtil;

import app.search.feature.SearchAiEntryHelper;

import mvp.Presenter;

import util.DimenUtil;

import java.util.List;

public class QkEvoSearchAiTranslateView extends FrameLayout implements AiTranslateHost, View.OnClickListener {

    /**
     * Height of each language column while the longer list has at most three entries.
     */
    private static final int BASE_LANGUAGE_HEIGHT = DimenUtil.dp(145f);

    /**
     * Extra column height for each entry past three, counted up to five. For four entries the
     * column is 145 + 32 = 177dp. For seven entries the count is capped at five, giving 145 + 2 *
     * 32 = 209dp.
     */
    private static final int LANGUAGE_ROW_HEIGHT = DimenUtil.dp(32f);

    /**
     * Set only through setPresenter, which casts whatever Presenter it is given to this type.
     */
    protected AiTranslateTool presenter;
    private ImageView aiIcon;
    private TextView titleText;
    private NestedScrollView panelScrollView;
    private LinearLayout panelContent;
    private ImageView closeIcon;
    private TextView historyText;
    private TextView originLangText;
    private ImageView swapIcon;
    private TextView targetLangText;
    private NestedScrollView languageScrollView;
    private LinearLayout languageContent;
    private TextView languageTitleText;
    private ImageView languageSwapIcon;
    private ImageView languageCloseIcon;
    private QkEvoAiTranslateLanguageView originLanguageView;
    private QkEvoAiTranslateLanguageView targetLanguageView;
    /**
     * Full height of languageContent in pixels: 84dp plus the column height. It also sets the
     * slide distance of the language sheet and the touch band of languageScrollView.
     */
    private int languageHeight;
    /**
     * Recreated on every language sheet transition. The previous one is cancelled first if it is
     * still running.
     */
    private ValueAnimator languageAnimator;
    /**
     * Recreated by animatePanel. Its last animated value sets the alpha a hide starts from.
     */
    protected ValueAnimator panelAnimator;
    private OnViewEventListener showingListener;
    /**
     * These names are set only when the user picks a language, and both are passed to the from/to
     * statistic. Tapping either chip clears both, so a report can carry the other side's name as
     * still unset.
     */
    private String originLangName = "";
    private String targetLangName = "";
    /**
     * Measured pixel height of panelContent, or 0 before it has been measured. The touch filter
     * and the update listeners re-read it while it is 0.
     */
    private int panelHeight = 0;

    /**
     * Reused by onSizeChanged to limit drawing to this view's own bounds.
     */
    private final Rect clipRect = new Rect();

    public QkEvoSearchAiTranslateView(@NonNull Context context) {
        super(context);
        {
            // This scroll view fills the overlay width but only claims touches in the bottom band
            // where the panel is drawn.
            panelScrollView = new NestedScrollView(getContext()) {

                private GestureDetector gestureDetector;

                {
                    gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener());
                }

                @Override
                public boolean dispatchTouchEvent(MotionEvent ev) {
                    // Returning false lets the touch reach views behind this overlay. While
                    // panelHeight is 0, every event is handled. Example: a view 800px high with
                    // panelHeight 300 handles only y > 500.
                    if (panelHeight == 0 || ev.getY() > getHeight() - panelHeight)
                        return super.dispatchTouchEvent(ev);
                    return false;
                }

                @Override
                public boolean onInterceptTouchEvent(MotionEvent ev) {
                    // Interception is limited to the same bottom band, and within it depends on
                    // what the gesture detector reports; otherwise the children receive the event.
                    if (ev.getY() > getHeight() - panelHeight) {
                        if (gestureDetector.onTouchEvent(ev))
                            return true;
                    }
                    return false;
                }
            };
            // Anchored to the bottom and sized to its content, so the panel rises from the lower
            // edge.
            LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            rootParams.gravity = Gravity.BOTTOM;
            addView(panelScrollView, rootParams);

            ViewGroup mainContainer = new FrameLayout(getContext());
            panelScrollView.addView(mainContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            panelContent = new LinearLayout(getContext());
            panelContent.setOrientation(LinearLayout.VERTICAL);
            // Making the panel body clickable keeps taps on its background from passing through to
            // whatever lies behind it.
            panelContent.setOnClickListener(this);
            // The panel body has a fixed height of 122dp and is pinned to the bottom of its
            // wrapper.
            int contentHeight = DimenUtil.dp(122f);
            FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, contentHeight);
            mainParams.gravity = Gravity.BOTTOM;
            mainContainer.addView(panelContent, mainParams);
        }

        // 整体布局
        {
            // Title row layout: AI icon at the left, title to the right of the icon, close icon at
            // the right, and history button to the left of the close icon.
            ViewGroup titleContainer = new ConstraintLayout(getContext());
            FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            titleParams.topMargin = DimenUtil.dp(20f);
            aiIcon = new ImageView(getContext());
            // Generated ids are needed so the other constraints can refer to this icon.
            aiIcon.setId(generateViewId());
            int aiIconSize = DimenUtil.dp(20f);
            ConstraintLayout.LayoutParams aiIconParams = new ConstraintLayout.LayoutParams(aiIconSize, aiIconSize);
            aiIconParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            aiIconParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            aiIconParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            aiIconParams.leftMargin = DimenUtil.dp(20f);
            titleContainer.addView(aiIcon, aiIconParams);

            titleText = new TextView(getContext());
            // A pixel size converted from dp, so the text does not follow the user's font scale.
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(16f));
            titleText.setText(ResourceUtil.getString(R.string.search_evo_ai_translate_title));
            titleText.setTypeface(Typeface.DEFAULT_BOLD);
            ConstraintLayout.LayoutParams titleTextParams = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleTextParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            titleTextParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            titleTextParams.leftToRight = aiIcon.getId();
            titleTextParams.leftMargin = DimenUtil.dp(4f);
            titleContainer.addView(titleText, titleTextParams);

            closeIcon = new ImageView(getContext());
            closeIcon.setId(generateViewId());
            int closeIconSize = DimenUtil.dp(24f);
            ConstraintLayout.LayoutParams closeParams = new ConstraintLayout.LayoutParams(closeIconSize, closeIconSize);
            closeParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            closeParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            closeParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            closeParams.rightMargin = DimenUtil.dp(14f);
            titleContainer.addView(closeIcon, closeParams);

            historyText = new TextView(getContext());
            historyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(12f));
            historyText.setText(ResourceUtil.getString(R.string.search_evo_ai_translate_history));
            historyText.setTypeface(Typeface.DEFAULT_BOLD);
            historyText.setGravity(Gravity.CENTER);
            int historyTextWidth = DimenUtil.dp(68f);
            int historyTextHeight = DimenUtil.dp(24f);
            ConstraintLayout.LayoutParams historyParams = new ConstraintLayout.LayoutParams(historyTextWidth, historyTextHeight);
            historyParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            historyParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            historyParams.rightToLeft = closeIcon.getId();
            historyParams.rightMargin = DimenUtil.dp(16f);
            titleContainer.addView(historyText, historyParams);
            historyText.setOnClickListener(this);

            panelContent.addView(titleContainer, titleParams);

            // Row holding the source chip, a swap icon and the target chip. The chips show the
            // current language names, and tapping either one opens the language sheet.
            LinearLayout translateContainer = new LinearLayout(getContext());
            translateContainer.setOrientation(LinearLayout.HORIZONTAL);
            int langTextHeight = DimenUtil.dp(36f);
            LinearLayout.LayoutParams originParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, langTextHeight);
            originLangText = new TextView(getContext());
            originLangText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(12f));
            originLangText.setTypeface(Typeface.DEFAULT_BOLD);
            originLangText.setGravity(Gravity.CENTER_VERTICAL);
            originLangText.setEllipsize(TextUtils.TruncateAt.END);
            originLangText.setSingleLine();
            // This is only the initial text; refreshLanguageText reloads it on every show.
            originLangText.setText(AiTranslateConfigManager.getInstance().getSourceLanguageName());
            originLangText.setOnClickListener(this);
            translateContainer.addView(originLangText, originParams);

            // Kept as a field so onThemeChanged can set its image. No click listener is attached.
            ImageView translateSwapIcon = swapIcon = new ImageView(getContext());
            LinearLayout.LayoutParams translateSwapParams = new LinearLayout.LayoutParams(DimenUtil.dp(16f), DimenUtil.dp(16f));
            translateSwapParams.leftMargin = translateSwapParams.rightMargin = DimenUtil.dp(14f);
            translateSwapParams.gravity = Gravity.CENTER_VERTICAL;
            translateContainer.addView(translateSwapIcon, translateSwapParams);

            LinearLayout.LayoutParams targetLangParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, langTextHeight);
            targetLangText = new TextView(getContext());
            targetLangText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(12f));
            targetLangText.setTypeface(Typeface.DEFAULT_BOLD);
            targetLangText.setText(AiTranslateConfigManager.getInstance().getTargetLanguageName());
            targetLangText.setGravity(Gravity.CENTER_VERTICAL);
            targetLangText.setEllipsize(TextUtils.TruncateAt.END);
            targetLangText.setSingleLine();
            targetLangText.setOnClickListener(this);
            translateContainer.addView(targetLangText, targetLangParams);

            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, langTextHeight);
            containerParams.gravity = Gravity.CENTER_VERTICAL;
            containerParams.topMargin = containerParams.leftMargin = containerParams.rightMargin = DimenUtil.dp(20f);
            panelContent.addView(translateContainer, containerParams);

            closeIcon.setOnClickListener(this);
        }

        // Theming has to come last, because onThemeChanged also styles the language sheet views
        // created here.
        initChooseLanguageUi();
        onThemeChanged();
    }

    /**
     * Builds the language sheet, which starts hidden. Its column height is sized from whichever of
     * the two language lists is longer.
     */
    private void initChooseLanguageUi() {
        List<AiTranslateData.LanguageData> originLanguages = AiTranslateConfigManager.getInstance().getSourceLanguages();
        List<AiTranslateData.LanguageData> targetLanguages = AiTranslateConfigManager.getInstance().getTargetLanguages();
        // The longer list decides the height, so both columns stay the same size.
        int maxItemCount = Math.max(originLanguages.size(), targetLanguages.size());
        int chooseHeight = BASE_LANGUAGE_HEIGHT;
        if (maxItemCount > 3) {
            chooseHeight += (Math.min(maxItemCount, 5) - 3) * LANGUAGE_ROW_HEIGHT;
        }
        // Same touch filter as the panel, but using languageHeight. That value is assigned below,
        // before any touch can arrive.
        languageScrollView = new NestedScrollView(getContext()) {

            private GestureDetector gestureDetector;

            {
                gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener());
            }

            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                if (ev.getY() > getHeight() - languageHeight)
                    return super.dispatchTouchEvent(ev);
                return false;
            }

            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                if (ev.getY() > getHeight() - languageHeight) {
                    if (gestureDetector.onTouchEvent(ev))
                        return true;
                }
                return false;
            }
        };
        // Stays hidden until a language chip is tapped.
        languageScrollView.setVisibility(GONE);
        languageScrollView.setClipToPadding(false);
        LayoutParams rootParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rootParams.gravity = Gravity.BOTTOM;
        addView(languageScrollView, rootParams);
        ViewGroup mainContainer = new FrameLayout(getContext());
        languageScrollView.addView(mainContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        languageContent = new LinearLayout(getContext());
        languageContent.setOrientation(LinearLayout.VERTICAL);
        languageContent.setOnClickListener(this);
        languageContent.setPadding(0, 0, 0, DimenUtil.dp(10f));
        // Example: with three or fewer entries the sheet is 84 + 145 = 229dp high, before
        // conversion to pixels.
        languageHeight = DimenUtil.dp(84f) + chooseHeight;
        FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, languageHeight);
        mainParams.gravity = Gravity.BOTTOM;
        mainContainer.addView(languageContent, mainParams);

        {
            // Header row. The weighted Space pushes the close icon to the right edge.
            LinearLayout titleContainer = new LinearLayout(getContext());
            titleContainer.setOrientation(LinearLayout.HORIZONTAL);
            languageTitleText = new TextView(getContext());
            languageTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(14f));
            languageTitleText.setText(ResourceUtil.getString(R.string.search_evo_ai_translate_language_title));
            languageTitleText.setTypeface(Typeface.DEFAULT_BOLD);
            titleContainer.addView(languageTitleText);
            LinearLayout.LayoutParams languageTitleParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            languageTitleParams.weight = 1;
            View space = new Space(getContext());
            titleContainer.addView(space, languageTitleParams);
            languageCloseIcon = new ImageView(getContext());
            int closeIconSize = DimenUtil.dp(24f);
            LinearLayout.LayoutParams closeIconParams = new LinearLayout.LayoutParams(closeIconSize, closeIconSize);
            languageCloseIcon.setOnClickListener(this);
            titleContainer.addView(languageCloseIcon, closeIconParams);
            LinearLayout.LayoutParams titleContainerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            int margin = DimenUtil.dp(20f);
            titleContainerParams.setMargins(margin, margin, margin, 0);
            languageContent.addView(titleContainer, titleContainerParams);
        }

        {
            LinearLayout chooseLayout = new LinearLayout(getContext());
            chooseLayout.setOrientation(LinearLayout.HORIZONTAL);
            int margin = DimenUtil.dp(20f);
            LinearLayout.LayoutParams chooseContainerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            chooseContainerParams.setMargins(margin, margin, margin, 0);
            languageContent.addView(chooseLayout, chooseContainerParams);
            // Weight 1 on both columns splits the width evenly around the swap icon.
            LinearLayout.LayoutParams originLanguageParams = new LinearLayout.LayoutParams(0, chooseHeight);
            originLanguageParams.weight = 1;
            originLanguageView = new QkEvoAiTranslateLanguageView(getContext());
            chooseLayout.addView(originLanguageView, originLanguageParams);
            originLanguageView.setTitle(AiTranslateConfigManager.getInstance().getSourceLanguageHint());
            originLanguageView.setData(originLanguages);
            // The chip text follows every selection change, but only user-triggered picks are
            // recorded and reported. A selection made by code, such as a refresh, sends no
            // statistic.
            originLanguageView.setSelectChangeListener((current, index, userTrigger) -> {
                if (current != null) {
                    originLangText.setText(current.langName);
                    if (userTrigger) {
                        originLangName = current.langName;
                        SearchPageStat.reportTranslateFromTo(originLangName, targetLangName);
                    }
                }
            });
            languageSwapIcon = new ImageView(getContext());
            LinearLayout.LayoutParams swapIconParams = new LinearLayout.LayoutParams(DimenUtil.dp(16f), DimenUtil.dp(16f));
            swapIconParams.leftMargin = DimenUtil.dp(14f);
            swapIconParams.rightMargin = DimenUtil.dp(14f);
            swapIconParams.gravity = Gravity.CENTER;
            chooseLayout.addView(languageSwapIcon, swapIconParams);
            LinearLayout.LayoutParams targetLanguageParams = new LinearLayout.LayoutParams(0, chooseHeight);
            targetLanguageParams.weight = 1;
            targetLanguageView = new QkEvoAiTranslateLanguageView(getContext());
            chooseLayout.addView(targetLanguageView, targetLanguageParams);
            targetLanguageView.setTitle(AiTranslateConfigManager.getInstance().getTargetLanguageHint());
            targetLanguageView.setData(targetLanguages);
            // Same as the source listener, except that a user pick of the target language also
            // slides the sheet away. Picking the source leaves the sheet open so the target can be
            // chosen next.
            targetLanguageView.setSelectChangeListener((current, index, userTrigger) -> {
                if (current != null) {
                    targetLangText.setText(current.langName);
                    if (userTrigger) {
                        targetLangName = current.langName;
                        SearchPageStat.reportTranslateFromTo(originLangName, targetLangName);
                    }
                }
                if (userTrigger) {
                    // panelExpand false keeps the reported height capped at this view's own height
                    // while the sheet slides down.
                    animateLanguagePanel(false, false);
                }
            });
        }
    }

    @Override
    public void setPresenter(@NonNull Presenter presenter) {
        // Throws ClassCastException if the presenter is not an AiTranslateTool.
        this.presenter = (AiTranslateTool) presenter;
    }

    @Override
    public void animateShow() {
        // Runs when the panel is hidden or partway through a fade. Texts are refreshed and
        // onPanelShow is sent before the view turns visible. The language sheet is forced closed,
        // and onPanelShown fires right after the slide starts, not when it ends.
        if (getVisibility() != VISIBLE || getAlpha() != 1.0f) {
            refreshLanguageText();
            presenter.onPanelShow();
            AiModelManager.INSTANCE.setToolShown(getToolId(), true);
            languageScrollView.setVisibility(GONE);
            setVisibility(VISIBLE);
            setAlpha(1.0f);
            animatePanel(true);
            presenter.onPanelShown();
        }
    }

    @Override
    public void animateHide() {
        if (getVisibility() != GONE) {
            // The presenter is told the hide is animated. onPanelHidden follows later, from the
            // end callback in animatePanel, and only if that animation is not cancelled.
            presenter.onPanelHide(true);
            AiModelManager.INSTANCE.setToolShown(getToolId(), false);
            setAlpha(1.0f);
            animatePanel(false);
            // An open language sheet slides down as well. panelExpand true makes it report a
            // height of 0 to the listener.
            if (languageScrollView.getVisibility() == VISIBLE) {
                animateLanguagePanel(false, true);
            }
        }
    }

    public boolean isOpening() {
        return presenter.isShowing();
    }

    public String getToolId() {
        return getAiConfig().getKey();
    }

    @Override
    public QkEvoSearchAiConfig getAiConfig() {
        return QkEvoSearchAiConfig.AI_TRANSLATE;
    }

    /**
     * Hides at once with no animation. Cancelling panelAnimator first stops a running show or hide
     * from changing alpha or translation afterwards. The cancelled flag in its end callback keeps
     * onPanelHidden from firing twice.
     */
    public void hide() {
        if (getVisibility() != GONE) {
            if (panelAnimator != null) {
                panelAnimator.cancel();
            }
            presenter.onPanelHide(false);
            AiModelManager.INSTANCE.setToolShown(getToolId(), false);
            setVisibility(GONE);
            presenter.onPanelHidden();
            if (showingListener != null) {
                // Reports a visible height of 0 with a final progress of 1.
                showingListener.onViewChanged(this, false, 0, 1f);
            }
        }
    }

    @Override
    public void onPanelReady() {
    }

    private boolean shouldShowEntry() {
        // Unlike the other paths, this one tolerates a presenter that has not been set, and then
        // shows nothing.
        return presenter != null && presenter.shouldShowDefault();
    }

    @Override
    public void showDefaultIfAllowed() {
        // Same guard as animateShow, but the panel appears in place with no animation and
        // only when the presenter allows the entry.
        if (getVisibility() != VISIBLE || getAlpha() != 1.0f) {
            if (shouldShowEntry()) {
                if (panelAnimator != null) {
                    panelAnimator.cancel();
                }
                refreshLanguageText();
                presenter.onPanelShow();
                AiModelManager.INSTANCE.setToolShown(getToolId(), true);
                languageScrollView.setVisibility(GONE);
                setVisibility(VISIBLE);
                setAlpha(1.0f);
                // Clears any offset left by a cancelled slide, since this path does not animate.
                panelContent.setTranslationY(0);
                presenter.onPanelShown();
                if (showingListener != null) {
                    // Posted so the panel has been laid out before its measured height is stored
                    // and reported.
                    panelContent.post(() -> {
                        panelHeight = panelContent.getMeasuredHeight();
                        showingListener.onViewChanged(QkEvoSearchAiTranslateView.this, true, panelContent.getMeasuredHeight(), 1.0f);
                    });
                }
            }
        }
    }

    /**
     * Fades the whole view and slides panelContent by its own height, reporting the visible height
     * on every frame. Showing always runs 0 to 1. Hiding runs from the previous animator's current
     * value down to 0.
     */
    private void animatePanel(boolean isShow) {
        float alpha = 1.0f;
        if (panelAnimator != null) {
            // Reading the old value before cancelling lets a hide continue from where a show
            // stopped. Example: a show cancelled at 0.6 becomes a 0.6 to 0 hide.
            alpha = (float) panelAnimator.getAnimatedValue();
            panelAnimator.cancel();
        }
        if (isShow) {
            panelAnimator = ValueAnimator.ofFloat(0f, 1f);
            setAlpha(0f);
        } else {
            panelAnimator = ValueAnimator.ofFloat(alpha, 0f);
            setAlpha(alpha);
        }
        // This can be 0 on a first show before layout. The update listener measures again in that
        // case.
        panelHeight = panelContent.getMeasuredHeight();
        // Starts fully below the visible area so the first frame does not flash the panel in
        // place.
        panelContent.setTranslationY(panelHeight);
        panelAnimator.addUpdateListener(animation -> {
            Float curValue = (Float) animation.getAnimatedValue();
            setAlpha(curValue);
            if (panelHeight == 0) {
                panelHeight = panelContent.getMeasuredHeight();
            }
            // Example: panelHeight 300 and value 0.4 give a translation of 180, and 120 is
            // reported as visible.
            float translationY = panelHeight - panelHeight * curValue;
            panelContent.setTranslationY(translationY);
            if (showingListener != null) {
                showingListener.onViewChanged(this, isShow, (int) (panelHeight - translationY), curValue);
            }
        });
        panelAnimator.addListener(new AnimatorListenerAdapter() {
            // cancel() calls onAnimationCancel before onAnimationEnd. This flag stops an
            // interrupted hide from making the view GONE or sending onPanelHidden.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isShow && !cancelled) {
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

    /**
     * show selects the slide direction. panelExpand true means the whole overlay is closing, so a
     * hide reports 0; otherwise the reported height is capped at this view's measured height.
     */
    private void animateLanguagePanel(boolean show, boolean panelExpand) {
        // Cancelling fires the old end callback, which may set the sheet GONE. That happens before
        // the visibility is set below, so the new animation still starts visible.
        if (languageAnimator != null && languageAnimator.isRunning()) {
            languageAnimator.cancel();
        }
        if (show) {
            languageAnimator = ValueAnimator.ofFloat(0f, 1f);
        } else {
            languageAnimator = ValueAnimator.ofFloat(1f, 0f);
        }
        // Visible for both directions so the slide-down can be seen. It becomes GONE only when a
        // hide ends.
        languageScrollView.setVisibility(View.VISIBLE);
        languageContent.setTranslationY(languageHeight);
        languageAnimator.addUpdateListener(animation -> {
            final float value = (float) animation.getAnimatedValue();
            languageContent.setAlpha(value);
            float translateY = languageHeight - languageHeight * value;
            languageContent.setTranslationY(translateY);
            if (showingListener != null) {
                if (panelHeight == 0) {
                    panelHeight = panelContent.getMeasuredHeight();
                }
                // The reported height is the larger of the main panel and the visible part of the
                // sheet. Example: languageHeight 600 at value 0.5 shows 300, and with panelHeight
                // 350 the report is 350.
                int height = Math.max(panelHeight, (int) (languageHeight - translateY));
                if (panelExpand) {
                    showingListener.onViewChanged(QkEvoSearchAiTranslateView.this, show, show ? height : 0, 1f);
                } else {
                    final int targetMaxHeight = getMeasuredHeight();
                    showingListener.onViewChanged(QkEvoSearchAiTranslateView.this, show, Math.min(height, targetMaxHeight), 1f);
                }
            }
        });
        languageAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // After a hide, the sheet is removed from layout so it no longer takes touches.
                if (!show) {
                    languageScrollView.setVisibility(View.GONE);
                }
            }
        });
        languageAnimator.setInterpolator(new DecelerateInterpolator());
        languageAnimator.setDuration(250);
        languageAnimator.start();
    }

    /**
     * Pulls the current language names and tool title from shared config, and lets both columns
     * reload their selection.
     */
    private void refreshLanguageText() {
        originLangText.setText(AiTranslateConfigManager.getInstance().getSourceLanguageName());
        targetLangText.setText(AiTranslateConfigManager.getInstance().getTargetLanguageName());
        originLanguageView.refresh();
        targetLanguageView.refresh();
        titleText.setText(AiToolRouter.resolveAiToolTitle(QkEvoSearchAiConfig.AI_TRANSLATE));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clipping to the view's own bounds keeps content that is translated below the bottom edge
        // from drawing outside this view.
        clipRect.set(0, 0, w, h);
        setClipBounds(clipRect);
    }

    @Override
    public void onClick(View v) {
        if (v == closeIcon) {
            animateHide();
        } else if (panelContent == v || languageContent == v) {
            // Taps on the panel bodies are consumed so they don't fall through to the confirm branch
        } else if (originLangText == v || targetLangText == v) {
            // Clears both remembered names, so the next user pick reports a fresh pair.
            originLangName = targetLangName = "";
            if (showingListener != null) {
                // The host is told about the cancel before the language sheet opens over the
                // panel.
                showingListener.onCancel();
            }
            animateLanguagePanel(true, false);
        } else if (languageCloseIcon == v) {
            // Scrolls to the bottom before sliding down, so the sheet leaves from its resting
            // position.
            languageScrollView.fullScroll(View.FOCUS_DOWN);
            animateLanguagePanel(false, false);
        } else if (v == historyText) {
            if (presenter != null) {
                presenter.openHistory();
            }
        } else {
            if (showingListener != null) {
                showingListener.onConfirm();
            }
        }
    }

    @Override
    public AiTranslateData.LanguageData getOriginLanguage() {
        // Returns the selection held by the source column, which may differ from what the chip
        // text showed last.
        return originLanguageView.getCurrentSelectLanguage();
    }

    @Override
    public AiTranslateData.LanguageData getTargetLanguage() {
        return targetLanguageView.getCurrentSelectLanguage();
    }

    public void setOnShowingListener(OnViewEventListener listener) {
        showingListener = listener;
    }

    /**
     * Applies colours, backgrounds and icons to every view built here, including both language
     * columns. The constructor calls it only after both panels exist.
     */
    @Override
    public void onThemeChanged() {
        {
            Drawable downDrawable = ResourceUtil.getDrawable("search_page_ai_translate_down.png");
            // Bounds are set by hand because setCompoundDrawables, unlike the intrinsic-bounds
            // variant, uses the bounds the drawable already has. This one drawable instance is
            // shared by both chips.
            downDrawable.setBounds(0, 0, DimenUtil.dp(16f), DimenUtil.dp(16f));
            originLangText.setCompoundDrawables(null, null, downDrawable, null);
            originLangText.setTextColor(ResourceUtil.getColorWithAlpha("Text_Black", 1f));
            originLangText.setBackground(ResourceUtil.createBorderBackground(ResourceUtil.getColorWithAlpha("Text_Grey3", 1f), 1, ResourceUtil.getColorWithAlpha("OnPage_Bg_White", 1f), ResourceUtil.getColorWithAlpha("OnPage_Bg_White", 1f), DimenUtil.dp(8f)));
            originLangText.setPadding(DimenUtil.dp(16f), 0, DimenUtil.dp(16f), 0);
            targetLangText.setCompoundDrawables(null, null, downDrawable, null);
            targetLangText.setTextColor(ResourceUtil.getColorWithAlpha("Text_Black", 1f));
            targetLangText.setBackground(ResourceUtil.createBorderBackground(ResourceUtil.getColorWithAlpha("Text_Grey3", 1f), 1, ResourceUtil.getColorWithAlpha("OnPage_Bg_White", 1f), ResourceUtil.getColorWithAlpha("OnPage_Bg_White", 1f), DimenUtil.dp(8f)));
            targetLangText.setPadding(DimenUtil.dp(16f), 0, DimenUtil.dp(16f), 0);
            swapIcon.setImageDrawable(ResourceUtil.getDrawable("search_page_ai_translate_swap.png"));
            titleText.setTextColor(ResourceUtil.getColorWithAlpha("Text_Black", 1f));
            historyText.setTextColor(ResourceUtil.getColorWithAlpha("Text_Black", 1f));
            int historyRadius = DimenUtil.dp(12f);
            historyText.setBackground(ResourceUtil.createRoundedBackground(historyRadius, historyRadius, historyRadius, historyRadius, ResourceUtil.getColor("Button_Grey")));
            AiToolRouter.bindAiToolIcon(aiIcon, QkEvoSearchAiConfig.AI_TRANSLATE);
            closeIcon.setImageDrawable(ResourceUtil.getImageDrawable("search_page_ai_panel_close.png"));
            languageTitleText.setTextColor(ResourceUtil.getColorWithAlpha("Text_Black", 1f));
            languageSwapIcon.setImageDrawable(ResourceUtil.getDrawable("search_page_ai_translate_language_swap.png"));
            languageCloseIcon.setImageDrawable(ResourceUtil.getImageDrawable("search_page_ai_translate_down_icon.png"));
            originLanguageView.onThemeChanged();
            targetLanguageView.onThemeChanged();
            SearchAiEntryHelper searchSkillEntryHelper = SearchAiEntryHelper.instance;
            // The two content views each get the result of a separate getBackgroundDrawable call.
            Drawable backgroundDrawable = searchSkillEntryHelper.getBackgroundDrawable();
            panelContent.setBackground(backgroundDrawable);
            languageContent.setBackground(searchSkillEntryHelper.getBackgroundDrawable());
        }
    }
}
