/*
 * Feeds the menu grid from its own copy of the entries. getView builds a new view for every call,
 * with the icon taken from iconDrawable or else from the resource name, and a title coloured only
 * by theme. The compact flag shrinks both icon and text.
 */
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

/** The grid of the small player's "more" menu: an icon with a title; each view carries its item as tag. */
public class VideoGridMenuAdapter extends BaseAdapter {

    /** One menu entry. */
    public static class MenuItemInfo {
        public int id;
        /** An icon resource name; used when no drawable is set. */
        public String icon;
        /**
         * Takes precedence over the icon resource name.
         */
        public Drawable iconDrawable;
        public String title;
        /** Whether a tap also closes the menu. */
        public boolean isCloseOnClick;
    }

    private final boolean lightTheme;
    private final boolean compact;
    /**
     * Holds copied references, so item objects are shared with the caller.
     */
    private final List<MenuItemInfo> items = new ArrayList<>();

    public VideoGridMenuAdapter(boolean lightTheme, boolean compact) {
        this.lightTheme = lightTheme;
        this.compact = compact;
    }

    public void setItems(List<MenuItemInfo> list) {
        // Clearing first means a null list empties the menu.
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
    public MenuItemInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The int id is widened to long for the adapter.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuItemInfo item = items.get(position);
        // convertView is ignored; each call builds a new view.
        LinearLayout view = new LinearLayout(parent.getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView icon = new ImageView(parent.getContext());
        Drawable drawable = item.iconDrawable;
        // The resource name is used only when no drawable is set; with neither, setImageDrawable
        // gets null and the icon stays empty.
        if (drawable == null && !TextUtils.isEmpty(item.icon)) {
            drawable = ResourceUtil.getDrawable(item.icon);
        }
        icon.setImageDrawable(drawable);
        // DimenUtil.dpToPx(36f) when compact, otherwise DimenUtil.dpToPx(44f), fixed for both
        // sides.
        int size = DimenUtil.dpToPx(compact ? 36f : 44f);
        view.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView title = new TextView(parent.getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, compact ? 11 : 12);
        // The colour depends only on the theme; this menu has no selected or disabled state.
        title.setTextColor(lightTheme ? 0xFF222222 : 0xFFFFFFFF);
        title.setGravity(Gravity.CENTER);
        title.setText(item.title);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DimenUtil.dpToPx(6f);
        view.addView(title, lp);
        // Click handlers read the entry back from the view's tag.
        view.setTag(item);
        return view;
    }
}
