/*
 * Shows one page slice of a shared item list in a grid, with page and pageSize fixing the slice at
 * construction. getCount bounds the slice, and getItem and getItemId shift a position by page *
 * pageSize. getView builds each cell in code once and reuses it through a holder kept in its tag.
 */
package shareadapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

import appui.DisplayUtil;
import shareitem.ShareItemInfo;

/**
 * One page of the "more" share grid: the items from page * pageSize on, at most pageSize of them,
 * each shown as its icon over its label. An item's id is its index in the whole list.
 */
public class ShareMoreGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<ShareItemInfo> items;
    private final int page;
    private final int pageSize;

    public ShareMoreGridAdapter(Context context, List<ShareItemInfo> items, int page, int pageSize) {
        this.context = context;
        this.items = items;
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        // The slice is whatever remains after earlier pages, capped at pageSize and floored at
        // zero: with 10 items and pageSize 8, page 1 shows min(8, 2) = 2 items and page 2 shows
        // max(0, -6) = 0.
        return Math.max(0, Math.min(pageSize, items.size() - page * pageSize));
    }

    @Override
    public ShareItemInfo getItem(int position) {
        // position is page-relative; a grid asks only for positions below getCount, so the shifted
        // index stays inside the list.
        return items.get(page * pageSize + position);
    }

    @Override
    public long getItemId(int position) {
        return page * pageSize + position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            int padding = DisplayUtil.dpToPx(context, 8.0F);
            cell.setPadding(0, padding, 0, padding);
            // The cell's params are the AbsListView kind, the type its grid parent lays children
            // out with.
            cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView iconView = new ImageView(context);
            int iconSize = DisplayUtil.dpToPx(context, 44.0F);
            cell.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
            TextView labelView = new TextView(context);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            labelView.setGravity(Gravity.CENTER_HORIZONTAL);
            labelView.setMaxLines(2);
            labelView.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            labelParams.topMargin = DisplayUtil.dpToPx(context, 6.0F);
            cell.addView(labelView, labelParams);
            holder = new ItemHolder(iconView, labelView);
            cell.setTag(holder);
            convertView = cell;
        } else {
            // A recycled cell already holds its views, so only the data binding below runs.
            holder = (ItemHolder) convertView.getTag();
        }
        ShareItemInfo item = getItem(position);
        holder.icon.setImageDrawable(item.getIcon());
        holder.label.setText(item.getLabel());
        // The colour is set on every bind, not only when the cell is made, so a reused cell also
        // takes the colour the resource gives at that moment.
        holder.label.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        return convertView;
    }

    private static final class ItemHolder {
        final ImageView icon;
        final TextView label;

        ItemHolder(ImageView icon, TextView label) {
            this.icon = icon;
            this.label = label;
        }
    }
}
