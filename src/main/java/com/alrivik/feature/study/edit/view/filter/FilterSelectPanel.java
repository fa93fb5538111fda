/*
 * Lets the user choose an image filter for the current page, either from the grouped filter list
 * or from a recently-used list, and turn "apply to all" on or off. The constructor builds the view
 * tree: a rounded white area where the two lists overlap, a 42dp row with the recently button and
 * the group tabs, and an apply-all chip pinned to the top right. Every selection goes through
 * applyFilter, or a close copy of it, into the child views and the view model's selected filter,
 * and leaves through FilterChangeListener, which bindViewModel installs. The click handlers call
 * filterChangeListener without a null check, so bindViewModel or setFilterChangeListener has to
 * run before the user can interact. bindPreviewViewModel adds lifecycle-free observers to a
 * preview source, and rebinding or release removes them.
 */
package com.alrivik.feature.study.edit.view.filter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.FilterSelectEvent;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioInfo;
import com.alrivik.feature.study.edit.CyleRioStat;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.imgpreview.BasePreviewViewModel;
import com.alrivik.feature.study.edit.imgpreview.EmptyImageContext;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperPage2;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.edit.view.PopLayer;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.ui.resource.ResourceUtil;

import logging.Logger2;
import util.DimenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class FilterSelectPanel extends FrameLayout {
    public static final int DEFAULT_MARGIN = DimenUtil.dpToPx(16.0F);
    /**
     * The preview view model that currently holds this panel's forever-observers; it is null
     * before the first bind and after release.
     */
    private BasePreviewViewModel<PaperResultPage> previewSource;
    private final FrameLayout contentLayout;
    private final FilterSelectLayerView layerView;
    private final RecentlyLayerItemView recentlyItemView;
    private final FilterListView filterList;
    private final RecentlyUsedFilterListView recentlyUsedList;
    private final ApplyAllView applyAllView;
    private final CyleRioViewModel viewModel;
    /**
     * Read once from the view model in the constructor; the apply-all click handler calls
     * viewModel.getEditContext() again instead of using this field.
     */
    private CyleRioContext editContext;
    private FilterChangeListener filterChangeListener;
    /**
     * Set from editContext.isScanEnabled() during construction; updateRecentlyItemVisibility uses
     * it to decide whether the recently button can appear at all.
     */
    private boolean recentlyUsedEnabled;
    /**
     * Starts as EDIT, so a first bind to a PaperImagePreviewViewModel returns early in
     * switchPanelStyle without touching visibility.
     */
    private Style panelStyle;
    /**
     * Starts as FILTER, which matches recentlyUsedList being GONE at the end of construction.
     */
    private EditStyle editStyle;

    public FilterSelectPanel(@NonNull Context context, CyleRioViewModel viewModel, PopLayer popLayer) {
        super(context);
        panelStyle = Style.EDIT;
        editStyle = EditStyle.FILTER;
        recentlyUsedEnabled = false;
        this.viewModel = viewModel;
        editContext = viewModel.getEditContext();
        contentLayout = new FrameLayout(context);
        LayoutParams contentLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLayoutParams.leftMargin = DimenUtil.dpToPx(12.0F);
        contentLayoutParams.rightMargin = DimenUtil.dpToPx(12.0F);
        int radius = DimenUtil.dpToPx(12.0F);
        // All four corners use the same 12dp radius, and the area is inset 12dp on each side by
        // its layout params.
        contentLayout.setBackgroundDrawable(ResourceUtil.getRoundRectShapeDrawable(radius, radius, radius, radius, Color.WHITE));
        addView(contentLayout, contentLayoutParams);
        recentlyUsedEnabled = editContext.isScanEnabled();
        recentlyUsedList = new RecentlyUsedFilterListView(context, editContext);
        layerView = new FilterSelectLayerView(context);
        filterList = new FilterListView(context, editContext, popLayer);
        FrameLayout.LayoutParams filterListParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Both lists go into the same FrameLayout, so they overlap; switchEditStyle decides which
        // one is visible.
        contentLayout.addView(filterList, filterListParams);
        contentLayout.addView(recentlyUsedList, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Hidden at first to match the initial FILTER edit style.
        recentlyUsedList.setVisibility(View.GONE);
        LinearLayout bottomFilterLayout = new LinearLayout(context);
        bottomFilterLayout.setOrientation(LinearLayout.HORIZONTAL);
        ImageView shadowView = new ImageView(context);
        LinearLayout.LayoutParams shadoParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(10.0F), LinearLayout.LayoutParams.MATCH_PARENT);
        // A 10dp strip that fades from transparent to white, so the group tabs blend into the
        // apply-all chip that sits on top of them.
        shadowView.setImageDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{0x00ffffff, 0xffffffff}));
        bottomFilterLayout.addView(shadowView, shadoParams);
        LinearLayout applyAllContainer = new LinearLayout(context);
        // Only one of the four radii is non-zero, so the white chip background rounds a single
        // corner by 10dp.
        applyAllContainer.setBackground(ResourceUtil.getRoundRectShapeDrawable(0, DimenUtil.dpToPx(10.0F), 0, 0, Color.WHITE));
        applyAllContainer.setOrientation(LinearLayout.HORIZONTAL);
        bottomFilterLayout.addView(applyAllContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(24.0F)));
        applyAllView = new ApplyAllView(context);
        applyAllView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams applyAllParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        applyAllParams.leftMargin = DimenUtil.dpToPx(11.0F);
        applyAllParams.gravity = Gravity.CENTER_VERTICAL;
        applyAllContainer.addView(applyAllView, applyAllParams);
        // Pinned to the top right with an 8dp top margin and a 24dp height, which puts it over the
        // right end of the 42dp recently row.
        FrameLayout.LayoutParams bottomLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(24.0F));
        bottomLayoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        bottomLayoutParams.topMargin = DimenUtil.dpToPx(8.0F);
        LinearLayout recentlyUsedLayout = new LinearLayout(context);
        recentlyUsedLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(recentlyUsedLayout, new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(42.0F)));
        // Added after the recently row, so the FrameLayout draws the chip and its fade on top of
        // the tabs.
        contentLayout.addView(bottomFilterLayout, bottomLayoutParams);
        recentlyItemView = new RecentlyLayerItemView(context);
        LinearLayout.LayoutParams recentlyParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(56.0F), LinearLayout.LayoutParams.MATCH_PARENT);
        recentlyParams.gravity = Gravity.CENTER_VERTICAL;
        // Switches to the recently-used list and fires the view model's click event with a null
        // value, which works only as a signal.
        recentlyItemView.setOnClickListener(v -> {
            switchEditStyle(EditStyle.RECENTLY);
            viewModel.getRecentlyClickEvent().setValue(null);
        });
        recentlyUsedLayout.addView(recentlyItemView, recentlyParams);
        LinearLayout.LayoutParams layerViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 lets the tabs take all the width the 56dp recently button leaves.
        layerViewParams.weight = 1;
        recentlyUsedLayout.addView(layerView, layerViewParams);
        // Runs each time the chip row is laid out, so the tab strip's right margin follows the
        // chip's real width. layerViewParams and applyAllParams are captured from the constructor
        // and changed here in place.
        bottomFilterLayout.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                boolean applyAllViewGone = applyAllView.getVisibility() == View.GONE;
                int panelWidth = right - left;
                // The margin is the row width minus the 10dp fade, so the tabs run under the fade
                // but stop at the chip. For a 90dp row the margin becomes 80dp. Widths of 10dp or
                // less are skipped because they would give a margin of zero or less.
                if (panelWidth > DimenUtil.dpToPx(10.0F)) {
                    layerViewParams.rightMargin = panelWidth - DimenUtil.dpToPx(10.0F);
                    layerView.refresh();
                }
                // When the chip is GONE, the fade is hidden and the margin goes back to 0, so the
                // tabs use the full row width.
                if (applyAllViewGone) {
                    shadowView.setVisibility(View.GONE);
                    layerViewParams.rightMargin = 0;
                    layerView.refresh();
                } else {
                    shadowView.setVisibility(View.VISIBLE);
                    // With both margins cleared, the container's horizontal padding alone sets the
                    // space around the chip text.
                    applyAllParams.leftMargin = 0;
                    applyAllParams.rightMargin = 0;
                    if (applyAllViewGone) {
                        applyAllContainer.setPadding(DimenUtil.dpToPx(11.0F), 0, DimenUtil.dpToPx(11.0F), 0);
                    } else {
                        applyAllContainer.setPadding(DimenUtil.dpToPx(14.0F), 0, DimenUtil.dpToPx(14.0F), 0);
                    }
                    applyAllContainer.invalidate();
                }
            }
        });
        // Looks up the filter selected in the main list and does nothing if the filter store has
        // no entry for its type. In night mode an uncropped filter only shows a toast. Otherwise
        // it passes the opposite of the chip's selected state to the listener and does not change
        // the chip itself; the listener from bindViewModel writes the state to the view model, and
        // that observer feeds it back through setApplyAllFilterSelected.
        applyAllView.setOnClickListener(v -> {
            FilterItem currentFilterItem = filterList.getSelectConfig();
            CyleRioInfo info = viewModel.getEditContext().getFilterStore().getFilter(currentFilterItem.getFilterType());
            if (info == null) {
                return;
            }
            if (editContext.isNightMode() && !info.isCropped()) {
                viewModel.getCenterToastEvent().post(ResourceUtil.getString(R.string.camera_doc_scan_privacy_mode_not_available_tips));
                return;
            }
            boolean newState = !applyAllView.isSelected();
            filterChangeListener.onApplyStateChanged(newState, currentFilterItem);
        });
        // A tap on a group tab is handled by handleLayerSelected.
        layerView.setListener(this::handleLayerSelected);
        // Main list: a selection updates every view through applyFilter and then reports select
        // type 0. A focus change only moves the tab highlight, and tip text goes to the centered
        // toast.
        filterList.setListener(new FilterItemListener() {
            @Override
            public void onItemSelected(FilterItem item) {
                applyFilter(item);
                filterChangeListener.onFilterSelected(item, 0);
            }

            @Override
            public void onItemFocused(FilterItem currentFilter) {
                layerView.selectItem(currentFilter);
            }

            @Override
            public void onTipsRequested(FilterItem item, String filterText) {
                viewModel.getCenterToastEvent().post(filterText);
            }
        });
        // Recently list: a selection copies applyFilter but leaves out
        // recentlyUsedList.selectItem, because the item came from that list. It also passes false
        // for the first two selectConfig flags, where applyFilter passes true.
        recentlyUsedList.setListener(new FilterItemListener() {
            @Override
            public void onItemSelected(FilterItem item) {
                layerView.selectItemFromPanel(item);
                filterList.selectConfig(item, false, false, true);
                viewModel.getSelectedFilter().setValue(item);
                filterChangeListener.onFilterSelected(item, 0);
            }

            @Override
            public void onItemFocused(FilterItem item) {
            }

            @Override
            public void onTipsRequested(FilterItem item, String filterText) {
                viewModel.getCenterToastEvent().post(filterText);
            }
        });
        // A null current value counts as hidden, because only Boolean.TRUE turns selection on.
        setFilterListEnabled(viewModel.getShowFilterSelection().getValue() == Boolean.TRUE);
    }

    public void onApplyAllStateChanged(boolean isApplyAll) {
    }

    /**
     * Sends one item to the main list, the recently list, the tabs and the view model's selected
     * filter. It does not call filterChangeListener, so the observers that reuse it (display
     * image, study main event) do not send a second FilterSelectEvent.
     */
    public void applyFilter(FilterItem item) {
        filterList.selectConfig(item, true, true, true);
        recentlyUsedList.selectItem(item);
        layerView.selectItemFromPanel(item);
        viewModel.getSelectedFilter().setValue(item);
    }

    /**
     * A null filter is ignored. Otherwise it forces the FILTER style and schedules a scroll to the
     * item instead of selecting it at once; the view model's selected filter is not written.
     */
    public void selectFilter(FilterItem currentFilter) {
        if (currentFilter != null) {
            switchEditStyle(EditStyle.FILTER);
            filterList.scheduleScrollTo(currentFilter, true, true, true);
            layerView.selectItemFromPanel(currentFilter);
        }
    }

    /**
     * The switch to FILTER happens first, so a tap on an empty group, or on a group whose first
     * filter is missing from the store, still shows the main list. The scroll passes false as its
     * last flag, where selectFilter passes true, and only then is the group highlighted.
     */
    private void handleLayerSelected(FilterSelectLayerView.FilterGroup group) {
        switchEditStyle(EditStyle.FILTER);
        if (!group.items.isEmpty()) {
            FilterItem item = group.items.get(0);
            CyleRioInfo info = editContext.getFilterStore().getFilter(item.getFilterType());
            if (info == null) {
                return;
            }
            filterList.scheduleScrollTo(item, true, true, false);
            layerView.selectGroup(group);
        }
    }

    public void setApplyAllFilterSelected(boolean isSelect) {
        applyAllView.setApplyAllFilterSelected(isSelect);
    }

    private void setFilterListEnabled(boolean isEnabled) {
        // The flag only controls whether the main list shows its selection highlight; nothing is
        // disabled.
        boolean showSelection = isEnabled;
        filterList.setSelectionVisible(showSelection);
    }

    /**
     * Called with values from the preview source's enabled state through editableObserver. The
     * chip has no editable mode, so only its clickability is switched.
     */
    public void setEditable(boolean editable) {
        filterList.setEditable(editable);
        layerView.setEditable(editable);
        applyAllView.setClickable(editable);
        recentlyUsedList.setEditable(editable);
    }

    /**
     * Returns early when the style has not changed, so visibility is set only on a real change.
     */
    private void switchEditStyle(EditStyle style) {
        if (editStyle == style) {
            return;
        }
        editStyle = style;
        switch (style) {
            case FILTER:
                filterList.setVisibility(View.VISIBLE);
                layerView.updateEditable(true);
                // The tabs are shown only if groups exist, but they are not hidden here when
                // groups are missing; updateFilterList sets INVISIBLE in that case.
                if (layerView.hasGroups()) {
                    layerView.setVisibility(View.VISIBLE);
                }
                recentlyUsedList.setVisibility(GONE);
                recentlyItemView.setSelectedState(false);
                break;
            case RECENTLY:
                recentlyItemView.setSelectedState(true);
                recentlyItemView.setVisibility(View.VISIBLE);
                // INVISIBLE instead of GONE keeps the main list's height, so the content area does
                // not shrink while the shorter recently list is shown.
                filterList.setVisibility(View.INVISIBLE);
                recentlyUsedList.setVisibility(View.VISIBLE);
                filterList.dismissTipsView();
                // Tabs cannot be edited while the recently list is active; the FILTER branch makes
                // them editable again.
                layerView.updateEditable(false);
                break;
            default:
                break;
        }
    }

    /**
     * Like switchEditStyle, it returns early when nothing changes. FEEDBACK hides the content with
     * INVISIBLE, so the panel keeps its size.
     */
    private void switchPanelStyle(Style style) {
        if (style == panelStyle) {
            return;
        }
        panelStyle = style;
        switch (style) {
            case EDIT:
                contentLayout.setVisibility(View.VISIBLE);
                break;
            case FEEDBACK:
                contentLayout.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * The chip appears only for counts above 1; a count of 0 or 1 makes it GONE, and the next
     * layout pass then hides the fade and resets the tab margin.
     */
    public void updateApplyAllVisibility(int count) {
        if (count > 1) {
            applyAllView.setVisibility(VISIBLE);
        } else {
            applyAllView.setVisibility(GONE);
        }
    }

    /**
     * The tabs get the list first, so hasGroups reflects the new data. currentType is used as an
     * index into filterItemList, so it has to be in range whenever groups exist. Recently
     * visibility is recomputed because it depends on hasGroups, and the selection highlight is set
     * again for the new list.
     */
    public void updateFilterList(List<FilterItem> filterItemList, int currentType) {
        layerView.setFilterList(filterItemList);
        filterList.setFilterConfigs(filterItemList, currentType);
        if (layerView.hasGroups()) {
            layerView.selectItemFromPanel(filterItemList.get(currentType));
            layerView.setVisibility(VISIBLE);
        } else {
            layerView.setVisibility(INVISIBLE);
        }
        updateRecentlyItemVisibility();
        setFilterListEnabled(viewModel.getShowFilterSelection().getValue() == Boolean.TRUE);
    }

    public void onRecentlyUsedChanged(List<FilterItem> filterItemList) {
        // Null or empty switches back to the filter list. The recently-used list is emptied and
        // the button is hidden.
        if (filterItemList == null || filterItemList.isEmpty()) {
            switchEditStyle(EditStyle.FILTER);
            recentlyUsedList.updateAdapter(new ArrayList<FilterItem>());
            updateRecentlyItemVisibility();
        } else {
            // A non-empty list replaces the adapter data as given; the edit style is left as it
            // is.
            recentlyUsedList.updateAdapter(filterItemList);
            updateRecentlyItemVisibility();
        }
    }

    /**
     * Reads the view model's selected filter; a null value changes nothing, because selectFilter
     * ignores it.
     */
    public void selectCurrentFilter() {
        FilterItem currentFilterItem = viewModel.getSelectedFilter().getValue();
        selectFilter(currentFilterItem);
    }

    /**
     * previewSource is cleared after detaching so that a later bind to the same source is not
     * skipped by the identity check in bindPreviewViewModel.
     */
    public void release() {
        filterList.refreshLayout();
        detachPreviewSource();
        previewSource = null;
    }

    /**
     * The button shows only when the recently feature is enabled, tabs exist and the recently list
     * holds data. The result is copied to the view model's RecentlyItemVisible in both cases.
     */
    private void updateRecentlyItemVisibility() {
        if (recentlyUsedEnabled && layerView.hasGroups()) {
            if (recentlyUsedList.getData() != null && !recentlyUsedList.getData().isEmpty()) {
                recentlyItemView.setVisibility(View.VISIBLE);
                viewModel.getRecentlyItemVisible().setValue(true);
                return;
            }
        }
        recentlyItemView.setVisibility(View.GONE);
        viewModel.getRecentlyItemVisible().setValue(Boolean.FALSE);
    }

    /**
     * All observers here are tied to the edit context's lifecycle owner, and LiveData removes them
     * when that owner is destroyed. The method ends by making the panel INVISIBLE.
     */
    public void bindViewModel() {
        viewModel.getShowFilterSelection()
                .observe(editContext.getLifecycleOwner(), selectionVisibleObserver);
        viewModel.getSelectFilterTypeEvent().observe(editContext.getLifecycleOwner(), selectionObserver);
        viewModel.getRecentlyUsedFilters().observe(editContext.getLifecycleOwner(), this::onRecentlyUsedChanged);
        // The apply state is written to the view model before the preview check, so the chip
        // updates even with no current preview. Statistics need a preview, and a FilterSelectEvent
        // is sent only when apply-all is turned on.
        setFilterChangeListener(new FilterChangeListener() {
            @Override
            public void onApplyStateChanged(boolean isApply, FilterItem filterItem) {
                viewModel.getApplyAllSelected().setValue(isApply);
                PaperImagePreviewViewModel<PaperResultPage> paperImagePreviewViewModel = viewModel.getCurrentPreview();
                if (paperImagePreviewViewModel == null) {
                    return;
                }
                HashMap<String, String> params = editContext.buildBaseParams();
                params.put("filter_type", String.valueOf(filterItem.getFilterType()));
                CyleRioStat.putSourceId(params, paperImagePreviewViewModel.getPageInfo());
                CyleRioStat.reportSelectedState(params, isApply);
                if (isApply) {
                    viewModel.getFilterSelectEvent().send(new FilterSelectEvent(filterItem.getFilterType()));
                }
            }

            @Override
            public void onFilterSelected(FilterItem filterItem, int selectType) {
                // Forwards the select type as given; every caller in this panel passes 0.
                viewModel.getFilterSelectEvent().send(new FilterSelectEvent(filterItem.getFilterType(), selectType));
            }
        });
        viewModel.getApplyAllSelected().observe(editContext.getLifecycleOwner(), this::setApplyAllFilterSelected);
        viewModel.getApplyAllState().observe(editContext.getLifecycleOwner(), this::onApplyAllStateChanged);
        // Any study main event applies the main list's last selected filter again; if there is
        // none, the event is ignored.
        viewModel.getStudyMainEvent().observe(editContext.getLifecycleOwner(), new Observer<CameraEventHub.StudyMainEvent>() {
            @Override
            public void onChanged(CameraEventHub.StudyMainEvent event) {
                FilterItem filterItem = filterList.getLastSelectFilterConfig();
                if (filterItem != null) {
                    applyFilter(filterItem);
                }
            }
        });
        setVisibility(View.INVISIBLE);
    }

    public void setPurchaseDialogHelper(CameraSVIPHelper purchaseDialogHelper) {
    }

    public void setFilterChangeListener(FilterChangeListener listener) {
        filterChangeListener = listener;
    }

    /**
     * Binding the source that is already bound does nothing. Otherwise the old observers are
     * removed first, so at most one source holds them. PaperImagePreviewViewModel is tested before
     * EmptyImageContext, and only that type gets the display-image and filter-type observers.
     */
    public void bindPreviewViewModel(BasePreviewViewModel<PaperResultPage> source) {
        BasePreviewViewModel<PaperResultPage> current = previewSource;
        if (current == source) {
            return;
        }
        detachPreviewSource();
        previewSource = source;
        // observeForever ignores any lifecycle, so these registrations stay until a different
        // source is bound or the panel is released. The source must not be null.
        source.getEnabledState().observeForever(editableObserver);
        if (source instanceof PaperImagePreviewViewModel) {
            PaperImagePreviewViewModel<PaperResultPage> paperPreview = (PaperImagePreviewViewModel<PaperResultPage>) source;
            paperPreview.getDisplayImageLive().observeForever(filterResultObserver);
            paperPreview.getSelectedFilterType().observeForever(styleObserver);
            switchPanelStyle(Style.EDIT);
        } else if (source instanceof EmptyImageContext) {
            switchPanelStyle(Style.FEEDBACK);
        } else {
            // unsupported preview view model type
            Logger2.assertFail();
        }
    }

    /**
     * Removes the observers that bindPreviewViewModel added for the source's type; with no bound
     * source it does nothing.
     */
    private void detachPreviewSource() {
        if (previewSource == null) {
            return;
        }
        previewSource.getEnabledState().removeObserver(editableObserver);
        if (previewSource instanceof PaperImagePreviewViewModel) {
            PaperImagePreviewViewModel<PaperResultPage> previous = (PaperImagePreviewViewModel<PaperResultPage>) previewSource;
            previous.getDisplayImageLive().removeObserver(filterResultObserver);
            previous.getSelectedFilterType().removeObserver(styleObserver);
        }
    }

    /**
     * Field initializers run before the constructor body, so these observers are already set when
     * the bind methods use them, even though they are declared at the end.
     */
    private final Observer<Boolean> editableObserver = this::setEditable;
    private final Observer<Boolean> selectionVisibleObserver = visible -> setFilterListEnabled(visible == Boolean.TRUE);
    /**
     * Null values are ignored. The value -1 releases the list adapters, and any other value
     * highlights the item of that type. Posting null afterwards clears the event, so an observer
     * that attaches later does not receive it again. When that null is delivered, the null check
     * ignores it.
     */
    private final Observer<Integer> selectionObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer type) {
            if (type != null) {
                if (type == -1) {
                    filterList.releaseAdapters();
                } else {
                    filterList.highlightItemByType(type);
                }
                viewModel.getSelectFilterTypeEvent().postValue(null);
            }
        }
    };

    /**
     * Refreshes the main-list item whose type matches the preview's selected filter type; the
     * lookup result is passed on without a check.
     */
    private final Observer<Integer> styleObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer filterType) {
            filterList.refreshItem(filterList.findConfigByType(filterType));
        }
    };

    /**
     * When the preview shows a new image, its image type is mapped to a filter tab and applied
     * without notifying the listener; a null image is ignored.
     */
    private final Observer<PaperPage2> filterResultObserver = filterResult -> {
        if (filterResult != null) {
            FilterItem config = editContext.getFilterStore().getTab(filterResult.getImageType());
            applyFilter(config);
        }
    };

    /**
     * The panel itself always reports a type of 0 to onFilterSelected.
     */
    public interface FilterChangeListener {
        void onFilterSelected(FilterItem item, int type);

        void onApplyStateChanged(boolean isApplyAll, FilterItem item);
    }

    /**
     * EDIT shows the content area and FEEDBACK hides it; the preview source type chooses between
     * them.
     */
    enum Style {
        EDIT,
        FEEDBACK
    }

    /**
     * Decides which overlapping list is shown: the grouped filter list or the recently-used list.
     */
    enum EditStyle {
        FILTER,
        RECENTLY
    }

    /**
     * A centered row with a 20dp icon and bold 12sp text, 6dp apart.
     */
    public static class FeedbackView extends FrameLayout {
        public FeedbackView(Context context) {
            super(context);
            LinearLayout contentView = new LinearLayout(context);
            contentView.setOrientation(LinearLayout.HORIZONTAL);
            ImageView iconView = new ImageView(context);
            iconView.setImageDrawable(ResourceUtil.getDrawable("edit_window_user_feedback.png"));
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(20.0F), DimenUtil.dpToPx(20.0F));
            // A 1dp top margin moves the icon slightly down next to the centered text.
            iconParams.topMargin = DimenUtil.dpToPx(1.0F);
            iconParams.gravity = Gravity.CENTER_VERTICAL;
            contentView.addView(iconView, iconParams);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textParams.gravity = Gravity.CENTER_VERTICAL;
            textParams.leftMargin = DimenUtil.dpToPx(6.0F);
            TextView textView = new TextView(context);
            textView.setText(ResourceUtil.getString(R.string.FilterSelectPanel_ff038c4e));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(12.0F);
            textView.setTextColor(Color.parseColor("#DE000000"));
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            contentView.addView(textView, textParams);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            addView(contentView, layoutParams);
        }
    }
}
