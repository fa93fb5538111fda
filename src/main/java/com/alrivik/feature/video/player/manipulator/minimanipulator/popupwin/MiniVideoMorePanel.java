/*
 * Builds the mini player's "more" panel, a vertical container holding a four-column grid of
 * playback options, a divider, and a second four-column grid of share targets unless sharing is
 * disabled. Both grids report a tapped item's id to the observer set through setObserver, and taps
 * made before an observer is set are dropped. The first grid starts empty and is filled by
 * updateItems, which must be called with current playback data for the speed and audio-only
 * entries to appear.
 */
package com.alrivik.feature.video.player.manipulator.minimanipulator.popupwin;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import message.MessageBundle;
import message.MessageDispatcher;

import com.bririlin.browser.R;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.AbstractVideoPanel;
import com.alrivik.feature.video.player.view.grid.ShareGridAdapter;
import com.alrivik.ui.resource.ResourceUtil;

import dimen.DimenUtils;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MiniVideoMorePanel extends AbstractVideoPanel {

    private LinearLayout container;
    private MessageDispatcher observer;

    /**
     * Items of the first grid; updateItems clears and refills this list.
     */
    private List<ShareGridAdapter.ShareGridItem> items = new ArrayList<>();
    private ShareGridAdapter gridAdapter;

    public MiniVideoMorePanel(@NonNull @NotNull Context context, PlayerCallBackData playerCallBackData) {
        super(context, true);

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(0, DimenUtils.dpToPx(12f), 0, DimenUtils.dpToPx(6f));
        addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // This grid is added before the divider, so the playback options sit above the share
        // targets.
        gridAdapter = createGridView(container, items);

        View divider = new View(context);
        divider.setBackgroundColor(ResourceUtil.getColor("popmenu_divider_color"));
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(1f));
        dividerParams.topMargin = DimenUtils.dpToPx(16f);
        dividerParams.leftMargin = dividerParams.rightMargin = DimenUtils.dpToPx(32f);
        container.addView(divider, dividerParams);

        // 分享面板
        if (!playerCallBackData.isShareDisabled()) {
            // The share grid's adapter is not kept, since its four items are fixed at
            // construction.
            final List<ShareGridAdapter.ShareGridItem> shareItems = new ArrayList<>();
            shareItems.add(createMoreItem(ViewId.FULL_SHARE_WE_CHAT.getId(), "share_wechat_friends.svg", ResourceUtil.getString(R.string.share_we_chat_friends)));
            shareItems.add(createMoreItem(ViewId.FULL_SHARE_QQ.getId(), "share_qq_friends.svg", ResourceUtil.getString(R.string.share_qq_friends)));
            shareItems.add(createMoreItem(ViewId.FULL_SHARE_COPY_LINK.getId(), "video_share_copylink.svg", ResourceUtil.getString(R.string.share_copy_url)));
            shareItems.add(createMoreItem(ViewId.FULL_SHARE_MORE.getId(), "video_more.svg", ResourceUtil.getString(R.string.share_more)));
            createGridView(container, shareItems);
        }
    }

    @NotNull
    private ShareGridAdapter createGridView(LinearLayout container, List<ShareGridAdapter.ShareGridItem> items) {
        final GridView gridView = new GridView(container.getContext());
        gridView.setNumColumns(4);
        // A transparent selector removes the default press highlight on grid cells.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setHorizontalSpacing(DimenUtils.dpToPx(30f));
        gridView.setVerticalSpacing(DimenUtils.dpToPx(16f));
        gridView.setGravity(Gravity.CENTER);

        gridView.setOnItemClickListener((parent, view, position, id) -> {
            if (observer != null) {
                // The item is taken from the tapped view's tag rather than from the position, so
                // this relies on the adapter tagging each cell with its item.
                ShareGridAdapter.ShareGridItem item = (ShareGridAdapter.ShareGridItem) view.getTag();
                MessageBundle obj = MessageBundle.obtain();
                obj.put(1, item.id);
                observer.handleMessage(21007, obj, null);
            }
        });
        ShareGridAdapter adapter = new ShareGridAdapter(false, true);
        adapter.setItems(items);
        gridView.setAdapter(adapter);
        LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gridParams.topMargin = DimenUtils.dpToPx(20f);
        gridParams.leftMargin = gridParams.rightMargin = DimenUtils.dpToPx(35f);
        this.container.addView(gridView, gridParams);
        return adapter;
    }

    @Override
    public int getPanelHeight() {
        // Fixed height of 270 dp, whatever the number of items.
        return DimenUtils.dpToPx(270);
    }

    @Override
    public int getPanelWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    private ShareGridAdapter.ShareGridItem createMoreItem(int id, String iconName, String title) {
        ShareGridAdapter.ShareGridItem item = new ShareGridAdapter.ShareGridItem();
        item.id = id;
        item.iconName = iconName;
        item.title = title;
        // Every item except WeChat and QQ is highlighted; for example, copy link and more are
        // highlighted.
        if (id != ViewId.FULL_SHARE_WE_CHAT.getId() && id != ViewId.FULL_SHARE_QQ.getId()) {
            item.highlighted = true;
        }
        return item;
    }

    public void setObserver(MessageDispatcher observer) {
        this.observer = observer;
    }

    public void updateItems(PlayerCallBackData playerCallBackData) {
        items.clear();
        // The speed entry is added only when the duration is positive, and audio-only is always
        // added, so the list ends with one or two items.
        if (playerCallBackData.getDuration() > 0) {
            int id = ViewId.POPUP_PLAY_SPEED.getId();
            Drawable drawable = playerCallBackData.getPlaySpeed().createIconDrawable();
            ResourceUtil.transformDrawable(drawable);
            String title = ResourceUtil.getString(R.string.video_playback_with_specified_speed);
            ShareGridAdapter.ShareGridItem speedItem = new ShareGridAdapter.ShareGridItem();
            speedItem.id = id;
            speedItem.drawable = drawable;
            speedItem.title = title;
            // Applies the same highlight rule as createMoreItem.
            if (id != ViewId.FULL_SHARE_WE_CHAT.getId() && id != ViewId.FULL_SHARE_QQ.getId()) {
                speedItem.highlighted = true;
            }
            items.add(speedItem);
        }
        items.add(createMoreItem(ViewId.POPUP_PLAY_AUDIO_ONLY.getId(), "video_audio.svg", ResourceUtil.getString(R.string.video_playback_with_audio_only)));

        // Redraws the first grid with the refilled items.
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshLayout() {
    }
}
