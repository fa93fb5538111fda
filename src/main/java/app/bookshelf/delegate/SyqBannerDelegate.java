/*
 * Hosts a LiteBookshopBanner in a BookShelfSyqBannerContainer and keeps its auto scroll in step
 * with the page. Pausing, or scrolling other than toward the bottom, stops it. Resuming, or
 * scrolling toward the bottom, restarts it only if isViewVisible passes with a 0.5 fraction.
 * Scroll-state changes expose the current banner under that same visibility test.
 */
package app.bookshelf.delegate;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bravadex.android.templates.data.LiteBookshopBanner;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.widgets.recycler.SimpleViewHolder;
import com.uc.application.novel.bookshelf.base.BaseBookshelfItem;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.uc.application.novel.bookshelf.home.page.view.BookShelfSyqBannerContainer;

/**
 * 渲染横幅View
 */
public class SyqBannerDelegate extends BaseBookshelfItem<LiteBookshopBanner> {

    @Override
    protected void onBindItem(@NonNull SimpleViewHolder itemHolder, int position, LiteBookshopBanner data,
                            boolean diff) {
        BookShelfSyqBannerContainer itemView = (BookShelfSyqBannerContainer) itemHolder.itemView;
        itemView.setData(data);
    }

    @Override
    protected SimpleViewHolder onCreateItemViewHolder(@NonNull LifecycleDispatcher dispatcher,
                                               @NonNull ViewGroup parent,
                                               int viewType) {
        // The container is created with a fixed float argument and is tagged with the page name
        // page_book_shelf.
        BookShelfSyqBannerContainer view = new BookShelfSyqBannerContainer(parent.getContext(),
                4.743243f);
        view.setPageName("page_book_shelf");
        ViewGroup.MarginLayoutParams layoutParams =
                new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
        layoutParams.leftMargin = layoutParams.rightMargin = DensityUtils.dip2px(parent.getContext(), 12.0f);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Height follows screen width and is truncated to int: a 1080 px wide screen gives (int)
        // (1080 × 0.21082622) = 227 px.
        layoutParams.height = (int) (DensityUtils.getScreenWidth(parent.getContext()) * 0.21082622f);
        view.setLayoutParams(layoutParams);
        return new SimpleViewHolder(view);
    }

    /**
     * Pausing reuses onScrollStopped and resuming reuses onScrollStarted, so lifecycle and
     * scrolling share one start and stop path.
     */
    @Override
    public void onPause() {
        onScrollStopped();
    }

    @Override
    public void onResume() {
        onScrollStarted();
    }

    /**
     * A true toBottom restarts auto scroll through the visibility check; any other scroll stops
     * it.
     */
    @Override
    public void onScrolled(boolean toBottom, int offset) {
        if (toBottom) {
            onScrollStarted();
        } else {
            onScrollStopped();
        }
    }

    /**
     * Both parameters are ignored, and each state change exposes the current banner again while
     * the 0.5 visibility test passes.
     */
    @Override
    public void onStateChanged(boolean idle, int offset) {
        if (viewHolder != null) {
            BookShelfSyqBannerContainer itemView = (BookShelfSyqBannerContainer) viewHolder.itemView;
            if (isViewVisible(itemView, 0.5f)) {
                itemView.exposeCurrentBanner();
            }
        }
    }

    @Override
    public void onScrollStarted() {
        if (viewHolder != null) {
            BookShelfSyqBannerContainer itemView = (BookShelfSyqBannerContainer) viewHolder.itemView;
            if (isViewVisible(itemView, 0.5f)) {
                itemView.startAutoScroll();
            }
        }
    }

    @Override
    public void onScrollStopped() {
        // Stopping has no visibility check, so it also runs for a banner that is off screen.
        if (viewHolder != null) {
            ((BookShelfSyqBannerContainer) viewHolder.itemView).stopAutoScroll();
        }
    }
}
