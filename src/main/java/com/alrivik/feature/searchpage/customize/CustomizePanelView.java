/*
 * Builds a bottom-anchored panel entirely in code and drives it through a CustomizePanelPresenter.
 * bindPanel stores the panel and builds one icon view per tab, and selectTab rebuilds the rows of
 * the chosen tab. View tags, either an Integer tab index or the item itself, let the single
 * onClick route every tap. animateShow, animateHide and hide keep the presenter and AiModelManager
 * in step with the panel's visibility. animatePanel fades the whole view and slides the content up
 * from below, reporting the visible height to the showing listener on each frame; the presenter
 * must be set before any show or hide call, since those calls do not check it for null.
 */
package com.alrivik.feature.searchpage.customize;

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
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig;
import com.alrivik.feature.searchpage.cms.SearchCustomizePanelConfig;
import com.alrivik.ui.resource.ResourceUtil;

import aimodel.AiModelManager;
import app.search.feature.SearchAiEntryHelper;
import app.searchpage.callback.OnViewEventListener;
import mvp.Presenter;
import util.DimenUtil;
import viewcontract.AiToolContext;

import java.util.List;

/**
 * Bottom-anchored panel of a customized search box: the bound panel's title, a strip of its tabs
 * (by their icons) and the items of the selected tab. Tapping an item hands it to the presenter.
 * It shows and hides like the other AI tool panels, telling the showing listener the visible
 * height as it moves.
 */
public class CustomizePanelView extends FrameLayout implements AiToolContext, View.OnClickListener {

    protected CustomizePanelPresenter presenter;
    private final LinearLayout panelContent;
    private final TextView titleText;
    private final ImageView closeIcon;
    private final LinearLayout tabContainer;
    private final LinearLayout itemContainer;
    private SearchCustomizePanelConfig.Panel panel;
    /**
     * Index into the bound panel's tab list; it survives hide and show, so reopening shows the
     * same tab.
     */
    private int selectedTab = 0;
    private ValueAnimator panelAnimator;
    private OnViewEventListener showingListener;
    /**
     * Measured content height used by the slide; it is 0 until the content has been laid out.
     */
    private int panelHeight = 0;
    private final Rect clipRect = new Rect();

    public CustomizePanelView(@NonNull Context context) {
        super(context);
        panelContent = new LinearLayout(context);
        panelContent.setOrientation(LinearLayout.VERTICAL);
        panelContent.setOnClickListener(this);
        // The fixed order of the children added below (title row, tab strip, item list) is the
        // panel's top-to-bottom layout.
        panelContent.setPadding(0, 0, 0, DimenUtil.dp(16f));
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.BOTTOM;
        addView(panelContent, contentParams);

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(16f));
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        titleText.setSingleLine();
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        titleParams.leftMargin = DimenUtil.dp(20f);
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

        HorizontalScrollView tabScroll = new HorizontalScrollView(context);
        tabScroll.setHorizontalScrollBarEnabled(false);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabScroll.addView(tabContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tabParams.topMargin = DimenUtil.dp(12f);
        tabParams.leftMargin = DimenUtil.dp(20f);
        panelContent.addView(tabScroll, tabParams);

        itemContainer = new LinearLayout(context);
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        itemParams.topMargin = DimenUtil.dp(8f);
        itemParams.leftMargin = itemParams.rightMargin = DimenUtil.dp(20f);
        panelContent.addView(itemContainer, itemParams);

        // Applies colors, the close icon and the content background once, before any panel is
        // bound.
        onThemeChanged();
    }

    /** Shows the given panel: its title, its tabs and the items of the first tab. */
    public void bindPanel(SearchCustomizePanelConfig.Panel panel) {
        this.panel = panel;
        titleText.setText(panel != null ? panel.getTitle() : "");
        tabContainer.removeAllViews();
        List<SearchCustomizePanelConfig.PanelTab> tabs = panel != null ? panel.getTabList() : null;
        if (tabs != null) {
            int size = DimenUtil.dp(28f);
            for (int i = 0; i < tabs.size(); i++) {
                ImageView tabView = new ImageView(getContext());
                // The tab's position in the list; onClick reads it back as an Integer to know
                // which tab was tapped.
                tabView.setTag(i);
                tabView.setPadding(DimenUtil.dp(4f), DimenUtil.dp(4f), DimenUtil.dp(4f), DimenUtil.dp(4f));
                tabView.setOnClickListener(this);
                SearchCustomizePanelConfig.PanelTab tab = tabs.get(i);
                // A null tab or one without an icon still gets an empty view, so view positions
                // keep matching tab indices.
                if (tab != null && !TextUtils.isEmpty(tab.getInsertIcon())) {
                    Glide.with(getContext()).load(tab.getInsertIcon()).into(tabView);
                }
                // Each tab is a 36dp square: a 28dp icon plus 4dp padding on each side.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size + DimenUtil.dp(8f), size + DimenUtil.dp(8f));
                params.rightMargin = DimenUtil.dp(8f);
                tabContainer.addView(tabView, params);
            }
        }
        // Binding always resets the selection to the first tab; with no tabs this just clears the
        // items.
        selectTab(0);
    }

    private void selectTab(int index) {
        selectedTab = index;
        itemContainer.removeAllViews();
        List<SearchCustomizePanelConfig.PanelTab> tabs = panel != null ? panel.getTabList() : null;
        // An out-of-range index or a missing tab list gives no tab, so the item list stays empty.
        SearchCustomizePanelConfig.PanelTab tab = tabs != null && index >= 0 && index < tabs.size() ? tabs.get(index) : null;
        if (tab != null && tab.getItemList() != null) {
            for (SearchCustomizePanelConfig.PanelTabItem item : tab.getItemList()) {
                if (item == null) {
                    continue;
                }
                TextView itemView = new TextView(getContext());
                // The item itself is the tag; onClick passes it straight to the
                // presenter.selectTabItem call.
                itemView.setTag(item);
                itemView.setText(item.getTitle());
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(14f));
                itemView.setGravity(Gravity.CENTER_VERTICAL);
                itemView.setSingleLine();
                itemView.setEllipsize(TextUtils.TruncateAt.END);
                itemView.setOnClickListener(this);
                itemContainer.addView(itemView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dp(40f)));
            }
            // Exposure is reported only while the panel is visible, so building rows for a hidden
            // panel reports nothing.
            if (presenter != null && getVisibility() == VISIBLE) {
                presenter.reportTabExposure(tab);
            }
        }
        // Re-runs theming so the new rows get the text color and only the selected tab gets the
        // rounded grey background.
        onThemeChanged();
    }

    @Override
    public void setPresenter(Presenter presenter) {
        // The cast fails for any presenter that is not a CustomizePanelPresenter.
        this.presenter = (CustomizePanelPresenter) presenter;
    }

    public void setOnShowingListener(OnViewEventListener listener) {
        showingListener = listener;
    }

    public boolean isOpening() {
        return presenter != null && presenter.isShowing();
    }

    public String getToolId() {
        // Empty rather than null when no presenter is set, so AiModelManager always gets a
        // non-null id.
        return presenter != null ? presenter.getToolKey() : "";
    }

    @Override
    public QkEvoSearchAiConfig getAiConfig() {
        // Customized panels come from the CMS panel list; none of them is a built-in tool config.
        return null;
    }

    @Override
    public void animateShow() {
        // A view that is visible but partly faded, for example mid-hide, is shown again as well.
        if (getVisibility() != VISIBLE || getAlpha() != 1.0f) {
            presenter.onPanelShow();
            AiModelManager.INSTANCE.setToolShown(getToolId(), true);
            setVisibility(VISIBLE);
            setAlpha(1.0f);
            // setAlpha(1f) just above is overridden at once, because animatePanel starts a show at
            // alpha 0.
            animatePanel(true);
            presenter.onPanelShown();
            presenter.reportPanelShow();
            // Rebuilds the current tab now that the view is visible, so its exposure is reported.
            selectTab(selectedTab);
        }
    }

    @Override
    public void animateHide() {
        if (getVisibility() != GONE) {
            // The panel goes GONE and onPanelHidden is called only when the hide animation ends.
            presenter.onPanelHide(true);
            AiModelManager.INSTANCE.setToolShown(getToolId(), false);
            setAlpha(1.0f);
            animatePanel(false);
        }
    }

    /** Hides at once with no animation; the listener is told the visible height is 0. */
    public void hide() {
        if (getVisibility() != GONE) {
            // Listeners are removed before cancel so the cancelled animation's end callback cannot
            // call onPanelHidden a second time.
            if (panelAnimator != null) {
                panelAnimator.removeAllListeners();
                panelAnimator.cancel();
            }
            presenter.onPanelHide(false);
            AiModelManager.INSTANCE.setToolShown(getToolId(), false);
            setVisibility(GONE);
            presenter.onPanelHidden();
            if (showingListener != null) {
                // Reports a visible height of 0 at once, since no animation frames will follow.
                showingListener.onViewChanged(this, false, 0, 1f);
            }
        }
    }

    @Override
    public void showDefaultIfAllowed() {
        // The presenter never opens a customized panel by default; it opens only on request.
        if (presenter != null && presenter.shouldShowDefault()) {
            animateShow();
        }
    }

    private void animatePanel(boolean isShow) {
        float alpha = 1.0f;
        if (panelAnimator != null) {
            // A hide continues from the running animation's current alpha; a show always restarts
            // from 0. For example, a show cancelled at 0.6 starts its hide at 0.6.
            alpha = (float) panelAnimator.getAnimatedValue();
            // Removing listeners first stops the cancelled animator's end callback from setting
            // GONE in the middle of a new show.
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
        // Content starts pushed down by its full height, fully below the clip bounds set in
        // onSizeChanged.
        panelContent.setTranslationY(panelHeight);
        panelAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            setAlpha(value);
            if (panelHeight == 0) {
                // Covers a panel that had not been measured when the animation started; the first
                // frame after layout picks up the real height.
                panelHeight = panelContent.getMeasuredHeight();
            }
            // Example: with a height of 300 and a value of 0.4, the translation is 180, so the
            // listener gets a visible height of 120.
            float translationY = panelHeight - panelHeight * value;
            panelContent.setTranslationY(translationY);
            if (showingListener != null) {
                showingListener.onViewChanged(this, isShow, (int) (panelHeight - translationY), value);
            }
        });
        panelAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a hide changes visibility at its end; a finished show leaves the view as it
                // is.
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
        // Clips drawing to the view's own bounds, so content that is translated downward does not
        // draw outside the panel.
        clipRect.set(0, 0, w, h);
        setClipBounds(clipRect);
    }

    @Override
    public void onClick(View v) {
        if (v == closeIcon) {
            if (presenter != null) {
                presenter.close();
            }
        } else if (v == panelContent) {
            // Taps on the panel body are consumed.
        } else if (v.getTag() instanceof Integer) {
            // Re-selecting the current tab still rebuilds its rows and reports its exposure again.
            selectTab((Integer) v.getTag());
        } else if (v.getTag() instanceof SearchCustomizePanelConfig.PanelTabItem) {
            if (presenter != null) {
                presenter.selectTabItem((SearchCustomizePanelConfig.PanelTabItem) v.getTag());
            }
        }
    }

    @Override
    public void onThemeChanged() {
        titleText.setTextColor(ResourceUtil.getColorWithAlpha("Text_Black", 1f));
        closeIcon.setImageDrawable(ResourceUtil.getImageDrawable("search_page_ai_panel_close.png"));
        int radius = DimenUtil.dp(8f);
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View tab = tabContainer.getChildAt(i);
            // The highlight follows selectedTab, so this must run after every tab change;
            // selectTab does this.
            tab.setBackground(i == selectedTab
                    ? ResourceUtil.createRoundedBackground(radius, radius, radius, radius, ResourceUtil.getColor("Button_Grey"))
                    : null);
        }
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            View item = itemContainer.getChildAt(i);
            if (item instanceof TextView) {
                ((TextView) item).setTextColor(ResourceUtil.getColorWithAlpha("Text_Black", 1f));
            }
        }
        // Refreshes the content background on each theme change.
        panelContent.setBackground(SearchAiEntryHelper.instance.getBackgroundDrawable());
    }
}
