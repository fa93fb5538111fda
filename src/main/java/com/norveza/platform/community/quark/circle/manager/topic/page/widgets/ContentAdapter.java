/*
 * Backs the reorderable topic list. It holds ResultBean rows and lets DragCallback move them one
 * step at a time. When a drag ends, it rewrites the time values of the rows in the moved span so
 * their order matches the new row order. A drag starts only through startDrag, because long-press
 * dragging is turned off when the adapter is attached. moveItem records the first source position
 * and the latest target position; onDragStateChanged uses them on release and clears them on every
 * call.
 */
package com.norveza.platform.community.quark.circle.manager.topic.page.widgets;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bravadex.android.template.core.TemplateContext;
import com.norveza.platform.widgets.recycler.SimpleViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import recycler.adapter.BaseRecyclerAdapter;

import app.model3.ResultBean;

public class ContentAdapter extends BaseRecyclerAdapter<ResultBean> implements DragCallback.DragListener {

    /**
     * Null until the adapter is attached to a RecyclerView, so startDrag does nothing before then.
     */
    private ItemTouchHelper itemTouchHelper;
    /**
     * -1 means no drag is being tracked. The first moveItem of a drag sets it, and it keeps that
     * value for the rest of the drag.
     */
    private int dragStartIndex = -1;
    private int dragEndIndex = -1;

    public ContentAdapter(@NonNull TemplateContext templateContext,
                          @NonNull ContentItemView.ItemListener listener) {
        super(new ContentAdapterDelegate(templateContext, listener));
    }

    public void onDragStateChanged(View host, boolean isDragging) {
        if (!isDragging) {
            // Only a real move inside the list counts. A drag released where it started (start
            // equals end) leaves the time values unchanged.
            if (dragStartIndex >= 0 && dragStartIndex < items.size() && dragEndIndex >= 0 && dragEndIndex < items.size() && dragStartIndex != dragEndIndex) {
                // fromIndex and endIndex are the lower and upper ends of the span. Example:
                // dragging row 4 up to row 1 gives start 4 and end 1, so fromIndex is 1 and
                // endIndex is 4. Rows 1 to 4 then get their four time values back, ordered by the
                // comparator, one per row from top to bottom.
                int fromIndex = dragStartIndex > dragEndIndex ? dragEndIndex : dragStartIndex;
                int endIndex = dragEndIndex != fromIndex ? dragEndIndex : dragStartIndex;
                // the moved range keeps its sort values, reassigned in sorted order
                List<Long> timeList = new ArrayList<>();
                for (int i = fromIndex; i <= endIndex; i++) {
                    timeList.add(items.get(i).getTime());
                }
                Collections.sort(timeList, new BackupActionIconClickListener());
                for (int i = fromIndex; i <= endIndex; i++) {
                    long time = timeList.get(i - fromIndex);
                    items.get(i).setTime(time);
                }
            }
        }

        if (host instanceof ContentItemView) {
            ContentItemView itemView = (ContentItemView) host;
            itemView.setDragState(isDragging);
        }
        // The reset also runs on drag start, which discards any indices left over from an earlier
        // gesture.
        dragStartIndex = dragEndIndex = -1;
    }

    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        if (itemTouchHelper != null) {
            itemTouchHelper.startDrag(viewHolder);
        }
    }

    public boolean moveItem(@NonNull RecyclerView.ViewHolder source,
                            @NonNull RecyclerView.ViewHolder target,
                            int fromPosition, int toPosition) {
        if (!(source instanceof SimpleViewHolder) || !(source.itemView instanceof ContentItemView)
                || !(target instanceof SimpleViewHolder) || !(target.itemView instanceof ContentItemView)) {
            return false;
        }
        // Keeps the first source of the gesture. Example: steps 2→3 and then 3→4 give
        // dragStartIndex 2 and dragEndIndex 4.
        if (this.dragStartIndex < 0) {
            this.dragStartIndex = fromPosition;
        }
        this.dragEndIndex = toPosition;
        // The list must match the adapter positions that ItemTouchHelper reports, so the row is
        // moved in the data before notifyItemMoved is called.
        ResultBean removeItem = items.remove(fromPosition);
        items.add(toPosition, removeItem);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        DragCallback dragCallback = new DragCallback();
        dragCallback.setLongPressDragEnabled(false);
        dragCallback.setListener(this);
        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }
}
