/*
 * Displays category items in a vertical RecyclerView list and tracks one selected item. Rows come
 * from the factory passed to setItemFactory, so that call must precede row creation and selection.
 * Row clicks and CategoryContentContainer.setSelectItemPosition both go through selectPosition. It
 * flips the old and new items' selected flags, refreshes both rows, smooth-scrolls to the new row
 * and forwards the item to the content view held by the listener.
 */
package com.norveza.platform.widgets.category;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norveza.platform.widgets.ListWidget;
import com.norveza.platform.widgets.recycler.CenteringSmoothScroller;

import java.util.List;

class CategoryListWidget<CategoryItem extends SelectableCategoryItem> extends ListWidget<CategoryItem> {

    public interface CategorySelectListener<CategoryItem extends SelectableCategoryItem> {
    }

    private CategoryItemFactory<CategoryItem> itemFactory;
    private CategorySelectListener<CategoryItem> selectListener;

    /**
     * Compared by reference, not equals, when locating or reselecting items.
     */
    private CategoryItem selectedItem;

    CategoryListWidget(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();
        // 当前列表必须支持嵌套滑动，因为内容区域的控件是在外层的
        setNestedScrollingEnabled(true);
        setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        setItemViewCreator(CategoryItemCreator::new);
    }

    /**
     * 触发目录选中
     * 若目标项目已是当前选中项目，则不做处理
     *
     * @param position 目标选中的索引位置
     * @param smooth   true 表示由用户点击触发
     */
    public void selectPosition(int position, boolean smooth) {
        // Without an adapter there is no data to select from.
        if (adapter == null) {
            return;
        }

        CategoryItem lastSelectedItem = selectedItem; // lastSelectedItem是保存上一个选中的item
        List<CategoryItem> categoryItemList = adapter.getDataList();

        // For example, with three items, positions -1 and 3 both return here and the selection is
        // left unchanged.
        if (categoryItemList == null || position < 0 || position >= categoryItemList.size()) {
            return;
        }

        SelectableCategoryItem newItem = categoryItemList.get(position);
        // Reselecting the current item is a no-op, so the content view is not notified twice.
        if (newItem == lastSelectedItem) {
            return; // 如果当前选中的是上一个对象，则不应该触发
        }

        if (newItem == null) {
            return;
        }

        // 查找上一个选中项目在列表中的位置
        int oldIndexInList = -1;
        // If the previous item is no longer in the data (for example after new data was set),
        // oldIndexInList stays -1 and its flag and row are left alone.
        if (lastSelectedItem != null) {
            for (int i = 0; i < categoryItemList.size(); i++) {
                if (categoryItemList.get(i) == lastSelectedItem) {
                    oldIndexInList = i;
                    break;
                }
            }
        }

        // Flags change before notifyItemChanged so the rebound rows read the new state.
        selectedItem = (CategoryItem) newItem;
        newItem.selectStateChange(true); // 紧挨着完成数据修改， 并且通知更新

        // 上一个选中项目仍在列表中，需要取消其选中状态
        if (oldIndexInList >= 0) {
            lastSelectedItem.selectStateChange(false); // 先把原来的替换数据修改
            adapter.notifyItemChanged(oldIndexInList);
        }

        // 选中的是在列表上，需要更新状态
        adapter.notifyItemChanged(position);

        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null) {
            RecyclerView.SmoothScroller scroller = new CenteringSmoothScroller(getContext());
            scroller.setTargetPosition(position);
            layoutManager.startSmoothScroll(scroller);
        }

        // The cast relies on the listener being the CategoryContentListener that
        // CategoryContentContainer.setContent passes in.
        CategoryContentContainer.dispatchCategorySelect(((CategoryContentListener) selectListener).contentView, newItem, position, smooth);
    }

    void setItemFactory(@NonNull CategoryItemFactory<CategoryItem> itemFactory, @NonNull CategorySelectListener<CategoryItem> selectListener) {
        this.itemFactory = itemFactory;
        this.selectListener = selectListener;
    }

    private class CategoryItemCreator extends ItemCreator<CategoryItem> {

        private CategoryItemView<CategoryItem> itemView;

        @Override
        public View createView(Context context) {
            // The factory's product must be both a CategoryItemView and a View, or one of these
            // casts fails.
            itemView = (CategoryItemView<CategoryItem>) itemFactory.createItemView();
            return (View) itemView;
        }

        @Override
        @SuppressWarnings("all")
        public void bindItem(@NonNull View view, @NonNull CategoryItem data, int position) {
            CategoryItem item = (CategoryItem) data;
            itemView.setData(item);
        }

        @Override
        @SuppressWarnings("all")
        public void onItemClick(@NonNull View view, @NonNull CategoryItem data, int position) {
            CategoryItem categoryItem = (CategoryItem) data;
            // A user click passes smooth=true, which separates it from programmatic selection.
            selectPosition(position, true);
        }

        @Override
        public void onBindCompleted() {
            itemView.release();
        }
    }

}
