package com.alrivik.feature.downloadpage.merge.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

/**
 * One tab of the download window's tab bar: the title view the user taps, styled as selected or
 * not. {@link TabEntry} is what the window is built from: a tab's title and its page.
 */
public class TabViewHolder {

    /** One tab: its title and the view shown as its page. */
    public static class TabEntry {
        public final String title;
        public final View view;

        public TabEntry(String title, View view) {
            this.title = title;
            this.view = view;
        }
    }

    private final TextView titleView;
    private boolean selected;

    public TabViewHolder(Context context, TabEntry entry) {
        titleView = new TextView(context);
        titleView.setText(entry.title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        int padding = ResourceUtil.dpToPx(12);
        titleView.setPadding(padding, 0, padding, 0);
        applyStyle();
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        applyStyle();
    }

    /** Selected tabs show in the main text colour and bold, the others in the assist colour. */
    public void applyStyle() {
        titleView.setTextColor(ResourceUtil.getColor(selected ? "default_maintext_gray" : "default_assisttext_gray"));
        titleView.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }
}
