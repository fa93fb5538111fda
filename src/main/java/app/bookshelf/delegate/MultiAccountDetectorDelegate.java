/*
 * Shows an AccountDetectorState in a MultiAccountDetectorTipView, reports its exposure once per
 * state object, and refreshes the view's skin when the item is hidden.
 */
package app.bookshelf.delegate;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.widgets.recycler.SimpleViewHolder;
import com.uc.application.novel.bookshelf.base.BaseBookshelfItem;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.uc.application.novel.bookshelf.detector.data.AccountDetectorState;
import com.uc.application.novel.bookshelf.detector.ui.MultiAccountDetectorTipView;

import bookshelf.stat.BookShelfStatHelper;

public class MultiAccountDetectorDelegate extends BaseBookshelfItem<AccountDetectorState> {

    @Override
    protected void onBindItem(@NonNull SimpleViewHolder itemHolder, int position, AccountDetectorState data,
                            boolean diff) {
        MultiAccountDetectorTipView itemView = (MultiAccountDetectorTipView) itemHolder.itemView;
        itemView.setData(data);
        // isConfirmed is set to true before the report, so a state object counts as exposed only
        // on its first bind, while a fresh state object reports again.
        if (!data.isConfirmed()) {
            data.setConfirmed(true);
            BookShelfStatHelper.reportAccountNoticeExpose("多账号");
        }
    }

    @Override
    protected SimpleViewHolder onCreateItemViewHolder(@NonNull LifecycleDispatcher dispatcher,
                                               @NonNull ViewGroup parent,
                                               int viewType) {
        View view = new MultiAccountDetectorTipView(parent.getContext(), dispatcher);
        ViewGroup.MarginLayoutParams layoutParams =
                new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
        // The view gets 20 dp on each side and 12 dp below, converted to pixels for the parent's
        // density.
        layoutParams.leftMargin = layoutParams.rightMargin = DensityUtils.dip2px(parent.getContext(), 20.0f);
        layoutParams.bottomMargin = DensityUtils.dip2px(parent.getContext(), 12.0f);
        view.setLayoutParams(layoutParams);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onHide() {
        // This acts on the inherited viewHolder, so nothing happens before a holder has been
        // assigned, and the cast assumes that holder came from onCreateItemViewHolder.
        if (viewHolder != null) {
            ((MultiAccountDetectorTipView) viewHolder.itemView).refreshSkin();
        }
    }
}
