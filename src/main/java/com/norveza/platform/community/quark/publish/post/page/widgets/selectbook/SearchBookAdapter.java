/*
 * Shows search results whose rows are either books or a mismatch notice, all held in one list of
 * objects. A SearchBookMismatchInfo gets view type 0 and a SearchBookMismatchView; anything else
 * gets type 1 and a BookItemView. Book rows are marked saved, pending or unselected from the
 * shared SelectBookManager, and the notice's button sends typed text back through submitSearch.
 * addItems appends pages and clearItems resets.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.selectbook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravadex.android.templates.data.Books;
import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.data.SearchBookMismatchInfo;
import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.data.SelectBookManager;
import com.norveza.platform.framework.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 书籍列表，内容为 {@link Books} 或者 {@link SearchBookMismatchInfo}
     */
    private final List<Object> items = new ArrayList<>();
    private final Context context;

    /**
     * May be null; then book rows get no select state and the notice button does nothing.
     */
    private final SelectBookManager selectManager;

    private static class BookViewHolder extends RecyclerView.ViewHolder {

        public BookViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private static class MismatchViewHolder extends RecyclerView.ViewHolder {

        public MismatchViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public SearchBookAdapter(Context context, SelectBookManager manager) {
        this.context = context;
        selectManager = manager;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 must match the check in onCreateViewHolder.
        if (items.get(position) instanceof SearchBookMismatchInfo) {
            return 0;
        }
        return 1;
    }

    public void addItems(List<Object> datas) {
        // Appends, so pages accumulate; null or empty input is ignored without a refresh.
        if (datas == null || datas.isEmpty()) {
            return;
        }
        items.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MismatchViewHolder) {
            SearchBookMismatchView mismatchView = (SearchBookMismatchView) holder.itemView;
            mismatchView.setMismatchInfo((SearchBookMismatchInfo) items.get(position));
            // Set on every bind, so a recycled view reports to this adapter's manager.
            mismatchView.setOnAddMismatchButtonClickListener(inputValue -> {
                if (selectManager != null) {
                    selectManager.submitSearch(inputValue);
                }
            });
            return;
        }

        // Type 1 rows always hold a BookItemView; data that is not Books leaves the row as it was.
        BookItemView view = (BookItemView) holder.itemView;
        Object data = items.get(position);
        if (data instanceof Books) {
            Books book = (Books) data;
            view.setBookInfo(book);

            if (selectManager != null) {
                // Saved is tested first, so a book in both lists is checked and disabled; pending
                // books are checked but enabled.
                if (selectManager.isInSavedBooks(book)) {
                    // 已经保存过
                    view.setSelectState(true);
                    view.setDisableState(true);
                } else if (selectManager.isInPendingBooks(book)) {
                    // 待保存
                    view.setSelectState(true);
                    view.setDisableState(false);
                } else {
                    // 未选中
                    view.setSelectState(false);
                    view.setDisableState(false);
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            SearchBookMismatchView mismatchView = new SearchBookMismatchView(context);
            // Params the view already has are kept and must be MarginLayoutParams; otherwise the
            // row is full width and 40dp tall. Margins then become 8dp top, 20dp sides and 12dp
            // bottom in pixels.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mismatchView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtils.dip2px(context, 40));
            }
            layoutParams.topMargin = DensityUtils.dip2px(context, 8);
            layoutParams.leftMargin = DensityUtils.dip2px(context, 20);
            layoutParams.rightMargin = DensityUtils.dip2px(context, 20);
            layoutParams.bottomMargin = DensityUtils.dip2px(context, 12);
            mismatchView.setLayoutParams(layoutParams);
            return new MismatchViewHolder(mismatchView);
        }
        BookItemView view = new BookItemView(context);
        // Shares the adapter's manager, which may be null.
        view.setSelectMode(selectManager);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        return new BookViewHolder(view);
    }

    public void clearItems() {
        // Also removes the mismatch notice, then redraws.
        items.clear();
        notifyDataSetChanged();
    }
}
