/*
 * Binds a list of catalog entries to list rows and shows them either in stored order or reversed,
 * without reordering the stored list. Rows map to entries through toDataIndex. For each row,
 * getView picks a title color, a lock or off-shelf icon, bold styling for the current chapter and
 * an indent by entry type. Callers set the book with setBookInfo before rows draw, because getView
 * reads it. updateOrder stores the order and current position without a redraw, and setCatalogList
 * then replaces the entries and triggers one.
 */
package com.norveza.novel.platform.reader.setting.catalog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.norveza.android.reader.bean.CatalogInfo;
import com.norveza.android.reader.bean.PayInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.platform.framework.api.AppAbilityApi;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.reader.dataprovider.chapter.domain.BookChapterFacade;
import com.norveza.platform.skin.SkinHelper;

import locator.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class CatalogAdapter extends BaseAdapter {

    /**
     * Caches a row's title and icon views in the row's tag, so recycled rows skip findViewById.
     */
    public static class ViewHolder {

        public TextView titleView;

        public ImageView iconView;
    }

    /**
     * The context.
     */
    protected Context context;

    protected LayoutInflater inflater;

    /**
     * Holds its own copy of the entries in stored order; descending display is only an index
     * mapping over this list.
     */
    protected final List<CatalogInfo> chapters = new ArrayList<>();

    protected ReadBookInfo bookInfo;

    /**
     * Current chapter as an index into chapters, set through updateOrder; getView compares it with
     * the row position.
     */
    protected int currentPosition;

    protected boolean ascending = true;

    public CatalogAdapter(Context context) {
        super();
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Maps a row position to an index in chapters and back, since reversing is its own inverse.
     * With 10 entries in descending order, row 0 maps to 9 and row 9 maps to 0.
     */
    public int toDataIndex(int position) {
        return ascending ? position : chapters.size() - 1 - position;
    }

    public void setBookInfo(ReadBookInfo readBookInfo) {
        this.bookInfo = readBookInfo;
    }

    /**
     * Copies the given entries, and null leaves the list empty. notifyDataSetChanged makes the
     * ListView query the count and rows again.
     */
    public void setCatalogList(List<? extends CatalogInfo> catalogList) {
        chapters.clear();
        if (catalogList != null) {
            chapters.addAll(catalogList);
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the new order first, so the position is converted through toDataIndex under that
     * order, using the entry count held at this moment. No redraw happens here; setCatalogList or
     * another notify call must follow for the rows to change.
     */
    public void updateOrder(boolean ascending, int currentPosition) {
        this.ascending = ascending;
        this.currentPosition = toDataIndex(currentPosition);
    }

    @Override
    public int getCount() {
        return chapters == null ? 0 : chapters.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions outside 0 to size-1 return null instead of throwing.
        if ((chapters == null)
                || (position < 0)
                || (position > (chapters.size() - 1))) {
            return null;
        }
        int index = toDataIndex(position);
        return chapters.get(index);
    }

    @Override
    public long getItemId(int position) {
        // The id is the entry's index in chapters, so a chapter keeps its id when the order flips.
        return toDataIndex(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View layout = convertView;
        ViewHolder holder;
        if (layout == null) {
            layout = inflater.inflate(R.layout.layout_base_catalog_main_item_view,
                    parent, false);
        }
        // The holder is built lazily: a freshly inflated row has no tag, while a recycled row
        // already carries one.
        holder = (ViewHolder) layout.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.titleView = (TextView) layout.findViewById(R.id.tv_title);
            holder.iconView = (ImageView) layout.findViewById(R.id.iv_icon);
            layout.setTag(holder);
        }
        // Same mapping as toDataIndex.
        CatalogInfo catalogInfo = ascending
                ? chapters.get(position)
                : chapters.get(chapters.size() - 1 - position);
        String title = catalogInfo.getBookName();
        // Only non-empty titles are trimmed; null or empty titles go to setText as they are.
        if (!TextUtils.isEmpty(title)) {
            title = title.trim();
        }

        holder.titleView.setText(title);

        // A chapter counts as cached when its download state is non-zero. Otherwise it counts as
        // cached when BookChapterFacade reports stored content for this user, book, source and
        // chapter. That second check runs only when the first is false, and it reads bookInfo.
        boolean cached = (catalogInfo.getDownloadState() != 0)
                || BookChapterFacade.getInstance().hasChapterContent(bookInfo.getUserId(),
                bookInfo.getBookId(), bookInfo.getSourceId(), catalogInfo.getChapterId());
        if (!cached) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.R_CO_15));
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.R_CO_13));
            // The icon is hidden for cached rows here, but the shelf branch below sets the icon
            // visibility again for every row.
            holder.iconView.setVisibility(View.GONE);
        }

        boolean onShelf = catalogInfo.isOnShelf();
        // Off-shelf entries always show the off-shelf icon and skip the pay checks; the icon is
        // tinted only under a dark skin.
        if (!onShelf) {
            holder.iconView.setVisibility(View.VISIBLE);
            Resources res = context.getResources();
            Drawable lock = res.getDrawable(R.drawable.icon_off_shelf);
            if (SkinHelper.isDarkSkinContext(context)) {
                SkinHelper.tintDrawable(lock, context.getResources().getColor(R.color.R_CO_13));
            }
            holder.iconView.setImageDrawable(lock);
        } else {
            int payMode = catalogInfo.getPayMode();
            boolean lockIconVisible = false;
            // Only pay modes 1 and 2 can show a lock; any other mode leaves lockIconVisible false.
            if (payMode == 1 || payMode == 2) {
                // 包月免费内容不展示锁
                boolean monthlyFreeRead = false;
                if (bookInfo == null) {
                    monthlyFreeRead = false;
                } else {
                    PayInfo payInfo = bookInfo.getPayInfo();
                    String payType = payInfo.getDisType();
                    // Any of the listed discount types marks the book as free to read; otherwise
                    // the VIP free-read flag decides. A free book gets no lock.
                    if (TextUtils.equals(payType, "5")
                            || TextUtils.equals(payType, "6")
                            || TextUtils.equals(payType, "7")
                            || TextUtils.equals(payType, "9")
                            || TextUtils.equals(payType, "1")) {
                        monthlyFreeRead = true;
                    } else {
                        // 会员免费书籍
                        monthlyFreeRead = payInfo.isVipFreeRead();
                    }
                }

                if (!monthlyFreeRead) {
                    // 未购买的章节展示锁
                    if (lockIconVisible = catalogInfo.getPayState() == 0) {
                        lockIconVisible = true;
                    }
                }
            }

            if (lockIconVisible) { // 需要展示锁
                int bookPayMode = bookInfo.getPayInfo().getPayMode();
                String lockVisibleConfig = ServiceLocator.getService(AppAbilityApi.class)
                        .getShareUrl(AppAbilityApi.Platform.QUARK, "novel_catalog_lock_visible", "0");
                // When the book is not monthly pay and its pay mode is 3, the icon shows only
                // while the remote config value, which defaults to "0", equals "0". For example, a
                // config of "1" hides it. In every other case the icon shows, and the title takes
                // the lock color either way.
                holder.iconView.setVisibility((!bookInfo.getPayInfo().isMonthlyPay() && bookPayMode == 3
                        ? TextUtils.equals(lockVisibleConfig, "0")
                        : true) ? View.VISIBLE : View.GONE);
                Resources res = context.getResources();
                Drawable lock = res.getDrawable(R.drawable.read_icon_chapter_lock);
                SkinHelper.tintDrawable(lock, context.getResources().getColor(R.color.R_CO_15));
                holder.iconView.setImageDrawable(lock);
                holder.titleView.setTextColor(context.getResources().getColor(R.color.R_CO_15));
            } else {
                holder.iconView.setVisibility(View.GONE);
            }
        }

        // The current-chapter color overrides the colors set above. Other rows keep those colors
        // and only reset the typeface, which a recycled row may still carry as bold.
        if (currentPosition == position) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.R_CO_20));
            holder.titleView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            holder.titleView.setTypeface(Typeface.DEFAULT);
        }

        // Entries with book type 2 or more are indented 40dp. Others reset their padding, which a
        // recycled row may still have.
        boolean isChapter = catalogInfo.getBookType() >= 2;
        if (isChapter) {
            // 如果是章节，则目录标题缩进距离
            holder.titleView.setPadding(DensityUtils.dpToPx(context, 40), 0, 0, 0);
        } else {
            holder.titleView.setPadding(0, 0, 0, 0);
        }
        return layout;
    }


}
