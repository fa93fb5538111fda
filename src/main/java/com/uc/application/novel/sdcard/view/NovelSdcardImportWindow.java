/*
 * Drives a two-tab window for importing local books into the bookshelf: tab 0 shows scan results
 * grouped by recency, and tab 1 is a manual file browser with a path bar. The int `state` selects
 * which list the toolbar, select-all and selection logic work on. State 2 uses the scan list,
 * state 3 the manual list, state 4 shows an empty-scan page, and state 5 is only undone by back.
 * Work such as scanning, listing folders, navigating and importing is requested through
 * `sendCommand` with fixed codes. Results come back through `updateFileList`, `setWindowState`,
 * `setCurrentPath`, `removeFileItem` and `updateBookTitle`. The listener classes, built with this
 * window, read and change its private fields through the static accessors.
 */
package com.uc.application.novel.sdcard.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.uc.application.novel.model.domain.Book;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.uc.application.novel.sdcard.ImportItem;
import com.uc.application.novel.sdcard.NovelPayRechargeDialog;
import com.uc.application.novel.views.AbstractNovelWindow;
import com.uc.framework.resources.ThemeManager;
import com.uc.framework.resources.ThemeResources;
import com.alrivik.ui.tab.OnTabChangedListener;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.toolbar.BaseLayerLayout;
import com.alrivik.ui.toolbar.ToolBarItem;
import com.alrivik.ui.widget.LinearLayoutEx;
import com.alrivik.ui.widget.ListViewEx;

import java.util.ArrayList;
import java.util.List;

import appcontext.AppContextHolder;
import appenv.ScreenInfo;
import app.novel.controller.MessagePool;
import app.novel.controller.NovelWindow;
import novel.ui.dialog.ManualScanDialog;
import quark.novel.util.ScreenUtils;
import quark.novel.util.ThemeDrawables;
import novel.sdcard.NovelTitleUtils;

public class NovelSdcardImportWindow extends AbstractNovelWindow implements OnTabChangedListener,View.OnClickListener{

    /**
     * Mode selector read by `refreshToolBar`, `getNowFileViewDataList`, `onClick` and
     * `handleBack`; the constructor overwrites this initial 3 with 2, so a new window starts on
     * the scan list.
     */
    private int state = 3;
    /**
     * Position of the last touched scan entry in the grouped adapter, written through
     * `setGroupIndex`/`setChildIndex` and used by `removeFileItem` to drop that entry from its
     * group.
     */
    private int groupIndex = 0;
    private int childIndex = 0;
    private FrameLayout contentFrame;
    protected NovelTabWidget tabWidget;
    private LinearLayout scanContainer;
    private SmartScanFileListView scanListView;
    private LinearLayout manualContainer;
    private HorizontalScrollViewImpl pathScrollView;
    private NavigationView navigationView;
    private ListViewEx manualListView;
    protected LinearLayoutEx toolbarLayout;

    /**
     * Flat lists last delivered by `updateFileList`; each stays null until its first delivery, and
     * every selection helper goes through `getNowFileViewDataList` to pick one.
     */
    private List<ImportItem> manualFileList;
    private List<ImportItem> scanFileList;

    private NovelSmartScanFileListAdapter scanFileAdapter;
    private NovelFileListAdapter manualAdapter;
    private boolean manualTabActive; // 当前是否处于手动选书tab

    private ToolBarItem selectAllItem;
    private ToolBarItem importItem;
    private TextView noResultText;

    private ManualScanDialog importPanel;// 手动导入提示框
    private NovelPayRechargeDialog scanProgressDialog;

    private TextView scanResultText;

    private String currentPath = null; // 当前路径

    /**
     * Refreshed in the constructor and in `onThemeChanged`, so texts and colors read later follow
     * the active theme.
     */
    private ThemeResources theme = ThemeManager.getInstance().getTheme();

    /**
     * Builds the views in a fixed order: content frame, tab widget, the two tab pages, list
     * listeners, first-tab selection, then the bottom toolbar. `currentPath` is set last to the
     * root.
     */
    public NovelSdcardImportWindow(Context context, NovelWindow dispatcher) {
        super(context, dispatcher);
        state = 2;

        contentFrame = new FrameLayout(getContext());
        // Fills the layer container (-1 is match-parent) on layer 1.
        BaseLayerLayout.LayerParams lp = new BaseLayerLayout.LayerParams(-1, -1);
        lp.layer = 1;
        getLayerContainer().addView(contentFrame, lp);

        tabWidget = new NovelTabWidget(getContext());
        int tabbarHeight = (int) ThemeDrawables.getThemeFloat(R.dimen.novel_import_tabbar_height);
        int toolbarHeight = (int) ThemeDrawables.getThemeFloat(R.dimen.novel_import_toolbar_height);
        int cursorHeight = (int) ThemeDrawables.getThemeFloat(R.dimen.tabbar_cursor_height);
        tabWidget.setOverScrolledSytle(1);
        tabWidget.setTabbarHeight(tabbarHeight);
        tabWidget.setTabItemTextSize((int) ThemeDrawables.getThemeFloat(R.dimen.novel_import_tabbar_text_size));
        tabWidget.setCursorHeight(cursorHeight);
        tabWidget.setOnTabChangedListener(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Leaves a toolbar-high strip free at the bottom so the bottom-aligned toolbar added later
        // does not cover the tab content.
        params.bottomMargin = toolbarHeight;
        params.gravity = Gravity.NO_GRAVITY;
        contentFrame.addView(tabWidget, params);

        setScanResult(0);

        {
            scanContainer = new LinearLayout(getContext());
            scanContainer.setOrientation(LinearLayout.VERTICAL);
            scanListView = new SmartScanFileListView(getContext());
            scanContainer.addView(scanListView);
            // Added first, so the scan page is tab index 0, the index `handleBack` maps to state
            // 2.
            addTabPage(scanContainer, ThemeDrawables.getThemeString(R.string.novel_startscan));
        }

        {
            manualContainer = new LinearLayout(getContext());
            manualContainer.setOrientation(LinearLayout.VERTICAL);
            manualListView = new ListViewEx(getContext());
            manualListView.setCacheColorHint(0);
            manualListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            // ListView前景色设置为透明，以处理selector可能会重叠到分割线上面的问题
            View bottomDivider = new View(getContext());
            bottomDivider.setBackgroundDrawable(ThemeDrawables.getThemeDrawable("novel_reader_divider.9.png"));
            manualListView.addFooterView(bottomDivider, -1, false);
            pathScrollView = new HorizontalScrollViewImpl(getContext());
            manualAdapter = new NovelFileListAdapter(getContext(), null);
            manualListView.setAdapter(manualAdapter);
            manualContainer.addView(pathScrollView);
            manualContainer.addView(manualListView);
            tabWidget.setScrollView(pathScrollView);
            // Added second, so the manual page is tab index 1; the path scroll view sits above the
            // file list and is also handed to the tab widget.
            addTabPage(manualContainer, ThemeDrawables.getThemeString(R.string.novel_sdcard_manual_select));
        }

        // Each listener receives this window and works on it through the static accessors and
        // `onItemToggled` below.
        scanListView.setOnChildClickListener(new ChildClickListener(this));
        scanListView.setOnItemLongClickListener(new ExpandableLongClickListener(this));
        manualListView.setOnItemClickListener(new ItemClickListener(this));
        manualListView.setOnItemLongClickListener(new ItemLongClickListener(this));

        // Selects the scan tab without animation to match the initial state 2.
        tabWidget.selectTab(0, false);

        {
            toolbarLayout = new LinearLayoutEx(getContext());
            LinearLayout.LayoutParams itemLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            itemLp.gravity = Gravity.CENTER;
            theme = ThemeManager.getInstance().getTheme();
            // These item ids are the cases `onClick` switches on: 2147445581 toggles select-all
            // and 2147445580 imports.
            selectAllItem = new ToolBarItem(getContext(), 2147445581, null, "");
            selectAllItem.setTextColor(theme.getColor("bookshelf_toolbar_item_text_default_color"));
            selectAllItem.setSelectedBgColor("bookshelf_toolbar_item_press_color");
            selectAllItem.setText(theme.getText(R.string.novel_scan_select_all));
            toolbarLayout.addView(selectAllItem, itemLp);
            selectAllItem.setOnClickListener(this);
            importItem = new ToolBarItem(getContext(), 2147445580, null, "");
            // Starts in the disabled color because nothing is selected yet; `refreshToolBar`
            // switches colors once a count exists.
            importItem.setTextColor(theme.getColor("bookshelf_toolbar_item_text_disable_color"));
            importItem.setText(theme.getText(R.string.novel_scan_import_bookshelf));
            importItem.setClickable(true);
            toolbarLayout.addView(importItem, itemLp);
            importItem.setOnClickListener(this);
            FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, toolbarHeight);
            llp.gravity = Gravity.BOTTOM;
            contentFrame.addView(toolbarLayout, llp);
        }
        // Root path used when `setState(3)` first builds the navigation bar.
        currentPath = "/";
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The progress dialog is built once and reused across attaches; `updateFileList` cancels
        // it and nulls it when the first incremental result arrives.
        if (scanProgressDialog == null) {
            scanProgressDialog = new NovelPayRechargeDialog(AppContextHolder.getAppContext(),
                    ThemeDrawables.getThemeString(R.string.novel_import_sacaning), true, "");
        }
        scanProgressDialog.show();
        // Posting defers the scan-start command until after the attach pass has finished and the
        // dialog is shown.
        post(new Runnable() {
            @Override
            public void run() {
                // 通知开始扫描
                NovelSdcardImportWindow.this.sendCommand(81, 294, this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // View id 2 sends command 306 with payload "0". Id 3 is ignored. Any other `ToolBarItem`
        // is handled by its item id.
        int id = v.getId();
        if (id == 2) {
            MessagePool message = MessagePool.obtain();
            message.payload = "0";
            sendCommand(81, 306, message);
        } else if (id != 3 && v instanceof ToolBarItem) {
            switch (((ToolBarItem) v).getItemId()) {
                case 2147445581:
                    // Acts as a toggle. When every selectable file is already checked it clears
                    // them, otherwise it checks them all, and both adapters are redrawn so each
                    // tab shows the new marks.
                    if (isAllChecked()) {
                        setItemsChecked(false);
                    } else {
                        setItemsChecked(true);
                    }
                    if (scanFileAdapter != null) scanFileAdapter.notifyDataSetChanged();
                    if (manualAdapter != null) manualAdapter.notifyDataSetChanged();
                    refreshToolBar();
                    break;
                case 2147445580:
                    // In state 4 this button carries the return text set by `refreshToolBar`, so a
                    // press sends command 288 instead of importing.
                    if (state == 4) {
                        sendCommand(81, 288, null);
                    } else {
                        // The current state goes out with the import command, so the receiver can
                        // tell scan-list imports from manual ones.
                        sendCommand(81, 291, state);

                        Context context = getContext();
                        // Showing a dialog on a finishing activity is skipped; the import command
                        // has already been sent.
                        if (context instanceof Activity && ((Activity) context).isFinishing()) {
                            break;
                        }
                        // Titles, content and listener are set only once, when the panel is first
                        // built. The count is updated on every press.
                        if (importPanel == null) {
                            importPanel = new ManualScanDialog(getContext());
                            importPanel.setTitles(
                                    theme.getString(R.string.novel_manual_import_panel_title1),
                                    theme.getString(R.string.novel_manual_import_panel_title2));
                            importPanel.setContent("");
                            String leftButtonText = theme.getString(R.string.novel_auto_import_panel_button);
                            View leftButton = importPanel.findViewById(1002);
                            if (leftButton != null) {
                                ((TextView) leftButton).setText(leftButtonText);
                            }
                            importPanel.setDialogClickListener(new ImportDialogClickListener(this));
                        }
                        // The panel count is the number of checked items in the current list. It
                        // is left unchanged when there is no current list, which happens outside
                        // states 2 and 3.
                        if (getSelectFileList() != null) {
                            importPanel.setCount(getSelectFileList().size());
                        }
                        importPanel.show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Closes a still-visible progress dialog so it does not outlive the window, then sends
        // command 289 with this window.
        super.onDetachedFromWindow();
        if (scanProgressDialog != null && scanProgressDialog.isShowing()) {
            scanProgressDialog.dismiss();
        }
        sendCommand(81, 289, this);
    }

    @Override
    public void onTabChanging(int index, int old) {
    }

    @Override
    public void onTabChanged(int index, int old) {
        // Only a move away from tab 0 or 1 to a different tab flips `manualTabActive`. Any other
        // `old` value resets to the scan mode without touching the toolbar.
        if(old == 0 || old == 1) {
            if(old != index) {
                // Entering the manual tab: if no manual list has arrived yet, command 293 asks for
                // one, and the mode becomes 3 right away.
                if(!manualTabActive) {
                    if (manualFileList == null || manualFileList.size() == 0) {
                        sendCommand(81, 293, this);
                    }
                    state = 3;
                    manualTabActive = true;
                } else {
                    // Leaving the manual tab: state 2 if the scan produced items, otherwise state
                    // 4 so the import button shows return again. For example, an empty scan list
                    // followed by a switch from tab 1 to tab 0 gives state 4.
                    manualTabActive = false;
                    if (scanFileList != null && scanFileList.size() > 0) {
                        state = 2;
                    } else {
                        state = 4;
                    }
                }
                refreshToolBar();
            }
        }else {
            // Here `refreshToolBar` is not called, so the toolbar keeps its previous texts until
            // the next refresh.
            manualTabActive = false;
            state = 2;
        }
    }



    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Re-reads the theme and reapplies every themed color, divider and drawable. Views built
        // on demand (`navigationView`, `noResultText`) are only updated if they exist.
        theme = ThemeManager.getInstance().getTheme();
        scanListView.setDivider(theme.getDrawable("novel_reader_divider.9.png"));
        scanListView.setVerticalScrollBarEnabled(false);
        manualListView.setDivider(theme.getDrawable("novel_reader_divider.9.png"));
        manualListView.setVerticalScrollBarEnabled(false);
        pathScrollView.setBackgroundColor(theme.getColor("novel_scan_import_navigation_bg"));
        if (navigationView != null) {
            navigationView.setNavigationTextColor(theme.getColorStateList("novel_navigation_text_selector.xml"));
        }

        if (noResultText != null) {
            noResultText.setTextColor(theme.getColor("novel_scan_result_text_color"));
        }

        if (tabWidget != null) {
            // The cursor is a rounded rectangle with 4dp corner radius; the negative bottom margin
            // of `novel_common_margin_8` pulls the widget down by that amount.
            int radius = ThemeDrawables.dpToPx(4.0f);
            tabWidget.setCursorStyle(2);
            tabWidget.setCursorDrawable(ThemeDrawables.createRoundRect(radius,radius,radius,radius, ThemeDrawables.getThemeColor("novel_tab_cursor_color")));
            tabWidget.setWidgetMargins(0,0,0, - (int) ThemeDrawables.getThemeFloat(R.dimen.novel_common_margin_8));
            tabWidget.setTabbarBg(new ColorDrawable(ThemeDrawables.getThemeColor("novel_new_bookshelf_titilebarbg")));
            tabWidget.setCursorColor(ThemeDrawables.getThemeColor("novel_tab_cursor_color"));
            tabWidget.setTabTextColor(0, ThemeDrawables.getThemeColor("novel_tab_text_default_color"));
            tabWidget.setTabTextColor(1, ThemeDrawables.getThemeColor("novel_tab_text_selected_color"));
        }
        toolbarLayout.setBackgroundColor(ThemeDrawables.getThemeColor("novel_new_bookshelf_titilebarbg"));
    }

    ////////////////////////////////////
    private void refreshToolBar() {

        // In states 2, 3 and 5, select-all is shown only if the current list holds at least one
        // file not already on the shelf. Its label then follows `isAllChecked`. In state 5 the
        // current list is null, so select-all is hidden and the import count is 0.
        if(state == 2
                || state == 3
                || state == 5) {
            if (selectAllItem != null) {
                List<ImportItem> list = getNowFileViewDataList();
                boolean hasItem = false;
                if (list != null) {
                    // Directories and books already on the shelf cannot be selected, so they do
                    // not make select-all visible.
                    for (ImportItem item : list) {
                        if (item != null && !item.isDirectory()
                                && !item .isInBookShelf()) {
                            hasItem = true;
                            break;
                        }
                    }
                }
                if (hasItem) {
                    selectAllItem.setVisibility(View.VISIBLE);
                    if (isAllChecked()) {
                        selectAllItem.setText(theme.getString(R.string.novel_scan_deselect_all));
                    } else {
                        selectAllItem.setText(theme.getString(R.string.novel_scan_select_all));
                    }
                } else {
                    selectAllItem.setVisibility(View.INVISIBLE);
                }
            }

            if(importItem!=null){
                List<ImportItem> selectedList = getSelectFileList();
                int count = 0;
                if(selectedList!=null){
                    count = selectedList.size();
                }
                // The import button shows the selection count. For example, 3 checked items give
                // the import label followed by "(3)" in the default color, and 0 gives the plain
                // label, disabled.
                if(count>0){
                    importItem.setEnabled(true);
                    String str =  theme.getString(R.string.novel_scan_import_bookshelf)+"("+count+")";
                    importItem.setText(str);
                    importItem.setTextColor(theme.getColor("bookshelf_toolbar_item_text_default_color"));
                }else{
                    importItem.setEnabled(false);
                    String str = theme.getString(R.string.novel_scan_import_bookshelf);
                    importItem.setText(str);

                    importItem.setTextColor(theme.getColor("bookshelf_toolbar_item_text_disable_color"));
                }
            }
        }
        // State 4 has no list, so the import button becomes an enabled return button; `onClick`
        // sends command 288 for it.
        if(state == 4) {
            importItem.setEnabled(true);
            String text = theme.getString(R.string.novel_bookshelf_toolbar_return);
            importItem.setText(text);
            importItem.setTextColor(theme.getColor("bookshelf_toolbar_item_text_default_color"));
        }

    }

    /**
     * 获取当前列表中文件信息的数据
     */
    private List<ImportItem> getNowFileViewDataList() {
        // Only states 2 and 3 have a backing list; every other state yields null, which the
        // callers treat as nothing selectable.
        if(state == 2) {
            return scanFileList;
        } else if(state == 3) {
            return manualFileList;
        }
        return null;
    }

    private void addTabPage(View container, String title) {
        TextView tabTitle = new TextView(getContext());
        tabTitle.setText(title);
        tabTitle.setGravity(Gravity.CENTER);
        tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ThemeDrawables.getThemeFloat(R.dimen.novel_import_tabbar_text_size));
        tabWidget.addTab(container, tabTitle);

        // 此处避免扫描tab和手动添加tab间隙过大
        int defaultCursorPadding = ScreenUtils.NONE;
        // Half the screen width minus 12dp, halved again, becomes the cursor padding. For example,
        // a width of 1080 with 12dp equal to 36px gives (540 − 36) / 2 = 252. It is applied after
        // each tab is added, with the same value each time.
        int screenWidth = ScreenInfo.displayMetrics.widthPixels;
        int horizontalSpace = screenWidth / 2 - ThemeDrawables.dpToPx(12.0f);
        int cursorPadding = horizontalSpace / 2;
        tabWidget.setCursorPadding(cursorPadding);

    }

    /**
     * 获取navigation
     */
    private NavigationView getNavigationView() {
        NavigationView navigation = new NavigationView(getContext());
        // A new bar is built from `currentPath` each time; `setCurrentPath` later rebuilds the
        // same instance in place.
        navigation.rebuild(currentPath , true);
        navigation.setNavigationActionListener(new NavigationView.NavigationActionListener() {
        });
        navigation.addListener(new NavigationView.PathListener() {
            @Override
            public void onPathSelected(String path) {
                // Tapping a path segment asks for that folder with command 304. The bar itself
                // only changes when `setCurrentPath` is called back.
                NovelSdcardImportWindow.this.sendCommand(81, 304, path);
            }

            @Override
            public void onWidthChanged(int newWidth) {
                // Whenever the path bar changes width, the scroll view scrolls to its end so the
                // deepest folder stays visible.
                NovelSdcardImportWindow.getPathScrollView(NovelSdcardImportWindow.this).scrollToEnd();
            }
        });
        navigation.setNavigationTextColor(theme.getColorStateList("novel_navigation_text_selector.xml"));
        return navigation;
    }

    private LinearLayout.LayoutParams getNavigationViewLp() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ThemeDrawables.dpToPx(40.0f));
    }

    /**
     * 当扫描结果为0时的UI展示
     */
    private LinearLayout getNoScanReusltView() {
        LinearLayout result = new LinearLayout(getContext());
        result.setGravity(Gravity.CENTER);
        result.setOrientation(LinearLayout.VERTICAL);

        ThemeResources theme = ThemeManager.getInstance().getTheme();
        ImageView iconView = new ImageView(getContext());
        iconView.setBackgroundDrawable(theme.getDrawable("extracted_error_web.svg"));
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(
                (int) theme.getDimension(R.dimen.novel_sdcard_no_result_icon_size),
                (int) theme.getDimension(R.dimen.novel_sdcard_no_result_icon_size));
        result.addView(iconView, iconLp);

        {
            // Kept in a field so `onThemeChanged` can recolor this text after the view is built.
            noResultText = new TextView(getContext());
            noResultText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    theme.getDimension(R.dimen.common_button_text_size));
            noResultText.setTextColor(theme.getColor("novel_scan_result_text_color"));
            noResultText.setText(theme.getString(R.string.novel_scan_no_result));
            LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textLp.topMargin = (int) theme
                    .getDimension(R.dimen.novel_bookshelf_textview_margin_top);
            result.addView(noResultText, textLp);
        }
        return result;
    }

    /**
     * 当扫描结果为结果之和View
     * @return View
     */
    private TextView getScanResultText() {
        TextView text = new TextView(getContext());
        text.setText(theme.getString(R.string.novel_scan_result_text));
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                theme.getDimension(R.dimen.novel_scan_result_text_size));
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setTextColor(theme.getColor("novel_common_black_74%"));
        text.setPadding((int) theme.getDimension(R.dimen.novel_scard_scan_result_left_margin), 0, 0, 0);
        text.setSingleLine();
        text.setEllipsize(TruncateAt.END);
        setScanResult(0);
        return text;
    }

    private boolean isAllChecked() {
        List<ImportItem> data = getNowFileViewDataList();
        // With no current list this reports true, so a select-all press then calls
        // `setItemsChecked(false)`, which returns at once for a null list.
        if (data == null) {
            return true;
        }
        boolean allChecked = true;
        for (ImportItem data2 : data) {
            // Only files that are not on the shelf count. For example, a checked file, an
            // unchecked shelf book and a folder together give true.
            if (data2 == null || data2.isDirectory()) {
                continue;
            }
            if (data2.isInBookShelf()) {// 已添加到书架的书不影响结果
                continue;
            }
            if (!data2.isChecked()) {
                allChecked = false;
                break;
            }
        }
        return allChecked;
    }

    /**
     * Package-level static accessors that let the listener classes built in the constructor read
     * this window's private state.
     */
    static List getManualFileList(NovelSdcardImportWindow window) {
        return window.manualFileList;
    }

    static HorizontalScrollViewImpl getPathScrollView(NovelSdcardImportWindow window) {
        return window.pathScrollView;
    }

    static int getChildIndex(NovelSdcardImportWindow window) {
        return window.childIndex;
    }

    static int getGroupIndex(NovelSdcardImportWindow window) {
        return window.groupIndex;
    }

    static NovelSmartScanFileListAdapter getScanFileAdapter(NovelSdcardImportWindow window) {
        return window.scanFileAdapter;
    }

    /**
     * 设置窗口状态
     */
    private void setState(int state) {
        // Sets the mode and then builds the views that mode needs: state 2 creates a new
        // scan-result text, state 3 adds a fresh navigation bar to the path scroll view, and state
        // 4 swaps the scan page's content for the empty-result view. Other values only set the
        // mode, and the toolbar is refreshed in every case.
        this.state = state;
        switch (state) {
            case 2:
                scanResultText = getScanResultText();
                setScanResult(0);
                break;
            case 3:
                // Each call adds another bar to `pathScrollView`, so this mode change is expected
                // once per window.
                navigationView = getNavigationView();
                LinearLayout.LayoutParams navigationParams = getNavigationViewLp();
                pathScrollView.addView(navigationView, navigationParams);
                break;
            case 4:
                // Removes the scan list view from its page; it stays out until the page is
                // rebuilt.
                scanContainer.removeAllViews();
                LinearLayout noScanView = getNoScanReusltView();
                LinearLayout.LayoutParams repeatLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                scanContainer.addView(noScanView, repeatLp);
                break;
        }
        refreshToolBar();
    }

    public void removeFileItem(ImportItem item) {
        if (item == null) {
            return;
        }
        // Drops the item from the list of the active mode. In state 2 it also removes the
        // remembered child from the grouped adapter data, and drops the group when it becomes
        // empty.
        if (state == 2) {
            if (scanFileList != null) {
                scanFileList.remove(item);
            }
            // In state 2 the scan adapter is dereferenced without a null check, so this relies on
            // `updateFileList` having already built it.
            GroupedImportItems group = scanFileAdapter.groups;
            if (group != null) {
                group.getGroup(groupIndex).remove(childIndex);
                // Removing an empty group shifts later group indices down, so `groupIndex` must be
                // set again before the next removal.
                if (group.getGroup(groupIndex).size() == 0) {
                    group.removeGroup(groupIndex);
                }
            }
        } else if (state == 3) {
            if (manualFileList != null) {
                manualFileList.remove(item);
            }
        }
        // Both adapters are redrawn whatever the state, because either tab may be showing stale
        // rows.
        if (scanFileAdapter != null)
            scanFileAdapter.notifyDataSetChanged();
        if (manualAdapter != null)
            manualAdapter.notifyDataSetChanged();
    }

    public void dismissImportPanel() {
        if (importPanel != null) {
            importPanel.dismiss();
        }
    }

    public void updateBookTitle(String bookPath) {
        // The title comes from the book record stored for this path. The panel text is left
        // unchanged when no book exists or the panel was never opened.
        Book book = QuavaNexManager.getInstance().getBookForUser(bookPath);
        if (book == null) {
            return;
        }
        if (importPanel != null) {
            importPanel.setContent(book.getTitle());
        }
    }

    public void setCurrentPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The path is stored only while the navigation bar exists, and the bar exists only after
        // `setState(3)`. Empty paths are ignored.
        if (navigationView != null) {
            currentPath = path;
            navigationView.rebuild(currentPath, true);
            navigationView.setNavigationTextColor(theme.getColorStateList("novel_navigation_text_selector.xml"));
            navigationView.setNavigationIndicator(theme.getDrawable("novel_navigation_arrow.svg"));
        }

    }

    public void setWindowState(int state) {
        setState(state);
    }

    public void updateFileList(List<ImportItem> fileList, boolean incremental, int type) {

        // The first incremental delivery cancels the scanning dialog; the finished toast appears
        // only for scan results (type 2). An empty incremental result while in state 2 switches to
        // the empty-scan page and stops here.
        if (incremental) {
            if (scanProgressDialog != null && scanProgressDialog.isShowing()) {
                scanProgressDialog.cancel();
                scanProgressDialog = null;
                if (type == 2) {
                    ToastManager.getInstance().showCommonToast(ThemeDrawables.getThemeString(R.string.novel_import_scan_finished), Toast.LENGTH_SHORT);
                }
            }
            if (fileList == null || fileList.size() == 0) {
                if (state == 2) {
                    setState(4);
                    return;
                }
            }
        }
        // A null list that did not trigger the empty-scan page is ignored, and the toolbar is not
        // refreshed.
        if (fileList == null) {
            return;
        }
        if (type == 2) {
            // The scan list is replaced whole, not merged. The result count is updated and the
            // list view is made visible again if it had been hidden.
            scanFileList = fileList;
            setScanResult(scanFileList.size());
            if (scanListView.getVisibility() == INVISIBLE) {
                scanListView.setVisibility(VISIBLE);
            }
            if (scanFileAdapter == null) {
                scanFileAdapter = new NovelSmartScanFileListAdapter(getContext(),
                        NovelTitleUtils.groupByRecency(fileList));
                scanListView.setAdapter(scanFileAdapter);
            } else {
                // Regrouping replaces the adapter's groups with a fresh grouping, which
                // invalidates any stored `groupIndex`/`childIndex`.
                scanFileAdapter.groups = NovelTitleUtils.groupByRecency(fileList);
                scanFileAdapter.notifyDataSetChanged();
            }
            // Every group is expanded after each update and the group arrow is removed; the list
            // is then scrolled to the top.
            for (int i = 0; i < scanFileAdapter.getGroupCount(); i++) {
                scanListView.expandGroup(i);
                scanListView.setGroupIndicator(null);
            }
            scanListView.setSelection(0);
        } else {
            // Any type other than 2 replaces the manual list and pushes it to the manual adapter.
            manualFileList = fileList;
            if (manualAdapter != null) {
                manualAdapter.setData(manualFileList);
                manualAdapter.notifyDataSetChanged();
            }
        }

        refreshToolBar();
    }

    static void setChildIndex(NovelSdcardImportWindow window, int value) {
        window.childIndex = value;
    }

    static void setGroupIndex(NovelSdcardImportWindow window, int value) {
        window.groupIndex = value;
    }

    /**
     * A tap on a folder sends command 290 with it and changes no selection. A tap on a file flips
     * its checked flag and refreshes the toolbar counts.
     */
    static void onItemToggled(NovelSdcardImportWindow window, ImportItem item) {
        if (item == null) {
            return;
        }
        if (item.isDirectory()) {
            window.sendCommand(81, 290, item);
        } else {
            // Books already on the shelf keep their checked flag, matching `isAllChecked` and
            // `setItemsChecked`, which skip them.
            if (!item.isInBookShelf()) {
                item.setChecked(!item.isChecked());
            }
            window.refreshToolBar();
        }
        if (window.scanFileAdapter != null)
            window.scanFileAdapter.notifyDataSetChanged();
        if (window.manualAdapter != null)
            window.manualAdapter.notifyDataSetChanged();
    }

    private void setScanResult(int count) {
        // 此处当扫描不到书时，先暂时隐藏该项
        if (scanResultText == null) {
            return;
        }
        // A count of 0 hides the text. Nothing happens at all while `scanResultText` is null, as
        // during construction.
        if (count == 0) {
            scanResultText.setVisibility(INVISIBLE);
        } else {
            scanResultText.setVisibility(VISIBLE);
            String format = theme.getString(R.string.novel_scan_result_text);
            if (!TextUtils.isEmpty(format)) {
                // The count is passed as a string into the themed format. For example, a format of
                // "Found %s" and a count of 12 give "Found 12".
                String scanText = String.format(format, String.valueOf(count));
                scanResultText.setText(scanText);
            }
        }
    }

    private void setItemsChecked(boolean check) {
        List<ImportItem> list = getNowFileViewDataList();
        if (list == null) {
            return;
        }
        for (ImportItem item : list) {
            if (item == null) {
                continue;
            }
            // Shelf books and folders keep their flags, so select-all and deselect-all only affect
            // importable files.
            if(item.isInBookShelf()){
                continue;
            }
            if (!item.isDirectory()) {
                item.setChecked(check);
            }
        }
    }

    @Override
    public void onBackPressHandled(boolean isExit) {
        // The current folder goes with the back command, so the receiver can decide whether to go
        // up a level or leave.
        sendCommand(81, 305,
                currentPath);
    }

    public List<ImportItem> getSelectFileList() {
        List<ImportItem> fileList = getNowFileViewDataList();
        if (fileList == null) {
            return null;
        }
        // Returns a new list with every non-null checked item of the current list. Flags are not
        // filtered by folder or shelf status here; null means there is no current list.
        List<ImportItem> selectedList = new ArrayList<ImportItem>();
        for (ImportItem item : fileList) {
            if (item != null) {
                if (item.isChecked()) {
                    selectedList.add(item);
                }
            }
        }
        return selectedList;
    }

    @Override
    protected void handleBack() {
        // Back in state 5 is used up locally: the mode returns to 2 or 3 depending on the shown
        // tab (tab 0 is scan) and the toolbar is refreshed.
        if (state == 5) {
            int stateIndex = tabWidget.getCurrentTab() == 0 ? 2
                    : 3;

            state = stateIndex;
            refreshToolBar();
            return;
        }
        // In all other states back is handed on through `onBackPressHandled` with `currentPath`.
        onBackPressHandled(true);
    }

}
