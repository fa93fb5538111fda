/*
 * Horizontal category page with a template-driven list on the right and, when the first template
 * item is category-tab data, a 64 dp column list and 1 px divider on the left that act as an
 * elevator. load builds the template container and wires its listeners. Once loading succeeds, the
 * first data item decides whether the column list is shown. Clicking a column scrolls to its
 * section and suppresses scroll-driven selection until scrolling goes idle. Otherwise, scrolling
 * maps the first visible position to the selected column. Subclasses supply the footer and
 * applyTheme, and the lifecycle and setter methods do nothing before load.
 */
package com.norveza.platform.category;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import b60.SkinAware;

import com.bravadex.android.template.core.TemplateContainer;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.source.TemplateResource;
import com.bravadex.android.template.source.TemplateRepository;
import com.bravadex.android.templates.data.DefaultTemplateRepository;
import com.bririlin.browser.R;
import com.norveza.platform.category.data.CategoryTab;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.pulltorefresh.LoadingLayout;

import app.template.client.TemplateClient;
import appconfig.ConfigHelper;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import q8.StateHandler;
import callback.TemplateInitListener;
import listeners.TemplateStateListener;

public abstract class HorizontalCategoryPage extends FrameLayout implements SkinAware {

    /**
     * Row holding, in order, the column list at index 0, the divider at 1 and the weighted
     * template container last.
     */
    protected final LinearLayout container;
    protected ListView columnListView;
    protected View dividerView;
    protected ColumnAdapter columnAdapter;

    protected TemplateContainer templateContainer;
    // 点击栏目触发的滚动期间, 不根据滚动位置更新选中栏目
    private boolean scrollSuppressed = false;

    public HorizontalCategoryPage(Context context) {
        super(context);
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Registered for skin changes at construction rather than on attach.
        SkinHelper.registerSkinListener(context, this);
    }

    public void load(String[] categoryCode,
                     String tabKeys,
                     String pageKey,
                     Map<String, String> extraMap) {
        // UT params are added to the repository before the container is created, so they reach
        // everything the container loads.
        TemplateRepository repository = new DefaultTemplateRepository(categoryCode, tabKeys, pageKey, null);
        repository.addUTParams(extraMap);
        templateContainer = TemplateClient.create(getContext(), repository);

        // Footer is set before build().
        LoadingLayout footerLayout = createFooterLayout();
        templateContainer.setFooterLayout(footerLayout);
        templateContainer.build();
        templateContainer.setTemplateStateListener(new TemplateStateListener() {
            @Override
            public void onTemplateLoaded(@NonNull @NotNull TemplateResource.State state,
                           TemplateResource templateResource) {

            }

            @Override
            public void onTemplateStateChanged(@NonNull @NotNull TemplateResource.State state,
                           TemplateResource templateResource) {
                // Only a SUCCESS state with non-empty data is acted on; the first item is the one
                // checked for category-tab data.
                if (state != TemplateResource.State.SUCCESS) {
                    return;
                }
                List<?> data = templateContainer.getData();
                if (data == null || data.isEmpty()) {
                    return;
                }
                showCategoryTab((TemplateContainerData) data.get(0));
            }
        });
        templateContainer.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull @NotNull RecyclerView recyclerView,
                                             int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Idle ends any click-driven scroll, letting onScrolled update the selection
                // again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollSuppressed = false;
                }
            }

            @Override
            public void onScrolled(@NonNull @NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Column list is null until showCategoryTab has accepted valid tab data.
                if (columnListView == null || templateContainer == null || scrollSuppressed) {
                    return;
                }
                int firstVisible = templateContainer.getFirstVisiblePosition();
                // Position 0 holds the tab data itself, so column i sits at position i + 1. First
                // visible 3 selects column 2; first visible 0 or 1 selects column 0.
                columnAdapter.setSelectedIndex(firstVisible > 0 ? firstVisible - 1 : 0);
            }
        });

        // Zero width with weight 1 gives the template list whatever width remains after the column
        // list and divider.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        container.addView(templateContainer, layoutParams);
        applyTheme();
    }

    protected abstract LoadingLayout createFooterLayout();

    public void start() {
        if (templateContainer != null) {
            templateContainer.start();
        }
    }

    public void stop() {
        if (templateContainer != null) {
            templateContainer.stop();
        }
    }

    /**
     * Data is accepted only when it is a CategoryTab and its template type is "NativeCategoryTab";
     * otherwise the column list and divider are removed if they are attached. The list, adapter
     * and divider are created once and reused, and only the columns are replaced on later calls.
     */
    protected void showCategoryTab(final TemplateContainerData containerData) {
        ViewGroup parentView = container;
        boolean isValid = containerData != null
            && containerData.getData() instanceof CategoryTab
            && TextUtils.equals(containerData.getTemplateType(), "NativeCategoryTab");

        if (!isValid) {
            if (columnListView != null && columnListView.getParent() == parentView) {
                parentView.removeView(columnListView);
                parentView.removeView(dividerView);
            }
            return;
        }

        CategoryTab categoryTab = (CategoryTab) containerData.getData();
        final List<CategoryTab.Columns> columns = categoryTab.getColumns();

        if (columnListView == null) {
            columnListView = new ListView(getContext());
            columnListView.setDivider(null);
            columnListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            columnAdapter = new ColumnAdapter();
            columnListView.setAdapter(columnAdapter);
            columnListView.setOnItemClickListener((parent, view, position, id) -> {
                // Proceeds only when ClickUtils.isFastClick() returns true.
                if (!ClickUtils.isFastClick()) {
                    return;
                }
                // Set before scrolling so onScrolled does not overwrite the clicked selection
                // mid-scroll.
                scrollSuppressed = true;
                columnAdapter.setSelectedIndex(position);
                // Offset by one to skip the tab-data item, matching the minus one applied in
                // onScrolled; clicking column 2 scrolls to position 3.
                templateContainer.scrollToPosition(position + 1);
                CategoryReporter.reportElevatorClick(containerData, columnAdapter.getItem(position), position);
            });
            dividerView = new View(getContext());
        }

        columnAdapter.setColumns(columns);

        // Added only while detached, so repeated successful loads do not insert duplicates;
        // indices 0 and 1 keep them left of the template list.
        if (columnListView.getParent() == null) {
            parentView.addView(columnListView, 0, new LayoutParams(DensityUtils.dip2px(getContext(), 64.00f), LayoutParams.MATCH_PARENT));
            parentView.addView(dividerView, 1, new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        applyTheme();
    }

    /**
     * Builds or reuses a 64 x 56 dp cell with a centred, single-line, ellipsized name and a 2 x 10
     * dp indicator at its left edge. A view holder kept in the tag avoids rebuilding recycled
     * cells. Selected cells use the CO10 colour (night variant in night mode), bold text and a
     * visible indicator; others use CO3, normal weight and no indicator background.
     */
    protected View createColumnView(View convertView, CategoryTab.Columns columnData, boolean selected) {
        FrameLayout container;
        ColumnViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ColumnViewHolder();

            container = new FrameLayout(getContext());
            viewHolder.container = container;
            viewHolder.nameView = new TextView(getContext());
            viewHolder.nameView.setGravity(Gravity.CENTER);
            // Text size is given in pixels, converted from 14 dp.
            viewHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(getContext(), 14.0f));
            viewHolder.nameView.setEllipsize(TextUtils.TruncateAt.END);
            viewHolder.nameView.setMaxLines(1);
            FrameLayout.LayoutParams nameLayoutParams = new FrameLayout.LayoutParams(
                    DensityUtils.dip2px(getContext(), 64.0f),
                    DensityUtils.dip2px(getContext(), 56.0f)
            );
            container.addView(viewHolder.nameView, nameLayoutParams);

            viewHolder.indicatorView = new View(getContext());
            FrameLayout.LayoutParams indicatorViewParams = new FrameLayout.LayoutParams(
                    DensityUtils.dip2px(getContext(), 2.0f),
                    DensityUtils.dip2px(getContext(), 10.0f)
            );
            indicatorViewParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            container.addView(viewHolder.indicatorView, indicatorViewParams);

            container.setTag(viewHolder);
            convertView = container;
        } else {
            viewHolder = (ColumnViewHolder) convertView.getTag();
        }

        viewHolder.nameView.setText(columnData.getColumnName());
        if (selected) {
            viewHolder.nameView.setTextColor(getContext().getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO10 : R.color.CO10));
            viewHolder.nameView.getPaint().setFakeBoldText(true);

            View indicatorView = viewHolder.indicatorView;
            int indicatorColor = getContext().getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO10 : R.color.CO10);
            float r = DensityUtils.dip2px(getContext(), 1);
            // The two shapes differ only in the colour passed third: transparent for the pressed
            // state, indicatorColor for the default.
            GradientDrawable pressDrawable = DrawableUtils2.createShapeDrawable(Color.TRANSPARENT, 1, Color.TRANSPARENT, r);
            GradientDrawable normalDrawable = DrawableUtils2.createShapeDrawable(Color.TRANSPARENT, 1, indicatorColor, r);
            pressDrawable.setShape(GradientDrawable.RECTANGLE);
            normalDrawable.setShape(GradientDrawable.RECTANGLE);
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
            // An empty state set matches any state; it is added after the pressed entry because
            // StateListDrawable uses the first match.
            drawable.addState(new int[]{}, normalDrawable);
            indicatorView.setBackgroundDrawable(drawable);
        } else {
            viewHolder.nameView.setTextColor(getContext().getResources().getColor(ConfigHelper.isNightMode() ? R.color.night_CO3 : R.color.CO3));
            viewHolder.nameView.getPaint().setFakeBoldText(false);
            viewHolder.indicatorView.setBackgroundDrawable(null);
        }

        return convertView;
    }

    public void onPause() {
        if (templateContainer != null) {
            templateContainer.onPause();
        }
    }

    public void onResume() {
        if (templateContainer != null) {
            templateContainer.onResume();
        }
    }

    public void onThemeChanged() {
        applyTheme();
    }

    /**
     * Has effect only after load has created the container; earlier calls are dropped.
     */
    public void setStateHandler(StateHandler stateHandler) {
        if (templateContainer != null) {
            templateContainer.setStateHandler(stateHandler);
        }
    }

    public void setTemplateInitListener(TemplateInitListener listener) {
        if (templateContainer != null) {
            templateContainer.setTemplateInitListener(listener);
        }
    }

    public static class ColumnViewHolder {
        public FrameLayout container;
        public TextView nameView;
        public View indicatorView;

        protected ColumnViewHolder() {
        }
    }

    /**
     * Feeds the column list; both setters call notifyDataSetChanged so the cells redraw with the
     * new selection or columns.
     */
    public class ColumnAdapter extends BaseAdapter {

        private List<CategoryTab.Columns> columns;
        /**
         * Starts at 0, so the first column is highlighted before any scroll or click.
         */
        private int selectedIndex = 0;

        protected ColumnAdapter() {
        }

        @Override
        public CategoryTab.Columns getItem(int position) {
            return columns.get(position);
        }

        public void setColumns(List<CategoryTab.Columns> columns) {
            this.columns = columns;
            notifyDataSetChanged();
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Null columns give an empty list rather than an error.
            return columns == null ? 0 : columns.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CategoryTab.Columns columnItem = columns.get(position);
            // Only the cell at selectedIndex is drawn as selected; an index past the end
            // highlights nothing.
            boolean selected = (selectedIndex == position);
            return createColumnView(convertView, columnItem, selected);
        }
    }
}
