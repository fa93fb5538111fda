/*
 * Shows BannerData2 in a BookShelfBannerView: the holder is created with the dispatcher handed to
 * the view, and each bind passes the data straight to setData.
 */
package app.bookshelf.delegate;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.norveza.platform.widgets.recycler.SimpleViewHolder;
import com.uc.application.novel.bookshelf.base.BaseBookshelfItem;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.uc.application.novel.bookshelf.home.page.view.banner.BookShelfBannerView;

import shelfitem.BannerData2;

import org.jetbrains.annotations.NotNull;

public class BannerItemDelegate extends BaseBookshelfItem<BannerData2> {

    @Override
    protected void onBindItem(@NonNull @NotNull SimpleViewHolder itemHolder, int position, BannerData2 data,
                            boolean diff) {
        // The cast assumes the holder came from onCreateItemViewHolder below; a holder with any
        // other view type throws ClassCastException.
        BookShelfBannerView itemView = (BookShelfBannerView) itemHolder.itemView;
        itemView.setData(data);
    }

    @Override
    protected SimpleViewHolder onCreateItemViewHolder(@NonNull @NotNull LifecycleDispatcher dispatcher,
                                               @NonNull @NotNull ViewGroup parent,
                                               int viewType) {
        BookShelfBannerView view = new BookShelfBannerView(parent.getContext(), dispatcher);
        // A 1 px minimum height is requested, so the view's suggested minimum height is never
        // zero.
        view.setMinimumHeight(1);
        return new SimpleViewHolder(view);
    }
}
