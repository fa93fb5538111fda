/*
 * Full-screen window listing reading history: a fixed-height title bar with back, title and delete
 * controls, with a NativeNovelHistoryPage placed below it. The params DataMap supplies
 * isForceDarkMode, which makes backgrounds black and controls white. It also supplies filter_type,
 * a comma-separated list of integer types passed to the page. The delete control removes only the
 * history whose type is in the page's filter list, or all history when that list is empty. Window
 * resume and pause reach the page as diffData and onShow.
 */
package com.alrivik.feature.readingcenter.history;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.bririlin.novelsdk.kmp.history.data.HistoryDataManager;
import com.uc.application.novel.framework.AbsNovelWindow;
import com.uc.application.novel.history.NovelReadHistoryInfo;
import com.uc.application.novel.history.QKNovelReadHistoryModel;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import lifecycle.DataMap;
import util.DimenUtil;
import weakref.CollectionUtils;

public class NovelHistoryWindow extends AbsNovelWindow implements View.OnClickListener {

    private NativeNovelHistoryPage historyPage;
    private ImageView backButton;
    private ImageView deleteButton;
    private TextView titleView;
    /**
     * Used as both the title bar's height and the history page's top margin, so the page starts
     * right below the bar.
     */
    private final int titleBarHeight;
    private boolean forceDarkMode = false;

    public NovelHistoryWindow(Context context, WindowManager2 windowManager, DataMap params) {
        super(context, windowManager, params);
        titleBarHeight = (int) ResourceUtil.getDimension(R.dimen.dp_60);
        // Read before initHistoryPage because the page takes this flag in its constructor.
        forceDarkMode = params.getBoolean("isForceDarkMode", false);
        if (forceDarkMode) {
            mStatusBarParam.setDarkMode(true);
            mStatusBarParam.setBackgroundColor(Color.BLACK);
            mStatusBarParam.setDarkMode(true);
            setBackgroundColor(Color.BLACK);
        }
        // The controls must exist before refreshTheme, which recolors them.
        initTitleBar(context);
        initHistoryPage(context, params);
        refreshTheme();
    }

    private void initTitleBar(Context context) {
        RelativeLayout titleBar = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams;
        FrameLayout.LayoutParams flLayoutParams;

        // 返回
        backButton = new ImageView(context);
        layoutParams = new RelativeLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.leftMargin = DimenUtil.dpToPx(20);
        backButton.setLayoutParams(layoutParams);
        backButton.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        backButton.setOnClickListener(v -> {
            finishWindow(true);
        });
        titleBar.addView(backButton);

        // 标题
        titleView = new TextView(context);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setLayoutParams(layoutParams);
        titleView.setText("历史记录");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTypeface(null, Typeface.BOLD);
        titleBar.addView(titleView);

        // 删除
        deleteButton = new ImageView(context);
        layoutParams = new RelativeLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams.rightMargin = DimenUtil.dpToPx(20);
        deleteButton.setLayoutParams(layoutParams);
        deleteButton.setImageDrawable(ResourceUtil.getDrawable("novel_history_menu_delete.png"));
        // Handled by onClick, which compares the clicked view to deleteButton.
        deleteButton.setOnClickListener(this);
        titleBar.addView(deleteButton);

        flLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, titleBarHeight);
        addLayer(titleBar, flLayoutParams);
    }

    private void initHistoryPage(Context context, DataMap params) {
        // For example, "1,3,x" yields [1, 3], while "1, 3" yields only [1] because parseInt
        // rejects the leading space. Entries that cannot be parsed are dropped silently, and an
        // absent or empty value leaves the list empty.
        String filterType = params.getString("filter_type", null);
        ArrayList<Integer> typeList = new ArrayList<>();
        if (!TextUtils.isEmpty(filterType)) {
            String[] typeArray = filterType.split(",");
            for (String type : typeArray) {
                try {
                    int typeInt = Integer.parseInt(type);
                    typeList.add(typeInt);
                } catch (Exception ignored) {
                }
            }
        }
        // 创建历史记录页
        historyPage = new NativeNovelHistoryPage(this, typeList, forceDarkMode);
        FrameLayout.LayoutParams flLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        flLayoutParams.topMargin = titleBarHeight;
        addLayer(historyPage, flLayoutParams);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        // Read once into a local so the check and every use below see the same page.
        final NativeNovelHistoryPage page = historyPage;
        if (v == deleteButton && page != null) {
            List<Integer> filterTypeList = page.getFilterTypeList();
            Collection<NovelReadHistoryInfo> value = QKNovelReadHistoryModel.getInstance().getAll();
            // If the model returns null, nothing is removed and the page is not cleared.
            if (value != null) {
                // With a filter, matches are gathered first and then removed. save runs only when
                // at least one entry matched, but the data manager refresh and the page clear
                // happen even when nothing matched.
                if (filterTypeList != null && !filterTypeList.isEmpty()) {
                    ArrayList<NovelReadHistoryInfo> historyList = new ArrayList<>();
                    for (NovelReadHistoryInfo info : value) {
                        if (filterTypeList.contains(info.getType())) {
                            historyList.add(info);
                        }
                    }
                    QKNovelReadHistoryModel model = QKNovelReadHistoryModel.getInstance();
                    if (!CollectionUtils.isEmpty(historyList)) {
                        for (NovelReadHistoryInfo info : historyList) {
                            model.remove(info);
                        }
                        model.save();
                    }
                    HistoryDataManager.refresh();
                    page.clearHistory();
                } else {
                    // Without a filter every entry is cleared through clearAll, and save is not
                    // called on this path.
                    QKNovelReadHistoryModel model = QKNovelReadHistoryModel.getInstance();
                    model.clearAll();
                    HistoryDataManager.refresh();
                    page.clearHistory();
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Resume makes the page diff its data, and pause below calls its onShow, the same pairing
     * NovelHistoryPage uses for hide and show.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (historyPage != null) {
            historyPage.diffData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (historyPage != null) {
            historyPage.onShow();
        }
    }

    @Override
    public void refreshTheme() {
        super.refreshTheme();
        if (forceDarkMode) {
            backButton.setColorFilter(Color.WHITE);
            deleteButton.setColorFilter(Color.WHITE);
            titleView.setTextColor(Color.WHITE);
        } else {
            backButton.setColorFilter(ResourceUtil.getColor("Text_Black"));
            deleteButton.setColorFilter(ResourceUtil.getColor("Text_Black"));
            titleView.setTextColor(ResourceUtil.getColor("Text_Black"));
        }
        if (forceDarkMode) {
            setBackgroundColor(Color.BLACK);
        }
    }
}
