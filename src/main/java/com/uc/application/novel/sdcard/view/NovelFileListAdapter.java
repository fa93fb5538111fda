/*
 * Supplies ListView rows for ImportItem entries, which can be folders or book files. getView
 * creates an item view only when no recycled view is passed, caches its subviews in a
 * FileListViewHolder stored as the view tag, and sizes the row by one of two view types.
 * bindDataView then reads that tag and fills name, size, icon, opacity and check state. Folders
 * show a child count and get settingItemOnShow(2); files show a formatted size, a type icon and
 * get settingItemOnShow(1). Icons and text colour are loaded from the theme once, in the
 * constructor.
 */
package com.uc.application.novel.sdcard.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.application.novel.sdcard.ImportItem;
import com.uc.application.novel.util.NovelUtils;
import com.uc.framework.resources.ThemeManager;
import com.uc.framework.resources.ThemeResources;

import java.util.List;

import format.SizeFormatter;
import util.StringUtils2;
import quark.novel.util.ThemeDrawables;
import novel.sdcard.NovelTitleUtils;

public class NovelFileListAdapter extends BaseAdapter {
    private Context context;
    private List<ImportItem> data;
    private Drawable folderIcon;
    private Drawable txtIcon;
    private Drawable ucIcon;
    private Drawable epubIcon;
    private Drawable importedIcon;
    private int textColor;

    public NovelFileListAdapter(Context context, List<ImportItem> data) {
        this.context = context;
        this.data = data;
        ThemeResources themeManager = ThemeManager.getInstance().getThemeResources();
        this.folderIcon = themeManager.getDrawable("file_folder_icon.svg");
        this.txtIcon = themeManager.getDrawable("novel_txt_icon.svg");
        this.ucIcon = themeManager.getDrawable("novel_uc_icon.svg");
        this.epubIcon = themeManager.getDrawable("novel_epub_icon.svg");
        this.importedIcon = themeManager.getDrawable("novel_already_import_icon.svg");
        this.textColor = themeManager.getColor("novel_common_black_87%");
        notifyDataSetInvalidated();
    }

    /**
     * A null item gives null; for every type but 4 the stored name is returned unchanged.
     */
    private String getDisplayName(ImportItem item) {
        if (item == null) {
            return null;
        }
        int fileType = NovelUtils.getFileTypeByName(item.getPath());
        String title2 = item.getDisplayName();
        if (fileType != 4) {
            return title2;
        }
        // the display name may hold several parts joined by "&&-&&"; the first one is shown
        String[] strings = StringUtils2.isEmpty(title2) ? null : title2.split("&&-&&");
        // A name made only of the separator splits into an empty array, so the whole name is kept;
        // "Book&&-&&x" gives "Book".
        if (strings != null && strings.length > 0) {
            title2 = strings[0];
        }
        return title2;
    }

    /**
     * Copies the item view's subviews into the holder, fixes the row height to realHeight and tags
     * the view with the holder that bindDataView reads back. Does nothing if either argument is
     * null.
     */
    private void bindViewHolder(FileListViewHolder holder, NovelFileListItemView itemView, int realHeight) {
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
     * Does not call notifyDataSetChanged itself, so rows refresh only when the caller triggers it.
     */
    public void setData(List<ImportItem> data2) {
        this.data = data2;
    }

    @Override
    public int getCount() {
        // A null list shows zero rows.
        return this.data != null ? this.data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (this.data != null) {
            return this.data.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 (single-line height) when NovelTitleUtils.fitsInOneLine accepts the name, or when
        // the list is null; otherwise 1 (two-line height). The ListView recycles views only within
        // a type, so a convertView already has the matching height.
        return (this.data == null || NovelTitleUtils.fitsInOneLine(this.data.get(position).getDisplayName())) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled convertView already carries its holder and height, so only new views go
        // through bindViewHolder.
        ImportItem importItem = this.data.get(position);
        int type = getItemViewType(position);
        if (type != 0) {
            if (type == 1 && convertView == null) {
                view = new NovelFileListItemView(this.context);
                bindViewHolder(new FileListViewHolder(), (NovelFileListItemView) view, (int) ThemeManager.getInstance().getThemeResources().getDimension(R.dimen.novel_sdcard_file_list_twoline_hight));
            }
        } else if (convertView == null) {
            view = new NovelFileListItemView(this.context);
            bindViewHolder(new FileListViewHolder(), (NovelFileListItemView) view, (int) ThemeManager.getInstance().getThemeResources().getDimension(R.dimen.novel_sdcard_file_list_singleline_hight));
        }
        if (importItem.isDirectory()) {
            bindDataView(view, position);
        } else {
            bindDataView(view, position);
        }
        return view;
    }

    protected void bindDataView(View view, int position) {
        // A view with no holder tag is returned unfilled.
        FileListViewHolder holder = (FileListViewHolder) view.getTag();
        ImportItem importItem = this.data.get(position);
        if (importItem.isDirectory()) {
            if (!(holder == null || importItem == null)) {
                holder.sizeView.setText(importItem.getChildCount() + "");
                String title = getDisplayName(importItem);
                holder.iconView.setImageDrawable(this.folderIcon);
                ((RelativeLayout.LayoutParams) holder.iconView.getLayoutParams()).leftMargin = ThemeDrawables.dpToPx(16.0f) + ((int) ThemeDrawables.getThemeFloat(R.dimen.filemanager_listview_item_checkbox_margin_left)) + ((int) ThemeDrawables.getThemeFloat(R.dimen.filemanager_listview_item_checkbox_width));
                holder.nameView.setText(title);
                holder.nameView.setTextColor(this.textColor);
                holder.nameView.setAlpha(1.0f);
                holder.sizeView.setAlpha(1.0f);
                ((NovelFileListItemView) view).resetCheckBox();
                ((NovelFileListItemView) view).settingItemOnShow(2);
                return;
            }
            return;
        }
        if (!(holder == null || importItem == null)) {
            holder.sizeView.setText(SizeFormatter.formatSize(importItem.getSize()));
            int fileType = NovelUtils.getFileTypeByName(importItem.getPath());
            // Types 3, 4 and 6 get their own icons; any other type leaves the icon view as it was.
            if (fileType == 3) {
                holder.iconView.setImageDrawable(this.txtIcon);
            } else if (fileType == 4) {
                holder.iconView.setImageDrawable(this.ucIcon);
            } else if (fileType == 6) {
                holder.iconView.setImageDrawable(this.epubIcon);
            }
            String title2 = getDisplayName(importItem);
            TextView nameView = holder.nameView;
            // Cuts the name at its last dot, so "story.txt" shows "story". A name without a dot
            // stays whole, and ".txt" becomes empty.
            if (!(title2 == null || title2.length() <= 0 || title2.lastIndexOf('.') <= -1 || title2.lastIndexOf('.') >= title2.length())) {
                title2 = title2.substring(0, title2.lastIndexOf('.'));
            }
            nameView.setText(title2);
            // Colour and full opacity are reset on every bind because a recycled row may have been
            // dimmed for a shelved book.
            holder.nameView.setTextColor(this.textColor);
            holder.nameView.setAlpha(1.0f);
            holder.sizeView.setAlpha(1.0f);
            ((RelativeLayout.LayoutParams) holder.iconView.getLayoutParams()).leftMargin = ThemeDrawables.dpToPx(16.0f);
            // For a book already on the shelf, the imported icon replaces the type icon set above
            // and name and size drop to half opacity. Other books show their checked state.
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
    }

    /**
     * Holds one row's subviews; it is stored as the row's tag so rebinding skips lookups.
     */
    private class FileListViewHolder {
        TextView nameView;
        TextView sizeView;
        ImageView iconView;
        View checkBoxView;
        SDCardListItemView.ItemPosition position;

        public FileListViewHolder() {
        }
    }
}
