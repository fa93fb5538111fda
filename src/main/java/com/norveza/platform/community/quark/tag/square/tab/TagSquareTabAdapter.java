/*
 * Tab bar adapter that makes one view per NovelTabInfo and shows its title as bold, vertically
 * centred text. Each view is inflated once and then reused through a TabViewHolder kept as its
 * tag. The holder also lets TextSizeScaler reach the tab's text view.
 */
package com.norveza.platform.community.quark.tag.square.tab;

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
import novel.tab.NovelTabInfo;

import java.util.List;

public class TagSquareTabAdapter extends BaseAdapter {
    private final Context context;
    private final List<NovelTabInfo> tabInfos;
    private View parentView;

    public TagSquareTabAdapter(View parentView, Context context, List<NovelTabInfo> tabInfos) {
        this.context = context;
        this.tabInfos = tabInfos;
        this.parentView = parentView;
    }

    @Override
    public int getCount() {
        // A null list counts as zero tabs.
        if (tabInfos != null) {
            return tabInfos.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // An empty list or an out-of-range position gives null instead of throwing.
        if (tabInfos == null || tabInfos.isEmpty() || position < 0 || position >= tabInfos.size()) {
            return null;
        }
        return tabInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TabViewHolder holder;
        if (convertView == null) {
            holder = new TabViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.qk_tag_square_page_tab_layout,
                    parent, false);

            // The inflated layout must hold a TagSquareTabViewGroup with this id; if it does not,
            // the next line fails.
            TagSquareTabViewGroup tabViewGroup = convertView.findViewById(R.id.tag_square_tab_text);
            TextView textView = tabViewGroup.getTextView();
            if (textView != null) {
                holder.setTextView(textView);
                // Styling is applied only when the view is first inflated, so recycled views keep
                // it without redoing it.
                textView.setGravity(Gravity.CENTER_VERTICAL);
                Paint paint = textView.getPaint();
                if (paint != null) {
                    paint.setFakeBoldText(true);
                }
            }

            convertView.setTag(holder);
        } else {
            // A recycled view already carries the holder set when it was first inflated.
            holder = (TabViewHolder) convertView.getTag();
        }

        // Unlike getItem, there is no bounds or null check here, so position must be a valid index
        // into tabInfos.
        String tabText = tabInfos.get(position).getTitle();

        TextView textView = holder.getTextView();
        if (textView != null) {
            textView.setText(tabText);
        }

        return convertView;
    }

    /**
     * Holds the tab's text view, which may stay null if the tab group had none. As a
     * TextSizeScaler.TextHolder, it lets the scaler resize that text.
     */
    public static class TabViewHolder implements TextSizeScaler.TextHolder {
        private TextView textView;

        public void setTextView(TextView textVie) {
            this.textView = textVie;
        }

        @Nullable
        @Override
        public TextView getTextView() {
            return textView;
        }
    }
}
