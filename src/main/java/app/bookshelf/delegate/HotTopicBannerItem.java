/*
 * Binds hot-topic data to a HotTopicBannerView in the bookshelf list and drives its exposure and
 * visibility callbacks. The lifecycle and scroll hooks all lead into onScrollStarted,
 * onScrollStopped or onStateChanged. Each of those acts on the delegate's current viewHolder and
 * does nothing while it is null. Showing and exposure both require isFullyVisible, so a partly
 * clipped banner is never shown or exposed, while hiding has no visibility test.
 */
package app.bookshelf.delegate;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.home.views.HotTopicBannerView;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.widgets.recycler.ItemViewHolder;
import com.uc.application.novel.bookshelf.base.BookShelfDispatcher;
import com.uc.application.novel.bookshelf.base.BookShelfItemDelegate;
import com.uc.application.novel.bookshelf.home.data.model.BookShelfSyqHotTopics;

import org.jetbrains.annotations.NotNull;

import teldetro.ViewInflater;

public class HotTopicBannerItem extends BookShelfItemDelegate {

    /**
     * Treats the view as fully visible only when its on-screen rect, clipped to the display,
     * covers its whole area. The zero-size check matters: with a width of 0 the total area is 0,
     * and the final comparison would otherwise pass.
     */
    private boolean isFullyVisible(View view) {
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }

        Rect rect = new Rect();
        boolean visible = view.getGlobalVisibleRect(rect);

        if (visible) {
            // Clamps the global rect to the display bounds; for a 300x200 view whose rect clips to
            // 300x150, 45000 is below 60000, so the result is false.
            rect.intersect(0, 0,
                    view.getResources().getDisplayMetrics().widthPixels,
                    view.getResources().getDisplayMetrics().heightPixels);

            int visibleArea = rect.width() * rect.height();
            int totalArea = view.getWidth() * view.getHeight();

            return visibleArea >= totalArea;
        }

        return false;
    }

    @Override
    public void onStateChanged(boolean isForward, int newState) {
        if (viewHolder == null) {
            return;
        }

        HotTopicBannerView hotTopicBannerView = (HotTopicBannerView) viewHolder.itemView;
        if (isFullyVisible(hotTopicBannerView)) {
            hotTopicBannerView.exposeModule();
        }
    }

    @Override
    public void onScrolled(boolean isForward, int newState) {
        // Forward scrolling takes the show path, and any other direction takes the hide path.
        if (isForward) {
            onScrollStarted();
        } else {
            onScrollStopped();
        }
    }

    @Override
    public void onScrollStarted() {
        if (viewHolder == null) {
            return;
        }

        HotTopicBannerView hotTopicBannerView = (HotTopicBannerView) viewHolder.itemView;
        if (isFullyVisible(hotTopicBannerView)) {
            hotTopicBannerView.onVisible();
        }
    }

    /**
     * Hides without a visibility test, so the hide call always reaches the view once a holder is
     * bound.
     */
    @Override
    public void onScrollStopped() {
        if (viewHolder == null) {
            return;
        }

        ((HotTopicBannerView) viewHolder.itemView).onHidden();
    }

    @Override
    public void onResume() {
        onScrollStarted();
    }

    @Override
    public void onPause() {
        onScrollStopped();
    }

    @Override
    public void onHide() {
        if (viewHolder == null) {
            return;
        }

        ((HotTopicBannerView) viewHolder.itemView).applyTheme();
        ((HotTopicBannerView) viewHolder.itemView).onHidden();
    }

    @Override
    public void onShow() {
        onScrollStarted();
    }

    @Override
    protected void bindItem(@NonNull @NotNull ItemViewHolder holder, int position, Object item, boolean hasPayload) {
        // The item must be a BookShelfSyqHotTopics; any other type fails this cast.
        BookShelfSyqHotTopics topicInfo = (BookShelfSyqHotTopics) item;

        HotTopicBannerView hotTopicBannerView = (HotTopicBannerView) holder.itemView;
        // The page name is set again on every bind, before the topic data is applied.
        hotTopicBannerView.setPageName("page_book_shelf");
        hotTopicBannerView.setTopicInfo(topicInfo);
    }

    @Override
    protected ItemViewHolder createViewHolder2(@NonNull @NotNull BookShelfDispatcher dispatcher, @NonNull @NotNull ViewGroup parent, int viewType) {
        HotTopicBannerView hotTopicBannerView = (HotTopicBannerView) ViewInflater.inflateDefault(ViewInflater.instance, parent.getContext(), null, R.layout.qk_community_hot_topic_banner, 2, null);

        ViewGroup.MarginLayoutParams queryParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // The chained assignment gives both side margins the same 12dp value converted to pixels.
        queryParams.leftMargin =
                queryParams.rightMargin = DensityUtils.dip2px(parent.getContext(), 12.0F);
        hotTopicBannerView.setLayoutParams(queryParams);

        return new ItemViewHolder(hotTopicBannerView);
    }
}
