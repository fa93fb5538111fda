/*
 * Supplies the shelf's add-book cell: onCreateItemViewHolder builds a full-width
 * BookShelfAddBookView tied to the lifecycle dispatcher, and onBindItem only reports an exposure
 * for it, leaving the bound AddBookData unread.
 */
package app.bookshelf.delegate;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.norveza.platform.widgets.recycler.SimpleViewHolder;
import com.uc.application.novel.bookshelf.base.BaseBookshelfItem;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.uc.application.novel.bookshelf.home.page.view.BookShelfAddBookView;

import shelfitem.AddBookData;

import org.jetbrains.annotations.NotNull;

import quark.novel.util.ThemeDrawables;

public class AddBookItemDelegate extends BaseBookshelfItem<AddBookData> {

    @Override
    protected void onBindItem(@NonNull @NotNull SimpleViewHolder itemHolder, int position, AddBookData data, boolean diff) {
        // The guard returns before any reporting when the holder or its view is null, even though
        // the parameter is annotated non-null.
        if (itemHolder == null || itemHolder.itemView == null) {
            return;
        }
        // Every bind reports another exposure, rebinds of the same position included; the type
        // check only skips holders whose view is some other class.
        if (itemHolder.itemView instanceof BookShelfAddBookView) {
            ((BookShelfAddBookView) itemHolder.itemView).reportExposure();
        }
    }

    @Override
    protected SimpleViewHolder onCreateItemViewHolder(@NonNull @NotNull LifecycleDispatcher dispatcher,
                                               @NonNull @NotNull ViewGroup parent,
                                               int viewType) {
        BookShelfAddBookView view = new BookShelfAddBookView(parent.getContext(), dispatcher);
        ViewGroup.MarginLayoutParams layoutParams =
                new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
        // 8 dp of bottom margin, converted to pixels, separates this cell from whatever is laid
        // out below it.
        layoutParams.setMargins(0, 0, 0, ThemeDrawables.dpToPx(8.0f));
        view.setLayoutParams(layoutParams);
        return new SimpleViewHolder(view);
    }
}
