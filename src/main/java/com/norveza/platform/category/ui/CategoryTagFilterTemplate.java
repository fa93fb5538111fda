/*
 * Builds the filter card from the tag data and turns the labels' selection state into request
 * parameters. Each bind clears and rebuilds the rows, keeping one FilterRow per filter that has
 * items. The selection is read from the items' isSelected flags rather than from the label views.
 * updateSelectedFilters must run after a selection changes and before reloadData, because
 * reloadData sends only the map it last collected. Each row's listener is given the row, and
 * through outerView the card, so a pick can reach these two methods.
 */
package com.norveza.platform.category.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainer;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.ui.BaseTemplateView;
import com.norveza.platform.category.components.HorizontalLabelsView;
import com.norveza.platform.category.data.CategoryTagFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import attach.ViewAttachRegistry;

/**
 * Filter card of the category tag page: one row of labels per filter (single choice). A new
 * choice is sent with the page's request (filter key = id of the chosen item) and the page is
 * loaded again.
 */
public class CategoryTagFilterTemplate extends BaseTemplate<TemplateContainerData<CategoryTagFilter>> {

    public static final String TEMPLATE_ID = "CategoryTagFilter";

    @NonNull
    @Override
    public Object getTemplateId() {
        return TEMPLATE_ID;
    }

    @NonNull
    @Override
    protected TemplateView onCreateTemplateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup group) {
        return new CategoryTagFilterView(ViewAttachRegistry.wrap(inflater.getContext()));
    }

    public static class CategoryTagFilterView extends BaseTemplateView {

        private LinearLayout rowContainer;
        private final List<FilterRow> rows = new ArrayList<>();
        /** Filter key -> id of its chosen item, as last collected by updateSelectedFilters. */
        private final Map<String, String> selectedFilters = new HashMap<>();

        public CategoryTagFilterView(@NonNull Context context) {
            super(context);
        }

        @Override
        public void createContentView(Context context) {
            setWrapperMargins(0, 0, 0, 0);
            rowContainer = new LinearLayout(context);
            rowContainer.setOrientation(LinearLayout.VERTICAL);
            addViewWithPadding(LayoutParams.MATCH_PARENT, rowContainer, 0, 8, 0, 8);
        }

        @Override
        public void setTemplateData(@NonNull Object data, int position) {
            CategoryTagFilter tagFilter = (CategoryTagFilter) data;
            // Rows and their views are dropped first so a rebound card never keeps rows from
            // earlier data.
            rows.clear();
            rowContainer.removeAllViews();
            if (tagFilter.getFilters() != null) {
                for (CategoryTagFilter.Filter filter : tagFilter.getFilters()) {
                    // A filter with no items gets no row, so it can never add a key to the
                    // request.
                    if (filter == null || filter.getItems() == null || filter.getItems().isEmpty()) {
                        continue;
                    }
                    FilterRow row = new FilterRow(this, filter);
                    rows.add(row);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Only the first kept row has no top gap; each later one sits 8 dp below the
                    // previous.
                    params.topMargin = dpToPx(rows.size() == 1 ? 0 : 8);
                    rowContainer.addView(row.labelsView, params);
                }
            }
            // The map is rebuilt at once so a reload before any new pick sends the choices the
            // data arrived with.
            updateSelectedFilters();
        }

        /** Collects the chosen item of every row. */
        public void updateSelectedFilters() {
            selectedFilters.clear();
            for (FilterRow row : rows) {
                for (CategoryTagFilter.Items item : row.filter.getItems()) {
                    if (item != null && item.isSelected()) {
                        // Only the first selected item of a row counts; a filter with none
                        // selected sends no key, and two filters with the same key leave the later
                        // one's id.
                        selectedFilters.put(row.filter.getKey(), String.valueOf(item.getId()));
                        break;
                    }
                }
            }
        }

        /** Sends the chosen filters with the page's request and loads the page again. */
        public void reloadData() {
            TemplateContainer container = getContainer();
            // Without a container or repository there is nowhere to send the params, so nothing is
            // reloaded.
            if (container == null || container.getRepository() == null) {
                return;
            }
            // The repository gets a copy rather than the live map, which the next
            // updateSelectedFilters clears.
            container.getRepository().putParams(new HashMap<>(selectedFilters));
            container.reload();
        }

        /** One filter's row of labels. */
        public static class FilterRow {
            public final CategoryTagFilterView outerView;
            final CategoryTagFilter.Filter filter;
            final HorizontalLabelsView labelsView;

            FilterRow(CategoryTagFilterView outerView, CategoryTagFilter.Filter filter) {
                this.outerView = outerView;
                this.filter = filter;
                labelsView = new HorizontalLabelsView(outerView.getContext());
                labelsView.setOnItemSelectedListener(new CategoryFilterSelectListener(this));
                labelsView.setFilterItems(filter.getItems());
            }
        }
    }
}
