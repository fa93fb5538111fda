/*
 * Horizontal list of emoji group tabs built on ListWidget with a CenterLayoutManager. Each row is
 * an EmojiTabItemView. Clicking an unselected tab makes it the only selected tab and rebinds the
 * list. When a change listener is set, the click is also forwarded to
 * TabEmojiPageView.onTabClicked through that listener. scrollToTab moves the list to an index
 * without touching selection.
 */
package com.norveza.platform.widgets.emoji.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.norveza.platform.community.quark.comment.tab.CommentTabHost;
import com.norveza.platform.community.quark.comment.tab.TabEmojiPageView;
import com.norveza.platform.widgets.ListWidget;
import com.norveza.platform.widgets.recycler.CenterLayoutManager;

import java.util.List;

public class EmojiTabListWidget extends ListWidget<EmojiTabInfo.EmojiTab> {

    private CenterLayoutManager layoutManager;

    public EmojiTabListWidget(@NonNull Context context) {
        super(context);
    }

    public EmojiTabListWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiTabListWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        // Kept in a field because scrollToTab calls it directly and returns early until initView
        // has run.
        layoutManager = new CenterLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        setItemViewCreator(() -> new EmojiTabItemCreator());
    }

    /**
     * 滚动到某个位置
     * @param index 索引
     */
    public void scrollToTab(int index) {
        if (layoutManager == null) {
            return;
        }
        // A new empty State is created for each scroll request.
        RecyclerView.State state = new RecyclerView.State();
        layoutManager.smoothScrollToPosition(this, state, index);
    }

    /**
     * 选中tab
     * @param index 索引
     */
    public void selectTab(int index) {
        // Selection lives on the tab objects themselves: index 2 of 4 leaves only the third
        // selected, and an index outside the list clears all; notifyDataSetChanged then rebinds
        // every row so each item redraws.
        if (this.adapter == null) {
            return;
        }
        List<EmojiTabInfo.EmojiTab> tabList = this.adapter.getDataList();
        if (tabList != null && !tabList.isEmpty()) {
            for (int i = 0; i < tabList.size(); i++) {
                EmojiTabInfo.EmojiTab tabInfo = tabList.get(i);
                if (tabInfo != null) {
                    tabInfo.setSelect(index == i);
                }
            }
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Remembers the most recently created item view in a field, and bindItem and onBindCompleted
     * act on that field.
     */
    private class EmojiTabItemCreator extends ItemCreator<EmojiTabInfo.EmojiTab> {

        private EmojiTabItemView itemView;

        @Override
        public View createView(Context context) {
            itemView = new EmojiTabItemView(context);
            return itemView;
        }

        @Override
        public void bindItem(@NonNull View itemView, @NonNull EmojiTabInfo.EmojiTab itemData, int index) {
            this.itemView.setData(itemData);
        }

        @Override
        public void onItemClick(@NonNull View view, @NonNull EmojiTabInfo.EmojiTab itemData, int index) {
            // Clicking the already selected tab does nothing, not even the listener call.
            if (itemData.isSelect()) {
                return;
            }
            selectTab(index);
            if (changeListener != null) {
                // The listener must be a CommentTabHost, since it is cast to reach its pageView.
                TabEmojiPageView.onTabClicked(((CommentTabHost) changeListener).pageView, itemData, index);
            }
        }

        @Override
        public void onBindCompleted() {
            itemView.applySkin();
        }
    }

    public interface TabChangeListener {

    }
    /**
     * Null until setChangeListener is called; clicks still update selection without it.
     */
    private TabChangeListener changeListener;
    public void setChangeListener(TabChangeListener changeListener) {
        this.changeListener = changeListener;
    }
}
