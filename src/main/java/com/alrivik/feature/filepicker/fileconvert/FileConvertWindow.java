/*
 * Builds and drives the file-picking screen of a conversion flow. The screen is a file list with
 * an import header and a bottom convert bar, plus a folder-browse mode with a crumb path. The
 * presenter feeds items in through setFileList, appendFileList and showFolderContent. Small
 * listener classes in this package call the static accessors and handlers here to react to clicks,
 * load-more and permission answers. The model's mode field decides the title fade, back handling
 * and stats labels: 0 is the header list and 1 is folder browsing. On scoped storage without
 * all-files access, the screen switches to a permission-guide layout.
 */
package com.alrivik.feature.filepicker.fileconvert;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import appcontext.AppContextHolder;

import com.bririlin.browser.R;
import com.alrivik.feature.deeplink.handler.ConvertTypeParser;
import com.alrivik.feature.filepicker.FilePickerStats;
import com.alrivik.feature.filepicker.fileconvert.model.FileConvertModel;
import com.alrivik.feature.filepicker.fileconvert.model.FilePickerInfoCmsListModel;
import com.alrivik.feature.filepicker.fileconvert.present.FileConvertPresentCallback;
import com.alrivik.feature.filepicker.fileconvert.present.FileConvertPresenter;
import com.alrivik.feature.filepicker.fileconvert.view.FileConvertBottomBar;
import com.alrivik.feature.filepicker.fileconvert.view.FileConvertDialog;
import com.alrivik.feature.filepicker.fileconvert.view.FileConvertHeaderImportContainer;
import com.alrivik.feature.filepicker.fileconvert.view.FileConvertTitleContainer;
import com.alrivik.feature.filepicker.filemanager.CrumbPathWidget;
import com.alrivik.feature.filepicker.section.LMRecyclerView;
import com.alrivik.feature.study.edit.view.CameraProcessLoadingView;
import com.alrivik.filepicker.model.FileData;
import com.alrivik.services.permission.PermissionDialogConfig;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.prodialog.CommonProDialog;
import com.alrivik.ui.prodialog.IProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.permission.scene.ManageAllFileScene;

import convert.ConvertManager;

import fileconvert.list.FileConvertAdapter;

import app.fileconvert.stats.FileConvertStats;
import convertstats.ReportParams;

import filemodel.FileItem;
import fileutil.FilePathUtil;

import folder.FolderNode;

import message.MessageBus;

import app.saf.SafUtils;

import app.util.BarHeightUtils;

import util.DimenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileConvertWindow extends AbsWindow implements FileConvertView {
    /**
     * Height of the bottom convert bar. Whenever the bar is shown, the content view reserves the
     * same amount as its bottom margin.
     */
    private static final int bottomBarHeight = DimenUtil.dpToPx(84.0F);
    /**
     * This flag is static, so every window shares it. After the first guide request in the
     * process, later windows skip the dialog even if access is still missing.
     */
    private static boolean guideDialogShown = false;

    /**
     * Typed as the callback interface, but cast to FileConvertPresenter wherever navigation or
     * conversion starts. The constructor only accepts that class.
     */
    private final FileConvertPresentCallback presenter;
    private final FileConvertModel model;

    private LMRecyclerView recyclerView;
    private FileConvertHeaderImportContainer headerImport;
    private FileConvertBottomBar bottomBar;
    private View titleContainer;
    private CameraProcessLoadingView loadingView;
    private FileConvertAdapter adapter;
    private FileConvertDialog convertDialog;
    /**
     * Folder shown in browse mode. Its scroll row is saved when a subfolder is opened and reset to
     * 0 when the user leaves it upward.
     */
    private FolderNode pathNode;
    private CrumbPathWidget crumbPath;
    /**
     * Scroll offset set through setListScrollY. In mode 0 it decides how opaque the title is.
     */
    private int scrollY;
    /**
     * Set when the convert dialog is dismissed to open the edit window, so the dialog is shown
     * again once the window returns to state 0.
     */
    private boolean pendingDialogShow;
    private View contentView;
    /**
     * Only read in this window. Its size is the offset LoadMoreListener passes when asking for the
     * next page.
     */
    private final List<FileData> fileDataList = new ArrayList<>();

    /**
     * Layers are built in drawing order: content, title and bottom bar go inside one FrameLayout,
     * and the loading view becomes a separate layer on top. The title must be added with its
     * height before the header's top margin is computed from it.
     */
    public FileConvertWindow(Context context, @NonNull FileConvertPresenter filePresent) {
        super(context);
        this.presenter = filePresent;
        this.model = filePresent.getModel();

        setWindowGroup("camera");
        setWindowNickName(FileConvertWindow.class.getSimpleName());
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setBackgroundColor(Color.WHITE);
        // The window's own status bar view is hidden. The title layer instead covers the status
        // bar area, through titleBarHeight and the title content's top margin.
        mStatusBarView.setVisibility(View.GONE);
        setEnableSwipeGesture(false);

        FrameLayout layerContainer = new FrameLayout(context);
        addLayer(layerContainer);

        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        LinearLayout contentParent = new LinearLayout(getContext());
        contentParent.setOrientation(LinearLayout.VERTICAL);

        crumbPath = new CrumbPathWidget(getContext());
        // Walks up from the current folder to the clicked ancestor, resetting the saved scroll of
        // each deeper folder so it opens at the top next time. The target folder keeps its
        // position. If the path matches no ancestor, every node up to the root is reset.
        crumbPath.setOnPathClickListener(s -> {
            FolderNode node = pathNode;
            while (node != null && !TextUtils.equals(s, node.getPath())) {
                node.setScrollPosition(0);
                node = node.getParent();
            }
            setCrumbPath(s);
        });
        // The crumb path is shown only in browse mode; enterFileBrowseMode and handleBackPressed
        // toggle it.
        crumbPath.setVisibility(View.GONE);

        crumbPath.setPadding(DimenUtil.dpToPx(20.0F), DimenUtil.dpToPx(12.0F), 0, 0);
        crumbPath.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12.0F), DimenUtil.dpToPx(12.0F), 0, 0, Color.WHITE));
        contentParent.addView(crumbPath, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(48.0F)));

        FrameLayout listContainer = new FrameLayout(getContext());
        recyclerView = new LMRecyclerView(getContext());
        // Load-more requests go to the presenter through LoadMoreListener. Browse mode turns
        // paging off with setCanLoadMore(false).
        recyclerView.setLoadMoreListener(new LoadMoreListener(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        recyclerView.addOnScrollListener(new FileConvertWindowScrollListener(this));
        // Selection state lives in the adapter through addSelected, removeSelected and
        // getSelectedItems. This window keeps no copy of it.
        adapter = new FileConvertAdapter(model);
        adapter.setPdfInfoHelper(model.cameraFile);
        adapter.setItemClickListener(new FileConvertWindowItemClickListener(this));
        adapter.setSelectListener(new SelectedFileCallback(this));
        adapter.setPermissionListener(new PageDismissCallback(this));

        recyclerView.setAdapter(adapter);
        listContainer.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The import header starts hidden and floats over the top of the list inside
        // listContainer. Its taps reach the presenter through HeaderImportListener.
        headerImport = new FileConvertHeaderImportContainer(getContext(), model.getHandler());
        headerImport.setRoundBackground(false);
        headerImport.setVisibility(View.GONE);

        FrameLayout.LayoutParams headerParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        headerImport.setLayoutParams(headerParam);
        headerImport.setOnClickListener(new HeaderImportListener(filePresent));
        listContainer.addView(headerImport, headerParam);
        contentParent.addView(listContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        contentView = contentParent;
        contentView.setBackgroundColor(Color.WHITE);
        boolean isImportEnable = model.isCameraImportEnabled();
        int marginBottom = isImportEnable ? bottomBarHeight : bottomBarHeight; // 底部预留位置显示底部bar
        // This margin keeps the list from running under the bottom bar. applyPermissionLayout
        // later sets it to 0 or back to bottomBarHeight.
        contentParams.bottomMargin = marginBottom;
        layerContainer.addView(contentView, contentParams);

        FileConvertTitleContainer titleLayer = new FileConvertTitleContainer(getContext());
        titleLayer.setBackgroundColor(Color.WHITE);

        FrameLayout titleContentLayer = new FrameLayout(getContext());

        ImageView backButton = new ImageView(getContext());
        backButton.setImageDrawable(ResourceUtil.getDrawable("camera_back.png", 320));
        FrameLayout.LayoutParams backButtonParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(28.0F),
                DimenUtil.dpToPx(28.0F));
        backButtonParams.leftMargin = DimenUtil.dpToPx(16.0F);
        backButtonParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // The back arrow calls the presenter's onBackPressed directly. The hardware back key
        // instead goes through handleBackPressed first.
        backButton.setOnClickListener((View v) -> ((FileConvertPresenter) presenter).onBackPressed());
        titleContentLayer.addView(backButton, backButtonParams);

        TextView titleTextView = new TextView(getContext());
        titleTextView.setText(ResourceUtil.getString(R.string.file_convert_title));
        titleTextView.setTextColor(0xff222222);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleTextView.setTypeface(Typeface.DEFAULT_BOLD);
        FrameLayout.LayoutParams titleTextParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTextParams.gravity = Gravity.CENTER;
        titleContentLayer.addView(titleTextView, titleTextParams);

        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The status bar height is added so the title content clears the status bar area that the
        // title layer covers.
        titleParams.topMargin =  DimenUtil.dpToPx(16.0F) + BarHeightUtils.getStatusBarHeight();
        titleLayer.addView(titleContentLayer, titleParams);

        titleContainer = titleLayer;
        layerContainer.addView(titleContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FileConvertConstants.titleBarHeight));

        //保证导入按钮在title下面
        FrameLayout.LayoutParams headerParams = (FrameLayout.LayoutParams) headerImport.getLayoutParams();
        // The header's top sits 18 dp above the title's bottom edge, so the two overlap slightly.
        // With a 60 dp title plus the status bar, the header starts at 42 dp plus the status bar
        // height.
        headerParams.topMargin = titleContainer.getLayoutParams().height - DimenUtil.dpToPx(18.0F);
        headerImport.setLayoutParams(headerParams);

        bottomBar = new FileConvertBottomBar(getContext());
        bottomBar.setBackgroundColor(Color.WHITE);
        bottomBar.setTitle(ResourceUtil.getString(R.string.file_convert_bottom_bar_title));
        bottomBar.setTranslationZ(ResourceUtil.convertDpToPx(2.0F));
        // When the model has default picker info, its bottom text replaces the string resource
        // title set above.
        FilePickerInfoCmsListModel pickerInfo =  model.getDefaultPickerInfo();
        if (pickerInfo != null) {
            bottomBar.setTitle(pickerInfo.getBottomText());
        }

        FrameLayout.LayoutParams bottomBarParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bottomBarHeight);
        bottomBarParam.gravity = Gravity.BOTTOM;
        bottomBar.setEnabled(false); //默认未选中
        // Convert taps are handled by onConvertClick, which receives the adapter's selected items.
        bottomBar.setOnConvertClickListener(new ConvertClickListener(this));
        layerContainer.addView(bottomBar, bottomBarParam);

        loadingView = new CameraProcessLoadingView(getContext());
        loadingView.setBottomPadding(DimenUtil.dpToPx(40.0F));
        loadingView.setLoadingText(ResourceUtil.getString(R.string.QFilePickerWindow_4ec8313b));
        // Added after the main layer, so the loading view draws above the list and both bars.
        addLayer(loadingView);

        // On scoped storage without all-files access, the list switches to its permission-guide
        // state and the bottom bar is hidden. Otherwise the normal layout with the bar is applied.
        if (SafUtils.isScopedStorage() && !PermissionsUtil.hasAllFilesAccess()) {
            applyPermissionLayout(true);
        } else {
            applyPermissionLayout(false);
        }

        // The static flag is set before the request is made and regardless of the user's answer.
        // This keeps the guide dialog to a single request per process.
        if (SafUtils.isScopedStorage() && !PermissionsUtil.hasAllFilesAccess() && !guideDialogShown) {
            FilePickerStats.statPermissionDialogShow("guide_dialog");
            guideDialogShown = true;

            // The callback routes the answer to handlePermissionResult. That method restores the
            // normal layout only when access was granted.
            PermissionResultCallback callback = new PermissionResultCallback(this, "guide_dialog");
            PermissionDialogConfig.Builder builder = new PermissionDialogConfig.Builder();
            builder.setPositiveText(ResourceUtil.getString(R.string.sk_goto_setting));
            builder.setNegativeText(ResourceUtil.getString(R.string.sk_no_now));
            builder.setCancelable(true);
            builder.setSource("Camera_FilePicker");
            PermissionsUtil.requestAllFilesAccess(callback, new PermissionDialogConfig(builder), ManageAllFileScene.CAMERA);
        }
    }

    /**
     * These static accessors and handlers let the listener classes in this package reach private
     * state. For example, ConvertClickListener reads the adapter, and LoadMoreListener reads the
     * presenter, model and fileDataList.
     */
    static FileConvertHeaderImportContainer getHeaderImport(FileConvertWindow window) {
        return window.headerImport;
    }

    static View getTitleContainer(FileConvertWindow window) {
        return window.titleContainer;
    }

    static void setListScrollY(FileConvertWindow window, int scrollY) {
        window.scrollY = scrollY;
    }

    /**
     * Every click sets the model source to local. A folder click saves the last fully visible row
     * on the folder being left, which showFolderContent restores on return, and then opens the
     * folder. A file click toggles its selection, except for a pdf with no pages, which only shows
     * a toast.
     */
    static void onItemClick(FileConvertWindow window, int position) {
        FileConvertModel model = window.model;
        model.source = "local";
        FileItem item = window.adapter.getItem(position);
        if (item.isDirectory()) {
            // The cast holds because the constructor installs a LinearLayoutManager.
            int lastVisiblePosition = ((LinearLayoutManager) window.recyclerView.getLayoutManager())
                    .findLastCompletelyVisibleItemPosition();
            FolderNode node = window.pathNode;
            if (node != null) {
                node.setScrollPosition(lastVisiblePosition);
            }
            window.setCrumbPath(item.getPath());
        } else {
            // This is a case-sensitive suffix test on the path text; pdfExtensions is not
            // consulted here.
            boolean isPdf = item.getPath().endsWith("pdf");
            boolean hasPages = item.getPageCount() > 0;
            // a pdf without readable pages is treated as encrypted
            if (isPdf && !hasPages) {
                ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.file_convert_file_encrypt_tips), Toast.LENGTH_LONG);
            }
            if (!isPdf || hasPages) {
                // A select index above 0 means the item is already selected, so clicking removes
                // it. The selection stat is sent only when adding, labelled local_import in mode 1
                // and local otherwise.
                if (item.getSelectIndex() > 0) {
                    window.adapter.removeSelected(item);
                } else {
                    window.adapter.addSelected(item);
                    FileConvertStats.statFileSelect(model.mode == 1 ? FileConvertConstants.localImportSource
                            : FileConvertConstants.defaultSource, item);
                }
                // notifyDataSetChanged redraws every row. The convert bar's enabled state then
                // follows the new selection count.
                window.adapter.notifyDataSetChanged();
                window.updateConvertButton();
                // Read after the toggle, so it reports the new state: true when this click just
                // selected the item.
                boolean selected = item.getSelectIndex() > 0;
                ReportParams params = model.reportParams;
                if (model.mode == 1) {
                    params.onFileSelect("local", selected, item);
                } else {
                    params.onFileSelect("default", selected, item);
                }
            }
        }
    }

    /**
     * A null or empty list skips conversion and reaches only the stats calls at the end. With
     * minFileCount 3 and two files selected, the toast shows 3 and nothing is converted. A
     * minFileCount of 0 turns the check off.
     */
    static void onConvertClick(FileConvertWindow window, List<FileItem> list) {
        FileConvertModel model = window.model;
        if (list != null && !list.isEmpty()) {
            if (model.minFileCount > 0L && list.size() < model.minFileCount) {
                String tips = String.format(ResourceUtil.getString(R.string.file_convert_office_min_cnt_tips), model.minFileCount);
                ToastManager.getInstance().showToast(tips, false, 1);
            } else {
                FileConvertPresentCallback presenter = window.presenter;
                if ("format_conversion".equals(null)) {
                    if ("all".equals(null)) {
                        window.showConvertDialog(model.buildDialogInfo(list), list.size() > 1, new FileConvertActionListener(window));
                    } else {
                        int convertType = ConvertTypeParser.parse(null);
                        ((FileConvertPresenter) presenter).convertToType(convertType, list);
                    }
                } else {
                    ((FileConvertPresenter) presenter).startConvert(list, false);
                }
            }
        }
        // These stats calls run for every click, including null, empty and rejected lists.
        FileConvertStats.statConvertStart(FileConvertConstants.defaultSource, list);
        model.reportParams.onConvertClick(list);
    }

    static void updatePermissionLayout(FileConvertWindow window, boolean isPermissionGuide) {
        window.applyPermissionLayout(isPermissionGuide);
    }

    static void refreshTitleAlpha(FileConvertWindow window) {
        window.updateTitleAlpha();
    }

    static FileConvertAdapter getAdapter(FileConvertWindow window) {
        return window.adapter;
    }

    static FileConvertDialog getConvertDialog(FileConvertWindow window) {
        return window.convertDialog;
    }

    static List<FileData> getFileDataList(FileConvertWindow window) {
        return window.fileDataList;
    }

    static FileConvertModel getModel(FileConvertWindow window) {
        return window.model;
    }

    static FileConvertPresentCallback getPresenter(FileConvertWindow window) {
        return window.presenter;
    }

    static int getListScrollY(FileConvertWindow window) {
        return window.scrollY;
    }

    /**
     * Guide mode hides the bottom bar and lets the content reach the bottom edge. Normal mode
     * shows the bar and restores the bottomBarHeight margin. In both branches the adapter's
     * permission-guide flag is set to match.
     */
    private void applyPermissionLayout(boolean isPermissionGuide) {
        if (isPermissionGuide) {
            adapter.setPermissionGuide(true);
            bottomBar.setVisibility(View.GONE);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            params.bottomMargin = 0;
            contentView.setLayoutParams(params);
        } else {
            adapter.setPermissionGuide(false);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            boolean isImportEnable = model.isCameraImportEnabled();
            int marginBottom = isImportEnable ? bottomBarHeight : bottomBarHeight;
            bottomBar.setVisibility(View.VISIBLE);
            params.bottomMargin = marginBottom;
            contentView.setLayoutParams(params);
        }
    }

    /**
     * Only clears the adapter's items. New ones must come from the presenter through setFileList
     * or appendFileList.
     */
    public void refreshList() {
        adapter.clearItems();
    }

    public void resetSelection() {
        adapter.clearSelected();
    }

    public void dismissConvertDialog() {
        if (convertDialog != null)
            convertDialog.dismiss();
    }

    @Override
    public void setFileList(List<FileItem> list) {
        adapter.setItems(list);
    }

    public boolean appendFileList(int size, List<FileItem> list) {
        return adapter.insertItems(size, list);
    }

    /**
     * Shows a folder's files and restores its saved scroll row; a null node is ignored. The crumb
     * path follows only while it is visible, that is, in browse mode. In mode 0, landing on row 0
     * also zeroes scrollY so the title fade starts over.
     */
    public void showFolderContent(FolderNode node) {
        if (node == null) {
            return;
        }
        // The convert button is refreshed from the adapter's selection before the item list is
        // replaced.
        updateConvertButton();
        this.pathNode = node;
        List<FileItem> list = node.getFileList();
        int position = node.getScrollPosition();
        adapter.setItems(list);
        if (crumbPath.getVisibility() == VISIBLE) {
            crumbPath.setPath(node.getPath());
        }
        if (!list.isEmpty()) {
            // Skipped for an empty folder, which has no row to scroll to.
            recyclerView.scrollToPosition(position);
            if (model.mode == 0 && position == 0) {
                scrollY = 0;
            }
        }
    }

    /**
     * The bar is enabled only while at least one item is selected.
     */
    public void updateConvertButton() {
        int checkedCount = adapter.getSelectedItems().size();
        bottomBar.setEnabled(checkedCount > 0);
    }

    /**
     * Returns true when the back press is consumed. While model.enabled is set, every back press
     * is swallowed. In mode 1 it goes up one folder; at the top it leaves browse mode by undoing
     * what enterFileBrowseMode set and reloading the root list. In mode 0 it returns false, so
     * dispatchKeyEvent hands the event to the superclass.
     */
    public boolean handleBackPressed() {
        if (model.enabled) {
            return true;
        }
        if (model.mode == 1) {
            if (pathNode != null) {
                // Reset before leaving so this folder opens at the top if the user comes back.
                pathNode.setScrollPosition(0);
            }
            FileConvertPresenter filePresenter = (FileConvertPresenter) presenter;
            boolean isUp = filePresenter.navigateUp();
            if (!isUp) {
                // The mode is switched before updateTitleAlpha, so the title falls back to the
                // scroll-based fade.
                model.mode = 0;
                updateTitleAlpha();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
                params.topMargin = 0;
                contentView.setLayoutParams(params);

                crumbPath.setVisibility(GONE);
                recyclerView.resetLoadMore();
                adapter.setShowHeader(true);
                // Items are cleared before loadRootFolder, so rows from the last folder do not mix
                // with the root list.
                adapter.clearItems();

                filePresenter.loadRootFolder();
                updateConvertButton();
            }
            return true;
        }
        return false;
    }

    /**
     * The crumb path and convert button are updated only when the presenter reports that the
     * folder opened. On failure the view stays as it was.
     */
    private void setCrumbPath(String path) {
        FileConvertPresenter filePresenter = (FileConvertPresenter) presenter;
        boolean success = filePresenter.openFolder(path);
        if (success) {
            crumbPath.setPath(path);
            updateConvertButton();
        }
    }

    /**
     * Without all-files access on scoped storage, only a toast is shown and the mode is unchanged.
     * Otherwise mode 1 is set first so updateTitleAlpha shows the title fully. The list is then
     * pushed below the title, paging and the header are turned off, and the storage root is
     * opened.
     */
    public void enterFileBrowseMode() {
        boolean isPermissionNeeded = SafUtils.isScopedStorage() && !PermissionsUtil.hasAllFilesAccess();
        if (isPermissionNeeded) {
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.QFileSystemFileGuideView_eb2e7661), Toast.LENGTH_LONG);
            return;
        }

        model.mode = 1;
        updateTitleAlpha();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        params.topMargin = FileConvertConstants.titleBarHeight;
        contentView.setLayoutParams(params);

        crumbPath.setVisibility(VISIBLE);
        recyclerView.setCanLoadMore(false);
        adapter.setShowHeader(false);
        adapter.clearItems();
        setCrumbPath(FilePathUtil.getRootPath());
        updateConvertButton();
    }

    public void setLoadingState(boolean showLoading) {
        if (showLoading) {
            recyclerView.showLoadingMore();
        } else {
            recyclerView.hideLoadingMore();
        }
    }

    /**
     * Requires showConvertDialog to have run first, because convertDialog is dismissed without a
     * null check. The flag is set before dismissing so onWindowStateChange can show the dialog
     * again later.
     */
    public void openConvertEditWindow(List<FileItem> list) {
        pendingDialogShow = true;
        convertDialog.dismiss();

        Map<String, Object> map = new HashMap<>();
        map.put("file_list", list);
        // The selected list travels to the edit window in a map under the file_list key.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_FILE_CONVERT_EDIT_WINDOW, 0, 0, map);
        FileConvertStats.statTargetCheckClick(list);
        ReportParams params = model.reportParams;
        params.onTargetCheckClick(list);
    }

    public void setLoadingProgress(int totalProgress) {
        loadingView.setProgress(totalProgress);
    }

    public void setMaxProgress(int maxProgress) {
        loadingView.setProgressMax(maxProgress);
    }

    /**
     * State values are compared as raw numbers. State 0 re-shows a convert dialog dismissed by
     * openConvertEditWindow and clears the flag so it shows only once. State 1 sends the page-show
     * stat, and state 2 recomputes the title alpha.
     */
    @Override
    protected void onWindowStateChange(byte windowState) {
        super.onWindowStateChange(windowState);
        if (windowState == 0) {
            if (pendingDialogShow && convertDialog != null) {
                pendingDialogShow = false;
                convertDialog.show();
            }
        } else if (windowState == 1) {
            FileConvertStats.statConvertPageShow();
        } else if (windowState == 2) {
            updateTitleAlpha();
        }
    }

    /**
     * One dialog is created lazily and reused, so each call overwrites the previous callback, icon
     * and texts. The edit control is shown only when isMultiple is true, which onConvertClick
     * passes for more than one file.
     */
    public void showConvertDialog(@NonNull FileConvertDialog.ConvertOption option, boolean isMultiple, FileConvertDialog.Callback2 callback) {
        if (convertDialog == null)
            convertDialog = new FileConvertDialog(getContext());
        FileConvertDialog dialog = convertDialog;
        dialog.setCallback(callback);
        dialog.setIcon(ResourceUtil.getDrawable(option.type));
        dialog.setTitle(option.label);
        dialog.setSubtitle(option.extra);
        dialog.setEditVisible(isMultiple);
        dialog.show();
        FileConvertStats.statTargetFormatShow(adapter.getSelectedItems());
    }

    @Override
    public void setExportCount(int size) {
        // Sets the same progress maximum that setMaxProgress does, taken here from the export
        // count.
        loadingView.setProgressMax(size);
    }

    /**
     * In mode 0 the title fades in with scrolling: it is hidden at scrollY 0 or below, fully shown
     * past fadeThreshold, and linear in between. For example, with a 400 px threshold, a scrollY
     * of 100 gives alpha 0.25. In any other mode the title is fully visible.
     */
    private void updateTitleAlpha() {
        if (titleContainer != null) {
            if (model.mode == 0) {
                float currentFadeThreshold = FileConvertConstants.fadeThreshold;
                if (scrollY <= 0) {
                    titleContainer.setVisibility(GONE);
                    titleContainer.setAlpha(0.0f);
                } else if (scrollY > currentFadeThreshold - 0) {
                    titleContainer.setVisibility(VISIBLE);
                    titleContainer.setAlpha(1.0f);
                } else {
                    titleContainer.setVisibility(VISIBLE);
                    float alpha = (scrollY * 1.0f) / currentFadeThreshold;
                    titleContainer.setAlpha(alpha);
                }
            } else {
                titleContainer.setVisibility(VISIBLE);
                titleContainer.setAlpha(1.0f);
            }
        }
    }

    /**
     * Only the release of the back key is intercepted. When handleBackPressed declines, or for any
     * other key or action, the superclass handles the event.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (handleBackPressed()) {
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Built on the application context rather than this window's. The content is set only for a
     * non-empty message, and the single button shows recheckBtn. The error stat is sent when the
     * dialog appears, using the selection at that moment.
     */
    public void showConvertFailedDialog(String message, String recheckBtn, List<FileItem> items, int code, String reason) {
        CommonProDialog failedDialog = new CommonProDialog(AppContextHolder.getContext(), false, true);
        failedDialog.setDialogTitle(ResourceUtil.getString(R.string.file_convert_failed_dialog_title));
        if (!TextUtils.isEmpty(message)) {
            failedDialog.setDialogContent(message);
        }
        failedDialog.setDialogType(2);
        failedDialog.addNoButton(recheckBtn);
        failedDialog.setOnClickListener(new ConvertErrorDialogClickHandler());
        failedDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                FileConvertStats.statConvertError(adapter.getSelectedItems(), code, reason);
            }
        });
        failedDialog.show();
    }

    /**
     * Static entry points that show or hide the loading overlay for callers that hold only the
     * window reference.
     */
    public static void showLoading(FileConvertWindow window) {
        window.startLoading();
    }

    private void startLoading() {
        loadingView.showLoading();
    }

    public static void hideLoading(FileConvertWindow window) {
        window.stopLoading();
    }

    private void stopLoading() {
        loadingView.hideLoading();
    }

    /**
     * Returns false for every click; the dialog, button and id are not read.
     */
    private static boolean handleErrorDialogClick(IProDialog dialog, int which, Object clickId) {
        return false;
    }

    @Override
    public List<FileItem> getSelectedFileList() {
        return adapter.getSelectedItems();
    }

    /**
     * Every answer is reported to stats. Only a grant restores the normal layout and tells
     * ConvertManager that permission is granted. The result must be non-null, because the if
     * unboxes it.
     */
    private void handlePermissionResult(String s, Boolean result) {
        FilePickerStats.statPermissionDialogResult(s, result);
        if (result) { //权限申请
            applyPermissionLayout(false);
            ConvertManager.getInstance().setPermissionGranted(true);
        }
    }

    public static void onPermissionResult(FileConvertWindow fileConvertWindow, String s, Boolean t) {
        fileConvertWindow.handlePermissionResult(s, t);
    }

    public static boolean onErrorDialogClick(IProDialog dialog, int which, Object clickId) {
        return handleErrorDialogClick(dialog, which, clickId);
    }
}
