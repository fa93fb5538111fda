/*
 * Supplies the login tip bar at the top of the bookshelf list and reports its exposure once per
 * LoginTip item. bindItem passes no data to the view; it only handles the one-time exposure
 * report. onHide re-applies the skin.
 */
package app.bookshelf.delegate;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.widgets.recycler.ItemViewHolder;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.bookshelf.base.BookShelfDispatcher;
import com.uc.application.novel.bookshelf.base.BookShelfItemDelegate;
import com.uc.application.novel.bookshelf.home.page.view.BookShelfTopLoginTipView;

import java.util.HashMap;

import account.AccountManager;
import auth.sms.NovelShareInfo;
import shelfitem.LoginTip;
import shelfstate.ShelfState;

/**
 * @description 书架未登录状态下，顶部的未登录提灯条
 */
public class LoginTipItem extends BookShelfItemDelegate {

    @Override
    protected void bindItem(@NonNull ItemViewHolder holder, int position, Object item, boolean hasPayload) {
        LoginTip loginTip = (LoginTip) item;


        // 上报登录引导条的显示埋点
        if (!loginTip.isExposed()) {
            // The flag lives on the item, not the view, so rebinding the same item or recycling
            // the view does not report twice. It is set before tracking, so a failing track call
            // is not retried.
            loginTip.setExposed(true);
            int shelfState = ShelfState.state;
            String sqUserId = AccountManager.getInstance().getUserId();
            HashMap<String, String> dims = new HashMap<>();
            dims.put("sq_user_id", sqUserId);
            // The share-info builder carries the exposure record: the page name, the event name, a
            // source label and the user id in extras, with the chapter id and cover set to "0".
            NovelShareInfo.Builder builder = new NovelShareInfo.Builder();
            builder.setBookId("page_kknovel_shelf");
            builder.setBookTitle("login_float_wnd_expose");
            builder.setChapterTitle("page_kknovel_shelf");
            builder.setChapterId("0");
            builder.setCoverUrl("0");
            builder.setAuthor("kknovel");
            builder.setSource("kknovel_store");
            builder.setExtras(dims);
            NovelShareInfo shareInfo = new NovelShareInfo(builder);
            NovelSDKEngine.getInstance().getPageService().trackExpose(shareInfo);
        }
    }

    @Override
    protected ItemViewHolder createViewHolder2(@NonNull BookShelfDispatcher dispatcher,
                                          @NonNull ViewGroup parent, int viewType) {
        BookShelfTopLoginTipView loginTipView = new BookShelfTopLoginTipView(parent.getContext(), dispatcher);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lp.leftMargin =
                lp.rightMargin = DensityUtils.dip2px(parent.getContext(), 20.0F);
        lp.bottomMargin = DensityUtils.dip2px(parent.getContext(), 12.0F);
        // A fixed 40dp height replaces the WRAP_CONTENT passed to the constructor, so the bar does
        // not size itself to its content.
        lp.height = DensityUtils.dip2px(parent.getContext(), 40.0F);
        loginTipView.setLayoutParams(lp);
        return new ItemViewHolder(loginTipView);
    }

    @Override
    public void onHide() {
        if (viewHolder == null) {
            return;
        }

        ((BookShelfTopLoginTipView) viewHolder.itemView).applySkin();
    }
}
