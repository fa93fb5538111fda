/*
 * Shows a category page as a vertical LinearLayout backed by a TemplateContainer over a
 * DefaultTemplateRepository. When the template state reaches SUCCESS and the first data item is a
 * CategoryTab named NativeCategoryTab, a scrollable TabsWidget of its columns is inserted above
 * the list. Choosing a tab scrolls the list, and list scrolling moves the tab selection. The
 * tabSelecting flag, set by the tab listener and cleared by the scroll listener, pauses that
 * second direction until a tab-driven scroll ends. loadWithPage wraps load and adds a page
 * parameter. The forwarding lifecycle calls and setters do nothing until load has built the
 * container.
 */
package com.norveza.platform.category.qk.view.newqk;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import q8.StateHandler;
import callback.TemplateInitListener;
import listeners.TemplateStateListener;

import app.template.client.TemplateClient;

import com.bravadex.android.template.core.TemplateContainer;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TplColorConfig;
import com.bravadex.android.template.core.ViewTreeUtils;
import com.bravadex.android.template.source.TemplateRepository;
import com.bravadex.android.template.source.TemplateResource;
import com.bravadex.android.templates.components.TabsWidget;
import com.bravadex.android.templates.qk.FooterLoadingLayout;
import com.bririlin.browser.R;
import com.norveza.platform.category.CategoryReporter;
import com.norveza.platform.category.data.CategoryTab;
import com.norveza.platform.category.qk.CategoryPage;
import com.norveza.platform.framework.util.ClickThrottle;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import config.ConfigHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import locator.ServiceLocator;

import com.bravadex.android.templates.data.DefaultTemplateRepository;

import app.service.api.LegacyRunnableService;

public class NewVCategoryPage extends LinearLayout implements CategoryPage {

    /**
     * Null until load runs. The forwarding methods check it, and loadWithPage relies on load
     * having set it.
     */
    private TemplateContainer container;
    /**
     * Built lazily on the first matching SUCCESS and kept afterwards. It is detached and re-added
     * at index 0 on every later match.
     */
    private TabsWidget<CategoryTab.Columns> tabsWidget;
    /**
     * True from a tab pick until the list reaches idle. While it is true, onScrolled does not
     * change the selected tab, so a scroll toward a picked tab does not select the tabs it passes.
     */
    private boolean tabSelecting = false;

    public NewVCategoryPage(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /**
     * Intended to run once before the other calls take effect. Each call builds a new container
     * and adds it as an additional child.
     */
    @Override
    public void load(String[] tplIds, String sni, String nodeId, Map<String, String> utParams) {
        TemplateRepository repository = new DefaultTemplateRepository(tplIds, sni, nodeId, null);
        repository.addUTParams(utParams);
        container = TemplateClient.create(getContext(), repository);
        FooterLoadingLayout footerLoadingLayout = new FooterLoadingLayout(getContext());
        container.setFooterLayout(footerLoadingLayout);
        container.build();
        container.setTemplateStateListener(new TemplateStateListener() {
            @Override
            public void onTemplateStateChanged(@NonNull TemplateResource.State state, TemplateResource resource) {
                // Loading and error states leave the existing tab bar untouched. Only SUCCESS
                // updates it.
                if (state != TemplateResource.State.SUCCESS) {
                    return;
                }

                List<?> data = container.getData();
                // A null or empty data list also leaves the tab bar as it is, whereas the two
                // checks below detach it.
                if (data == null || data.isEmpty()) {
                    return;
                }

                // Only the first data item is inspected. The cast assumes the container data holds
                // TemplateContainerData elements.
                TemplateContainerData<?> templateContainerData = (TemplateContainerData<?>) data.get(0);
                if (templateContainerData == null) {
                    if (tabsWidget != null && tabsWidget.getParent() == NewVCategoryPage.this) {
                        removeView(tabsWidget);
                    }
                    return;
                }

                // The first item needs both a CategoryTab payload and the NativeCategoryTab
                // template name. Otherwise any tab bar shown before is detached, so a reload
                // without the header loses its tabs too.
                if (!(templateContainerData.getData() instanceof CategoryTab)
                        || !TextUtils.equals("NativeCategoryTab", templateContainerData.getTemplateName())) {
                    if (tabsWidget != null && tabsWidget.getParent() == NewVCategoryPage.this) {
                        removeView(tabsWidget);
                    }
                    return;
                }

                if (tabsWidget == null) {
                    Context context = getContext();
                    // Created once together with the widget, so click reports always carry the
                    // templateContainerData captured at that first matching success.
                    final TabsWidget.SelectChangeListener<CategoryTab.Columns> selectChangeListener = (o, position) -> {
                        if (!ClickThrottle.isFastClick()) {
                            return;
                        }
                        tabSelecting = true;
                        // The header occupies list position 0, so tab i scrolls to position i + 1.
                        // For example, tab 0 scrolls to item 1.
                        container.scrollToPosition(position + 1);
                        CategoryReporter.reportElevatorClick(templateContainerData, o, position);
                    };
                    // This local hides the field until the assignment below, hence the
                    // NewVCategoryPage.this qualifier there.
                    TabsWidget<CategoryTab.Columns> tabsWidget = new TabsWidget<>(context);
                    tabsWidget.setScrollable(true);
                    tabsWidget.setTabPadding(
                            DensityUtils.dip2px(context, 13.0F),
                            DensityUtils.dip2px(context, 6.0F)
                    );
                    tabsWidget.setTabsConverter(new NewCategoryColumnsConverter());
                    // Colors are resolved through the unwrapped skin context and passed as two day
                    // colors followed by the two night colors.
                    tabsWidget.setTabColors(
                            SkinHelper.unwrapSkinContext(context).getResources().getColor(R.color.CO10),
                            SkinHelper.unwrapSkinContext(context).getResources().getColor(R.color.CO7),
                            SkinHelper.unwrapSkinContext(context).getResources().getColor(R.color.night_CO10),
                            SkinHelper.unwrapSkinContext(context).getResources().getColor(R.color.night_CO7)
                    );
                    tabsWidget.setOnSelectChangeListener(selectChangeListener);
                    NewVCategoryPage.this.tabsWidget = tabsWidget;

                    // Night mode uses background entry 1 and day mode uses entry 0. onThemeChanged
                    // makes the same choice later.
                    if (ConfigHelper.isNightMode()) {
                        NewVCategoryPage.this.tabsWidget.setBackgroundColor(ServiceLocator.get(TplColorConfig.class).getBackgroundColors()[1]);
                    } else {
                        NewVCategoryPage.this.tabsWidget.setBackgroundColor(ServiceLocator.get(TplColorConfig.class).getBackgroundColors()[0]);
                    }
                }
                // Detaching first lets addView put the widget back at index 0. Android rejects
                // adding a child that already has a parent, and this also avoids duplicates on
                // repeated SUCCESS events.
                if (tabsWidget.getParent() == NewVCategoryPage.this) {
                    removeView(tabsWidget);
                }

                // The columns from the current CategoryTab are passed to the widget on every
                // matching success.
                CategoryTab categoryTab = (CategoryTab) templateContainerData.getData();
                List<CategoryTab.Columns> columns = categoryTab.getColumns();
                tabsWidget.setData(columns);
                // Padding in dp is 20 left, 10 top, 16 right and 10 bottom, converted to pixels.
                tabsWidget.setPadding(
                        DensityUtils.dip2px(getContext(), 20.0F),
                        DensityUtils.dip2px(getContext(), 10.0F),
                        DensityUtils.dip2px(getContext(), 16.0F),
                        DensityUtils.dip2px(getContext(), 10.0F)
                );
                // Inserting at index 0 keeps the tab bar above the container child.
                addView(tabsWidget, 0, new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
            }

            @Override
            public void onTemplateLoaded(@NonNull TemplateResource.State state, TemplateResource resource) {

            }
        });
        // Maps list scrolling back to the tab selection, suspended while a tab pick is scrolling.
        container.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reaching idle ends a tab-driven scroll, so later scrolls drive the tabs again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    tabSelecting = false;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (tabsWidget != null && container != null && !tabSelecting) {
                    int firstVisiblePosition = container.getFirstVisiblePosition();
                    // With the header at position 0, first visible position p maps to tab p - 1,
                    // and 0 or less maps to tab 0. For example, first visible item 2 selects tab
                    // 1.
                    if (firstVisiblePosition > 0) {
                        firstVisiblePosition--;
                    } else {
                        firstVisiblePosition = 0;
                    }
                    tabsWidget.selectTab(firstVisiblePosition);
                }
            }
        });
        // The container takes the full remaining size, below the tab bar that may be inserted at
        // index 0.
        addView(container, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // The page background color is read from config by key. onThemeChanged sets it again.
        setBackgroundColor(ConfigHelper.getColor("", "novel_bookstore_color_container_bg"));
    }

    /**
     * start, stop, onPause and onResume only forward to the container and are no-ops before load.
     */
    @Override
    public void start() {
        if (container != null) {
            container.onPageStart();
        }
    }

    @Override
    public void stop() {
        if (container != null) {
            container.onPageStop();
        }
    }

    /**
     * Calls load first because container is null until then and getRepository would throw. It then
     * puts the page value under the key page in the repository's params.
     */
    public void loadWithPage(String[] tplIds, String page, String sni, String nodeId, Map<String, String> utParams) {
        load(tplIds, sni, nodeId, utParams);
        HashMap<String, String> costumParams = new HashMap<>();
        costumParams.put("page", page);
        container.getRepository().putParams(costumParams);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPause() {
        if (container != null) {
            container.onPause();
        }
    }

    @Override
    public void onResume() {
        if (container != null) {
            container.onResume();
        }
    }

    /**
     * Refreshes the tab bar and page backgrounds for the current theme. The tab bar part runs only
     * once a CategoryTab header has created the widget.
     */
    @Override
    public void onThemeChanged() {
        if (tabsWidget != null) {
            if (ConfigHelper.isNightMode()) {
                tabsWidget.setBackgroundColor(ServiceLocator.get(TplColorConfig.class).getBackgroundColors()[1]);
            } else {
                tabsWidget.setBackgroundColor(ServiceLocator.get(TplColorConfig.class).getBackgroundColors()[0]);
            }
            View view = tabsWidget;
            LegacyRunnableService runnableService = ServiceLocator.get(LegacyRunnableService.class);
            if (runnableService != null) {
                List listeners = new LinkedList<>();
                listeners.toString();
                // The theme view collection over the tab bar is posted through the runnable
                // service rather than run immediately. It is skipped when no service is
                // registered.
                runnableService.postDelayed(() -> ViewTreeUtils.collectThemeViews(view, listeners, runnableService));
            }
        }
        setBackgroundColor(ConfigHelper.getColor("", "novel_bookstore_color_container_bg"));
    }

    /**
     * Does nothing before load because there is no container, and the handler is not stored for
     * later.
     */
    @Override
    public void setStateHandler(StateHandler handler) {
        if (container != null) {
            container.setStateHandler(handler);
        }
    }

    /**
     * As with setStateHandler, a listener set before load is dropped.
     */
    @Override
    public void setTemplateInitListener(TemplateInitListener listener) {
        if (container != null) {
            container.setTemplateInitListener(listener);
        }
    }
}
