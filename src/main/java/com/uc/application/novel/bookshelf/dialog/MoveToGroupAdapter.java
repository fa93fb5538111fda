/*
 * Feeds the move-to-group list: each row shows one BookGroup, and tapping a row adds the pending
 * books to that group. setGroups copies the groups in, and setListener stores the callback that
 * MoveToGroupDialog passes on from its own setListener. The click handler takes the books, the
 * success action and the dialog from that listener, which must be a MoveGroupCallback. It then
 * starts the asynchronous add through the bookshelf facade and closes the owning dialog without
 * waiting for the result.
 */
package com.uc.application.novel.bookshelf.dialog;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norveza.platform.framework.util.ClickUtils;

import java.util.ArrayList;
import java.util.List;

import app.bookshelf.facade.BookShelfFacadeManager;
import group.BookGroup;
import org.jetbrains.annotations.NotNull;

public class MoveToGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private MoveToGroupDialog.MoveToGroupListener listener;
    /**
     * The adapter owns this list; setGroups replaces its contents, never the reference.
     */
    private List<BookGroup> groups = new ArrayList<>();
    private MoveToGroupDialog dialog;

    public MoveToGroupAdapter(MoveToGroupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, which only creates GroupViewHolder, so this
        // cast holds.
        GroupViewHolder viewHolder = (GroupViewHolder) holder;
        viewHolder.groupItemView.bindGroup(groups.get(position));
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        MoveToGroupItemView moveToGroupItemView = new MoveToGroupItemView(parent.getContext());
        GroupViewHolder groupViewHolder = new GroupViewHolder(moveToGroupItemView);
        // Stored in a field so that binding needs no lookup or cast of itemView.
        groupViewHolder.groupItemView = moveToGroupItemView;
        moveToGroupItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continues only when ClickUtils.isFastClick() returns true.
                if (!ClickUtils.isFastClick()) return;
                // The position is read at click time, so it follows list changes made since
                // binding; -1 or an out-of-range value is ignored.
                int position = groupViewHolder.getAdapterPosition();
                if (position >= 0 && position < groups.size() && listener != null) {
                    MoveToGroupDialog.MoveToGroupListener groupListener = listener;
                    BookGroup group = groups.get(position);
                    // The listener must be a MoveGroupCallback; any other implementation makes
                    // this cast throw.
                    MoveGroupCallback callback = (MoveGroupCallback) groupListener;
                    if (group != null) {
                        List books = callback.items;
                        Runnable onSuccess = callback.onSuccess;
                        MoveToGroupDialog moveToGroupDialog = callback.dialog;
                        // 懒加载书架管理单例
                        BookShelfFacadeManager manager = BookShelfFacadeManager.getCachedInstance();
                        if (manager == null) {
                            synchronized (BookShelfFacadeManager.getLock()) {
                                manager = BookShelfFacadeManager.getCachedInstance();
                                if (manager == null) {
                                    manager = new BookShelfFacadeManager(null);
                                    BookShelfFacadeManager.setInstance(manager);
                                }
                            }
                        }
                        // The result comes back through GroupCreatedCallback, carrying the success
                        // action and the callback's own dialog.
                        manager.getFacade().addBooksToGroupAsync(group, books,
                                new GroupCreatedCallback(onSuccess, moveToGroupDialog));
                    }
                    // Closes right away, before the asynchronous add completes; a null group skips
                    // the add but still closes.
                    if (dialog != null) dialog.dismiss();
                }
            }
        });
        return groupViewHolder;
    }

    public void setListener(MoveToGroupDialog.MoveToGroupListener listener) {
        this.listener = listener;
    }

    /**
     * Null or empty input leaves the list empty; notifyDataSetChanged is called only after groups
     * are copied in.
     */
    public void setGroups(List<BookGroup> groups) {
        this.groups.clear();
        if (groups != null && groups.size() > 0) {
            this.groups.addAll(groups);
            notifyDataSetChanged();
        }
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        public MoveToGroupItemView groupItemView;
        public GroupViewHolder(View itemView) {
            super(itemView);
        }
    }
}
