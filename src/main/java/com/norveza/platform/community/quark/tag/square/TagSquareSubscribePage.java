/*
 * Shows the user's subscribed tags as a paged feed list loaded from the favorites-list endpoint,
 * under a 56dp decorative header spacer. Selecting the tab checks login first: logged-out users
 * see the empty view and a login prompt, and logged-in users trigger a single initial refresh.
 * After that, subscribe-status and tag-info callbacks edit the shared adapter directly, without
 * reloading. The page registers with SkinHelper and EventDispatcher only while attached to a
 * window.
 */
package com.norveza.platform.community.quark.tag.square;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback5.TaskCallback;

import com.norveza.controller.network.paginate.IndexedPaginateResult;
import com.norveza.platform.community.quark.post.bean.TagInfo;
import com.norveza.platform.community.quark.tag.detail.widgets.TagDetailSubscribeFrom;
import com.norveza.platform.community.quark.tag.detail.widgets.TagDetailSubscribeStatus;
import com.norveza.platform.community.quark.tag.detail.widgets.TagInfoListener;
import com.norveza.platform.community.quark.tag.detail.widgets.TagSubscribeStatusListener;
import com.norveza.platform.community.quark.tag.square.list.TagSquareTagItemView;
import com.norveza.platform.community.quark.tag.square.repository.model.TagListResponse;
import com.norveza.platform.community.quark.tag.square.tab.TabSwitchTarget;
import com.norveza.platform.community.quark.tag.square.tab.TagSquareTabPage;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.NetInterfaceUtil;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.feed.FeedDataManager;
import com.norveza.platform.widgets.feed.FeedListView;
import com.norveza.platform.widgets.feed.ListDataAdapter;

import template.TemplateDecorateView;

import dispatch.EventDispatcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import paginate.PaginateRequest;

import locator.ServiceLocator;

import b60.SkinAware;

import stat.TabStatistics;

import novel.tab.NovelTabInfo;
import novel.tab.NovelTabView;

public class TagSquareSubscribePage extends FeedListView implements NovelTabView, TaskCallback, SkinAware,
        TagSubscribeStatusListener, TagInfoListener {

    /**
     * Set to true only on the first selection made while logged in. It stays false through
     * logged-out selections, so a later selection after login still loads.
     */
    private boolean hasLoaded = false;
    private NovelTabInfo tabInfo;
    /**
     * The same adapter instance is handed to FeedDataManager and also edited by onStatusChanged
     * and onTagInfoUpdated, so paging and live updates share one list.
     */
    private final SubscribeAdapter adapter;
    private SwitchCallback switchCallback;
    private final View topSpacer;

    static class SubscribeAdapter extends ListDataAdapter<TagInfo, RecyclerView.ViewHolder> {

        public SubscribeAdapter() {
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TagSquareTagItemView itemView = new TagSquareTagItemView(parent.getContext());
            // The check icon's right margin is cleared when its layout params support margins,
            // which lets it sit flush with the row's 20dp right inset.
            itemView.setShowUpdateNum(true);
            // Each row is full width, 70dp tall, with 20dp margins on both sides.
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, DensityUtils.dpToPx(parent.getContext(), 70));
            lp.leftMargin = lp.rightMargin = DensityUtils.dpToPx(parent.getContext(), 20);
            itemView.setLayoutParams(lp);
            ViewGroup.LayoutParams iconParams = itemView.getTagCheck().getLayoutParams();
            if (iconParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) iconParams).rightMargin = 0;
            }
            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TagInfo tagInfo = getItem(position);
            TagSquareTagItemView itemView = (TagSquareTagItemView) holder.itemView;
            itemView.setData(tagInfo);
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            // A recycled row is removed from skin updates so SkinHelper no longer holds item views
            // that are off screen.
            super.onViewRecycled(holder);
            TagSquareTagItemView tagItemView = (TagSquareTagItemView) holder.itemView;
            SkinHelper.unregisterSkinListener(tagItemView.getContext(), tagItemView);
        }

        private static class ItemViewHolder extends RecyclerView.ViewHolder {

            public ItemViewHolder(@NonNull TagSquareTagItemView itemView) {
                super(itemView);
            }
        }
    }

    public TagSquareSubscribePage(@NonNull Context context) {
        this(context, null);
    }

    public TagSquareSubscribePage(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagSquareSubscribePage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The spacer is added as a child before initView builds the list. Its background is the
        // gradient or rounded block drawn in applySkin.
        topSpacer = new View(context);
        int topMargin = DensityUtils.dpToPx(context, 56);
        addView(topSpacer, ViewGroup.LayoutParams.MATCH_PARENT, topMargin);
        initView(true, true);
        getRecyclerView().setVerticalScrollBarEnabled(false);
        // Top padding of 8dp with clipToPadding off lets rows scroll up into the padding area
        // instead of being clipped at it.
        getRecyclerView().setPadding(0, DensityUtils.dpToPx(context, 8), 0, 0);
        getRecyclerView().setClipToPadding(false);

        String baseUrl = NetInterfaceUtil.getAddressByPath("/interact/favorite/list");
        // Each page request carries type=9 and asks for 20 items.
        // IndexedPaginateResult.FIRST_APPLIER is passed as the result applier.
        PaginateRequest mTagPaginateRequest = new PaginateRequest<>(baseUrl, TagListResponse.class, IndexedPaginateResult.FIRST_APPLIER);
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "9");
        mTagPaginateRequest.setParams(params);
        mTagPaginateRequest.setPageSize(20);
        adapter = new SubscribeAdapter();
        ListDataAdapter mAdapter = adapter;
        FeedDataManager feedDataManager = new FeedDataManager<>(mTagPaginateRequest, mAdapter);
        setDataAdapter(feedDataManager);
        setFollowLoginState(true);

    }

    public void setTabInfo(NovelTabInfo tabInfo) {
        this.tabInfo = tabInfo;
    }

    @Override
    public NovelTabInfo getTabInfo() {
        return tabInfo;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setSelectedState(boolean selected) {
        TabStatistics.onTabSelected("订阅");
        AccountManagerApi accountManagerApi = ServiceLocator.get(AccountManagerApi.class);
        // When logged out, the page shows the empty view, opens login and returns without loading.
        // If login reports a non-zero result and a switch callback is set, the callback is cast to
        // TabSwitchTarget and its tab page is switched to the recommend tab.
        if (!accountManagerApi.isLoggedIn()) {
            showEmptyView();
            accountManagerApi.login(getContext(), "", result-> {
                if (result != 0 && switchCallback != null) {
                    TagSquareTabPage.selectRecommendTab(((TabSwitchTarget) switchCallback).tabPage);
                }
            });
            return;
        }
        // The data is loaded only once per page instance. Later selections keep whatever the
        // adapter already holds.
        if (!hasLoaded) {
            hasLoaded = true;
            refreshData();
        }
    }

    @Override
    public boolean getSelectedState() {
        return false;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void setContentMarginTop(int contentMarginTop) {

    }

    @Override
    public void updateRects(int scene, Map<String, Rect> viewIdRectMap) {

    }

    @Override
    public void updateSectionRects(String s, List list) {

    }

    @Override
    public void onPageResume2() {

    }

    @Override
    public void onFinished() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        EventDispatcher.register(this);
        // Applying the skin on attach picks up any skin change that happened while detached,
        // because no listener was registered during that time.
        applySkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
        EventDispatcher.unregister(this);
    }

    @Override
    public void onPageShow() {

    }

    @Override
    public void onPageHide() {

    }

    @Override
    public void onPageDestroy() {

    }

    @Override
    public void onThemeChanged() {
        applySkin();
    }

    @Override
    public void applySkin() {
        boolean isDarkMode = SkinHelper.isDarkSkin(getContext());
        if (!isDarkMode) {
            // In light mode the spacer gets a top-to-bottom gradient from #F1F4FF to white with a
            // 1dp white stroke. Only the first four radii, the x/y pairs for the top-left and
            // top-right corners, are 12dp, so the bottom edge stays square.
            GradientDrawable drawable = SkinHelper.createLinearGradientDrawable(Color.parseColor("#F1F4FF"), Color.parseColor("#FFFFFF"));
            drawable.setStroke(DensityUtils.dpToPx(getContext(), 1), Color.parseColor("#FFFFFF"));
            drawable.setCornerRadii(new float[]{
                    DensityUtils.dpToPx(getContext(), 12),
                    DensityUtils.dpToPx(getContext(), 12),
                    DensityUtils.dpToPx(getContext(), 12),
                    DensityUtils.dpToPx(getContext(), 12),
                    0,
                    0,
                    0,
                    0,
            });
            drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            topSpacer.setBackground(drawable);
        } else {
            // In dark mode the spacer gets a solid #0C0C0C fill, with 8dp passed for each of the
            // four corner arguments.
            int color = Color.parseColor("#0C0C0C");
            int radius = DensityUtils.dpToPx(getContext(), 8);
            topSpacer.setBackground(SkinHelper.createRoundRectDrawable(color, radius, radius, radius, radius));
        }
    }

    public void setOnSwitchToOtherTabCallback(SwitchCallback switchCallback) {
        this.switchCallback = switchCallback;
    }

    public void setTemplateDecorateView(TemplateDecorateView templateDecorateView) {
        setHeaderLoadingView(templateDecorateView.createHeaderLoadingView(getContext()));
        setFooterLoadingView(templateDecorateView.createFooterLoadingLayout(getContext()));
    }

    public interface SwitchCallback {
    }

    @Override
    public void onStatusChanged(TagInfo tagInfo, @TagDetailSubscribeStatus int status, @TagDetailSubscribeFrom int from) {
        if (tagInfo == null) {
            return;
        }

        SubscribeAdapter adapter = this.adapter;
        if (status == 1) {
            RecyclerView.LayoutManager layoutManager = getRecyclerView().getLayoutManager();
            // Whether the list is at the top is worked out before the insert. Position 0 with a
            // top of 0 counts as the top, while a top of -10 or any later first position does not.
            // Only in the top case does the list scroll to show the new row.
            boolean isTop = true;
            if (layoutManager instanceof LinearLayoutManager) {
                int pos = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                if (pos == 0) {
                    View itemView = layoutManager.getChildAt(0);
                    isTop = itemView == null || itemView.getTop() >= 0;
                } else {
                    isTop = false;
                }
            }
            tagInfo.setUpdatedNum(0);
            adapter.addItemFirst(tagInfo);
            if (isTop) {
                getRecyclerView().scrollToPosition(0);
            }
        } else {
            adapter.removeItem(tagInfo);
        }
    }

    @Override
    public void onTagInfoUpdated(TagInfo tagInfo) {
        if (tagInfo == null) {
            return;
        }
        SubscribeAdapter adapter = this.adapter;
        // The first item equal to the incoming tag gets its update count reset to 0 and its
        // page-view value copied over. The loop index is then used as the adapter position to
        // refresh, and it stops at that first match.
        List<TagInfo> dataList = adapter.copyDataList();
        for (int i = 0; i < dataList.size(); i++) {
            TagInfo data = dataList.get(i);
            if (tagInfo.equals(data)) {
                data.setUpdatedNum(0);
                data.setTagPv(tagInfo.getTagPv());
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }
}
