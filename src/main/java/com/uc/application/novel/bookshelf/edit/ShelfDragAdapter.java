/*
 * Grid adapter for the edit page that supports drag reordering. While a drag is in progress,
 * onItemMove moves entries in the adapter's own list. It records only the first source position
 * and the latest target position. When the drag ends, onDragStateChanged writes the net move into
 * the stored shelf data once. The move goes either into the current group's books or into the full
 * list of books and groups, and then both recorded positions are reset.
 */
package com.uc.application.novel.bookshelf.edit;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.uc.application.novel.bookshelf.base.BookShelfAdapter;
import com.uc.application.novel.bookshelf.base.BookShelfItemBinder;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher2;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.util.NovelUtils;

import app.bookshelf.facade.BookShelfFacadeManager;
import shelfdata.BookShelfItemData;
import touch.ShelfDragCallback;
import group.BookGroup;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ShelfDragAdapter extends BookShelfAdapter implements ShelfDragCallback.OnItemMoveListener {

    /**
     * -1 means no move has been recorded. It is set only on the first move of a drag, so a drag
     * through 2→3→4 records from 2 and to 4.
     */
    private int dragFromPosition = -1;
    private int dragToPosition = -1;
    private ItemTouchHelper touchHelper;
    private BookGroup currentGroup;

    public ShelfDragAdapter(@NonNull LifecycleDispatcher2 parentDispatcher,
                            @NonNull LifecycleDispatcher viewModel,
                            BookGroup group) {
        // Cell types and their binders come from ShelfEditItemTypes.
        super(new ShelfEditItemTypes(), parentDispatcher, viewModel);
        currentGroup = group;
    }

    /**
     * Does nothing until the adapter is attached to a RecyclerView. This is the only way to start
     * a drag, because long-press drag is disabled.
     */
    public void startDrag(RecyclerView.ViewHolder holder) {
        if (touchHelper != null) {
            touchHelper.startDrag(holder);
        }
    }

    @Override
    public boolean onItemMove(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target, int from, int to) {
        if (dragFromPosition < 0) {
            dragFromPosition = from;
        }
        dragToPosition = to;
        List items = this.items;
        // Remove-then-insert shifts the entries between the two positions by one. The from and to
        // positions are also refreshed so their cells rebind at their new places.
        Object item = items.remove(from);
        items.add(to, item);
        notifyItemMoved(from, to);
        notifyItemChanged(from);
        notifyItemChanged(to);
        return true;
    }


    /**
     * Restyles the cell through its binder for the dragged or resting look. When the drag ends, it
     * saves the net move.
     */
    public void onDragStateChanged(View view, boolean dragged) {
        Object holder = view.getTag(R.id.RecyclerItem_Holder_Tag);
        if (holder instanceof BookShelfItemBinder) {
            ((BookShelfItemBinder) holder).applyTheme(view, dragged);
        }
        if (!dragged) {
            boolean hasPlacholder = false;
            if (items != null) {
                for (Object i: items) {
                    if (i instanceof BookShelfItemData) {
                        hasPlacholder = true;
                        break;
                    }
                }
            }
            // When any BookShelfItemData entry is present, both positions drop by one before
            // saving, so a drag from 3 to 5 is stored as 2 to 4.
            if (hasPlacholder) {
                dragFromPosition--;
                dragToPosition--;
            }
            int from = dragFromPosition;
            int to = dragToPosition;
            // Negative positions mean no move happened (a drag with no move stays at -1 or -2). A
            // drag back to its start gives from == to. Neither case saves anything.
            if (from >= 0 && to >= 0 && from != to) {
                // Lazily create the shared facade manager
                BookShelfFacadeManager facadeManager = BookShelfFacadeManager.peekInstance();
                if (facadeManager == null) {
                    // The instance is checked again inside the lock, so two threads racing here
                    // still end with one manager.
                    synchronized (BookShelfFacadeManager.getLock()) {
                        facadeManager = BookShelfFacadeManager.peekInstance();
                        if (facadeManager == null) {
                            facadeManager = new BookShelfFacadeManager(null);
                            BookShelfFacadeManager.setInstance(facadeManager);
                        }
                    }
                }
                List newItems = facadeManager.getFacade2().getAllBookAndGroups();
                if (currentGroup != null) {
                    List<ShelfItem> items = currentGroup.getBooks();
                    ShelfItem item = items.remove(from);
                    // After the removal the list is one shorter, so a target past the end is
                    // clamped to append. With 4 books, moving from 1 to 5 removes one (size 3) and
                    // inserts at 3.
                    items.add(to > items.size() ? items.size() : to, item);
                    NovelUtils.expandGroupInShelf(newItems, currentGroup, items);
                } else {
                    // The same clamp applies to the full shelf list when no group is open.
                    Object item = newItems.remove(from);
                    if (to > newItems.size()) {
                        to = newItems.size();
                    }
                    newItems.add(to, item);
                    NovelUtils.moveShelfEntry(newItems, from, to);
                }
            }
        }
        // Reset on every call, including while a drag is starting, so each drag records its own
        // positions.
        dragToPosition = -1;
        dragFromPosition = -1;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull @NotNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        ShelfDragCallback callback = new ShelfDragCallback();
        callback.setListener(this);
        callback.setLongPressDragEnabled(false);
        touchHelper = new ItemTouchHelper(callback);
        // Drags start only through startDrag, so touch moves come back through onItemMove.
        touchHelper.attachToRecyclerView(recyclerView);
    }
}
