/*
 * Shows a category page as a vertical LinearLayout. load creates a TemplateContainer backed by a
 * TemplateDataRepository. When the template state reaches SUCCESS and the first data item is a
 * CategoryTab named NativeCategoryTab, a scrollable TabsWidget of its columns is placed above the
 * container. Tabs and list follow each other: picking a tab scrolls the list, and scrolling the
 * list selects a tab. The tabSelecting flag, shared by both listeners, keeps a tab pick from being
 * overridden by scroll updates until scrolling goes idle. start, stop, onPause, onResume and the
 * two setters forward to the container and do nothing before load.
 */
package com.norveza.platform.category.qk;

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
import com.bravadex.android.templates.data.TemplateDataRepository;
import com.bravadex.android.templates.qk.FooterLoadingLayout;
import com.bririlin.browser.R;
import com.norveza.platform.category.CategoryReporter;
import com.norveza.platform.category.data.CategoryTab;
import com.norveza.platform.framework.util.ClickThrottle;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import config.ConfigHelper;

import locator.ServiceLocator;

import app.service.api.LegacyRunnableService;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class VCategoryPage extends LinearLayout implements CategoryPage {

    /**
     * Created in load and null until then, which is why every forwarding method checks it first.
     */
    private TemplateContainer container;
    /**
     * Created lazily on the first matching SUCCESS and reused afterwards. On every later match it
     * is detached and re-added at index 0.
     */
    private TabsWidget<CategoryTab.Columns> tabsWidget;
    /**
     * Set when a tab pick starts a scroll and cleared when the list goes idle. While it is set,
     * onScrolled leaves the tab selection alone, so the positions passed during the scroll do not
     * reselect other tabs.
     */
    private boolean tabSelecting = false;

    public VCategoryPage(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /**
     * Expected to run once before the other calls have any effect. Each call creates a new
     * container and adds it as another child of this layout.
     */
    @Override
    public void load(String[] tplIds, String sni, String nodeId, Map<String, String> utParams) {
        TemplateRepository repository = new TemplateDataRepository(tplIds, sni, nodeId, null);
        repository.addUTParams(utParams);
        container = TemplateClient.create(getContext(), repository);
        FooterLoadingLayout footerLoadingLayout = new FooterLoadingLayout(getContext());
        container.setFooterLayout(footerLoadingLayout);
        container.build();
        container.setTemplateStateListener(new TemplateStateListener() {
            @Override
            public void onTemplateStateChanged(@NonNull TemplateResource.State state, TemplateResource resource) {
                // Only SUCCESS updates the tab bar. Any other state leaves the current tab bar as
                // it is.
                if (state != TemplateResource.State.SUCCESS) {
                    return;
                }

                List<?> data = container.getData();
                // With no data the tab bar is also left in place, unlike the two cases below,
                // which detach it.
                if (data == null || data.isEmpty()) {
                    return;
                }

                // Only the first data item can feed the tab bar. The cast assumes the container's
                // data holds TemplateContainerData elements.
                TemplateContainerData<?> templateContainerData = (TemplateContainerData<?>) data.get(0);
                if (templateContainerData == null) {
                    if (tabsWidget != null && tabsWidget.getParent() == VCategoryPage.this) {
                        removeView(tabsWidget);
                    }
                    return;
                }

                // The first item must carry a CategoryTab payload and also use the
                // NativeCategoryTab template name. Otherwise a tab bar from an earlier success is
                // detached, so a refresh without the tab header also removes the tabs.
                if (!(templateContainerData.getData() instanceof CategoryTab)
                        || !TextUtils.equals("NativeCategoryTab", templateContainerData.getTemplateName())) {
                    if (tabsWidget != null && tabsWidget.getParent() == VCategoryPage.this) {
                        removeView(tabsWidget);
                    }
                    return;
                }

                if (tabsWidget == null) {
                    Context context = getContext();
                    // Built once together with the widget, so for reporting it keeps the
                    // templateContainerData of the first matching success.
                    final TabsWidget.SelectChangeListener<CategoryTab.Columns> selectChangeListener = (o, position) -> {
                        if (!ClickThrottle.isFastClick()) {
                            return;
                        }
                        tabSelecting = true;
                        // The CategoryTab header is data item 0, so tab i maps to list position i
                        // + 1. For example, the third tab (position 2) scrolls to item 3.
                        container.scrollToPosition(position + 1);
                        CategoryReporter.reportElevatorClick(templateContainerData, o, position);
                    };
                    // This local shadows the field until it is stored below, which is why the
                    // field is written through VCategoryPage.this.
                    TabsWidget<CategoryTab.Columns> tabsWidget = new TabsWidget<>(context);
                    tabsWidget.setScrollable(true);
                    tabsWidget.setTabPadding(
                            DensityUtils.dip2px(context, 13.0F),
                            DensityUtils.dip2px(context, 6.0F)
                    );
                    tabsWidget.setTabsConverter(new CategoryColumnsConverter());
                    // Four colors are resolved through the unwrapped skin context: two day colors,
                    // then their night counterparts.
                    tabsWidget.setTabColors(
                            SkinHelper.unwrapSkinContext(context).getResources().getColor(R.color.CO10),
                            SkinHelper.unwrapSkinContext(context).getResources().getColor(R.color.CO7),
                            SkinHelper.unwrapSkinContext(context).getResources().getColor(R.color.night_CO10),
                            SkinHelper.unwrapSkinContext(context).getResources().getColor(R.color.night_CO7)
                    );
                    tabsWidget.setOnSelectChangeListener(selectChangeListener);
                    VCategoryPage.this.tabsWidget = tabsWidget;

                    // Background index 1 is used in night mode and index 0 otherwise.
                    // onThemeChanged repeats this choice when the theme switches.
                    if (ConfigHelper.isNightMode()) {
                        VCategoryPage.this.tabsWidget.setBackgroundColor(ServiceLocator.get(TplColorConfig.class).getBackgroundColors()[1]);
                    } else {
                        VCategoryPage.this.tabsWidget.setBackgroundColor(ServiceLocator.get(TplColorConfig.class).getBackgroundColors()[0]);
                    }
                }
                // The widget is detached first so that addView can reinsert it at index 0 without
                // the error Android raises for a child that already has a parent. This also means
                // a repeated SUCCESS never adds the widget twice.
                if (tabsWidget.getParent() == VCategoryPage.this) {
                    removeView(tabsWidget);
                }

                // Every matching SUCCESS passes the current CategoryTab's columns to the widget,
                // not only the first one.
                CategoryTab categoryTab = (CategoryTab) templateContainerData.getData();
                List<CategoryTab.Columns> columns = categoryTab.getColumns();
                tabsWidget.setData(columns);
                // Padding is 20 dp left, 10 dp top, 16 dp right and 10 dp bottom, converted to
                // pixels for the current density.
                tabsWidget.setPadding(
                        DensityUtils.dip2px(getContext(), 20.0F),
                        DensityUtils.dip2px(getContext(), 10.0F),
                        DensityUtils.dip2px(getContext(), 16.0F),
                        DensityUtils.dip2px(getContext(), 10.0F)
                );
                // Index 0 places the tab bar above the container, which was added earlier as the
                // first child.
                addView(tabsWidget, 0, new LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                ));
            }

            @Override
            public void onTemplateLoaded(@NonNull TemplateResource.State state, TemplateResource resource) {

            }
        });
        // Keeps the selected tab following the list, except while a tab pick is scrolling.
        container.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Idle marks the end of any tab-driven scroll, so later user scrolls update the
                // tabs again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    tabSelecting = false;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (tabsWidget != null && container != null && !tabSelecting) {
                    int firstVisiblePosition = container.getFirstVisiblePosition();
                    // Item 0 is the header, so first visible position p selects tab p - 1, and
                    // values of 0 or less select tab 0. For example, first visible item 4 selects
                    // tab 3.
                    if (firstVisiblePosition > 0) {
                        firstVisiblePosition--;
                    } else {
                        firstVisiblePosition = 0;
                    }
                    tabsWidget.selectTab(firstVisiblePosition);
                }
            }
        });
        // The container fills the space below any tab bar that is added later at index 0.
        addView(container, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // The page background is looked up from config by key. onThemeChanged reapplies it.
        setBackgroundColor(ConfigHelper.getColor("", "novel_bookstore_color_container_bg"));
    }

    /**
     * start, stop, onPause and onResume simply forward to the container and do nothing before
     * load.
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
     * Reapplies the tab bar and page backgrounds for the current theme. The tab bar part is
     * skipped until a CategoryTab header has been shown at least once.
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
                // Collecting the tab bar's theme views is posted to run later through the runnable
                // service instead of running inline. It is skipped if no service is registered.
                runnableService.postDelayed(() -> ViewTreeUtils.collectThemeViews(view, listeners, runnableService));
            }
        }
        setBackgroundColor(ConfigHelper.getColor("", "novel_bookstore_color_container_bg"));
    }

    /**
     * Has no effect before load because the container does not exist yet, and the handler is not
     * kept for later.
     */
    @Override
    public void setStateHandler(StateHandler handler) {
        if (container != null) {
            container.setStateHandler(handler);
        }
    }

    /**
     * Like setStateHandler, the listener is dropped if load has not yet created the container.
     */
    @Override
    public void setTemplateInitListener(TemplateInitListener listener) {
        if (container != null) {
            container.setTemplateInitListener(listener);
        }
    }
}
