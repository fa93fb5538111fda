/*
 * Backs a two-level expandable catalog whose groups are WebTelvoVia page selectors and whose
 * children are their WebNovelChapterInfo chapters. setItems stores the list, finds the reader's
 * current chapter, remembers it as the selected group and child, and then notifies the list.
 * getGroupView and getChildView compare their positions with that selection to highlight rows and
 * to show the play icon. Chapters are matched to the current chapter by id first, and by index
 * only as a fallback.
 */
package com.norveza.novel.platform.reader.catalog.webnovel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.norveza.android.reader.bean.WebTelvoVia;
import com.norveza.android.reader.bean.WebNovelChapterInfo;
import com.norveza.novel.platform.reader.catalog.base.BaseCatalogAdapter;
import com.norveza.platform.framework.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 网文两级目录适配器
 */
public class WebTelvoViaAdapter extends BaseCatalogAdapter<WebTelvoVia> {

    /**
     * setItems replaces a null list with an empty one and keeps the passed list itself rather than
     * a copy.
     */
    protected List<WebTelvoVia> groups = new ArrayList<>();

    /**
     * Selected position set by setItems; -1 in both means the current chapter was not found in the
     * catalog.
     */
    private int selectedGroupIndex = -1;
    private int selectedChildIndex = -1;
    /**
     * Side of the square right icon: 16dp converted to pixels for the device density.
     */
    private final int iconSizePx = DensityUtils.dip2px(context, 16f);

    public WebTelvoViaAdapter(Context context) {
        super(context);
        LayoutInflater.from(context);
    }

    @Override
    public List<WebTelvoVia> getItems() {
        return groups;
    }

    /**
     * 当前章节所在分组的位置
     */
    @Override
    public int findCurrentGroupPosition(boolean matchChapterIndex) {
        // Returns the first group, in list order, that holds a chapter matching the current
        // chapter by id, or by index when matchChapterIndex is true. Returns -1 when there is no
        // current chapter or no match, and skips groups that have no chapter list.
        if (readBookInfo.getCurChapter() != null && groups != null) {
            for (int i = 0; i < groups.size(); i++) {
                List<WebNovelChapterInfo> chapters = groups.get(i).getChapters();
                if (chapters == null) {
                    continue;
                }
                for (WebNovelChapterInfo chapterInfo : chapters) {
                    if (isCurrentChapterId(chapterInfo)
                            || (matchChapterIndex && isCurrentChapterIndex(chapterInfo))) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public void setItems(List<WebTelvoVia> items) {
        this.groups = items == null ? new ArrayList<>() : items;

        // 找到当前章节位置
        selectedGroupIndex = -1;
        selectedChildIndex = -1;
        // Two passes are needed because findCurrentPosition(true) returns the first chapter that
        // matches by either id or index, so an earlier index match could beat a later id match.
        // For example, with an index match at (0, 1) and an id match at (1, 0), the first pass
        // yields (1, 0), and the second pass runs only when no id matches anywhere.
        Pair<Integer, Integer> position = findCurrentPosition(false);
        selectedGroupIndex = position.first;
        selectedChildIndex = position.second;

        if (selectedGroupIndex < 0) {
            position = findCurrentPosition(true);
            selectedGroupIndex = position.first;
            selectedChildIndex = position.second;
        }

        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        WebTelvoVia pageSelector = groups.get(groupPosition);
        return pageSelector.getChapters().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition + childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        ChildViewHolder holder;
        WebTelvoVia pageSelector = groups.get(groupPosition);
        WebNovelChapterInfo chapterInfo = pageSelector.getChapters().get(childPosition);

        // A row is inflated only when no recycled view is given; the holder stored as the view's
        // tag keeps its subviews for reuse.
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView =
                    LayoutInflater.from(context).inflate(R.layout.layout_base_catalog_second_level_item, parent, false);
            holder.title = convertView.findViewById(R.id.tv_title);
            holder.rightIcon = convertView.findViewById(R.id.iv_right_icon);
            holder.playIcon = convertView.findViewById(R.id.iv_play_icon);

            // Once per inflated row, the right icon is hidden and given a fixed square size,
            // aligned to the right edge and centered vertically.
            holder.rightIcon.setVisibility(View.GONE);
            RelativeLayout.LayoutParams rightIconParams = new RelativeLayout.LayoutParams(iconSizePx, iconSizePx);
            rightIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.rightIcon.setLayoutParams(rightIconParams);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        holder.title.setText(chapterInfo.getTitle());

        boolean isSelected = selectedGroupIndex == groupPosition && selectedChildIndex == childPosition;

        // With the play icon enabled, the right icon is not passed to bindItemView and the play
        // icon alone marks the selected chapter; otherwise the play icon stays hidden on every
        // row.
        ImageView rightIcon = playIconEnabled ? null : holder.rightIcon;
        bindItemView(holder.title, rightIcon, isSelected, true, chapterInfo);
        if (playIconEnabled) {
            holder.playIcon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        } else {
            holder.playIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when the group or its chapter list is null.
        WebTelvoVia pageSelector = groups.get(groupPosition);
        if (pageSelector != null && pageSelector.getChapters() != null) {
            return pageSelector.getChapters().size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return null != groups ? groups.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        WebTelvoVia pageSelector = groups.get(groupPosition);
        Context context = this.context;
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView =
                    LayoutInflater.from(context).inflate(R.layout.layout_base_catalog_primary_level_item, parent, false);
            holder.title = convertView.findViewById(R.id.tv_title);
            holder.expandIcon = convertView.findViewById(R.id.iv_expand_state);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        boolean isSelected = groupPosition == selectedGroupIndex;
        holder.title.setText(pageSelector.getName());
        bindItemView(holder.title, null, isSelected, false, null);
        // The arrow follows this group's expanded state and is reset on every bind, so recycled
        // rows show the right state.
        int expandIconResId = isExpanded ?
                R.drawable.icon_web_novel_catalog_expanded :
                R.drawable.icon_web_novel_catalog_collapsed;
        Drawable drawable = context.getResources().getDrawable(expandIconResId);
        holder.expandIcon.setImageDrawable(drawable);
        return convertView;
    }

    /**
     * 找到当前章节位置
     */
    public Pair<Integer, Integer> findCurrentPosition(boolean ignoreChapterId) {
        // Returns (-1, -1) when there is no current chapter or no group list.
        if (readBookInfo.getCurChapter() == null || groups == null) {
            return new Pair<>(-1, -1);
        }

        // Scans groups and then chapters in order and returns the first (group, child) pair that
        // matches; the id is always checked first, and with ignoreChapterId true an index match is
        // also accepted.
        for (int i = 0; i < groups.size(); i++) {
            WebTelvoVia pageSelector = groups.get(i);
            List<WebNovelChapterInfo> chapters = pageSelector.getChapters();
            if (chapters == null) {
                continue;
            }
            for (int j = 0; j < chapters.size(); j++) {
                WebNovelChapterInfo chapterInfo = chapters.get(j);
                if (isCurrentChapterId(chapterInfo)) {
                    return new Pair<>(i, j);
                }
                if (ignoreChapterId) {
                    if (isCurrentChapterIndex(chapterInfo)) {
                        return new Pair<>(i, j);
                    }
                }
            }
        }
        return new Pair<>(-1, -1);
    }

    /**
     * 第一级，页面分组的ViewHolder
     */
    public static class GroupViewHolder {
        public TextView title;
        public ImageView expandIcon;
    }

    /**
     * 第二级，章节的ViewHolder
     */
    static class ChildViewHolder {
        public TextView title;
        public ImageView rightIcon;
        public ImageView playIcon;
    }

}
