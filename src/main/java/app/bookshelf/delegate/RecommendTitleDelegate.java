/*
 * Binds the whole BookShelfRecommendData into a BookShelfRecommendTitleView, which is created with
 * the lifecycle dispatcher.
 */
package app.bookshelf.delegate;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.norveza.platform.widgets.recycler.SimpleViewHolder;
import com.uc.application.novel.bookshelf.base.BaseBookshelfItem;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.uc.application.novel.bookshelf.home.data.model.BookShelfRecommendData;
import com.uc.application.novel.bookshelf.home.page.view.BookShelfRecommendTitleView;

import org.jetbrains.annotations.NotNull;

public class RecommendTitleDelegate extends BaseBookshelfItem<BookShelfRecommendData> {

    @Override
    protected void onBindItem(@NonNull @NotNull SimpleViewHolder itemHolder, int position, BookShelfRecommendData data, boolean diff) {
        // As in RecommendItemDelegate, the view is read from the inherited viewHolder, not from
        // itemHolder, and binding is skipped when that field is null.
        BookShelfRecommendTitleView view = viewHolder != null ? (BookShelfRecommendTitleView) viewHolder.itemView : null;
        if (view != null) {
            view.bindData(data);
        }
    }

    @Override
    protected SimpleViewHolder onCreateItemViewHolder(@NonNull @NotNull LifecycleDispatcher dispatcher, @NonNull @NotNull ViewGroup parent, int viewType) {
        // This holder gets no layout params of its own, unlike the margin-spaced shelf cells.
        BookShelfRecommendTitleView view = new BookShelfRecommendTitleView(parent.getContext(), dispatcher);
        return new SimpleViewHolder(view);
    }
}
