/*
 * Shows the list of already converted videos in a window with a title bar, a RecyclerView driven
 * by M3U8VideoListAdapter, an empty-state animation and a bottom toolbar for delete, open and
 * rename. The page is the view half of a presenter pair: user actions go to a HistoryPresenter set
 * through setPresenter, and results come back through callbacks such as setHistoryList,
 * onFilesDeleted and onFileRenamed. A long press on a row enters edit mode, and editMode and
 * allSelectChecked here mirror the adapter's selection to drive both the title bar icons and the
 * toolbar buttons. Bulk actions, cancel and result callbacks leave edit mode through
 * exitSelectMode. The presenter must be set before any action reaches it.
 */
package com.alrivik.feature.m3u8tomp4.ui.history;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.config.PathConfig;
import com.alrivik.feature.downloadpage.normaldownload.dialog.ReNameDialog;
import com.alrivik.feature.m3u8tomp4.ui.M3U8VideoListAdapter;
import com.alrivik.feature.m3u8tomp4.widget.BottomFileToolBar;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.emptyview.LottieEmptyView;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.BaseTitleBarView;
import com.alrivik.ui.widget.TitleBar;

import ep1.M3U8ConvertItem;

import fp1.StatHelper;

import hp1.BackClickListener;
import hp1.FileDeleteClickListener;
import hp1.FileMenuClickListener;
import hp1.FileSelectClickListener;
import hp1.HistoryPresenter;
import hp1.HistoryView2;

import ip1.FileOpenHelper;

import util.StringUtils2;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp1.ActionSheetDialog;
import jp1.FileInfoDialog;

import util.DimenUtil;

import app.files.FileUtils2;

import mediatype.MediaTypeUtil;

import app.camera.contract.ExtendedPageInfo;
import app.camera.contract.StrUtil;
import app.camera.contract.TrackParamsBuilder;

import mvp.Presenter;

public class M3U8ConvertHistoryPage extends BaseTitleBarView implements HistoryView2,
        WindowCallbacks, M3U8VideoListAdapter.OnItemActionListener,
        BottomFileToolBar.BottomToolbarClickListener, ExtendedPageInfo {
    /**
     * Also cast to an Activity by getActivity and used to build dialogs.
     */
    private final Context context;
    private RecyclerView recyclerView;
    private M3U8VideoListAdapter adapter;
    private LottieEmptyView emptyView;
    private HistoryPresenter presenter;
    private BottomFileToolBar bottomToolBar;
    /**
     * At most one rename dialog exists at a time; dismissRenameDialog closes it and forgets it.
     */
    private ReNameDialog renameDialog;
    /**
     * True while rows show checkboxes; passed to the adapter through setEditMode on every change.
     */
    private boolean editMode = false;
    /**
     * Whether the title bar shows the checked select-all box; recomputed from the adapter after
     * each selection change.
     */
    private boolean allSelectChecked = false;

    public M3U8ConvertHistoryPage(Context context) {
        super(context);
        this.context = context;
        setWindowNickName("M3U8ConvertHistoryPage");
        setWindowCallBacks(this);
        titleBar.setTitle(ResourceUtil.getString(R.string.m3u8_already_converted_video));
        titleBar.initLayout();
        updateTitleBar();

        // Stays hidden until updateEmptyView(true).
        emptyView = new LottieEmptyView(context);
        emptyView.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.addView(emptyView, layoutParams);

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new ItemSpaceDecoration(DimenUtil.dpToPx(20.0F)));
        adapter = new M3U8VideoListAdapter(getContext());
        adapter.setShowHeader(false);
        // The adapter reports each row's position as its id.
        adapter.setHasStableIds(true);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // Zero height with weight 1 lets the list take whatever height is left in contentLayout
        // after the other children.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        contentLayout.addView(recyclerView, params);

        bottomToolBar = new BottomFileToolBar(context);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        bottomToolBar.setVisibility(View.GONE);
        bottomToolBar.setBottomFileToolbarClickListener(this);
        // Added as a layer rather than into contentLayout, so it sits at the bottom over the list,
        // hidden until edit mode.
        addLayer(bottomToolBar, frameLayoutParams);
        onThemeChanged();
    }

    /**
     * Does nothing outside edit mode. Delete needs at least one selection, while rename and open
     * need exactly one because they act on a single file: with 3 selected, the count shows 3,
     * delete is on, and rename and open are off.
     */
    private void updateBottomToolBar() {
        if (!editMode) {
            return;
        }
        int selectedCount = adapter.getSelectedCount();
        if (selectedCount == 0) {
            bottomToolBar.setDeleteEnabled(false);
            bottomToolBar.setOpenEnabled(false);
            bottomToolBar.setSelectedCount(0, false);
            bottomToolBar.setRenameEnabled(false);
        } else {
            bottomToolBar.setSelectedCount(selectedCount, true);
            bottomToolBar.setDeleteEnabled(true);
            bottomToolBar.setRenameEnabled(selectedCount == 1);
            bottomToolBar.setOpenEnabled(selectedCount == 1);
        }
    }

    /**
     * The animation and text are set up the first time the list turns empty and reused afterwards;
     * both day and night assets are given to the view.
     */
    private void updateEmptyView(boolean empty) {
        if (empty && !emptyView.hasAnimation()) {
            int width = (int) ResourceUtil.getDimension(R.dimen.lottie_empty_view_default_width);
            int height = (int) ResourceUtil.getDimension(R.dimen.lottie_empty_view_default_height);
            emptyView.setLottieAnimation("lottie/my_follow_empty/day/data.json", "lottie/my_follow_empty/day/images",
                    "lottie/my_follow_empty/night/data.json", "lottie/my_follow_empty/night/images", width, height);
            emptyView.setText(ResourceUtil.getString(R.string.m3u8_video_empty_list));
        }
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * In edit mode the right menu is a checkbox showing allSelectChecked, and the left side shows
     * a cancel-select label instead of the back icon; in normal mode the back icon returns and the
     * right menu has no icon.
     */
    private void updateTitleBar() {
        if (editMode) {
            Drawable checkIcon;
            if (allSelectChecked) {
                checkIcon = ResourceUtil.getDrawable("setting_item_checkbox_on.svg");
            } else {
                checkIcon = ResourceUtil.getDrawable("setting_item_checkbox_off.svg");
            }
            titleBar.setRightMenu(checkIcon, new FileMenuClickListener());
            titleBar.getLeftIconView().setVisibility(View.GONE);
            titleBar.setLeftMenu(null, new FileDeleteClickListener());
            titleBar.setLeftText(ResourceUtil.getString(R.string.m3u8_cancel_select));
            titleBar.getLeftTextView().setVisibility(View.VISIBLE);
        } else {
            titleBar.setRightMenu(null, new FileSelectClickListener());
            titleBar.getLeftTextView().setVisibility(View.GONE);
            titleBar.setLeftText(null);
            titleBar.setLeftMenu(ResourceUtil.getIconDrawable("back.svg"), new BackClickListener());
            titleBar.getLeftIconView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Public menu ids: select-all is 1, delete is 2, and normal and hidden share 0.
     */
    public static int getTitleMenuNormal() {
        return getNormalMenuId();
    }

    public static int getTitleMenuSelectAll() {
        return getSelectAllMenuId();
    }

    public static int getTitleMenuHidden() {
        return getHiddenMenuId();
    }

    private static int getSelectAllMenuId() {
        return 1;
    }

    private static int getDeleteMenuId() {
        return 2;
    }

    private static int getNormalMenuId() {
        return 0;
    }

    private static int getHiddenMenuId() {
        return 0;
    }

    public static int getTitleMenuDelete() {
        return getDeleteMenuId();
    }

    /**
     * Works when no dialog exists or it is already hidden; the field is always cleared.
     */
    private void dismissRenameDialog() {
        Dialog dialog = renameDialog;
        if (dialog != null && dialog.isShowing()) {
            renameDialog.dismiss();
        }
        renameDialog = null;
    }

    /**
     * Shared way out of edit mode: clears both flags, lets the adapter drop its selection, and
     * hides the toolbar with every button disabled and a zero count, so the next entry starts
     * clean.
     */
    private void exitSelectMode() {
        allSelectChecked = false;
        editMode = false;
        updateTitleBar();
        if (adapter != null) {
            adapter.setEditMode(editMode);
        }

        bottomToolBar.setVisibility(View.GONE);
        bottomToolBar.setDeleteEnabled(false);
        bottomToolBar.setOpenEnabled(false);
        bottomToolBar.setSelectedCount(0, false);
        bottomToolBar.setRenameEnabled(false);
    }

    /**
     * Hands the files to the presenter and leaves edit mode at once; rows are removed only later,
     * when onFilesDeleted arrives with the deleted ids.
     */
    public void deleteSelectedFiles() {
        List<M3U8ConvertItem> selectedItems = adapter.getSelectedItems();
        if (selectedItems.isEmpty()) {
            return;
        }

        presenter.deleteFiles(selectedItems);
        exitSelectMode();
    }

    /**
     * Adds a fixed gap below every row, including the last, and nothing on the other sides.
     */
    private static class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
        private final int itemSpace;

        public ItemSpaceDecoration(int itemSpace) {
            this.itemSpace = itemSpace;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            outRect.bottom = itemSpace;
        }
    }

    /**
     * Acts on the first selected item only; the toolbar enables open only when exactly one item is
     * selected.
     */
    public void openSelectedFile() {
        List<M3U8ConvertItem> selectedItems = adapter.getSelectedItems();
        if (selectedItems.isEmpty()) {
            return;
        }

        final M3U8ConvertItem item = selectedItems.get(0);
        final ActionSheetDialog dialog = new ActionSheetDialog(context);
        dialog.setListener(new ActionSheetDialog.Listener() {
            @Override
            public void onOpenClick() {
                dialog.dismiss();
                FileOpenHelper.Params params = new FileOpenHelper.Params();
                params.path = item.filePath;
                try {
                    if (!TextUtils.isEmpty(params.path)) {
                        // When params carries no mime type, it is derived from the path: first the
                        // tail of the path, then its extension, then the mime type for that
                        // extension.
                        String mimeType = params.mimeType;
                        if (TextUtils.isEmpty(mimeType)) {
                            mimeType = FileUtils2.getPathTail(params.path);
                            mimeType = MediaTypeUtil.getExtension(mimeType);
                            mimeType = MediaTypeUtil.getMimeType(mimeType);
                        }
                        // Errors while resolving or launching are swallowed, so a failed open just
                        // leaves the sheet closed with no message.
                        DeviceInfo3.INSTANCE.startOpenFileToOthersApp(params.path, mimeType);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onDetailClick() {
                dialog.dismiss();
                M3U8ConvertHistoryPage.showFileInfo(M3U8ConvertHistoryPage.this, item);
            }
        });
        dialog.show();
    }

    @Override
    public void onItemClick(M3U8ConvertItem item) {
        // Ignored in edit mode.
        if (editMode) {
            return;
        }

        presenter.openItem(item);
        StatHelper.statItemClick();
    }

    /**
     * Any earlier rename dialog is closed first so that only one exists; the default text is the
     * current file name without its extension.
     */
    public void renameSelectedFile() {
        List<M3U8ConvertItem> selectedItems = adapter.getSelectedItems();
        if (selectedItems.isEmpty()) {
            return;
        }

        dismissRenameDialog();
        M3U8ConvertItem item = selectedItems.get(0);
        String nameWithoutExtension = FileUtils2.getNameWithoutExtension(item.filePath);
        renameDialog = new ReNameDialog(getContext());
        renameDialog.setDialogType(1);
        renameDialog.setDefaultName(nameWithoutExtension);
        renameDialog.setButtonTexts(ResourceUtil.getString(R.string.confirm), ResourceUtil.getString(R.string.dialog_no_text));
        renameDialog.setOnClickListener(new ProDialogClickListener() {
            @Override
            public boolean onDialogClick(ProDialog3 dialog, int id, Object data) {
                // Only the yes button is handled here; other buttons return false.
                if (id == ProDialog3.ID_BUTTON_YES) {
                    // If the source file is gone, the user is told and the dialog is closed
                    // without renaming.
                    if (!FileUtils2.isPathExists(item.filePath)) {
                        getRenameDialog(M3U8ConvertHistoryPage.this).showToast(ResourceUtil.getString(R.string.rename_file_not_exists_tips));
                        closeRenameDialog(M3U8ConvertHistoryPage.this);
                    } else {
                        String fileName = M3U8ConvertHistoryPage.this.getRenameDialog(M3U8ConvertHistoryPage.this).getInputText();
                        // The new file always goes to the download root with an .mp4 suffix,
                        // wherever the original lived: the input clip becomes the root path, a
                        // separator, then clip.mp4.
                        String newFilePath = PathConfig.getDownloadRootPath() + File.separator + fileName + ".mp4";
                        // A blank name or a path that already exists keeps the dialog open with a
                        // toast. The message depends on blankness: three spaces give the not-null
                        // message, and an existing clip gives the rename warning.
                        if (FileUtils2.isPathExists(newFilePath) || !StringUtils2.isNotBlank(fileName)) {
                            int resId = StringUtils2.isNotBlank(fileName) ? R.string.download_rename_warn : R.string.download_rename_not_null;
                            getRenameDialog(M3U8ConvertHistoryPage.this).showToast(ResourceUtil.getString(resId));
                        } else {
                            // The dialog stays open until onFileRenamed reports back and dismisses
                            // it.
                            getPresenter(M3U8ConvertHistoryPage.this).renameFile(item, newFilePath);
                        }
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        renameDialog.show();
    }

    /**
     * Like deleteSelectedFiles, but asks the presenter to drop the history entries; edit mode ends
     * at once.
     */
    public void deleteSelectedHistory() {
        if (adapter == null) {
            return;
        }

        List<M3U8ConvertItem> selectedItems = adapter.getSelectedItems();
        if (selectedItems.isEmpty()) {
            return;
        }

        presenter.deleteHistory(selectedItems);
        exitSelectMode();
    }

    @Override
    public void onLeftMenuClick(TitleBar titleBar, View child, TitleBar.LeftMenuItem item) {
        // left menu type 2 is the "cancel select" item shown in select mode
        if (item != null && item.getItemId() == 2) {
            exitSelectMode();
        } else {
            presenter.exitWindow(true);
        }
    }

    @Override
    public void onRightMenuClick(TitleBar titleBar, View child, TitleBar.RightMenuItem item) {
        if (item == null) {
            return;
        }

        // Only the select-all id is handled: the flag flips, the adapter selects every enabled row
        // or clears them all, and then both bars refresh.
        if (item.getItemId() == getTitleMenuSelectAll()) {
            allSelectChecked = !allSelectChecked;
            if (adapter != null) {
                adapter.selectAll(allSelectChecked);
            }
            updateTitleBar();
            updateBottomToolBar();
        }
    }

    /**
     * Leaves edit mode before removing rows so the old selection is wiped first. The header is
     * off, so the item count equals the row count, and the empty view shows once it reaches zero.
     */
    public void onFilesDeleted(Set<Long> ids) {
        String delTips = ResourceUtil.getString(R.string.file_delete_tips);
        ToastManager.getInstance().showToast(delTips, Toast.LENGTH_SHORT);

        exitSelectMode();
        adapter.removeItems(ids);
        if (adapter.getItemCount() == 0) {
            updateEmptyView(true);
        }
    }

    /**
     * Either way the dialog closes and edit mode ends; on success only the row's title and path
     * are refreshed in place.
     */
    public void onFileRenamed(M3U8ConvertItem item, boolean success) {
        dismissRenameDialog();
        exitSelectMode();
        if (success) {
            adapter.updateItemTitle(item.id, item.title, item.filePath);
        } else {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.rename_file_not_fail_tips), Toast.LENGTH_SHORT);
        }
    }

    /**
     * The row is kept rather than removed: it gets status 5 with error code -1, which bind passes
     * on through setConvertStatus.
     */
    public void onItemDeleted(Long id) {
        String delTips = ResourceUtil.getString(R.string.file_delete_tips);
        ToastManager.getInstance().showToast(delTips, Toast.LENGTH_SHORT);
        if (adapter != null) {
            adapter.updateItemStatus(id, 5, -1);
        }
    }

    /**
     * The empty view is decided before the data is set; setItems does not redraw, hence the
     * explicit notifyDataSetChanged.
     */
    public void setHistoryList(List<M3U8ConvertItem> files) {
        updateEmptyView(files == null || files.isEmpty());
        if (adapter != null) {
            adapter.setItems(files);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Needs the page to be built with an Activity context; otherwise the cast throws
     * ClassCastException.
     */
    public Activity getActivity() {
        return (Activity) context;
    }

    @Override
    public Map<String, String> getExtras() {
        TrackParamsBuilder builder = TrackParamsBuilder.create();
        builder.withValue("m3u8");
        Map<String, String> extras = builder.getParams();

        // mp4_num is the row count as text, for example "7" for seven items, or "0" when no
        // adapter exists.
        String itemTotal = String.valueOf(adapter != null ? adapter.getItemTotal() : 0);
        extras.put("mp4_num", itemTotal);
        return extras;
    }

    @Override
    public String getPageName() {
        return "Page_mp4";
    }

    @Override
    public String getSpm() {
        return StrUtil.stringOf("mp4");
    }

    @Override
    public View onGetViewBehind(View viewInFront) {
        // Only windows are passed on to the presenter; any other view gets null.
        if (viewInFront instanceof AbsWindow) {
            return presenter.getViewBehind((AbsWindow) viewInFront);
        }
        return null;
    }

    @Override
    public void onItemPlay(M3U8ConvertItem item) {

    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        contentLayout.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        titleBar.onThemeChanged();
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        presenter.exitWindow(immediately);
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow win, int keyCode, KeyEvent event) {
        // Handles back only on key release and consumes it: in edit mode it leaves edit mode,
        // otherwise the window exits. Unlike exitSelectMode, it resets neither allSelectChecked
        // nor the toolbar's buttons and count; onEnterSelectMode sets those again on the next
        // entry. Other keys and key presses return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (editMode) {
                editMode = false;
                updateTitleBar();
                if (adapter != null) {
                    adapter.setEditMode(editMode);
                }
                bottomToolBar.setVisibility(View.GONE);
            } else {
                presenter.exitWindow(true);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onWindowStateChange(AbsWindow win, byte windowState) {

    }

    @Override
    public void popBackgroundWindow(AbsWindow window) {

    }

    @Override
    public void onItemMoreClick(M3U8ConvertItem item) {
        // Ignored in edit mode.
        if (editMode) {
            return;
        }

        presenter.showMoreMenu(item);
        StatHelper.statMoreClick();
    }

    @Override
    public void setPresenter(Presenter presenter) {
        // The presenter must be a HistoryPresenter, or the cast throws.
        this.presenter = (HistoryPresenter) presenter;
    }

    @Override
    public void onListRefresh() {

    }

    @Override
    public void onSelectionChanged() {
        // Runs after each checkbox tap in a row; the select-all box turns on only when every
        // enabled row is selected.
        allSelectChecked = adapter != null && adapter.isAllSelected();
        updateTitleBar();
        updateBottomToolBar();
    }

    @Override
    public void onEnterSelectMode(M3U8ConvertItem item) {
        // A long press while already editing does nothing.
        if (editMode) {
            return;
        }

        allSelectChecked = false;
        editMode = true;
        updateTitleBar();
        // setEditMode must come before the pressed row is selected, because entering edit mode
        // clears the adapter's selection.
        if (adapter != null) {
            adapter.setEditMode(editMode);
        }

        adapter.setItemSelected(item.id, true);

        // The toolbar starts with one row selected, so every button is enabled; the second
        // setSelectedCount call leaves the count at 1.
        bottomToolBar.setVisibility(View.VISIBLE);
        bottomToolBar.setDeleteEnabled(true);
        bottomToolBar.setOpenEnabled(true);
        bottomToolBar.setSelectedCount(0, true);
        bottomToolBar.setRenameEnabled(true);
        bottomToolBar.setSelectedCount(1, true);
    }

    /**
     * Static accessors used from the rename dialog's listener to reach this page's fields.
     */
    private static ReNameDialog getRenameDialog(M3U8ConvertHistoryPage m3U8ConvertHistoryPage) {
        return m3U8ConvertHistoryPage.renameDialog;
    }

    private static void closeRenameDialog(M3U8ConvertHistoryPage m3U8ConvertHistoryPage) {
        m3U8ConvertHistoryPage.dismissRenameDialog();
    }

    private static HistoryPresenter getPresenter(M3U8ConvertHistoryPage m3U8ConvertHistoryPage) {
        return m3U8ConvertHistoryPage.presenter;
    }

    /**
     * Shows the item's title, path, size and modification time in a separate dialog.
     */
    private static void showFileInfo(M3U8ConvertHistoryPage m3U8ConvertHistoryPage, M3U8ConvertItem item) {
        Context context = m3U8ConvertHistoryPage.context;
        FileInfoDialog dialog = new FileInfoDialog(context);
        dialog.setInfo(item.title, item.filePath, item.fileSize, item.modifyTime);
        dialog.show();
    }
}
