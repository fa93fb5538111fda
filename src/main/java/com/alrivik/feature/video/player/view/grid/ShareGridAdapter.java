package com.alrivik.feature.video.player.view.grid;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import util.DimenUtil;

/**
 * The grid of share targets and actions of the player panels: an icon with a title under it.
 * Each item view carries its item as tag.
 */
public class ShareGridAdapter extends BaseAdapter {

    /** One share target or action. */
    public static class ShareGridItem {
        public int id;
        /** An icon file path; used when set. */
        public String iconPath;
        /** An icon resource name; used when no path is set. */
        public String iconName;
        public String title;
        /** Drawn in the highlight colour. */
        public boolean highlighted;
    }

    private static final int HIGHLIGHT_COLOR = 0xFF0D53FF;

    private final boolean lightTheme;
    private final boolean compact;
    private final List<ShareGridItem> items = new ArrayList<>();

    /**
     * @param lightTheme dark text on a light panel instead of light text on a dark panel
     * @param compact    smaller icons, for the small player's panel
     */
    public ShareGridAdapter(boolean lightTheme, boolean compact) {
        this.lightTheme = lightTheme;
        this.compact = compact;
    }

    public void setItems(List<ShareGridItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ShareGridItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout view;
        ImageView icon;
        TextView title;
        if (convertView instanceof LinearLayout) {
            view = (LinearLayout) convertView;
            icon = (ImageView) view.getChildAt(0);
            title = (TextView) view.getChildAt(1);
        } else {
            view = new LinearLayout(parent.getContext());
            view.setOrientation(LinearLayout.VERTICAL);
            view.setGravity(Gravity.CENTER_HORIZONTAL);
            icon = new ImageView(parent.getContext());
            int size = DimenUtil.dpToPx(compact ? 36f : 44f);
            view.addView(icon, new LinearLayout.LayoutParams(size, size));
            title = new TextView(parent.getContext());
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, compact ? 11 : 12);
            title.setGravity(Gravity.CENTER);
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.topMargin = DimenUtil.dpToPx(6f);
            view.addView(title, lp);
        }
        ShareGridItem item = items.get(position);
        Drawable drawable = null;
        if (!TextUtils.isEmpty(item.iconPath)) {
            drawable = Drawable.createFromPath(item.iconPath);
        }
        if (drawable == null && !TextUtils.isEmpty(item.iconName)) {
            drawable = ResourceUtil.getDrawable(item.iconName);
        }
        icon.setImageDrawable(drawable);
        title.setText(item.title);
        int textColor = lightTheme ? 0xFF222222 : 0xFFFFFFFF;
        title.setTextColor(item.highlighted ? HIGHLIGHT_COLOR : textColor);
        view.setTag(item);
        return view;
    }
}
