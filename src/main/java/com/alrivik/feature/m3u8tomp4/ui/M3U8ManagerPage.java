/*
 * Hosts a list of convertible M3U8 items and a batch-convert button, forwarding user actions to
 * the presenter and reflecting presenter updates back into the list. Two flags, selectMode and
 * allSelected, drive the title bar, the button label and the adapter's edit mode, and every path
 * that changes them ends by calling updateConvertButton and updateTitleBar so the three stay in
 * step. Title bar menus carry item ids 0, 1 and 2, and the click handlers tell cancel, select-all
 * and back apart by those ids. setPresenter must run before any user action, since most handlers
 * dereference presenter without a null check.
 */
package com.alrivik.feature.m3u8tomp4.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.m3u8tomp4.widget.M3U8LoadingView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.emptyview.LottieEmptyView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.BaseTitleBarView;
import com.alrivik.ui.widget.TextView;
import com.alrivik.ui.widget.TitleBar;

import ep1.M3U8ConvertItem;

import m3u8stat.StatHelper;

import m3u8contract.M3U8Presenter;
import m3u8contract.M3U8View;

import java.util.List;
import java.util.Map;

import app.camera.contract.ExtendedPageInfo;
import app.camera.contract.StrUtil;
import app.camera.contract.TrackParamsBuilder;

import util.DimenUtil;

import mvp.Presenter;

public class M3U8ManagerPage extends BaseTitleBarView implements M3U8View, WindowCallbacks, M3U8VideoListAdapter.OnItemActionListener, ExtendedPageInfo {

    private final Context context;
    /**
     * Assigned only through setPresenter; stays null until then.
     */
    private M3U8Presenter presenter;
    private M3U8VideoListAdapter adapter;
    /**
     * Set by setHeaderLayoutEnable; while true, an empty item list does not bring up the empty
     * view.
     */
    private boolean headerLayoutEnabled = false;
    private boolean selectMode = false;
    /**
     * Meaningful only while selectMode is true; the title bar reads it to pick the checked or
     * unchecked icon.
     */
    private boolean allSelected = false;

    private RecyclerView recyclerView;
    private TextView convertButton;
    private M3U8LoadingView loadingView;
    private LottieEmptyView emptyView;

    public M3U8ManagerPage(Context context) {
        super(context);
        this.context = context;
        setWindowNickName("M3U8ManagerPage");
        setWindowCallBacks(this);
        titleBar.setTitle(ResourceUtil.getString(R.string.m3u8_video));
        titleBar.applyDefaultStyle();
        // Runs before the adapter exists, which is why the select-mode helpers guard against a
        // null adapter.
        updateTitleBar();

        // 添加加载样式
        loadingView = new M3U8LoadingView(context);
        loadingView.setVisibility(GONE);
        // Loading view and empty view are added first at full size and hidden; only one of
        // loading, empty or list content is shown at a time.
        contentLayout.addView(loadingView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // 添加空状态视图
        emptyView = new LottieEmptyView(context);
        emptyView.setVisibility(GONE);
        contentLayout.addView(emptyView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // 添加item间距
        recyclerView.addItemDecoration(new ItemSpacingDecoration(DimenUtil.dpToPx(20)));
        adapter = new M3U8VideoListAdapter(getContext());
        adapter.setHasStableIds(true);
        adapter.setShowHeader(false);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        // 使用weight属性让RecyclerView填充剩余空间
        LinearLayout.LayoutParams recyclerViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        // Zero height plus weight 1 makes the list take whatever height remains after the fixed
        // 60dp button below it.
        recyclerViewParams.weight = 1;
        contentLayout.addView(recyclerView, recyclerViewParams);

        convertButton = new TextView(context);
        convertButton.setText(ResourceUtil.getString(R.string.m3u8_batch_convert_video));
        convertButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14));
        convertButton.setGravity(Gravity.CENTER);
        convertButton.setTypeface(Typeface.DEFAULT_BOLD);
        convertButton.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        LinearLayout.LayoutParams convertButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(60));
        contentLayout.addView(convertButton, convertButtonParams);
        // 默认隐藏
        convertButton.setVisibility(GONE);
        // First tap enters select mode; a later tap converts the selection and leaves select mode.
        // With nothing selected the second tap does nothing, and no stat event is sent because
        // trackAction stays null.
        convertButton.setOnClickListener(v -> {
            String trackAction = null;
            if (!selectMode) {
                // allSelected is cleared on every entry to select mode, so a stale value from an
                // earlier session never shows in the title bar.
                allSelected = false;
                selectMode = true;
                refreshSelectMode();
                trackAction = "start_select";
            } else {
                List<M3U8ConvertItem> items = adapter.getSelectedItems();
                if (!items.isEmpty()) {
                    allSelected = false;
                    selectMode = false;
                    refreshSelectMode();
                    // Select mode is left before conversion starts, so the list is already back in
                    // normal mode when the presenter reacts.
                    presenter.convertItems(items);
                    trackAction = "start_convert";
                }
            }
            if (trackAction != null) {
                StatHelper.statBatchAction(trackAction);
            }
        });
        // Called last because onThemeChanged dereferences convertButton, which exists only from
        // this point on.
        onThemeChanged();
    }

    private void updateConvertButton() {
        if (selectMode) {
            int selectedCount = adapter != null ? adapter.getSelectedCount() : 0;
            // The count is put into the localized format string, so with 3 items selected the
            // label shows 3.
            convertButton.setText(String.format(ResourceUtil.getString(R.string.m3u8_start_convert_video), selectedCount));
        } else {
            convertButton.setText(ResourceUtil.getString(R.string.m3u8_batch_convert_video));
        }
    }

    private void refreshSelectMode() {
        updateConvertButton();
        updateTitleBar();
        if (adapter != null) adapter.setEditMode(selectMode);
    }

    /**
     * Ids returned by the menu lambdas are what onLeftMenuClick and onRightMenuClick compare
     * against: 1 for select-all, 2 for cancel, 0 for the default back and empty menus.
     */
    private void updateTitleBar() {
        String iconUrl;
        if (selectMode) {
            iconUrl = allSelected ? "setting_item_checkbox_on.svg" : "setting_item_checkbox_off.svg";
            Drawable leftMenu = ResourceUtil.getDrawable(iconUrl);
            // 右侧全选按钮类型为1
            titleBar.setRightMenu(leftMenu, () -> 1);

            titleBar.getLeftIconView().setVisibility(View.GONE);
            // 左侧取消按钮类型为2
            titleBar.setLeftMenu(null, () -> 2);
            titleBar.setLeftText(ResourceUtil.getString(R.string.m3u8_cancel_select));
            titleBar.getLeftTextView().setVisibility(View.VISIBLE);
        } else {
            // Clearing the right menu and the left text restores the normal back-arrow layout.
            titleBar.setRightMenu(null, () -> 0);
            titleBar.getLeftTextView().setVisibility(View.GONE);
            titleBar.setLeftText(null);
            titleBar.setLeftMenu(ResourceUtil.getIconDrawable("back.svg"), () -> 0);
            titleBar.getLeftIconView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Forwards to the adapter, which finds the row by item id.
     */
    public void updateItemProgress(Long id, int progress) {
        if (adapter != null) adapter.updateItemProgress(id, progress);
    }

    public void updateItemStatus(Long id, int status, int convertVideoId) {
        if (adapter != null) adapter.updateItemStatus(id, status, convertVideoId);
    }

    @Override
    public void onItemClick(M3U8ConvertItem item) {
        // In select mode a tap does not open the item.
        if (!selectMode) {
            presenter.openItem(item);
            StatHelper.statItemClick();
        }
    }

    @Override
    public void onItemMoreClick(M3U8ConvertItem item) {
    }

    @Override
    public void onItemPlay(M3U8ConvertItem item) {
        // Only items whose state is 0 or 3 start a conversion; for any other state the call is
        // ignored.
        if (item.state == 0 || item.state == 3) {
            presenter.convertItem(item);
        }
    }

    @Override
    public void setHeaderLayoutEnable(boolean b) {
        headerLayoutEnabled = b;
        // Unlike other adapter calls, this has no null guard; it relies on the constructor having
        // created the adapter.
        adapter.setShowHeader(b);
    }

    @Override
    public void setPresenter(Presenter presenter) {
        this.presenter = (M3U8Presenter) presenter;
    }

    @Override
    public void onLeftMenuClick(TitleBar titleBar, View view, TitleBar.LeftMenuItem leftMenuItem) {
        // Id 2 exists only in select mode, so this branch cancels selection; any other left click,
        // including the normal back icon, exits the window.
        if (leftMenuItem != null && leftMenuItem.getItemId() == 2) {
            allSelected = false;
            selectMode = false;
            refreshSelectMode();
        } else {
            presenter.exitWindow(true);
        }
    }

    @Override
    public void onRightMenuClick(TitleBar titleBar, View view, TitleBar.RightMenuItem rightMenuItem) {
        if (rightMenuItem != null) {
            if (rightMenuItem.getItemId() == 1) {
                // Toggles rather than sets, so a second tap on the checkbox clears every
                // selection.
                allSelected = !allSelected;
                if (adapter != null) adapter.selectAll(allSelected);
                updateConvertButton();
                updateTitleBar();
            }
        }
    }

    @Override
    public String getPageName() {
        return "Page_m3u8tomp4";
    }

    @Override
    public String getSpm() {
        return StrUtil.stringOf("m3u8tomp4");
    }

    @Override
    public Map<String, String> getExtras() {
        TrackParamsBuilder trackParamsBuilder = TrackParamsBuilder.create();
        trackParamsBuilder.withValue("m3u8");
        Map<String, String> params = trackParamsBuilder.getParams();
        // Reports the adapter's total item count as m3u8_num, or "0" when there is no adapter.
        String item_num = adapter != null ? String.valueOf(adapter.getItemTotal()) : "0";
        params.put("m3u8_num", item_num);
        return params;
    }

    @Override
    public void onWindowExitEvent(boolean b) {
        presenter.exitWindow(b);
    }

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte b) {
    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {
    }

    @Override
    public View onGetViewBehind(View view) {
        // Only AbsWindow instances are passed to the presenter; any other view yields null.
        if (view instanceof AbsWindow) {
            return presenter.getViewBehind((AbsWindow) view);
        }
        return null;
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int keyCode, KeyEvent event) {
        // Acts on key release only and consumes the event, so the press alone does nothing and the
        // back key never reaches other handlers.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (selectMode) {
                // 多选模式下物理返回键退出多选
                selectMode = false;
                refreshSelectMode();
            } else {
                presenter.exitWindow(true);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Colors are looked up again on each theme change so they follow the current theme.
        contentLayout.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        titleBar.onThemeChanged();
        convertButton.setBackgroundColor(ResourceUtil.getColor("default_frame_gray"));
    }

    public void updateItemList(List<M3U8ConvertItem> items) {
        // A visible header counts as content, so the empty state is shown only when there is no
        // header and no items.
        boolean empty = !headerLayoutEnabled && items.isEmpty();

        // 设置空状态视图数据（仅在首次显示时设置）
        if (empty && !emptyView.isAnimationSet()) {
            int width = (int) ResourceUtil.getDimension(R.dimen.lottie_empty_view_default_width);
            int height = (int) ResourceUtil.getDimension(R.dimen.lottie_empty_view_default_height);
            emptyView.setAnimationAssets(
                    "lottie/my_follow_empty/day/data.json",
                    "lottie/my_follow_empty/day/images",
                    "lottie/my_follow_empty/night/data.json",
                    "lottie/my_follow_empty/night/images",
                    width,
                    height);
            emptyView.setText(ResourceUtil.getString(R.string.m3u8_video_empty_list));
        }

        // 更新视图可见性
        loadingView.setVisibility(GONE);
        convertButton.setVisibility(empty ? GONE : VISIBLE);
        emptyView.setVisibility(empty ? VISIBLE : GONE);

        if (adapter != null) {
            adapter.setItems(items);
            adapter.setShowHeader(headerLayoutEnabled);
            adapter.notifyDataSetChanged();
            // When the adapter exists, this overrides the earlier setting, so button visibility
            // then depends on the item list alone, not on the header flag.
            convertButton.setVisibility(items.isEmpty() ? GONE : VISIBLE);
        }
    }

    public void showLoading() {
        // Hides the other states so the loading view alone covers the content area.
        convertButton.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
    }

    public void setFilterKeyword(String path) {
        // The path argument is passed to the adapter as the key of the row to remove.
        if (adapter != null) adapter.removeItemByPath(path);
    }

    public Activity getActivity() {
        // Requires the page to have been built with an Activity context; otherwise the cast throws
        // ClassCastException.
        return (Activity) context;
    }

    @Override
    public void onListRefresh() {
        presenter.refreshList();
        StatHelper.statRefresh();
    }

    @Override
    public void onEnterSelectMode(M3U8ConvertItem item) {
        // Entering from a row action selects that row at once, so the button label starts at a
        // count of 1; if already in select mode the call is ignored.
        if (!selectMode) {
            allSelected = false;
            selectMode = true;
            if (adapter != null) {
                adapter.setEditMode(true);
                adapter.setItemSelected(item.id, true);
            }
            updateConvertButton();
            updateTitleBar();
        }
    }

    @Override
    public void onSelectionChanged() {
        // Recomputed from the adapter after each toggle, so selecting every row by hand also turns
        // the header checkbox on.
        allSelected = adapter != null && adapter.isAllSelected();
        updateConvertButton();
        updateTitleBar();
    }

    /**
     * RecyclerView item间距装饰器
     */
    private static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        private final int spacing;

        public ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every item, including the last, gets the bottom gap; the constructor passes 20dp
            // converted to pixels.
            outRect.bottom = spacing;
        }
    }
}
