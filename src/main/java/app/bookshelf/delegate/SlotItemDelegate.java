/*
 * Shows a BookShelfSlotBean in a BookShelfSlotItemView built with the lifecycle dispatcher;
 * binding only hands the bean to setData.
 */
package app.bookshelf.delegate;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.norveza.platform.widgets.recycler.SimpleViewHolder;
import com.uc.application.novel.bookshelf.base.BaseBookshelfItem;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.uc.application.novel.bookshelf.home.data.model.BookShelfSlotBean;
import com.uc.application.novel.bookshelf.home.page.view.BookShelfSlotItemView;

import org.jetbrains.annotations.NotNull;

import quark.novel.util.ThemeDrawables;

public class SlotItemDelegate extends BaseBookshelfItem<BookShelfSlotBean> {

    @Override
    protected void onBindItem(@NonNull @NotNull SimpleViewHolder itemHolder, int position, BookShelfSlotBean data, boolean diff) {
        // The cast relies on every holder for this delegate coming from onCreateItemViewHolder
        // below.
        BookShelfSlotItemView itemView = (BookShelfSlotItemView) itemHolder.itemView;
        itemView.setData(data);
    }

    @Override
    protected SimpleViewHolder onCreateItemViewHolder(@NonNull @NotNull LifecycleDispatcher dispatcher,
                                               @NonNull @NotNull ViewGroup parent,
                                               int viewType) {
        // The view is typed as plain View because only layout params are set on it before it is
        // wrapped.
        View view = new BookShelfSlotItemView(parent.getContext(), dispatcher);
        // Full width, content height and 8 dp of bottom margin, the same as the add-book, group
        // and book cells.
        ViewGroup.MarginLayoutParams layoutParams =
                new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
        layoutParams.setMargins(0, 0, 0, ThemeDrawables.dpToPx(8.0f));
        view.setLayoutParams(layoutParams);
        return new SimpleViewHolder(view);
    }
}
