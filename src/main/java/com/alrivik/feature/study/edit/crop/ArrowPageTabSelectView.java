package com.alrivik.feature.study.edit.crop;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import dimen.DimenUtil;

/**
 * The page switch of a multi-image crop window: the current page between a previous and a next
 * arrow. An arrow moves one page, within the first and the last, and tells the listener.
 */
public class ArrowPageTabSelectView extends LinearLayout {

    private int pageCount;
    private int selectedIndex;
    private TabChangeListener tabChangeListener;
    private final ImageView prevArrow;
    private final ImageView nextArrow;
    private final TextView pageText;

    public ArrowPageTabSelectView(Context context, int pageCount, int currentIndex) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        this.pageCount = pageCount;
        this.selectedIndex = currentIndex;

        prevArrow = new ImageView(context);
        prevArrow.setImageResource(R.drawable.camera_shareexport_right_arrow);
        prevArrow.setRotation(180f);
        prevArrow.setOnClickListener(new PrevArrowClickListener(this));
        addView(prevArrow, new LayoutParams(DimenUtil.toPixels(24f), DimenUtil.toPixels(24f)));

        pageText = new TextView(context);
        pageText.setTextColor(Color.WHITE);
        pageText.setGravity(Gravity.CENTER);
        pageText.setBackgroundResource(R.drawable.camera_edit_selected_bg);
        LayoutParams textParams = new LayoutParams(DimenUtil.toPixels(58f), DimenUtil.toPixels(24f));
        textParams.leftMargin = DimenUtil.toPixels(12f);
        textParams.rightMargin = DimenUtil.toPixels(12f);
        addView(pageText, textParams);

        nextArrow = new ImageView(context);
        nextArrow.setImageResource(R.drawable.camera_shareexport_right_arrow);
        nextArrow.setOnClickListener(new NextArrowClickListener(this));
        addView(nextArrow, new LayoutParams(DimenUtil.toPixels(24f), DimenUtil.toPixels(24f)));

        refresh();
    }

    public void setOnTabChangeListener(TabChangeListener listener) {
        this.tabChangeListener = listener;
    }

    /** Shows a new page count and current page, without telling the listener. */
    public void updatePages(Context context, int pageCount, int currentIndex) {
        this.pageCount = pageCount;
        this.selectedIndex = currentIndex;
        refresh();
    }

    private void refresh() {
        pageText.setText(ResourceUtil.getString(R.string.sk_page_count) + (selectedIndex + 1));
        prevArrow.setAlpha(selectedIndex > 0 ? 1f : 0.3f);
        nextArrow.setAlpha(selectedIndex < pageCount - 1 ? 1f : 0.3f);
    }

    static int getSelectedIndex(ArrowPageTabSelectView view) {
        return view.selectedIndex;
    }

    static void setSelectedIndex(ArrowPageTabSelectView view, int index) {
        view.selectedIndex = index;
    }

    static int getTabCount(ArrowPageTabSelectView view) {
        return view.pageCount;
    }

    /** Shows the page an arrow moved to and tells the listener, as a tap on a page tab does. */
    static void updateSelectedTab(ArrowPageTabSelectView view) {
        view.refresh();
        if (view.tabChangeListener != null) {
            view.tabChangeListener.selectPage(view.selectedIndex, true);
        }
    }
}
