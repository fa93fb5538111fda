/*
 * Shows a scrolling row of chips, one for each non-null tool item in the presenter's tool model,
 * and highlights the chip whose item key equals selectedToolId. Chips are rebuilt only by
 * refreshTools, which showToolBar also calls. Selection changes from selectTool, prepareForSearch
 * or a theme change only restyle the existing chips. A tap goes to the presenter, which is
 * expected to answer by calling selectTool. The selection is written into each AiToolItem's
 * isSelected field as well as into the chip's colours.
 */
package com.alrivik.feature.searchpage.aitool;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.brarelor.aitool.model.AiToolItem;
import com.alrivik.ui.resource.ResourceUtil;

import aitool2.AiToolSearchHost;
import aitool2.AiToolSearchView;
import mvp.Presenter;
import util.DimenUtil;

import java.util.List;

/**
 * The search page's AI tool bar: one row of tool chips over the search bar, filled from the
 * presenter's tool model. A tap hands the tool to the presenter; the selected tool is highlighted.
 */
public class QkEvoSearchAiToolView extends FrameLayout implements AiToolSearchHost {

    /**
     * Each chip's tag is its AiToolItem, and onToolClick and updateSelection read the tool back
     * from that tag.
     */
    private final LinearLayout toolContainer;
    /**
     * Stays null until setPresenter is called; until then refreshTools leaves the bar empty and
     * taps are ignored.
     */
    private AiToolSearchView presenter;
    /**
     * An empty string means no tool is selected, because no item key is expected to match it.
     */
    private String selectedToolId = "";

    public QkEvoSearchAiToolView(@NonNull Context context) {
        super(context);
        // The scroll view lets a row wider than the screen scroll sideways.
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        toolContainer = new LinearLayout(context);
        toolContainer.setOrientation(LinearLayout.HORIZONTAL);
        toolContainer.setPadding(DimenUtil.dp(12f), DimenUtil.dp(8f), DimenUtil.dp(12f), DimenUtil.dp(8f));
        scrollView.addView(toolContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setPresenter(Presenter presenter) {
        // The cast throws if the given presenter is not an AiToolSearchView.
        this.presenter = (AiToolSearchView) presenter;
    }

    @Override
    public boolean isToolBarShown() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void showToolBar() {
        // Visibility is set before refreshTools, so isToolBarShown is already true there and
        // refreshAiTools runs.
        setVisibility(VISIBLE);
        refreshTools();
    }

    @Override
    public void hideToolBar() {
        setVisibility(GONE);
    }

    @Override
    public void selectTool(String toolId) {
        // If the id matches no chip's key, every chip ends up unselected.
        selectedToolId = toolId == null ? "" : toolId;
        updateSelection();
    }

    /** Rebuilds the chips from the presenter's tool model and reports their exposure. */
    @Override
    public void refreshTools() {
        // Clearing first means a missing presenter, model or list leaves an empty bar rather than
        // stale chips.
        toolContainer.removeAllViews();
        if (presenter == null || presenter.getToolModel() == null) {
            return;
        }
        List<AiToolItem> items = presenter.getToolModel().getToolItems();
        if (items == null) {
            return;
        }
        for (AiToolItem item : items) {
            // Null items get no chip, so chip positions can differ from list positions.
            if (item == null) {
                continue;
            }
            TextView chip = new TextView(getContext());
            chip.setTag(item);
            chip.setText(item.title);
            chip.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(13f));
            chip.setGravity(Gravity.CENTER);
            chip.setSingleLine();
            chip.setPadding(DimenUtil.dp(12f), 0, DimenUtil.dp(12f), 0);
            chip.setOnClickListener(this::onToolClick);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DimenUtil.dp(32f));
            params.rightMargin = DimenUtil.dp(8f);
            toolContainer.addView(chip, params);
        }
        // New chips have no colours until updateSelection styles them.
        updateSelection();
        // The presenter is only told about the rebuilt tools while the bar is visible.
        if (isToolBarShown()) {
            presenter.refreshAiTools();
        }
    }

    @Override
    public void prepareForSearch() {
        selectedToolId = "";
        updateSelection();
    }

    private void onToolClick(View v) {
        if (presenter != null && v.getTag() instanceof AiToolItem) {
            presenter.onToolItemClick((AiToolItem) v.getTag());
        }
    }

    private void updateSelection() {
        for (int i = 0; i < toolContainer.getChildCount(); i++) {
            View child = toolContainer.getChildAt(i);
            if (child.getTag() instanceof AiToolItem) {
                AiToolItem item = (AiToolItem) child.getTag();
                // For example, with selectedToolId "ai_pic" only the item keyed "ai_pic" gets
                // isSelected true, and every other item is reset to false.
                item.isSelected = TextUtils.equals(item.key, selectedToolId);
                styleChip((TextView) child, item.isSelected);
            }
        }
    }

    private void styleChip(TextView chip, boolean selected) {
        // A 16dp radius on a 32dp-tall chip rounds its ends fully into a pill.
        int radius = DimenUtil.dp(16f);
        chip.setTextColor(ResourceUtil.getColor(selected ? "default_purpleblue" : "Text_Black"));
        chip.setBackground(ResourceUtil.createRoundedBackground(radius, radius, radius, radius,
                ResourceUtil.getColor(selected ? "Button_Grey" : "OnPage_Bg_White")));
    }

    @Override
    public void onThemeChanged() {
        // Colours are looked up at styling time, so restyling every chip picks up the new theme.
        updateSelection();
    }

    @Override
    public View getTransitionView() {
        return this;
    }
}
