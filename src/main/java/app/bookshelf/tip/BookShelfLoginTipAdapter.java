/*
 * Supplies the bookshelf's login-tip row. createItem builds a BookShelfTopLoginTipView with side
 * and bottom margins and a fixed 40dp height. bindItem sends one exposure tracking event per
 * LoginTip item. refresh redraws the view held by the current holder. The item's exposed flag
 * controls tracking, so binding the same item again, for example after scrolling, sends nothing
 * more.
 */
package app.bookshelf.tip;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.widgets.recycler.SimpleViewHolder;

import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.bookshelf.base.BookShelfItemDelegate;
import com.uc.application.novel.bookshelf.base.BookShelfPageStore;
import com.uc.application.novel.bookshelf.home.page.view.BookShelfTopLoginTipView;

import login.LoginManager;
import auth.sms.NovelShareInfo;
import shelfconfig.ShelfConstants;
import shelfitem.LoginTip;

import java.util.HashMap;

public class BookShelfLoginTipAdapter extends BookShelfItemDelegate {
    @Override
    protected void bindItem(
            @NonNull SimpleViewHolder holder,
            int position,
            Object item,
            boolean isHeaderOrFooter) {
        final LoginTip tipItem = (LoginTip) item;
        // Items already marked exposed return early; the flag is set before the event is built, so
        // each LoginTip instance is reported at most once.
        if (tipItem.isExposed()) {
            return;
        }

        tipItem.setExposed(true);
        // Read but not used further
        int loginTipType = ShelfConstants.loginTipType;
        // The signed-in account's user id goes into the extras map under "sq_user_id".
        String sqUid = LoginManager.getAccountInfo().getUserId();
        HashMap<String, String> extra = new HashMap<>();
        extra.put("sq_user_id", sqUid);

        // The share-info builder is used here as an exposure record: its book, chapter, author and
        // source fields carry fixed page, event and source labels rather than book data.
        NovelShareInfo.Builder builder = new NovelShareInfo.Builder();
        builder.setBookId("page_kknovel_shelf");
        builder.setBookTitle("login_float_wnd_expose");
        builder.setChapterTitle("page_kknovel_shelf");
        builder.setChapterId("0");
        builder.setCoverUrl("0");
        builder.setAuthor("kknovel");
        builder.setSource("kknovel_store");
        builder.setExtras(extra);
        NovelShareInfo request = new NovelShareInfo(builder);

        NovelSDKEngine.getInstance().getPageService().trackExpose(request);
    }

    @Override
    protected SimpleViewHolder createItem(
            @NonNull BookShelfPageStore pageStore,
            @NonNull ViewGroup parent, int viewType) {
        BookShelfTopLoginTipView itemView = new BookShelfTopLoginTipView(
                parent.getContext(), pageStore);
        // The wrap height is overwritten below with a fixed 40dp.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margins and height are given in dp and converted to pixels for the parent's context,
        // so the row keeps the same physical size at any screen density.
        lp.leftMargin = lp.rightMargin = DensityUtils.dip2px(parent.getContext(), 20.0F);
        lp.bottomMargin = DensityUtils.dip2px(parent.getContext(), 12.0F);
        lp.height = DensityUtils.dip2px(parent.getContext(), 40.0F);
        itemView.setLayoutParams(lp);
        return new SimpleViewHolder(itemView);
    }

    @Override
    public void refresh() {
        // viewHolder is inherited state; while it is null, refresh does nothing.
        RecyclerView.ViewHolder holder = viewHolder;
        if (holder != null) {
            ((BookShelfTopLoginTipView) holder.itemView).refresh();
        }
    }
}
