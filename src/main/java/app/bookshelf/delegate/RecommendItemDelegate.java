/*
 * Binds a recommended book into a BookShelfRecommendItemView created with the lifecycle
 * dispatcher, handing the data to bindBook.
 */
package app.bookshelf.delegate;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.norveza.platform.widgets.recycler.SimpleViewHolder;
import com.uc.application.novel.bookshelf.base.BaseBookshelfItem;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.uc.application.novel.bookshelf.home.data.model.BookShelfRecommendData;
import com.uc.application.novel.bookshelf.home.page.view.BookShelfRecommendItemView;

import org.jetbrains.annotations.NotNull;

public class RecommendItemDelegate extends BaseBookshelfItem<BookShelfRecommendData.RecommendBook> {

    @Override
    protected void onBindItem(@NonNull @NotNull SimpleViewHolder itemHolder, int position, BookShelfRecommendData.RecommendBook data, boolean diff) {
        // The view is taken from the inherited viewHolder field rather than from the itemHolder
        // argument; when that field is null the bind does nothing.
        BookShelfRecommendItemView view = viewHolder != null ? (BookShelfRecommendItemView) viewHolder.itemView : null;
        if (view != null) {
            view.bindBook(data);
        }
    }

    @Override
    protected SimpleViewHolder onCreateItemViewHolder(@NonNull @NotNull LifecycleDispatcher dispatcher,
                                               @NonNull @NotNull ViewGroup parent, int viewType) {
        // No layout params are set here, so the view's size is left to the parent and to the view
        // itself.
        BookShelfRecommendItemView view = new BookShelfRecommendItemView(parent.getContext(), dispatcher);
        return new SimpleViewHolder(view);
    }
}
