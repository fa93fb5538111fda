/*
 * Lists the books a user has chosen, one RecBookItemView row per book, and lets rows be dragged
 * into a new order. An ItemTouchHelper attached with the RecyclerView reports moves to onItemMove,
 * which reorders selectedBooks and tells the listener. A row's remove action goes through
 * removeBook, which drops every book with the same ID, after which setBooks reports the new count.
 * The selection listener must be a BasePublishPage, since move and count reports cast it to one.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.selectbook;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bravadex.android.templates.data.Books;
import com.norveza.platform.community.quark.publish.post.page.publish.BasePublishPage;
import com.norveza.platform.community.quark.publish.post.page.widgets.recbook.RecBookItemView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import itemtouch.ItemDragCallback;

import org.jetbrains.annotations.NotNull;

/**
 * 选中书籍列表适配器
 */
public class SelectedBookAdapter extends RecyclerView.Adapter
        implements ItemDragCallback.OnItemMoveListener {

    /**
     * Order here is display order and changes with each drag.
     */
    private final List<Books> selectedBooks = new ArrayList<>();
    private SelectedBookListener selectionListener;
    /**
     * Gets only recommend clicks; removals are handled by this adapter.
     */
    private RecBookItemView.OnBookActionListener deleteListener;
    // 默认为 0，不隐藏推荐区域
    private int recommendHidden;
    /**
     * Both display flags are read only when a row is created, so a change affects only rows built
     * afterwards.
     */
    private boolean showRecommendNotes = true;
    private boolean showSearchHighLight = true;

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public boolean onItemMove(@NonNull @NotNull RecyclerView.ViewHolder viewHolder, @NonNull @NotNull RecyclerView.ViewHolder target, int fromPosition, int toPosition) {
        // Remove then insert shifts the rows between; moving 0 to 2 turns [A, B, C] into [B, C,
        // A].
        Books book = selectedBooks.remove(fromPosition);
        selectedBooks.add(toPosition, book);
        notifyItemMoved(fromPosition, toPosition);
        if (selectionListener != null) {
            ((BasePublishPage) selectionListener).onSelectedBookMoved(fromPosition, toPosition);
        }
        // Returning true tells the touch helper the move was done.
        return true;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull @NotNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Each attach builds a new helper wired to this adapter.
        ItemDragCallback helperCallback = new ItemDragCallback();
        helperCallback.setOnItemMoveListener(this);
        new ItemTouchHelper(helperCallback).attachToRecyclerView(recyclerView);
    }

    public static class SelectedBookViewHolder extends RecyclerView.ViewHolder {

        public SelectedBookViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public interface SelectedBookListener {

        /**
         * 书籍被移除的回调
         * @param book 移除的书籍
         */
        void onBookRemoved(Books book);
    }

    @Override
    public int getItemCount() {
        return selectedBooks.size();
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (view instanceof RecBookItemView) {
            RecBookItemView rec = (RecBookItemView) view;
            // Any non-zero value hides the recommend area.
            if (recommendHidden != 0) {
                rec.setRecContainerVisible(false);
            } else {
                rec.setRecContainerVisible(true);
            }
            Books book = selectedBooks.get(position);
            rec.bindBook(book);
        }
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        RecBookItemView view = new RecBookItemView(parent.getContext());
        view.setShowSearchHighLight(showSearchHighLight);
        view.setShowRecommendNotes(showRecommendNotes);
        // The row's remove action goes through removeBook so list, count and listener stay in
        // step; recommend clicks pass to deleteListener when set.
        view.setOnDeleteListener(new RecBookItemView.OnBookActionListener() {
            @Override
            public void onRecommendClick(Books book) {
                if (deleteListener != null) {
                    deleteListener.onRecommendClick(book);
                }
            }

            @Override
            public void onBookRemoved(Books book) {
                removeBook(book);
            }
        });
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        return new SelectedBookViewHolder(view);
    }

    /**
     * 移除书籍（按照ID移除，所有ID相同的都会移除）
     */
    public void removeBook(Books book) {
        // Works on a copy: every entry whose book ID equals the given one is dropped, with two
        // null IDs counting as equal.
        List<Books> newItems = new ArrayList<>(getBooks());
        Iterator<Books> iterator = newItems.iterator();
        while (iterator.hasNext()) {
            Books item = iterator.next();
            if (TextUtils.equals(item.getBookId(), book.getBookId())) {
                iterator.remove();
            }
        }
        // Only a real removal replaces the list and calls the listener with the book passed in; no
        // match changes nothing.
        if (newItems.size() != getItemCount()) {
            setBooks(newItems);
            if (selectionListener != null) {
                selectionListener.onBookRemoved(book);
            }
        }
    }

    /**
     * 获取书籍列表副本
     */
    public List<Books> getBooks() {
        return new ArrayList<>(selectedBooks);
    }

    /**
     * 设置书籍列表
     * 替换整个列表并立即通知RecyclerView更新
     */
    public void setBooks(List<Books> books) {
        // The given list's entries are copied in, so later changes to that list do not reach the
        // adapter.
        selectedBooks.clear();
        selectedBooks.addAll(books);
        notifyDataSetChanged();

        // Runs on every call, including calls from removeBook.
        if (selectionListener != null) {
            ((BasePublishPage)selectionListener).onSelectedBookCountChanged(selectedBooks.size());
        }
    }

    /**
     * 清空所有书籍
     */
    public void clearBooks() {
        // Reading notes are wiped on each book object itself before the list is emptied; no count
        // is reported here, unlike setBooks.
        for (Books selectedBook : selectedBooks) {
            selectedBook.setReadingNotes(null);
        }
        selectedBooks.clear();
        notifyDataSetChanged();
    }

    public void setSelectionListener(SelectedBookListener listener) {
        this.selectionListener = listener;
    }

    public void setDeleteListener(RecBookItemView.OnBookActionListener listener) {
        this.deleteListener = listener;
    }

    public boolean hasNoteChanged() {
        // True at the first book whose note changed; an empty list gives false.
        for (Books selectedBook : selectedBooks) {
            if (selectedBook.isNoteChange()) {
                return true;
            }
        }
        return false;
    }

    public SelectedBookAdapter setRecommendHidden(int recommendHidden) {
        // Returns this so calls can be chained.
        this.recommendHidden = recommendHidden;
        return this;
    }

    public void setShowSearchHighLight(boolean showSearchHighLight) {
        this.showSearchHighLight = showSearchHighLight;
    }
}
