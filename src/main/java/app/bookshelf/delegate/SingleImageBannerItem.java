/*
 * Shows a single-image activity banner in the bookshelf list. The view is inflated and given its
 * margins and page name once per holder, then receives the banner info on each bind. It reports
 * exposure from onStateChanged when isViewVisible accepts it at 0.5, and has its skin and rounded
 * background rebuilt in onHide. Deletions travel from PostStyleTracker through
 * SingleImageBannerDeleteListener to the dispatcher.
 */
package app.bookshelf.delegate;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.home.data.PostStyleActivityBannerInfo;
import com.norveza.platform.community.quark.home.views.PostStyleActivityBannerSingleImageView;
import com.norveza.platform.community.quark.home.views.PostStyleTracker;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.recycler.ItemViewHolder;
import com.uc.application.novel.bookshelf.base.BookShelfDispatcher;
import com.uc.application.novel.bookshelf.base.BookShelfItemDelegate;

import shelfdata.BookShelfHomeUIModel;
import teldetro.ViewInflater;

public class SingleImageBannerItem extends BookShelfItemDelegate {

    @Override
    public void onStateChanged(boolean isForward, int newState) {
        // Exposure is reported only while a holder exists and isViewVisible accepts it at a 0.5
        // threshold.
        if (viewHolder != null) {
            View view = viewHolder.itemView;
            if (isViewVisible(view, 0.5f)) {
                ((PostStyleActivityBannerSingleImageView) viewHolder.itemView).trackExpose(null);
            }
        }
    }

    @Override
    protected void bindItem(@NonNull ItemViewHolder holder, int position, Object item, boolean hasPayload) {
        BookShelfHomeUIModel bookShelfHomeUIModel = (BookShelfHomeUIModel) item;

        View view = holder.itemView;
        PostStyleActivityBannerSingleImageView singleImageBanner = (PostStyleActivityBannerSingleImageView) view;
        // The model's payload must be PostStyleActivityBannerInfo, or this cast throws.
        PostStyleActivityBannerInfo activityBannerInfo = (PostStyleActivityBannerInfo) bookShelfHomeUIModel.getData();
        singleImageBanner.setData(activityBannerInfo);
    }

    @Override
    protected ItemViewHolder createViewHolder2(@NonNull BookShelfDispatcher dispatcher,
                                    @NonNull ViewGroup parent, int viewType) {
        SingleImageBannerDeleteListener postItemListener = new SingleImageBannerDeleteListener(dispatcher);
        PostStyleActivityBannerSingleImageView view = (PostStyleActivityBannerSingleImageView) ViewInflater.instance.inflate(parent.getContext(), null, R.layout.post_style_activity_banner_single);
        view.setPageName("page_book_shelf");

        ViewGroup.MarginLayoutParams queryParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Both side margins get the same 12dp value converted to pixels; the width matches the
        // parent and the height wraps the content.
        queryParams.leftMargin =
                queryParams.rightMargin = DensityUtils.dip2px(parent.getContext(), 12.0F);
        view.setLayoutParams(queryParams);
        // The callback is set on the shared tracker singleton, not on this view, each time a
        // holder is created.
        PostStyleTracker.INSTANCE.setActionCallback(postItemListener);
        return new ItemViewHolder(view);
    }

    @Override
    public void onHide() {
        if (viewHolder == null) {
            return;
        }

        PostStyleActivityBannerSingleImageView singleImageBanner = (PostStyleActivityBannerSingleImageView) viewHolder.itemView;
        // The skin refresh runs before the background is replaced, and the colour and radius are
        // read from the current resources at this point.
        singleImageBanner.onSkinChanged();

        int color = singleImageBanner.getContext().getResources().getColor(R.color.CO9);
        int cornerRadius = DensityUtils.dip2px(singleImageBanner.getContext(), 8.0F);
        singleImageBanner.setBackgroundDrawable(
                SkinHelper.createRoundRectDrawable(color, cornerRadius, cornerRadius, cornerRadius, cornerRadius));
    }
}
