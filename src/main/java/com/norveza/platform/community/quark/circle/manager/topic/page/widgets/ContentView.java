/*
 * Shows a circle's topic management page. It has a create section, a list header with a title and
 * a manage/done button, and a topic list that can be reordered by drag in edit mode. setData
 * supplies the CircleData, and it must run before clicks or the back key do anything. The
 * TopicManager's LiveData sends paged topics, delete results and save results back into the list
 * and into toasts. The new order is saved through RankSplitter.splitByRank and
 * TopicManager.saveSortOrder, started either from the done button or from the back-key dialog.
 */
package com.norveza.platform.community.quark.circle.manager.topic.page.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import circlemodel.CircleData;
import circlemodel.TopicsResult;

import app.circle.topic.ContentViewCallback;

import com.bravadex.android.template.core.TemplateContext;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.api.router.RouterApi;
import com.norveza.platform.framework.arch.UiResource;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.dialog.PlatformDialog;
import com.norveza.platform.widgets.recycler.SimpleViewHolder;
import com.norveza.platform.widgets.recycler.SpacingItemDecoration;

import loadmore.LoadMoreView;

import app.ranking.RankSplitter;

import app.service.api.AdService;
import app.service.api.EventService;

import locator.ServiceLocator;

import b60.SkinAware;

import topicmanager.TopicManager;

import app.model3.ResultBean;

import java.util.HashMap;
import java.util.List;

public class ContentView extends CoordinatorLayout implements SkinAware, View.OnClickListener {

    private LinearLayout createLayout;
    private TextView createDescView;
    private TextView createButton;

    private FrameLayout listHeader;
    private TextView listTitleView;
    private TextView manageButton;

    private FrameLayout emptyContainer;
    private RecyclerView recyclerView;

    /**
     * Holds the last value passed to setData. It stays null until then, which makes onClick and
     * handleBackKey do nothing.
     */
    private CircleData circleData;
    /**
     * Package-visible. The item listener below reads it when it is called, which is after the
     * constructor has assigned it.
     */
    ContentAdapter adapter;
    private TopicManager<?> manager;
    private TemplateContext templateContext;
    /**
     * Used only by handleBackKey's dialog. When it is null, the dialog buttons save or dismiss
     * without closing the host.
     */
    private UiCallback uiCallback;

    public ContentView(@NonNull Context context,
                       @NonNull LifecycleOwner lifecycleOwner,
                       @NonNull TopicManager<?> manager,
                       @NonNull TemplateContext templateContext) {
        super(context);
        this.manager = manager;
        this.templateContext = templateContext;

        // Inflates into this view, so the findViewById calls below find the layout's children.
        LayoutInflater.from(context).inflate(R.layout.qk_circle_manage_content_view, this);

        createLayout = findViewById(R.id.ll_create);
        createDescView = findViewById(R.id.tv_create_desc);
        createButton = findViewById(R.id.tv_create_btn);

        listHeader = findViewById(R.id.fl_list_header);
        listTitleView = findViewById(R.id.tv_list_title);
        manageButton = findViewById(R.id.tv_list_manage);

        emptyContainer = findViewById(R.id.fl_empty);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration();
        // Rows are spaced 8dp apart, converted to pixels.
        spacingItemDecoration.setItemSpacing(DensityUtils.dip2px(context, 8.0F));
        spacingItemDecoration.setIncludeAllEdges(false);
        recyclerView.addItemDecoration(spacingItemDecoration);

        // Routes row events. Drag requests go to the adapter's ItemTouchHelper, and deletions go
        // to the manager, whose outcome arrives through getDeleteResult below.
        adapter = new ContentAdapter(templateContext, new ContentItemView.ItemListener() {
            @Override
            public void startDrag(SimpleViewHolder holder) {
                adapter.startDrag(holder);
            }

            @Override
            public void onLongClickWithoutDrag() {
                // A topic in review or rejected keeps its place; only successful rows move.
            }

            @Override
            public void deleteItem(ResultBean item) {
                manager.deleteItem(item);
            }
        });
        recyclerView.setAdapter(adapter);
        // Reaching the end of the list calls manager.loadMore, and the page it fetches comes back
        // through getTopicsResult.
        adapter.getLoadMoreAdapter().setOnLoadMoreListener(manager::loadMore);
        adapter.getLoadMoreAdapter().setLoadMoreEnabled(true);

        manageButton.setOnClickListener(this);
        createButton.setOnClickListener(this);

        // Save outcomes are handled by ResourceObserver, which calls the static onSaveResult.
        manager.getSaveResult().observe(lifecycleOwner, new ResourceObserver());

        manager.getTopicsResult().observe(lifecycleOwner, uiResource -> {
            if (uiResource == null) {
                return;
            }
            // A failed page marks load-more as failed, and a successful one appends its items. Any
            // other state is ignored.
            if (uiResource.getState() == 3) {
                adapter.getLoadMoreAdapter().loadMoreFail();
            } else if (uiResource.getState() == 2) {
                TopicsResult topicsResult = (TopicsResult) uiResource.getData();
                // A successful page with no data is treated as the last page.
                if (topicsResult == null) {
                    adapter.getLoadMoreAdapter().loadMoreEnd(false);
                } else {
                    adapter.addItems(topicsResult.getItems());
                    // hasMore decides whether load-more stays open (loadMoreComplete) or is closed
                    // (loadMoreEnd).
                    if (topicsResult.hasMore()) {
                        adapter.getLoadMoreAdapter().loadMoreComplete();
                    } else {
                        adapter.getLoadMoreAdapter().loadMoreEnd(false);
                    }
                }
            }
        });

        manager.getDeleteResult().observe(lifecycleOwner, uiResource -> {
            if (uiResource == null) {
                return;
            }
            if (uiResource.getState() == 3) {
                ServiceLocator.getService(AdService.class).showToast(uiResource.getMessage());
            } else if (uiResource.getState() == 2) {
                ServiceLocator.getService(AdService.class).showToast(templateContext.getString("config_delete_success_toast"));
                // On success the data is a Pair: first is the new list title and second is the
                // deleted ResultBean. The row is removed by object, so its position is not needed.
                // An empty title keeps the current title.
                if (uiResource.getData() != null) {
                    ResultBean resultBean = (ResultBean) ((Pair) uiResource.getData()).second;
                    adapter.removeItemObject(resultBean);
                    String title = (String) ((Pair) uiResource.getData()).first;
                    if (!TextUtils.isEmpty(title)) {
                        listTitleView.setText(title);
                    }
                }
            }
        });
    }

    /**
     * Static so that ResourceObserver can call it without a view instance. On success, any data
     * present must be a Runnable, and it runs after the toast.
     */
    public static void onSaveResult(UiResource uiResource) {
        if (uiResource == null) {
            return;
        }
        // state 3: failed, state 2: succeeded
        if (uiResource.getState() == 3) {
            ServiceLocator.getService(AdService.class).showToast("保存失败");
        } else if (uiResource.getState() == 2) {
            ServiceLocator.getService(AdService.class).showToast("保存成功");
            if (uiResource.getData() != null) {
                ((Runnable) uiResource.getData()).run();
            }
        }
    }

    public boolean handleBackKey() {
        // Returning false lets the caller handle back as usual. This happens outside edit mode,
        // and also when splitByRank returns null for the current rows.
        if (circleData == null || !circleData.isEditMode()) {
            return false;
        }
        // The split is taken from the adapter's current rows, so it includes any drags made in
        // edit mode.
        Pair pair = RankSplitter.splitByRank(adapter.getItems());
        if (pair == null) {
            return false;
        }

        // Returning true below consumes the back key. The host is closed only from the dialog
        // buttons.
        PlatformDialog.Builder builder = new PlatformDialog.Builder(getContext());
        builder.setTitle(templateContext.getString("config_ask_save_config"));
        builder.setRequestCode(2203);
        builder.setPositiveButton("保存", (dialog, which) -> {
            Runnable runnable = () -> {
                // uiCallback must be a ContentViewCallback; any other UiCallback throws
                // ClassCastException here.
                if (uiCallback != null) {
                    ((ContentViewCallback) uiCallback).host.close();
                }
            };
            // checkAndRun receives the save call. The runnable is passed to saveSortOrder together
            // with the split rows.
            manager.checkAndRun(() -> TopicManager.saveSortOrder(manager, pair, runnable));
        });

        // Cancel closes the host without saving the new order.
        builder.setNegativeButton("取消", (dialog, which) -> {
            if (uiCallback != null) {
                ((ContentViewCallback) uiCallback).host.close();
            }
        });

        builder.build().show();
        return true;
    }

    /**
     * Returns the adapter's live list in on-screen order, including drag moves and reassigned time
     * values.
     */
    public List<ResultBean> getContentItems() {
        return adapter.getItems();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until setData has supplied data.
        if (manager == null || this.circleData == null) {
            return;
        }
        // Continues only when ClickUtils.isFastClickView returns true for this view.
        if (!ClickUtils.isFastClickView(v)) {
            return;
        }
        if (v == manageButton) {
            // Done button: if there is a split to save, edit mode is left only through the
            // runnable passed to saveSortOrder. If there is none, edit mode is left at once.
            if (circleData.isEditMode()) {
                Pair pair = RankSplitter.splitByRank(adapter.getItems());
                if (pair != null) {
                    Runnable runnable = () -> manager.exitEditMode();
                    manager.checkAndRun(() -> TopicManager.saveSortOrder(manager, pair, runnable));
                    return;
                }
                manager.exitEditMode();
            } else {
                // Manage button: records the click with the circle id, then enters edit mode.
                HashMap<String, String> properties = new HashMap<>();
                properties.put("circle_id", circleData.getCircleId());
                EventService eventService = ServiceLocator.getService(EventService.class);
                eventService.trackClick("page_circle_topic", "page_circle_topic", "page_circle_topic_manage_clk", properties);
                manager.enterEditMode();
            }
            return;
        }
        if (v == createButton) {
            // The click is tracked before any of the checks below, so blocked attempts are tracked
            // too.
            HashMap<String, String> properties = new HashMap<>();
            properties.put("circle_id", circleData.getCircleId());
            EventService eventService = ServiceLocator.getService(EventService.class);
            eventService.trackClick("page_circle_topic", "page_circle_topic", "page_circle_topic_create_new_btn_clk", properties);

            if (circleData.isEditMode()) {
                ServiceLocator.getService(AdService.class).showToast(templateContext.getString("config_cont_create_when_edit_mode"));
                return;
            }
            // Limit check: with a count of 20 and a maxCount of 20, the limit toast is shown and
            // nothing opens. The format string gets maxCount as its only argument.
            if (circleData.getCount() >= circleData.getMaxCount()) {
                String toast = String.format(templateContext.getString("config_up_to_limit_toast"), circleData.getMaxCount());
                ServiceLocator.getService(AdService.class).showToast(toast);
                return;
            }
            String circleId = circleData.getCircleId();
            String circleName = circleData.getCircleName();
            int type = CommunityUtils.TYPE_DEFAULT;
            // Routing needs both the id and the name. If either is empty, the click does nothing
            // more.
            if (TextUtils.isEmpty(circleId) || TextUtils.isEmpty(circleName)) {
                return;
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put("circleId", circleId);
            params.put("circleName", circleName);
            ServiceLocator.getApi(RouterApi.class).route("create_topic", params);
        }
    }

    /**
     * Null is ignored and keeps the previous data. Otherwise the texts, the manage button style,
     * list visibility, items and load-more state are all set from circleData.
     */
    public void setData(CircleData circleData) {
        if (circleData == null) {
            return;
        }
        this.circleData = circleData;
        createDescView.setText(circleData.getCreateDesc());
        createButton.setText(circleData.getCreateButtonText());

        listTitleView.setText(circleData.getListTitle());

        // The manage button reads 完成 (done) in edit mode and 管理 (manage) otherwise. Bold text
        // marks edit mode.
        String btnText = circleData.isEditMode() ? "完成" : "管理";
        manageButton.setText(btnText);
        if (circleData.isEditMode()) {
            manageButton.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            manageButton.setTypeface(Typeface.DEFAULT);
        }

        List<ResultBean> contentItems = circleData.getContentItems();
        boolean isFinalSet = circleData.isFinalSet();
        // The list is shown when the set is final or has at least one item. A final set with no
        // items still shows an empty list rather than the empty view.
        if (isFinalSet || (contentItems != null && contentItems.size() > 0)) {
            if (emptyContainer != null) {
                emptyContainer.setVisibility(GONE);
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(VISIBLE);
            }
            // Replaces the adapter's rows. Topics from later pages are appended by the
            // getTopicsResult observer.
            adapter.setItems(contentItems);
            if (!circleData.isFinalSet()) {
                adapter.getLoadMoreAdapter().loadMoreEnd(true);
            }
        } else {
            if (emptyContainer != null) {
                emptyContainer.setVisibility(VISIBLE);
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(GONE);
            }
            // While the empty view is shown, load-more is turned off.
            adapter.getLoadMoreAdapter().setLoadMoreEnabled(false);
        }
        // Edit mode turns load-more off in either branch, so no page is appended while rows are
        // being reordered.
        if (circleData.isEditMode()) {
            adapter.getLoadMoreAdapter().setLoadMoreEnabled(false);
        }
        // Colours are reapplied because the manage button's colour depends on edit mode.
        onSkinUpdate();
    }

    /**
     * Each call adds emptyView to the container, centred horizontally and 100dp below its top. A
     * null view is ignored.
     */
    public void setEmptyView(View emptyView) {
        if (emptyView != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = DensityUtils.dip2px(getContext(), 100.0F);
            emptyContainer.addView(emptyView, layoutParams);
        }
    }

    /**
     * Null keeps the current load-more view.
     */
    public void setLoadMoreView(LoadMoreView loadMoreView) {
        if (loadMoreView != null) {
            adapter.getLoadMoreAdapter().setLoadMoreView(loadMoreView);
        }
    }

    public void setUiCallback(UiCallback uiCallback) {
        this.uiCallback = uiCallback;
    }

    @Override
    public void onSkinUpdate() {
        // Every colour is read again from resources on each call, so a skin change is picked up.
        int bgColor = getResources().getColor(R.color.CO9);
        createLayout.setBackgroundColor(bgColor);

        bgColor = getResources().getColor(R.color.CO9);
        listHeader.setBackgroundColor(bgColor);

        int textColor = getResources().getColor(R.color.CO2);
        createDescView.setTextColor(textColor);

        textColor = getResources().getColor(R.color.CO25);
        createButton.setTextColor(textColor);
        bgColor = getResources().getColor(R.color.CO10);
        int radius = DensityUtils.dip2px(getContext(), 12.0F);
        // Uses a rounded background with a 12dp radius on all four corners.
        createButton.setBackground(SkinHelper.createRoundRectDrawable(bgColor, radius, radius, radius, radius));

        textColor = getResources().getColor(R.color.CO1);
        listTitleView.setTextColor(textColor);
        // The manage button uses CO10 in edit mode and CO2 otherwise, matching the bold or regular
        // choice made in setData.
        if (circleData != null && circleData.isEditMode()) {
            textColor = getResources().getColor(R.color.CO10);
            manageButton.setTextColor(textColor);
        } else {
            textColor = getResources().getColor(R.color.CO2);
            manageButton.setTextColor(textColor);
        }

        bgColor = getResources().getColor(R.color.CO9);
        emptyContainer.setBackgroundColor(bgColor);

        bgColor = getResources().getColor(R.color.CO9);
        recyclerView.setBackgroundColor(bgColor);
    }

    /**
     * Has no methods; handleBackKey casts it to ContentViewCallback.
     */
    public interface UiCallback {
    }
}
