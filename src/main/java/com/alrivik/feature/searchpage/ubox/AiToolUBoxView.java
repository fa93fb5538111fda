package com.alrivik.feature.searchpage.ubox;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.uc.ubox.samurai.SADocument;
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig;

import aimodel.AiModelManager;
import app.search.feature.SearchAiEntryHelper;
import app.searchpage.callback.OnViewEventListener;
import mvp.Presenter;
import viewcontract.AiToolContext;

/**
 * Bottom-anchored panel of a UBox AI tool: it holds the template document the presenter renders
 * (top corners rounded) and shows and hides like the other AI tool panels, telling the showing
 * listener the visible height as it moves.
 */
public class AiToolUBoxView extends FrameLayout implements AiToolContext {

    /** Refreshes its owner's panel height once the document has been laid out. */
    public static final class AiToolUBoxViewRefresher {
        public final AiToolUBoxView owner;

        public AiToolUBoxViewRefresher(AiToolUBoxView owner) {
            this.owner = owner;
        }
    }

    protected AiToolUBoxPresenter presenter;
    private final FrameLayout panelContent;
    private ValueAnimator panelAnimator;
    private OnViewEventListener showingListener;
    private int panelHeight = 0;
    private final Rect clipRect = new Rect();

    public AiToolUBoxView(@NonNull Context context) {
        super(context);
        panelContent = new FrameLayout(context);
        panelContent.setOutlineProvider(new RoundRectOutlineProvider());
        panelContent.setClipToOutline(true);
        // Taps on the panel body are consumed.
        panelContent.setOnClickListener(v -> { });
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        addView(panelContent, params);
        onThemeChanged();
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = (AiToolUBoxPresenter) presenter;
    }

    public void setOnShowingListener(OnViewEventListener listener) {
        showingListener = listener;
    }

    public boolean isOpening() {
        return presenter != null && presenter.isShowing();
    }

    /** True when the search page was entered from the home page. */
    public boolean isFromHome() {
        return AiModelManager.INSTANCE.isHomeEntry();
    }

    public String getToolId() {
        return presenter != null ? presenter.getToolKey() : "";
    }

    @Override
    public QkEvoSearchAiConfig getAiConfig() {
        // UBox tools come from the CMS tool list; none of them is one of the built-in configs.
        return null;
    }

    /** The presenter's document is ready: it is put in the panel and the panel height refreshed. */
    public void showDocument() {
        attachDocument();
        refresh();
    }

    /** The document is ready ahead of the panel being shown; it is put in place only. */
    public void onDocumentReady() {
        attachDocument();
    }

    /** The document finished rendering; its height is taken once it has been laid out. */
    public void onRenderFinish() {
        post(new AiToolUBoxViewRunnable(new AiToolUBoxViewRefresher(this)));
    }

    /** Drops the document view; the next document starts from an empty panel. */
    public void reset() {
        panelContent.removeAllViews();
        panelHeight = 0;
    }

    private void attachDocument() {
        SADocument document = presenter != null ? presenter.getDocument() : null;
        if (document == null) {
            return;
        }
        View documentView = document.getView();
        if (documentView == null || documentView.getParent() == panelContent) {
            return;
        }
        if (documentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) documentView.getParent()).removeView(documentView);
        }
        panelContent.removeAllViews();
        panelContent.addView(documentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Re-reads the panel height and, while the panel shows, reports it to the listener. */
    public void refresh() {
        panelContent.requestLayout();
        panelContent.post(() -> {
            panelHeight = panelContent.getMeasuredHeight();
            if (getVisibility() == VISIBLE && showingListener != null
                    && (panelAnimator == null || !panelAnimator.isRunning())) {
                showingListener.onViewChanged(AiToolUBoxView.this, true, panelHeight, 1.0f);
            }
        });
    }

    @Override
    public void animateShow() {
        if (getVisibility() != VISIBLE || getAlpha() != 1.0f) {
            attachDocument();
            presenter.onPanelShow();
            AiModelManager.INSTANCE.setToolShown(getToolId(), true);
            setVisibility(VISIBLE);
            setAlpha(1.0f);
            animatePanel(true);
            presenter.onPanelShown();
        }
    }

    @Override
    public void animateHide() {
        if (getVisibility() != GONE) {
            presenter.onPanelHide(true);
            presenter.onHide();
            AiModelManager.INSTANCE.setToolShown(getToolId(), false);
            setAlpha(1.0f);
            animatePanel(false);
        }
    }

    /** Hides at once with no animation; the listener is told the visible height is 0. */
    public void hide() {
        if (getVisibility() != GONE) {
            presenter.onPanelHide(false);
            presenter.onHide();
            AiModelManager.INSTANCE.setToolShown(getToolId(), false);
            if (panelAnimator != null) {
                panelAnimator.removeAllListeners();
                panelAnimator.cancel();
            }
            setVisibility(GONE);
            presenter.onPanelHidden();
            if (showingListener != null) {
                showingListener.onViewChanged(this, false, 0, 1f);
            }
        }
    }

    @Override
    public void showDefaultIfAllowed() {
        if (getVisibility() != VISIBLE || getAlpha() != 1.0f) {
            if (presenter != null && presenter.shouldShowDefault()) {
                attachDocument();
                presenter.onPanelShow();
                AiModelManager.INSTANCE.setToolShown(getToolId(), true);
                setVisibility(VISIBLE);
                setAlpha(1.0f);
                panelContent.setTranslationY(0);
                presenter.onPanelShown();
                refresh();
            }
        }
    }

    private void animatePanel(boolean isShow) {
        float alpha = 1.0f;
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
        panelHeight = panelContent.getMeasuredHeight();
        panelContent.setTranslationY(panelHeight);
        panelAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            setAlpha(value);
            if (panelHeight == 0) {
                panelHeight = panelContent.getMeasuredHeight();
            }
            float translationY = panelHeight - panelHeight * value;
            panelContent.setTranslationY(translationY);
            if (showingListener != null) {
                showingListener.onViewChanged(this, isShow, (int) (panelHeight - translationY), value);
            }
        });
        panelAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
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
    public void onThemeChanged() {
        panelContent.setBackground(SearchAiEntryHelper.instance.getBackgroundDrawable());
    }
}
