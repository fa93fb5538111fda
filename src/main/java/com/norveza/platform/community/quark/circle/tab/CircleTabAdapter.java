/*
 * Feeds the circle page tab bar: each NovelTabInfo in the shared list becomes one tab, inflated
 * from a layout whose text view shows the tab title. Views are recycled through a ViewHolder kept
 * in the view tag. That holder also exposes the text view to TextSizeScaler, so the tab bar can
 * animate the text size when the selection changes. The adapter only reads the list and never
 * modifies it.
 */
package com.norveza.platform.community.quark.circle.tab;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.textsize.TextSizeScaler;

import com.bririlin.browser.R;

import java.util.List;

import novel.tab.NovelTabInfo;

/**
 * 圈子页tab适配器
 */
public class CircleTabAdapter extends BaseAdapter {

    /**
     * 上下文
     */
    private final Context context;
    /**
     * 显示tab
     */
    private final List<NovelTabInfo> tabInfos;
    private View headerView;

    public CircleTabAdapter(View headerView, Context context, List<NovelTabInfo> tabInfos) {
        super();
        this.context = context;
        this.tabInfos = tabInfos;
        this.headerView = headerView;
    }

    @Override
    public int getCount() {
        // A null list counts as zero tabs.
        return tabInfos != null ? tabInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Null, empty and out-of-range cases return null instead of throwing.
        if (tabInfos == null || tabInfos.isEmpty() || position < 0 || position >= tabInfos.size()) {
            return null;
        }
        return tabInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new view is inflated and its text configured once; a recycled view reuses the holder
        // from its tag, so that setup is not repeated.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.qk_circle_page_tab_layout, parent, false);
            TextView textView = convertView.findViewById(R.id.circle_tab_text);
            viewHolder.setTextView(textView);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            Paint paint = textView.getPaint();
            if (paint != null) {
                // Fake bold thickens the strokes of the normal typeface. It is set once per
                // inflated view and stays on after recycling.
                paint.setFakeBoldText(true);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder =  (ViewHolder) convertView.getTag();
        }

        // Only the title is rebound on each call, because gravity and bold already persist on
        // recycled views.
        String page = tabInfos.get(position).getTitle();
        TextView textView = viewHolder.getTextView();
        if (textView != null) {
            textView.setText(page);
        }
        return convertView;
    }

    /**
     * textview 持有者
     */
    public static class ViewHolder implements TextSizeScaler.TextHolder {

        private TextView textView;

        public void setTextView(TextView textView) {
            this.textView = textView;
        }

        @Override
        @Nullable
        public TextView getTextView() {
            return textView;
        }

    }
}
