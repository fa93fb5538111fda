/*
 * Base FrameLayout for list templates. It binds adapter data, tracks exposure and toggles its own
 * visibility. setData stores the holder, data and index, then refreshes template data only on full
 * binds and reapplies the theme. It then checks module exposure and schedules item exposure.
 * ExposeHelper flags, fed by scroll and visibility callbacks, gate exposure. checkExposure reports
 * a data object once by marking it exposed and calling onExposed, which sends a tracking event.
 * hide and show collapse and restore the height through savedHeight.
 */
package com.bravadex.android.template.core;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bravadex.android.templates.ui.BaseTemplateView;
import com.norveza.platform.widgets.expose.ExposeHelper;
import com.norveza.platform.widgets.recycler.ScrollListener;
import com.norveza.platform.widgets.recycler.SQRecyclerView;

import p60.ItemCallbacks;

import q8.TemplateDataBinder;

import r8.TemplateLogger;

import app.service.api.EventService;

import locator.ServiceLocator;

import java.util.HashMap;
import java.util.List;

/**
 * 模板的View基类，不能直接使用
 * <p>
 * 实现和循环列表打交道的一些方法
 */
public abstract class TemplateView<DATA> extends FrameLayout implements TemplateDataBinder<DATA>,
        AccountSwitchAction<TemplateContainerData<DATA>>,
        TemplateLifecycle,
        ScrollListener,
        ThemeDataView<DATA>,
        ItemCallbacks {

    private TemplateContainer container;
    private BaseTemplate template;
    private TemplateContainerData<DATA> containerData;
    private String debugName;

    /**
     * Index passed to setData, later reported as the position in onExposed.
     */
    protected int dataIndex;

    protected final ExposeHelper exposeHelper = new ExposeHelper(this);

    /**
     * 当前的ViewHolder，可能被复用，当前数据对应的ViewHolder
     */
    private RecyclerView.ViewHolder viewHolder;

    public TemplateView(@NonNull Context context) {
        super(context);
    }


    @Override
    public void onScrollStarted() {
    }

    @Override
    @CallSuper
    public void onScrolled(final boolean isSlidingDown, final int scrollYDistance) {
        // Feeds scroll direction and distance into the item-exposure state. Overrides must call
        // super or item exposure stops updating.
        this.exposeHelper.setItemExposeEnabled(isSlidingDown, scrollYDistance);
    }

    @Override
    public void onScrollStopped() {
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser, int visibility) {
        boolean itemExposed = containerData != null && containerData.isExposed();
        // Passes the current visibility together with whether the bound data was already reported.
        exposeHelper.setExposeEnabled(isVisibleToUser, itemExposed);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Computes and caches the debug name after the first draw.
        getDebugName();
    }

    @Override
    public void setPosition(int adapterPosition) {

    }

    public void setTemplate(final BaseTemplate template) {
        this.template = template;
    }

    /**
     * 获取模板容器
     *
     * @return 模板容器
     */
    @NonNull
    public TemplateContainer getContainer() {
        return container;
    }

    /**
     * @return 数据
     */
    @Nullable
    public TemplateContainerData<DATA> getContainerData() {
        return containerData;
    }

    public int getContainerDataPosition() {
        if (container != null && container.getRefreshView() != null
                && container.getRefreshView().getRefreshableView() != null) {
            SQRecyclerView recyclerView = (SQRecyclerView) container.getRefreshView().getRefreshableView();
            // Removes the header count so the position is relative to the data. Example: layout
            // position 5 with 2 headers gives 3. The refreshable view must be an SQRecyclerView
            // for the cast to succeed.
            return getItemPosition() - recyclerView.getHeaderSize();
        }
        return getItemPosition();
    }

    protected String getDebugName() {
        // The name is cached once non-empty. A template set after the first call therefore never
        // appears in it.
        if (TextUtils.isEmpty(debugName)) {
            if (template != null) {
                debugName = template.getClass().getSimpleName()
                        + " - " + getClass().getSimpleName();
            } else {
                debugName = getClass().getSimpleName();
            }
        }
        return debugName;
    }

    /**
     * Subclasses return the group that holds per-item child views; with null, exposeVisibleItems
     * reports nothing.
     */
    protected ViewGroup getItemViewContainer() {
        return null;
    }

    /**
     * 获取索引值
     *
     * @return 索引值
     */
    public int getItemPosition() {
        // Requires setData to have run first, since viewHolder is assigned only there.
        return viewHolder.getLayoutPosition();
    }

    /**
     * 获取模板
     *
     * @return 模板
     */
    @NonNull
    public BaseTemplate getTemplate() {
        return template;
    }

    /**
     * @return 模板配置
     */
    public TemplateConfig getTemplateConfig() {
        if (template != null) {
            return template.getConfig();
        } else {
            // Without a template a fresh default config is returned on each call.
            return new TemplateConfig();
        }
    }

    protected boolean isViewVisible(View targetView) {
        return exposeHelper.isMostlyVisible(targetView);
    }

    /**
     * -100 means no height is saved. It cannot clash with real heights, because WRAP_CONTENT and
     * MATCH_PARENT are negative values too.
     */
    private int savedHeight = -100;

    /**
     * 隐藏View，将高度置为0
     */
    public void hide() {
        // Skipping when already GONE keeps the stored height from being overwritten with 0.
        if (getVisibility() == GONE) {
            return;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        // With no layout params, WRAP_CONTENT is remembered and a full-width, zero-height set is
        // created.
        if (lp == null) {
            savedHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        } else {
            savedHeight = lp.height;
            lp.height = 0;
        }
        setLayoutParams(lp);
        setVisibility(GONE);
    }

    public void setContainer(final TemplateContainer container) {
        this.container = container;
    }

    /**
     * 上报曝光
     */
    public void onExposed(int index) {
        if (containerData == null) {
            return;
        }
        String moduleId = containerData.getItemId();
        String pageKey = containerData.getPageKey();
        String modId = containerData.getModuleId();
        String modName = containerData.getModuleName();
        // The event needs both a page key and an item id. The item id fills both id arguments of
        // trackExposure.
        if (!TextUtils.isEmpty(pageKey) && !TextUtils.isEmpty(moduleId)) {
            EventService eventService = ServiceLocator.getService(EventService.class);
            if (eventService != null) {
                HashMap<String, String> exposeParam = new HashMap<>();
                exposeParam.put("page_key", pageKey);
                exposeParam.put("module_id", modId);
                exposeParam.put("module_name", modName);
                if (containerData != null) {
                    exposeParam.put("module_title", containerData.getModuleTitle());
                    exposeParam.put("template", containerData.getTemplateName());
                    if (containerData.getExtraParams() != null) {
                        // Extra params are added last, so they override any built-in key of the
                        // same name.
                        exposeParam.putAll(containerData.getExtraParams());
                    }
                }
                eventService.trackExposure(moduleId, moduleId, "module_expose", exposeParam);
            }
        }
        // The log line is written even when no event is sent. It uses the last 8 characters of the
        // data's toString as a short tag.
        String containerDataStr = containerData.toString();
        String log = "position: " + index
                // 模板
                + ", template: " + this.getClass().getSimpleName()
                + ", data hash: " + containerDataStr.substring(containerDataStr.length() - 8);
        TemplateLogger.info("TemplateView", "onExposed", log);
    }

    /**
     * 对Item的曝光回调
     *
     * @param position 所在位置
     */
    public void onItemExposed(int position) {

    }

    @Override
    public void setData(RecyclerView.ViewHolder viewHolder, final TemplateContainerData<DATA> data, int dataIndex,
                        @NonNull List<Object> payloads) {
        // Holder, data and index are stored even for null data, so position lookups keep working.
        this.viewHolder = viewHolder;
        this.containerData = data;
        this.dataIndex = dataIndex;
        if (data != null && data.getData() != null) {
            // A non-empty payload list marks a partial refresh: template data is kept and only the
            // theme is reapplied.
            if (payloads.isEmpty()) {
                // 仅非局部刷新时更新数据
                setTemplateData(data.getData(), dataIndex);
            }
            ((BaseTemplateView) this).onThemeChanged();
        }

        checkExposure();
        if (exposeHelper.isItemExposeEnabled() && exposeHelper.isItemExposeActive()) {
            // The 500 ms delay leaves time for layout before child visibility is measured.
            postDelayed(this::exposeVisibleItems, 500);
        }
    }

    @Override
    public void exposeVisibleItems() {
        if (!exposeHelper.isItemExposeEnabled()) {
            return;
        }
        ViewGroup viewContainer = getItemViewContainer();
        if (viewContainer == null) {
            return;
        }
        int size = viewContainer.getChildCount();
        // Each mostly visible child is reported by its child index. Nothing here removes
        // duplicates, so repeated calls report the same items again.
        for (int i = 0; i < size; i++) {
            View itemView = viewContainer.getChildAt(i);
            if (itemView != null) {
                if (exposeHelper.isMostlyVisible(itemView)) {
                    onItemExposed(i);
                }
            }
        }
    }


    @Override
    @Deprecated
    public void setData(@NonNull DATA data) {

    }

    public void setExposeItemEnabled(boolean enabled) {
        exposeHelper.setItemExposeActive(enabled);
    }

    @Override
    public void onRecycle() {

    }

    @Override
    public void onThemeChanged() {

    }

    /**
     * 显示View
     */
    public void show() {
        if (getVisibility() == VISIBLE) {
            return;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (savedHeight != -100) {
            lp.height = savedHeight;
        }
        setLayoutParams(lp);
        setVisibility(VISIBLE);
    }

    /**
     * 在瀑布流布局中设置是否占满整行
     */
    public void setFullSpan(boolean isFullSpan) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Has effect only inside a StaggeredGridLayoutManager; other layouts ignore it.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(isFullSpan);
        }
    }

    @Override
    public void checkExposure() {
        if (exposeHelper.isExposeEnabled()
                && containerData != null && !containerData.isExposed()
                && exposeHelper.isMostlyVisible(this)) {
            // The data is flagged before reporting, so rebinding the same data object never
            // reports it twice.
            containerData.setExposed(true);
            onExposed(dataIndex);
        }
    }

}
