/*
 * Holds an ordered list of items for a RecyclerView and keeps the adapter's change notifications
 * in step with each change to it. Every mutating method changes the list, sends the matching
 * notify call, then, if a host is set, reports the old and new item counts to FeedListView for the
 * host's list view. The host must be a FeedListHolder for that cast to succeed.
 */
package com.norveza.platform.widgets.feed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class ListDataAdapter<Data, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    /**
     * Backing list whose indexes are the adapter positions.
     */
    private final List<Data> items = new ArrayList<>();
    /**
     * When null, count changes go out only as adapter notifications.
     */
    private AdapterHost host;

    protected interface AdapterHost {
    }

    protected void setHost(AdapterHost host) {
        this.host = host;
    }

    public Data getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 添加第一条数据
     *
     * @param item 数据对象
     */
    public void addItemFirst(Data item) {
        items.add(0, item);
        notifyItemInserted(0);
        if (host != null) {
            int newSize = getItemCount();
            // Example: three items become four, so this reports 3 as the old count and 4 as the
            // new.
            FeedListView.onItemCountChanged(((FeedListHolder) host).listView, newSize - 1, newSize);
        }
    }

    /**
     * 添加数据
     *
     * @param nextDatas 数据列表
     */
    public void addItems(@Nullable List<Data> nextDatas) {
        if (nextDatas != null && !nextDatas.isEmpty()) {
            items.addAll(nextDatas);
            // Start of the inserted block: with 5 items after adding 2, the range begins at
            // position 3.
            notifyItemRangeInserted(items.size() - nextDatas.size(), nextDatas.size());
            if (host != null) {
                int newSize = getItemCount();
                FeedListView.onItemCountChanged(((FeedListHolder) host).listView,
                        newSize - nextDatas.size(), newSize);
            }
        }
    }

    /**
     * 清除数据
     */
    public void clearItems() {
        int oldSize = getItemCount();
        items.clear();
        // The size is read before clearing so the removed range covers every old row; an empty
        // list gives a zero-length range.
        notifyItemRangeRemoved(0, oldSize);
        if (host != null) {
            FeedListView.onItemCountChanged(((FeedListHolder) host).listView, oldSize, 0);
        }
    }

    /**
     * 获取数据拷贝
     *
     * @return 数据拷贝
     */
    @NonNull
    public List<Data> copyDataList() {
        // Shallow copy, so callers can change the returned list without changing the adapter's
        // rows.
        return new ArrayList<>(items);
    }

    /**
     * Removes only the first item equal to the argument; a null or absent item changes nothing and
     * sends no notification.
     */
    public void removeItem(Data item) {
        if (item != null) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).equals(item)) {
                    items.remove(i);
                    notifyItemRemoved(i);
                    if (host != null) {
                        int newSize = getItemCount();
                        // The count before removal is rebuilt as newSize + 1.
                        FeedListView.onItemCountChanged(((FeedListHolder) host).listView, newSize + 1, newSize);
                    }
                    break;
                }
            }
        }
    }

    /**
     * 设置数据
     *
     * @param datas 数据列表
     */
    public void setDataList(@Nullable List<Data> datas) {
        // The whole list is replaced, and old and new rows need not match, so a full data-set
        // change is sent; null or empty input leaves the adapter empty.
        int oldSize = getItemCount();
        items.clear();
        if (datas != null && !datas.isEmpty()) {
            items.addAll(datas);
        }
        notifyDataSetChanged();
        if (host != null) {
            int newSize = getItemCount();
            FeedListView.onItemCountChanged(((FeedListHolder) host).listView, oldSize, newSize);
        }
    }

}
