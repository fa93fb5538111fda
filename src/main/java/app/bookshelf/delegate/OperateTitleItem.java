/*
 * Wraps a BookShelfOperateTitleView as a bookshelf list item. The view is built with the
 * dispatcher, fed OperateTitleData on bind, and told of theme changes from onHide.
 */
package app.bookshelf.delegate;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.norveza.platform.widgets.recycler.ItemViewHolder;
import com.uc.application.novel.bookshelf.base.BookShelfDispatcher;
import com.uc.application.novel.bookshelf.base.BookShelfItemDelegate;
import com.uc.application.novel.bookshelf.home.page.view.BookShelfOperateTitleView;

import org.jetbrains.annotations.NotNull;

import shelfitem.OperateTitleData;

public class OperateTitleItem extends BookShelfItemDelegate {

    @Override
    protected void bindItem(@NonNull @NotNull ItemViewHolder holder, int position, Object item, boolean hasPayload) {
        // The item must be OperateTitleData; any other type fails this cast.
        OperateTitleData operateData = (OperateTitleData) item;
        ((BookShelfOperateTitleView) holder.itemView).setData(operateData);
    }

    @Override
    protected ItemViewHolder createViewHolder2(@NonNull @NotNull BookShelfDispatcher dispatcher, @NonNull @NotNull ViewGroup parent, int viewType) {
        // Unlike the banner delegates, this one sets no layout params here, so margins and size
        // come from the view itself or from the list.
        return new ItemViewHolder(new BookShelfOperateTitleView(parent.getContext(), dispatcher));
    }

    @Override
    public void onHide() {
        if (viewHolder == null) {
            return;
        }

        BookShelfOperateTitleView infoLabsTextBlock = (BookShelfOperateTitleView) viewHolder.itemView;
        infoLabsTextBlock.onThemeChanged();
    }
}
