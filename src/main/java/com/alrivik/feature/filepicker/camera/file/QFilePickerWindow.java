/*
 * Shows a file-picking window with two browsing modes: a root list with header entries (pickMode
 * 0), and folder browsing of local storage (pickMode 1) with a crumb path and FolderNode history.
 * Taps on rows either navigate, preview, or toggle a file in the adapter's selection.
 * updateCountText then turns that selection into a file or page count that drives the toolbar's
 * enabled state and label. When scoped storage is in force without all-files access, a guide view
 * replaces the list and toolbar. A permission dialog is raised at most once per process, and
 * granting it reloads the list. Two loading views, one for export progress and one for PDF
 * loading, are driven by the public setters and show/dismiss methods.
 */
package com.alrivik.feature.filepicker.camera.file;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.uc.quark.utils.QuarkFileUtlis;
import com.alrivik.feature.filepicker.BasePagingAlbumPickerWindow;
import com.alrivik.feature.filepicker.BaseToolBar;
import com.alrivik.feature.filepicker.FilePickerStats;
import com.alrivik.feature.filepicker.camera.file.view.QFileSystemFileGuideView;
import com.alrivik.feature.filepicker.camera.file.view.QFileToolBar;
import com.alrivik.feature.filepicker.filemanager.CrumbPathWidget;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.edit.view.CameraProcessLoadingView;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.permission.scene.ManageAllFileScene;
import com.ucweb.common.util.thread.ThreadManager;

import convert.ConvertManager;

import dimen.DimenUtil;

import ui.drawable.ShapeDrawables;

import filemodel.FileItem;
import fileutil.FilePathUtil;

import filepicker.list.FileListAdapter;

import folder.FolderNode;

import logging.Logger2;

import listener.SafeClickListener;

import scrollbar.ScrollBarUtils;

import app.saf.SafUtils;

import java.util.List;
import java.util.Locale;

/**
 * Lint's rule about standard view constructors is suppressed because this window is only built
 * with a context and its pick manager.
 */
@SuppressLint("ViewConstructor")
public class QFilePickerWindow extends BasePagingAlbumPickerWindow {
    /**
     * Supplies the shared list adapter and the guide texts, loads the root list and folder paths,
     * walks up folders and previews files.
     */
    private final QFilePickManager pickManager;
    /**
     * 0 is the root list with headers and 1 is local folder browsing. Any other value is reported
     * under a third source label, and pressing back in mode 2 returns to the root list.
     */
    private int pickMode = 0;
    private LinearLayout contentLayout;
    /**
     * Stays 0 until setMaxFileCount is called. A value of 1 turns on single-file mode, and
     * updateCountText compares the number of selected files against it.
     */
    private int maxFileCount = 0;
    private CrumbPathWidget crumbPath;
    /**
     * Last folder handed to showFolderNode. Its scroll position is saved before opening a
     * subfolder and cleared when moving back up.
     */
    private FolderNode currentFolderNode;
    private FileListAdapter adapter;
    private String title;
    private String importText;
    /**
     * True only after setMaxFileCount(1). A file tap then goes straight to the next step and the
     * toolbar stays hidden.
     */
    private boolean singleFileMode = false;
    /**
     * When true, updateCountText counts selected files; when false it sums their page counts.
     */
    private boolean selectFileMode = false;
    private int minFileCount = 1;
    /**
     * Last total computed by updateCountText, either files or pages. The import statistics read it
     * when the next button is tapped.
     */
    private int selectedFileCount;

    private CameraProcessLoadingView processLoadingView;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private CameraLoadingView pdfLoadingView;
    /**
     * Held as one instance so ThreadManager.removeRunnable can cancel a dismissal that is already
     * queued.
     */
    private final Runnable loadingDismissTask = () -> pdfLoadingView.dismiss();
    private TextView importTextView;
    private TextView titleView;
    private LinearLayout memberTipLayout;
    private TextView memberTipText;
    /**
     * When true, an empty root list also shows the empty state, and the import label uses the
     * "text (n) " format.
     */
    private boolean multiFileFilterUi = false;
    private QFileSystemFileGuideView guideView;
    /**
     * Static, so the all-files permission dialog is offered once per process across every window
     * instance, not once per window.
     */
    public static boolean guideDialogShown;

    public QFilePickerWindow(Context context, final QFilePickManager pickManager) {
        super(context, pickManager);
        setWindowGroup("camera");
        setWindowNickName("QFilePickerWindow");
        this.pickManager = pickManager;
        // Descendants cannot take focus, which leaves key handling with this window's
        // dispatchKeyEvent.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // The window background and status bar use the same light color, and dark icons keep the
        // status bar readable on it.
        setBackgroundColor(0xFFF4F5FA);
        mStatusBarParam.setStatusBarColor(0xFFF4F5FA);
        mStatusBarParam.setTransparent(false);
        mStatusBarParam.setDarkIcon(true);
        crumbPath = new CrumbPathWidget(getContext());
        // Tapping a crumb jumps to an ancestor folder. If the tapped path matches no ancestor, the
        // loop runs up to the root and clears every node on the way.
        crumbPath.setOnPathClickListener((path -> {
            FolderNode node = currentFolderNode;
            // Walks up from the current folder, clearing the saved scroll position of each node
            // left behind, and stops at the node of the tapped crumb path.
            while (node != null && !TextUtils.equals(path, node.getPath())) {
                node.setScrollPosition(0);
                node = node.getParent();
            }
            openPath(path);
        }));
        // Hidden in the root list; switchToLocalMode makes it visible.
        crumbPath.setVisibility(GONE);
        crumbPath.setPadding(DimenUtil.dpToPx(20f), DimenUtil.dpToPx(12f), 0, 0);
        // White background with the same 12dp side margins as the list below, so the crumb strip
        // and the list read as one white block.
        RoundRectDrawable pathBg = new RoundRectDrawable(
                DimenUtil.dpToPx(12f),
                DimenUtil.dpToPx(12f),
                0,
                0,
                Color.WHITE);
        crumbPath.setBackgroundDrawable(pathBg);
        LinearLayout.LayoutParams pathLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(48f));
        pathLp.leftMargin = DimenUtil.dpToPx(12f);
        pathLp.rightMargin = DimenUtil.dpToPx(12f);
        contentLayout.addView(crumbPath, pathLp);

        // The adapter belongs to the pick manager, so the selection read here is the same one the
        // manager works with. Headers are shown because the window starts in the root list.
        adapter = pickManager.getFileListAdapter();
        adapter.setShowHeaders(true);
        ScrollBarUtils.setThumbDrawable(recyclerView, ResourceUtil.getDrawable("scrollbar_thumb.9.png"));
        // Preview taps open a folder, or preview a file and record a statistic labelled by the
        // current mode.
        adapter.setPreviewClickListener((view, v, position, id) -> {
            // Drops taps whose position is past the current item count, such as a stale position
            // after the list was cleared.
            if (adapter.getItemCount() <= position) {
                return;
            }
            FileItem item = adapter.getItem(position);
            if (item.isDirectory()) {
                // The last fully visible row is stored on the folder being left. showFolderNode
                // scrolls back to it when that folder is shown again. The cast relies on the
                // LinearLayoutManager set further down.
                int span = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                if (currentFolderNode != null) {
                    currentFolderNode.setScrollPosition(span);
                }
                openPath(item.getPath());
            } else {
                pickManager.previewFile(item);
                if (pickMode == 0) {
                    AiChatSettingHolder.statPreview(item.getPath(), QuarkFileUtlis.formatFileSize(item.getSize()), item.getPageCount());
                } else if (pickMode == 1) {
                    AiChatSettingHolder.statSourcePreview("local_file", item.getPath(), QuarkFileUtlis.formatFileSize(item.getSize()), item.getPageCount());
                } else {
                    AiChatSettingHolder.statSourcePreview("wechat", item.getPath(), QuarkFileUtlis.formatFileSize(item.getSize()), item.getPageCount());
                }
            }
        });
        // View type 3 and header id 2 both switch to local browsing. Header ids 0 and 1 go to the
        // callback's two import actions. Type 4 rows carry a filter string in their view tag.
        // Every other type is a file or folder row.
        adapter.setItemClickListener((view, v, position, id) -> {
            if (adapter.getItemCount() <= position) {
                return;
            }
            adapter.getItem(position);
            int type = adapter.getItemViewType(position);
            if (type == 3) {
                switchToLocalMode();
            } else if (type == 2) {
                if (id == 0L) {
                    pickerCallback.onWxImportClick();
                } else if (id == 1L) {
                    pickerCallback.onImageImportClick();
                } else if (id == 2L) {
                    switchToLocalMode();
                }
            } else if (type == 4) {
                Object tag = v.getTag();
                if (tag instanceof String) {
                    pickerCallback.onFileFilterClick((String) tag);
                }
            } else {
                FileItem fileItem = adapter.getItem(position);
                if (fileItem.isDirectory()) {
                    int span = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                    if (currentFolderNode != null) {
                        currentFolderNode.setScrollPosition(span);
                    }
                    openPath(fileItem.getPath());
                } else {
                    // A path ending in "pdf" with no pages counts as unreadable: a toast is shown
                    // and the tap is dropped. For example, "a.pdf" with 0 pages is rejected, while
                    // "a.pdf" with 3 pages goes on to selection.
                    boolean isPdf = fileItem.getPath().endsWith("pdf");
                    boolean isValidPdf = isPdf && fileItem.getPageCount() > 0;
                    if (isPdf && !isValidPdf) {
                        ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.QFilePickManager_77b76543), 1);
                    }
                    if (isPdf && !isValidPdf) {
                        return;
                    }
                    // A positive select index means the file is already chosen, so this tap
                    // removes it.
                    if (fileItem.getSelectIndex() > 0) {
                        adapter.removeSelectedItem(fileItem);
                    } else {
                        if (pickMode == 0) {
                            AiChatSettingHolder.statCheck(fileItem.getPath(), QuarkFileUtlis.formatFileSize(fileItem.getSize()), fileItem.getPageCount(), "list_check");
                        } else if (pickMode == 1) {
                            AiChatSettingHolder.statSourceCheck("local_file", fileItem.getPath(), QuarkFileUtlis.formatFileSize(fileItem.getSize()), fileItem.getPageCount(), "list_check");
                        } else {
                            AiChatSettingHolder.statSourceCheck("wechat", fileItem.getPath(), QuarkFileUtlis.formatFileSize(fileItem.getSize()), fileItem.getPageCount(), "list_check");
                        }
                        // In single-file mode a file with more pages than the limit is refused.
                        // With a limit of 20, a 30-page file shows the toast formatted with 20 and
                        // is not added.
                        if (singleFileMode && fileItem.getPageCount() > getMaxPickCount()) {
                            ToastManager.getInstance().showCommonToast(String.format(Locale.ENGLISH, ResourceUtil.getString(R.string.QFilePickerWindow_aa36b7d3), getMaxPickCount()),
                                    1);
                            return;
                        }
                        adapter.addSelectedItem(fileItem);
                    }
                    // Runs after either branch. In single-file mode even a deselecting tap moves
                    // to the next step; otherwise every row is rebound, because other rows' select
                    // indexes can shift, and the count is recomputed.
                    if (singleFileMode) {
                        pickerCallback.onNextStepClick();
                        AiChatSettingHolder.statImport(fileItem.getPageCount(), "list_import", fileItem.getPath());
                    } else {
                        adapter.notifyDataSetChanged();
                        updateCountText(adapter.getSelectedItems().size());
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // With no item animator, the full rebind after each tap does not animate the rows.
        recyclerView.setItemAnimator(null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.leftMargin = DimenUtil.dpToPx(12f);
        lp.rightMargin = DimenUtil.dpToPx(12f);
        recyclerView.setBackgroundColor(Color.WHITE);
        contentLayout.addView(recyclerView, lp);

        // Added as a layer above the content. Its maximum, progress and text are set through
        // setExportCount, setMaxProgress, setLoadingProgress and setLoadingMessage.
        processLoadingView = new CameraProcessLoadingView(getContext());
        processLoadingView.setBottomPadding(DimenUtil.dpToPx(40f));
        processLoadingView.setLoadingText(ResourceUtil.getString(R.string.QFilePickerWindow_4ec8313b));
        addLayer(processLoadingView);
        // Empty-state image and text, hidden until showEmptyState runs.
        emptyLayout = new LinearLayout(getContext());
        emptyLayout.setGravity(Gravity.CENTER);
        emptyLayout.setOrientation(LinearLayout.VERTICAL);
        emptyLayout.setVisibility(GONE);
        emptyImage = new ImageView(getContext());
        emptyImage.setImageResource(R.drawable.icon_file_picker_empty);
        LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(120f), DimenUtil.dpToPx(120f));
        emptyLayout.addView(emptyImage, imgLp);
        emptyText = new TextView(getContext());
        emptyText.setText(ResourceUtil.getString(R.string.QFilePickerWindow_ff0d62f8));
        emptyText.setTextColor(Color.parseColor("#66000000"));
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        emptyText.setGravity(Gravity.CENTER_HORIZONTAL);
        emptyLayout.addView(emptyText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams emptyLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyLp.gravity = Gravity.CENTER_HORIZONTAL;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        emptyLp.topMargin = DimenUtil.dpToPx((float) (wm.getDefaultDisplay().getHeight() - 54.400000000000006));
        getContainer().addView(emptyLayout);

        // Fills the content area, stays hidden, and is dismissed through dismissPdfLoading or
        // dismissPdfLoadingDelayed.
        pdfLoadingView = new CameraLoadingView(getContext());
        FrameLayout.LayoutParams lpLoadingView = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpLoadingView.gravity = Gravity.CENTER;
        pdfLoadingView.setVisibility(GONE);
        contentLayout.addView(pdfLoadingView, lpLoadingView);

        // The argument is not read: the count always comes from the adapter's selection. The call
        // returns early while importTextView is still unset.
        updateCountText(0);
        recyclerView.addOnScrollListener(new LogUtil(this));
        BaseToolBar toolBar = getToolBar();
        // The selection is captured on the UI thread before the callback runs. The paths are
        // joined with ";;" on a background thread only for statistics, for example "a.pdf;;b.pdf".
        // The callback does not wait for that background work.
        toolBar.setOnNextClickListener(v -> {
            List<FileItem> itemList = adapter.getSelectedItems();
            ThreadManager.post(ThreadManager.THREAD_BACKGROUND, () -> {
                StringBuffer filePaths = new StringBuffer();
                if (itemList != null) {
                    for (int i = 0; i < itemList.size(); i++) {
                        filePaths.append(itemList.get(i).getPath());
                        if (i != itemList.size() - 1) {
                            filePaths.append(";;");
                        }
                    }
                }
                if (pickMode == 0) {
                    AiChatSettingHolder.statImport(selectedFileCount, "list_import", filePaths.toString());
                } else if (pickMode == 1) {
                    AiChatSettingHolder.statSourceImport("local_file", selectedFileCount, "list_import", filePaths.toString());
                } else {
                    AiChatSettingHolder.statSourceImport("wechat", selectedFileCount, "list_import", filePaths.toString());
                }
            });
            pickerCallback.onNextStepClick();
        });
        // Stays disabled until updateCountText finds a selection within the limits.
        setToolBarEnabled(false);
        // The guide view replaces the list while all-files access is missing. Its 16dp bottom
        // margin overrides the 62dp that createContentParams reserves for the toolbar.
        guideView = new QFileSystemFileGuideView(context, pickManager.getGuideTitle(), pickManager.getGuideDescription());
        guideView.setUICallback(pickerCallback);
        guideView.setVisibility(GONE);
        FrameLayout.LayoutParams guidelp = createContentParams();
        guidelp.bottomMargin = DimenUtil.dpToPx(16f);
        getContainer().addView(guideView, guidelp);

        guideView.setSysFilePermListener(new SysFilePermissionListener(this));
        // Under scoped storage without all-files access, only the guide is visible. Otherwise the
        // list and toolbar are shown.
        if (SafUtils.isScopedStorage() && !PermissionsUtil.hasManageAllFilePermission()) {
            guideView.setVisibility(VISIBLE);
            contentLayout.setVisibility(GONE);
            ((View) getToolBar()).setVisibility(GONE);
        } else {
            guideView.setVisibility(GONE);
            contentLayout.setVisibility(VISIBLE);
            ((View) getToolBar()).setVisibility(VISIBLE);
        }

        // The statistic is recorded and the flag set before the request, so a second window in the
        // same process skips the dialog. The statistic records both outcomes, and only a grant
        // calls onStoragePermissionGranted.
        if (SafUtils.isScopedStorage() && !PermissionsUtil.hasManageAllFilePermission() && !guideDialogShown) {
            FilePickerStats.statGuideShow("guide_dialog");
            guideDialogShown = true;
            PermissionRequest2.PermissionRequestBuilder builder = new PermissionRequest2.PermissionRequestBuilder();
            builder.setConfirmText(ResourceUtil.getString(R.string.sk_goto_setting));
            builder.setCancelText(ResourceUtil.getString(R.string.sk_no_now));
            builder.setCancelable(true);
            builder.setSource("Camera_FilePicker");
            PermissionRequest2 requirement = new PermissionRequest2(builder);
            ValueCallback<Boolean> callback = new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    FilePickerStats.statGuideResult("guide_dialog", value);
                    if (value) {
                        onStoragePermissionGranted();
                    }
                }
            };
            PermissionsUtil.requestManageAllFilePermission(callback, requirement, ManageAllFileScene.CAMERA);
        }
    }

    /**
     * The crumb and the count are updated only when loadPath reports success. On failure the crumb
     * keeps its previous path.
     */
    private void openPath(String path) {
        if (pickManager.loadPath(path)) {
            crumbPath.setPath(path);
            updateCountText(0);
        }
    }

    /**
     * Falls back to the same resource string that getBizTitle uses when no import text was set.
     */
    private String getBizImportText() {
        if (!TextUtils.isEmpty(importText)) {
            return importText;
        } else {
            return ResourceUtil.getString(R.string.sk_import_pdf);
        }
    }

    /**
     * Empty or null titles fall back to the shared default string.
     */
    private String getBizTitle() {
        if (!TextUtils.isEmpty(title)) {
            return title;
        } else {
            return ResourceUtil.getString(R.string.sk_import_pdf);
        }
    }

    /**
     * Any queued dismissal is cancelled first. A delay of zero or less dismisses at once on the
     * calling thread; any other value posts the task to the UI thread.
     */
    public void dismissPdfLoadingDelayed(long delay) {
        ThreadManager.removeRunnable(loadingDismissTask);
        if (delay <= 0) {
            loadingDismissTask.run();
        } else {
            ThreadManager.post(ThreadManager.THREAD_UI, loadingDismissTask);
        }
    }

    /**
     * Sets the same progress maximum that setMaxProgress sets.
     */
    public void setExportCount(int total) {
        processLoadingView.setProgressMax(total);
    }

    public void setLoadingProgress(int index) {
        processLoadingView.setProgress(index);
    }

    public void setLoadingPercentageMode(boolean set) {
        processLoadingView.setProgressPercentMode(set);
    }

    public void setLoadingMessage(String message) {
        processLoadingView.setLoadingText(message);
    }

    public void setMaxProgress(int maxProgress) {
        processLoadingView.setProgressMax(maxProgress);
    }

    private void showPdfLoadingNow() {
        pdfLoadingView.show();
    }

    public void dismissPdfLoading() {
        // Cancels a queued dismissal, since the loading view is dismissed here anyway.
        ThreadManager.removeRunnable(loadingDismissTask);
        // The view is dismissed directly only on the main thread; from any other thread the
        // dismissal is posted to the UI thread.
        if (ThreadManager.isMainThread()) {
            pdfLoadingView.dismiss();
        } else {
            ThreadManager.post(ThreadManager.THREAD_UI, () -> pdfLoadingView.dismiss());
        }
    }

    public void showLoadingNow() {
        processLoadingView.show();
    }

    public void hideLoadingNow() {
        processLoadingView.dismiss();
    }

    /**
     * pickMode is set first so that back handling and statistics see local mode. Load-more is
     * turned off, the root data and headers are cleared, and browsing starts at the storage root.
     */
    private void switchToLocalMode() {
        pickMode = 1;
        memberTipLayout.setVisibility(GONE);
        crumbPath.setVisibility(VISIBLE);
        getFileDataList().clear();
        recyclerView.setCanLoadMore(false);
        adapter.setShowHeaders(false);
        adapter.clearItems();
        openPath(FilePathUtil.getRootPath());
        updateCountText(0);
        AiChatSettingHolder.statSourceEnter("local_file");
        AiChatSettingHolder.statSourceExpose("local_file");
    }

    /**
     * Undoes switchToLocalMode. Load-more is reset before the first page (0) of the root list is
     * requested again, and the member tip is shown again.
     */
    private void resetToRootMode() {
        pickMode = 0;
        memberTipLayout.setVisibility(VISIBLE);
        crumbPath.setVisibility(GONE);
        recyclerView.resetLoadMore();
        getFileDataList().clear();
        adapter.setShowHeaders(true);
        adapter.clearItems();
        pickManager.loadFileList(0);
        updateCountText(0);
    }

    /**
     * Passes the loading flags to the adapter, which decides how the import option rows show them.
     */
    public void updateLoadState(boolean loading, boolean loadingMore, int loadingType) {
        adapter.setImportOptions(loading, loadingMore, loadingType);
    }

    public void setListRefreshing(boolean refreshing) {
        if (refreshing) {
            recyclerView.showLoadingMore();
        } else {
            recyclerView.hideLoadingMore();
        }
    }

    public int getMode() {
        return pickMode;
    }

    /**
     * contentLayout is created before super.createContentView() runs and is returned as the
     * content. The constructor later adds the crumb strip, the list and the PDF loading view to
     * it.
     */
    @Override
    protected View createContentView() {
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        super.createContentView();
        return contentLayout;
    }

    /**
     * Returns true when this window handled back itself. In local mode the current folder's scroll
     * is cleared, and when navigateUp reports no parent the root list returns. In the root list it
     * returns false so default handling closes the window.
     */
    public boolean handleBackPressed() {
        if (pickMode == 1) {
            if (currentFolderNode != null) {
                currentFolderNode.setScrollPosition(0);
            }
            if (!pickManager.navigateUp()) {
                resetToRootMode();
            }
            return true;
        } else if (pickMode == 2) {
            resetToRootMode();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The 62dp bottom margin matches the toolbar height set in createToolBarParams, so the list
     * ends above the toolbar. showFileList and showEmptyState later set this margin to 62dp and
     * 12dp.
     */
    @Override
    protected FrameLayout.LayoutParams createContentParams() {
        FrameLayout.LayoutParams lp = super.createContentParams();
        lp.bottomMargin = DimenUtil.dpToPx(62f);
        return lp;
    }

    /**
     * Builds the top bar: a back button that cancels through the callback, a centred title, and a
     * right-aligned member tip that leads to local browsing.
     */
    @Override
    protected View createTopBar() {
        FrameLayout topActionBar = new FrameLayout(getContext());
        ImageView backImg = new ImageView(getContext());
        backImg.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(16f), Color.WHITE));
        backImg.setImageDrawable(ResourceUtil.getDrawableForDensity("camera_back.png", 320));
        int iconPadding = DimenUtil.dpToPx(4f);
        backImg.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        FrameLayout.LayoutParams lparamIconBack = new FrameLayout.LayoutParams(DimenUtil.dpToPx(32f), DimenUtil.dpToPx(32f));
        lparamIconBack.leftMargin = DimenUtil.dpToPx(24f);
        lparamIconBack.gravity = Gravity.LEFT | Gravity.CENTER;
        backImg.setOnClickListener(v -> pickerCallback.onCancelClick());
        topActionBar.addView(backImg, lparamIconBack);
        titleView = new TextView(getContext());
        titleView.setText(getBizTitle());
        titleView.setTextColor(0xFF222222);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        FrameLayout.LayoutParams lparamTitle = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lparamTitle.gravity = Gravity.CENTER;
        topActionBar.addView(titleView, lparamTitle);
        memberTipLayout = new LinearLayout(getContext());
        // Starts fully transparent but still laid out. The click handler below acts only once
        // alpha is above 0.7, so taps on a faded tip are ignored.
        memberTipLayout.setAlpha(0f);
        memberTipLayout.setOrientation(LinearLayout.HORIZONTAL);
        memberTipText = new TextView(getContext());
        memberTipText.setText(ResourceUtil.getString(R.string.QFilePickerWindow_0b73510d));
        memberTipText.setTextColor(ColorUtils2.withAlpha(0.86f, 0xff000000));
        memberTipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        memberTipText.setTypeface(Typeface.DEFAULT_BOLD);
        memberTipText.setSingleLine(true);
        memberTipText.setMaxEms(12);
        memberTipText.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams memberTipTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        memberTipTextParams.gravity = Gravity.CENTER_VERTICAL;
        memberTipLayout.addView(memberTipText, memberTipTextParams);
        ImageView iconArrow = new ImageView(getContext());
        iconArrow.setImageDrawable(ResourceUtil.getTintedDrawable("edit_window_camera_member_tips_arrow.png", 0xFF000000, 320));
        LinearLayout.LayoutParams iconArrowLparams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(16f), DimenUtil.dpToPx(16f));
        iconArrowLparams.leftMargin = DimenUtil.dpToPx(4f);
        iconArrowLparams.gravity = Gravity.CENTER_VERTICAL;
        memberTipLayout.addView(iconArrow, iconArrowLparams);
        memberTipLayout.setPadding(DimenUtil.dpToPx(14f), DimenUtil.dpToPx(6f), DimenUtil.dpToPx(14f), DimenUtil.dpToPx(6f));
        memberTipLayout.setBackground(
                ShapeDrawables.createRoundRect(ColorUtils2.withAlpha(0.03f, 0xFF000000), 8f));
        memberTipLayout.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (memberTipLayout.getAlpha() > 0.7f) {
                    switchToLocalMode();
                }
            }
        });
        FrameLayout.LayoutParams memberTipLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        memberTipLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        memberTipLayoutParams.rightMargin = DimenUtil.dpToPx(12f);
        topActionBar.addView(memberTipLayout, memberTipLayoutParams);
        return topActionBar;
    }

    /**
     * Always clears the list and records the node before showing its files. The saved scroll
     * position is restored only for a non-empty folder, and the crumb follows the node only while
     * it is visible. The choice between empty state and list is made only when storage is
     * readable, and a root list that is empty still shows the list unless the filter UI is on.
     */
    public void showFolderNode(FolderNode node) {
        adapter.clearItems();
        updateCountText(0);
        currentFolderNode = node;
        List<FileItem> fileList = node.getFiles();
        int pos = node.getScrollPosition();
        adapter.setItems(fileList);
        if (crumbPath.getVisibility() == VISIBLE) {
            crumbPath.setPath(node.getPath());
        }
        if (!fileList.isEmpty()) {
            recyclerView.scrollToPosition(pos);
            recyclerView.getVisibility();
            dismissPdfLoading();
        }
        if (!SafUtils.isScopedStorage() || PermissionsUtil.hasManageAllFilePermission()) {
            if (pickMode != 0 && fileList.isEmpty()) {
                showEmptyState();
            } else if (multiFileFilterUi && fileList.isEmpty()) {
                showEmptyState();
            } else {
                showFileList();
            }
        }
        if (!fileList.isEmpty()) {
            if (pickMode == 0) {
                AiChatSettingHolder.statListShow();
            } else if (pickMode == 1) {
                AiChatSettingHolder.statSourceListShow("local_file");
            } else {
                AiChatSettingHolder.statSourceListShow("wechat");
            }
        }
    }

    /**
     * The toolbar becomes INVISIBLE in multi-file mode and GONE in single-file mode. The content's
     * bottom margin drops to 12dp because no import bar needs the space.
     */
    public void showEmptyState() {
        dismissPdfLoading();
        emptyLayout.setVisibility(VISIBLE);
        ((View) getToolBar()).setVisibility(!singleFileMode ? INVISIBLE : GONE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParams.bottomMargin = DimenUtil.dpToPx(12f);
        contentLayout.setLayoutParams(layoutParams);
    }

    /**
     * Undoes showEmptyState: the toolbar is shown again except in single-file mode, and the 62dp
     * bottom margin returns.
     */
    public void showFileList() {
        emptyLayout.setVisibility(GONE);
        ((View) getToolBar()).setVisibility(!singleFileMode ? VISIBLE : GONE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParams.bottomMargin = DimenUtil.dpToPx(62f);
        contentLayout.setLayoutParams(layoutParams);
    }

    public void hideMemberTip() {
        memberTipLayout.setVisibility(GONE);
    }

    /**
     * Static accessor that gives code in the same package the member tip view.
     */
    static View getMemberTipLayout(QFilePickerWindow window) {
        return window.memberTipLayout;
    }

    /**
     * All-files access was granted from the guide view: the guide gives way to the list and
     * toolbar, and the shown list is loaded again now that the files can be read.
     */
    void onStoragePermissionGranted() {
        guideView.setVisibility(GONE);
        contentLayout.setVisibility(VISIBLE);
        ((View) getToolBar()).setVisibility(singleFileMode ? GONE : VISIBLE);
        ConvertManager.getInstance().setStoragePermissionGranted(true);
        // In the root list, the data and items are cleared and page 0 is loaded again. In folder
        // browsing, the folder last shown is loaded again, as long as one was recorded.
        if (pickMode == 0) {
            getFileDataList().clear();
            adapter.clearItems();
            pickManager.loadFileList(0);
        } else if (currentFolderNode != null) {
            pickManager.loadPath(currentFolderNode.getPath());
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-up of back is intercepted. The key-down, and any back press that
        // handleBackPressed declines, go to the default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (handleBackPressed()) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The import label is captured here, and updateCountText rewrites it on every selection
     * change.
     */
    @Override
    protected BaseToolBar createToolBar() {
        QFileToolBar toolBar = new QFileToolBar(getContext());
        toolBar.setBackgroundColor(Color.WHITE);
        importTextView = toolBar.getTvImport();
        importTextView.setText(getBizImportText());
        toolBar.setTranslationZ(ResourceUtil.convertDipToPixels(2.0f));
        return toolBar;
    }

    @Override
    protected FrameLayout.LayoutParams createToolBarParams() {
        FrameLayout.LayoutParams toolBarLp = super.createToolBarParams();
        toolBarLp.height = DimenUtil.dpToPx(62f);
        return toolBarLp;
    }

    @Override
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the title so that getBizTitle can fall back to the default when it is empty, then
     * updates the view.
     */
    @Override
    public void setTitle(String title) {
        this.title = title;
        titleView.setText(getBizTitle());
    }

    /**
     * Derives the total from the adapter's selection, whatever is passed in. Next is enabled when
     * 0 < total <= max pick count and the number of files is at least minFileCount. For example,
     * with a page limit of 30, two files of 10 and 25 pages give 35 and leave next disabled. Once
     * the number of files reaches maxFileCount, zero-size items are disallowed. The total is
     * stored in selectedFileCount and returned.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public int updateCountText(int count) {
        // Returns 0 without touching the toolbar until createToolBar has set the label.
        if (importTextView == null) {
            return 0;
        }
        List<FileItem> selected = adapter.getSelectedItems();
        if (selectFileMode) {
            int actualCount = selected.size();
            if (actualCount <= getMaxPickCount()
                    && actualCount != 0
                    && selected.size() >= minFileCount) {
                setToolBarEnabled(true);
            } else {
                setToolBarEnabled(false);
            }
            if (selected.size() >= maxFileCount) {
                if (adapter != null) {
                    adapter.setZeroSizeItemsAllowed(false);
                    refresh();
                }
            } else {
                if (adapter != null) {
                    adapter.setZeroSizeItemsAllowed(true);
                    refresh();
                }
            }
            if (multiFileFilterUi) {
                // With the filter UI on, the label reads, for example, "Import (2) ". Otherwise a
                // resource format shows the file count together with maxFileCount.
                importTextView.setText(actualCount > 0 ? String.format("%s (%d) ", getBizImportText(), actualCount) : getBizImportText());
            } else {
                importTextView.setText(actualCount > 0 ? String.format(ResourceUtil.getString(R.string.QFilePickerWindow_91f969e1), actualCount, maxFileCount) : getBizImportText());
            }
            selectedFileCount = actualCount;
        } else {
            // In page mode, selecting two files of 3 and 4 pages gives a total of 7.
            int actualCount = 0;
            for (FileItem item : selected) {
                actualCount += item.getPageCount();
            }
            if (actualCount <= getMaxPickCount()
                    && actualCount != 0
                    && selected.size() >= minFileCount) {
                setToolBarEnabled(true);
            } else {
                setToolBarEnabled(false);
            }
            if (selected.size() >= maxFileCount) {
                if (adapter != null) {
                    adapter.setZeroSizeItemsAllowed(false);
                    refresh();
                }
            } else {
                if (adapter != null) {
                    adapter.setZeroSizeItemsAllowed(true);
                    refresh();
                }
            }
            importTextView.setText(actualCount > 0 ? String.format(ResourceUtil.getString(R.string.QFilePickerWindow_c26b9158), actualCount, getMaxPickCount()) : getBizImportText());
            selectedFileCount = actualCount;
        }
        return selectedFileCount;
    }

    /**
     * Needs the adapter and toolbar to exist already. A value of 1 makes the adapter selectable,
     * removes the content's bottom margin and hides the toolbar; any other value clears
     * single-file mode.
     */
    public void setMaxFileCount(int maxFileCount) {
        this.maxFileCount = maxFileCount;
        if (maxFileCount == 1) {
            singleFileMode = true;
            adapter.setSelectable(true);
            ((ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams()).bottomMargin = 0;
            ((View) getToolBar()).setVisibility(GONE);
        } else {
            singleFileMode = false;
            adapter.setSelectable(false);
        }
    }

    public void setMinFileCount(int minFileCount) {
        // Checked against the current maxFileCount, so setMaxFileCount must come first. With the
        // default maximum of 0, any minimum of 1 or more is logged and ignored.
        if (minFileCount < 0 || minFileCount > maxFileCount) {
            Logger2.e("minFileCount < 0 || minFileCount > mMaxFileCount");
            return;
        }
        this.minFileCount = minFileCount;
    }

    @Override
    public void setOnLoadMoreListener(LoadMoreListener loadMoreListener) {
        // Stores the listener in the field that paging load-more calls read.
        this.loadMoreListener = loadMoreListener;
    }

    public void setFileFilterType(String filter) {
        // Passes the filter to the guide view; the list itself is not reloaded here.
        if (guideView != null) {
            guideView.setFileFilter(filter);
        }
    }

    public int getFilterType() {
        return 0;
    }

    public void setSelectFileMode(boolean selectFileMode) {
        // Only updateCountText reads this flag, so the toolbar label changes at the next recount.
        this.selectFileMode = selectFileMode;
    }

    public void setImportText(String text) {
        this.importText = text;
        // Shown at once. A later updateCountText with a non-empty selection replaces it, but it
        // remains the fallback label for an empty selection.
        importTextView.setText(text);
    }

    /**
     * Only a true value changes the views: it hides the guide's system option and restyles the
     * empty-state text and image. Setting false later clears the flag but does not restore those
     * views.
     */
    public void setMultiFileFilterUI(boolean isMultiFileFilterUI) {
        multiFileFilterUi = isMultiFileFilterUI;
        if (isMultiFileFilterUI) {
            if (guideView != null) {
                guideView.setShowSystem(false);
            }
            if (this.emptyText != null) {
                this.emptyText.setText(ResourceUtil.getString(R.string.QFilePickerWindow_291ee25d));
                this.emptyText.setTextSize(14f);
                this.emptyText.setTextColor(ColorUtils2.withAlpha(0.86f, 0xff000000));
            }
            if (this.emptyImage != null) {
                this.emptyImage.setImageResource(R.drawable.file_picker_empty);
            }
        }
    }

    public void setStorageRequestTitleString(String title) {
        // Ignored while the guide view has not been built.
        if (guideView != null) {
            guideView.setStoragePermissionRequestString(title);
        }
    }
}
