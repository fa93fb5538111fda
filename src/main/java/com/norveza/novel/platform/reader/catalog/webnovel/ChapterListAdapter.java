/*
 * Shows the chapters as a flat list of group rows with no children, each a title with a cache icon
 * or, when enabled, a play icon. setItems stores the list and works out once which row is the
 * current chapter. getGroupView then highlights that row through bindItemView, whose cache check
 * colours the other rows.
 */
package com.norveza.novel.platform.reader.catalog.webnovel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.norveza.android.reader.bean.WebNovelChapterInfo;
import com.norveza.novel.platform.reader.catalog.base.BaseCatalogAdapter;
import com.norveza.platform.framework.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ChapterListAdapter extends BaseCatalogAdapter<WebNovelChapterInfo> {
    /**
     * Holds the list given to setItems, which is shared with the caller.
     */
    protected List<WebNovelChapterInfo> chapters = new ArrayList<>();
    /**
     * Position of the current chapter found in setItems, or -1 when no row matches. Rows compare
     * against it when bound, so it changes only on the next setItems.
     */
    private int selectedIndex = -1;
    /**
     * Side length of the cache icon in pixels: 16 dp converted once for the device density.
     */
    private final int iconSizePx;

    public ChapterListAdapter(Context context) {
        super(context);
        iconSizePx = DensityUtils.dip2px(context, 16.0F);
        LayoutInflater.from(context);
    }

    @Override
    public List<WebNovelChapterInfo> getItems() {
        return chapters;
    }

    @Override
    public void setItems(List<WebNovelChapterInfo> items) {
        // The given list is kept, not copied. WebTelvoViaView passes its volumeItems and later
        // clears and refills that same list. A null list becomes empty.
        this.chapters = items == null ? new ArrayList<>() : items;
        // Exact url matching runs first over the whole list, and the fuzzy pass runs only if no
        // row matches. In the fuzzy pass an earlier title prefix match would win over a later
        // exact url match.
        selectedIndex = -1;
        selectedIndex = findCurrentGroupPosition(false);
        if (selectedIndex < 0) {
            selectedIndex = findCurrentGroupPosition(true);
        }
        notifyDataSetChanged();
    }

    @Override
    public int findCurrentGroupPosition(boolean fuzzy) {
        // readBookInfo comes from setReaderBridge and is dereferenced here, so the bridge has to
        // be set before items arrive. Each row is tested by url, and in fuzzy mode also by title
        // prefix, and the first hit is returned.
        if (readBookInfo.getCurChapter() != null && chapters != null) {
            for (int i = 0; i < chapters.size(); i++) {
                WebNovelChapterInfo chapter = chapters.get(i);
                if (isCurrentChapterId(chapter)) {
                    return i;
                }
                if (fuzzy && isCurrentChapterIndex(chapter)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return chapters.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return chapters != null ? chapters.size() : 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        WebNovelChapterInfo item = chapters.get(groupPosition);

        ViewHolder viewHolder;
        View view;
        // A new row is inflated with its holder stored as the view tag; recycled rows reuse the
        // holder and are fully rebound below.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.layout_base_catalog_main_item_view, parent,
                    false);
            viewHolder.titleView = view.findViewById(R.id.tv_title);
            viewHolder.playIconView = view.findViewById(R.id.iv_play_icon);

            // The cache icon starts hidden and is pinned 16 dp square to the right edge,
            // vertically centred; bindItemView or the later cache check decides when it shows.
            viewHolder.iconView = view.findViewById(R.id.iv_icon);
            viewHolder.iconView.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(iconSizePx, iconSizePx);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            viewHolder.iconView.setLayoutParams(layoutParams);

            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.titleView.setText(item.getTitle());
        boolean isSelected = selectedIndex == groupPosition;
        // With the play icon enabled, the cache icon is passed as null, so neither bindItemView
        // nor the cache check touches it and it stays as it was. Only the title colour changes.
        bindItemView(viewHolder.titleView, playIconEnabled ? null : viewHolder.iconView, isSelected, true, item);
        // The play icon appears only on the row at selectedIndex, and only while playIconEnabled
        // is set.
        if (playIconEnabled) {
            viewHolder.playIconView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        } else {
            viewHolder.playIconView.setVisibility(View.GONE);
        }
        return view;
    }

    public static class ViewHolder {
        public TextView titleView;
        public ImageView iconView;
        public ImageView playIconView;
    }
}
