/*
 * A horizontally scrolling row of page tabs, one per page, built once from the page count and
 * initially selected index given to the constructor. Clicking a tab makes it the selection,
 * restyles every tab so only it uses the wide labelled style, and passes its index to the
 * TabChangeListener if one is set. Labels are 1-based while indexes are 0-based.
 */
package com.alrivik.feature.study.edit.crop;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import dimen.DimenUtil;

/**
 * 多页多页的TAB切换
 */
public class PageTabSelectView extends HorizontalScrollView {

    /**
     * Fixed at construction; showing a different page count needs a new view.
     */
    private int pageCount;
    /**
     * 0-based; a value outside 0 to pageCount - 1 leaves no tab styled as selected until a click.
     */
    private int selectedIndex;
    /**
     * Order matches the container and the page index, so position j in the click loop is page j.
     */
    private List<TextView> tabViews = new ArrayList<>();
    private TabChangeListener tabChangeListener;
    private LinearLayout tabContainer;

    public PageTabSelectView(Context context, int pageCount, int currentIndex) {
        super(context);
        this.pageCount = pageCount;
        this.selectedIndex = currentIndex;

        initView(context);
    }

    private void initView(Context context) {
        // Clearing the children and the list first means a rebuild never duplicates tabs.
        removeAllViews();
        tabViews.clear();

        // 创建Tab容器，用于横向排列Tab
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setGravity(Gravity.CENTER);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(tabContainer, layoutParams);

        for (int i = 0; i < pageCount; i++) {
            // 自定义Tab项布局
            TextView textView = new TextView(context);
            if (i == selectedIndex) {
                styleSelectedTab(textView, i);
            } else {
                styleNormalTab(textView, i);
            }
            tabContainer.addView(textView);
            // Final copy of the loop index for the click lambda.
            final int index = i;
            textView.setOnClickListener(v -> {
                selectedIndex = index;
                // 更新Tab项样式
                for (int j = 0; j < tabViews.size(); j++) {
                    TextView tv = tabViews.get(j);
                    if (j == selectedIndex) {
                        styleSelectedTab(tv, j);
                    } else {
                        styleNormalTab(tv, j);
                    }
                }
                invalidate();
                if (tabChangeListener != null) {
                    // Called only after restyling and only when a listener is set; clicking the
                    // already selected tab still notifies it.
                    tabChangeListener.selectPage(selectedIndex, true);
                }
            });
            tabViews.add(textView);
        }
    }

    private void styleNormalTab(TextView tabView, int position) {

        // Unselected tabs are 24 by 24 dp and show just the number, so position 0 shows "1".
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                DimenUtil.toPixels(24f),
                DimenUtil.toPixels(24f)
        );
        layoutParams.leftMargin = DimenUtil.toPixels(12f);
        layoutParams.rightMargin = DimenUtil.toPixels(12f);
        tabView.setLayoutParams(layoutParams);


        tabView.setTextColor(0xFF222222);
        tabView.setGravity(Gravity.CENTER);
        tabView.setText(String.valueOf(position + 1));
        tabView.setBackgroundResource(R.drawable.camera_edit_normal_bg);
    }

    private void styleSelectedTab(TextView tabView, int position) {

        // The selected tab is widened to 58 dp to fit the page label prefix plus number; position
        // 2 shows the prefix followed by "3".
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                DimenUtil.toPixels(58f),
                DimenUtil.toPixels(24f)
        );
        layoutParams.leftMargin = DimenUtil.toPixels(12f);
        layoutParams.rightMargin = DimenUtil.toPixels(12f);
        tabView.setLayoutParams(layoutParams);

        tabView.setTextColor(Color.WHITE);
        tabView.setGravity(Gravity.CENTER);
        tabView.setText(ResourceUtil.getString(R.string.sk_page_count) + (position + 1));
        tabView.setBackgroundResource(R.drawable.camera_edit_selected_bg);
    }


    /**
     * Clicks before a listener is set only restyle the tabs.
     */
    public void setOnTabChangeListener(TabChangeListener listener) {
        this.tabChangeListener = listener;
    }

}
