/*
 * Feeds an expandable list with pinned headers, where each group is keyed by an Integer id from
 * GroupedImportItems and holds ImportItem books. Group rows and the pinned header are both built
 * by createGroupView, which maps the id to a themed label. Child rows follow the same steps as the
 * plain file list adapter. Each child is one of two view types, chosen by whether its name fits on
 * one line. New views get a SmartScanViewHolder tag, and every bind fills name, size, icon and
 * either the imported look or the checked state.
 */
package com.uc.application.novel.sdcard.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.application.novel.sdcard.ImportItem;
import com.uc.application.novel.util.NovelUtils;
import com.uc.framework.resources.ThemeManager;
import com.uc.framework.resources.ThemeResources;
import com.alrivik.ui.widget.PinnedHeaderListView;

import java.util.ArrayList;

import format.SizeFormatter;
import util.StringUtils2;
import quark.novel.util.ThemeDrawables;
import novel.sdcard.NovelTitleUtils;

public class NovelSmartScanFileListAdapter extends BaseExpandableListAdapter implements PinnedHeaderListView.HeaderAdapter {
    private Context context;
    /**
     * Supplies the group ids through groupIds and each group's items through getGroup(position).
     */
    GroupedImportItems groups;
    private Drawable txtIcon;
    private Drawable ucIcon;
    private Drawable epubIcon;
    private Drawable importedIcon;
    private int textColor;

    public NovelSmartScanFileListAdapter(Context context, GroupedImportItems groups) {
        this.context = context;
        this.groups = groups;
        ThemeResources themeManager = ThemeManager.getInstance().getThemeResources();
        this.txtIcon = themeManager.getDrawable("novel_txt_icon.svg");
        this.ucIcon = themeManager.getDrawable("novel_uc_icon.svg");
        this.epubIcon = themeManager.getDrawable("novel_epub_icon.svg");
        this.importedIcon = themeManager.getDrawable("novel_already_import_icon.svg");
        this.textColor = themeManager.getColor("novel_common_black_87%");
        notifyDataSetInvalidated();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.groups != null ? this.groups.getGroup(groupPosition).get(childPosition) : 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return (long) childPosition;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Type 1 (two-line height) only when the name does not fit on one line; a null groups
        // gives 0.
        return (this.groups != null && !NovelTitleUtils.fitsInOneLine(this.groups.getGroup(groupPosition).get(childPosition).getDisplayName())) ? 1 : 0;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only new views get a holder and a fixed height; a recycled view of the same child type
        // already has both.
        int type = getChildType(groupPosition, childPosition);
        if (type == 0) {
            if (convertView == null) {
                view = new NovelFileListItemView(this.context);
                bindViewHolder(new SmartScanViewHolder(), (NovelFileListItemView) view, (int) ThemeManager.getInstance().getThemeResources().getDimension(R.dimen.novel_sdcard_file_list_singleline_hight));
            } else {
                view = convertView;
            }
        } else if (type == 1 && convertView == null) {
            view = new NovelFileListItemView(this.context);
            bindViewHolder(new SmartScanViewHolder(), (NovelFileListItemView) view, (int) ThemeManager.getInstance().getThemeResources().getDimension(R.dimen.novel_sdcard_file_list_twoline_hight));
        }
        // A view without a holder tag, or a null item, is returned without binding.
        SmartScanViewHolder holder = (SmartScanViewHolder) view.getTag();
        ImportItem importItem = this.groups.getGroup(groupPosition).get(childPosition);
        if (!(holder == null || importItem == null)) {
            holder.sizeView.setText(SizeFormatter.formatSize(importItem.getSize()));
            int fileType = NovelUtils.getFileTypeByName(importItem.getPath());
            if (fileType == 3) {
                holder.iconView.setImageDrawable(this.txtIcon);
            } else if (fileType == 4) {
                holder.iconView.setImageDrawable(this.ucIcon);
            } else if (fileType == 6) {
                holder.iconView.setImageDrawable(this.epubIcon);
            }
            String title = importItem.getDisplayName();
            if (NovelUtils.getFileTypeByName(importItem.getPath()) == 4) {
                // the display name may hold several parts joined by "&&-&&"; the first one is shown
                String[] display = StringUtils2.isEmpty(title) ? null : title.split("&&-&&");
                // A name that is only the separator splits into an empty array and is kept whole.
                if (display != null && display.length > 0) {
                    title = display[0];
                }
            }
            TextView nameView = holder.nameView;
            // Cuts at the last dot, so "a.b.txt" shows as "a.b"; a name with no dot is kept.
            if (!(title == null || title.length() <= 0 || title.lastIndexOf('.') <= -1 || title.lastIndexOf('.') >= title.length())) {
                title = title.substring(0, title.lastIndexOf('.'));
            }
            nameView.setText(title);
            // Reset on each bind because a recycled row may still be dimmed from a shelved book.
            holder.nameView.setTextColor(this.textColor);
            holder.nameView.setAlpha(1.0f);
            holder.sizeView.setAlpha(1.0f);
            // Shelved books swap in the imported icon and drop to half opacity; other books show
            // their checked state.
            if (importItem.isInBookShelf()) {
                ((NovelFileListItemView) view).setImported(importItem.isInBookShelf());
                holder.iconView.setImageDrawable(this.importedIcon);
                holder.nameView.setAlpha(0.5f);
                holder.sizeView.setAlpha(0.5f);
            } else {
                ((NovelFileListItemView) view).setChecked(importItem.isChecked());
            }
            ((NovelFileListItemView) view).settingItemOnShow(1);
        }
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose list is null counts as having no children.
        return (this.groups == null || this.groups.getGroup(groupPosition) == null) ? 0 : this.groups.getGroup(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the Integer id that createGroupView turns into a label, not the group's items.
        return this.groups.groupIds.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groups != null ? this.groups.groupIds.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group rows and the pinned header share one builder, so the header always looks like the
        // group row it stands for.
        return createGroupView(this.groups, convertView, groupPosition);
    }

    @Override
    public View getHeader(View convertView, int position) {
        return createGroupView(this.groups, convertView, position);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Returns null when groups or its id list is null. A passed convertView is cast to
     * FileGroupView, so only views built here may be handed back. Ids 5, 6 and 7 pick the
     * within-day, within-week and within-month strings, and any other id, such as 8, gets the
     * month-ago string.
     */
    private View createGroupView(GroupedImportItems groups, View convertView, int groupPosition) {
        FileGroupView view = null;
        if (!(groups == null || groups.groupIds == null)) {
            ArrayList<Integer> viewTimes = groups.groupIds;
            view = convertView == null ? new FileGroupView(this.context) : (FileGroupView) convertView;
            int viewTime = viewTimes.get(groupPosition).intValue();
            String importTimeViewString;
            if (viewTime == 5) {
                importTimeViewString = ThemeDrawables.getThemeString(R.string.novel_import_group_item_within_day);
            } else if (viewTime == 6) {
                importTimeViewString = ThemeDrawables.getThemeString(R.string.novel_import_group_item_within_week);
            } else if (viewTime == 7) {
                importTimeViewString = ThemeDrawables.getThemeString(R.string.novel_import_group_item_within_month);
            } else {
                importTimeViewString = ThemeDrawables.getThemeString(R.string.novel_import_group_item_month_ago);
            }
            // Height and title are applied on every call, so a reused header also takes its new
            // label.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) ThemeDrawables.getThemeFloat(R.dimen.novel_import_group_itme_height)));
            view.setTitle(importTimeViewString);
        }
        return view;
    }

    /**
     * Copies the row's subviews into the holder, fixes the row height and stores the holder as the
     * tag that getChildView reads. Skipped if either argument is null.
     */
    private void bindViewHolder(SmartScanViewHolder holder, NovelFileListItemView itemView, int realHeight) {
        if (!(itemView == null || holder == null)) {
            holder.sizeView = itemView.getSizeView();
            holder.iconView = itemView.getIconView();
            holder.checkBoxView = itemView.getCheckBoxView();
            holder.position = itemView.getPosition();
            holder.nameView = itemView.getNameView();
            itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, realHeight));
            itemView.setTag(holder);
        }
    }

    /**
     * Header row: a frame holding one text view for the group label.
     */
    class FileGroupView extends FrameLayout {
        private TextView titleView = new TextView(NovelSmartScanFileListAdapter.this.context);

        public FileGroupView(Context context) {
            super(context);
            addView(this.titleView);
        }

        /**
         * Text size, colour, margins, gravity and background are reapplied along with the text
         * each time, so a reused header picks up current theme values.
         */
        public void setTitle(String text) {
            this.titleView.setText(text);
            this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeDrawables.getThemeManager().getDimension(R.dimen.novel_scan_result_text_size));
            this.titleView.setTextColor(ThemeDrawables.getThemeColor("novel_scan_imported_header_text_color"));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = (int) ThemeDrawables.getThemeFloat(R.dimen.novel_scard_scan_result_left_margin);
            layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            this.titleView.setLayoutParams(layoutParams);
            setBackgroundColor(ThemeDrawables.getThemeColor("novel_scan_import_navigation_bg"));
        }
    }

    /**
     * Holds one child row's subviews; it is stored as the row's tag.
     */
    private class SmartScanViewHolder {
        TextView nameView;
        TextView sizeView;
        ImageView iconView;
        View checkBoxView;
        SDCardListItemView.ItemPosition position;

        public SmartScanViewHolder() {
        }
    }
}
