/*
 * A grid window for picking images that builds a title bar, a content area and a bottom bar, then
 * fills the grid from the folder the view model currently exposes. Each folder emitted by the view
 * model is turned into an item list: optional header, folder row, optional camera tile, then the
 * folder's files. That list is handed to ImageGridAdapter. Picks made in the grid, in the preview
 * page or after a reorder all follow the same bookkeeping: update the view model, refresh the
 * bottom bar count, lock or unlock the unpicked files at the limit, renumber pick indices and
 * notify the adapter. Preview and sort pages are opened by sending their models over MessageBus,
 * and closing either page calls reloadData. onStop4 detaches the listeners those models hold back
 * to this window.
 */
package com.alrivik.feature.study.imagepicker.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.camera.contract.PageInfo;
import app.camera.contract.StrUtil;
import app.notification.PageEventIds;

import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.FilePickerStats2;
import com.alrivik.feature.filepicker.NewSectionFilePickToolBar;
import com.alrivik.feature.filepicker.camera.image.PhotoPreStat;
import com.alrivik.feature.filepicker.camera.image.PhotoPreViewModel;
import com.alrivik.feature.filepicker.camera.sort.PhotoSortModel;
import com.alrivik.feature.study.imagepicker.CameraStatTracker;
import com.alrivik.feature.study.imagepicker.ImageGridAdapter;
import com.alrivik.feature.study.imagepicker.ImagePickerViewModel;
import com.alrivik.feature.study.imagepicker.PickerLogger;
import com.alrivik.feature.study.imagepicker.PickerOptions;
import com.alrivik.feature.study.imagepicker.folder.FolderData;
import com.alrivik.feature.study.imagepicker.header.HeaderData;
import com.alrivik.feature.study.imagepicker.picedit.CameraOpenItemViewModel;
import com.alrivik.feature.study.imagepicker.picedit.PicEditImagePickerWindow;
import com.alrivik.filepicker.model.BaseItemViewModel;
import com.alrivik.filepicker.model.FileData;
import com.alrivik.filepicker.model.FileFolder;
import com.alrivik.filepicker.view.adapter.PickerDataListener;
import com.alrivik.filepicker.view.rv.ScrollSelectedRecyclerView;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;
import com.ucweb.common.util.thread.ThreadManager;

import appcontext.AppContextHolder;

import util.DimenUtil;

import messaging.MessageBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

/**
 * 统一的图片选择页面
 * 1. 提供 toolbar
 * 2. 提供 各种 viewModel 支持 拍照导入 微信导入 本地导入
 */
public abstract class BaseCameraImagePickerWindow extends BaseImageLifecycleWindow implements PageInfo {
    protected LinearLayout rootLayout;
    @Nullable
    protected View titleBar;
    private FrameLayout contentContainer;
    @Nullable
    protected View contentView;
    protected ScrollSelectedRecyclerView recyclerView;
    protected ImageGridAdapter gridAdapter;
    @Nullable
    protected NewSectionFilePickToolBar bottomBar;
    protected FrameLayout emptyContainer;
    public ImagePickerViewModel viewModel;
    protected PhotoPreViewModel previewModel;
    /**
     * Created anew on each openSort call, unlike previewModel, which is created once and then
     * reused by every openPreview call.
     */
    private PhotoSortModel sortModel;

    /**
     * 防抖，记录上次刷新可选状态时的选中状态，避免重复刷新。
     */
    private boolean allSelected;
    /**
     * Receives the adapter's callbacks: a single tap opens the preview, and a drag across cells
     * reports a range of files to pick or unpick.
     */
    private final PickerDataListener fileSelectListener = new PickerDataListener() {
        @Override
        public void onItemChanged(int position, FileData fileData) {
            //预览
            openPreview(BaseCameraImagePickerWindow.this, position, false, fileData);
            ThreadManager.post(0, new RefreshAfterClickTask(BaseCameraImagePickerWindow.this));
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onListLoaded(List<FileData> modifyFileList, int rangeStartIndex, int rangeEndIndex, boolean isSelected) {
            //范围选择逻辑
            List<FileData> fileDataList = getSelectFolderFileList();
            // Nothing is done before a folder has been emitted, or when the current folder or the
            // reported range is empty.
            if (fileDataList == null || fileDataList.isEmpty()) {
                return;
            }
            if (modifyFileList.isEmpty()) {
                return;
            }
            //刷新UI
            List<FileData> selectedFiles = viewModel.getSelectedFileList();
            // The highest pick index is read before updateSelectedFiles runs, so new picks
            // continue after the existing ones; with picks numbered 1, 2 and 3, two new files get
            // 4 and 5.
            int originMaxIndex = 0;
            if (!selectedFiles.isEmpty()) {
                for (FileData selectedFile : selectedFiles) {
                    originMaxIndex = Math.max(originMaxIndex, selectedFile.getSelectIdx());
                }
            }
            viewModel.updateSelectedFiles(modifyFileList, isSelected);
            if (pickerContext.getMaxCount() == 1 && isMultiSelectMode()) {
            } else {
                PickerLogger.log("BaseImagePickerWindow", "onRangeImagePicked() called with: modifyFileList = [" + modifyFileList.size() + "], startIndex = [" + rangeStartIndex + "], endIndex = [" + rangeEndIndex + "], isSelected = [" + isSelected + "]");
                refreshPickState();
                int selectedCount = selectedFiles.size();
                if (pickerContext.isFinishOnSelect()) {
                    // In finish-on-select mode the import button is enabled only at exactly the
                    // limit: with a max of 3, two picks leave it off and three turn it on. In the
                    // other mode any pick enables it.
                    setBottomBarEnabled(selectedCount == pickerContext.getMaxCount());
                } else {
                    setBottomBarEnabled(selectedCount > 0);
                }
                if (bottomBar != null) {
                    // The displayed limit is raised to at least 1, so a max count of 0 is never
                    // shown as the denominator.
                    bottomBar.updateSelectCount(selectedCount, Math.max(pickerContext.getMaxCount(), 1));
                }
                // Must run before the adapter is notified, because its result decides whether
                // every cell or just the touched range is redrawn.
                boolean modifySelect = updateSelectableState(isSelected, selectedCount);
                updateSelectIdx(modifyFileList, isSelected, originMaxIndex, selectedFiles);
                if (modifySelect) {
                    // The lock state flipped, so the selectable flag of every unpicked file
                    // changed and the whole list is redrawn.
                    gridAdapter.notifyItemRangeChanged(0, gridAdapter.getItemCount());
                } else {
                    // Only the dragged cells are redrawn; a range from 5 to 8 gives a count of 4.
                    gridAdapter.notifyItemRangeChanged(rangeStartIndex, Math.abs(rangeEndIndex - rangeStartIndex) + 1);
                    // Unpicking renumbers all remaining picks from 1, so each remaining pick is
                    // also redrawn at its own adapter position to show its new number.
                    if (!isSelected) {
                        for (FileData selectedFile : selectedFiles) {
                            gridAdapter.notifyItemChanged(gridAdapter.getPosition(selectedFile));
                        }
                    }
                }
                ThreadManager.post(0, new UpdateAfterRangeTask(BaseCameraImagePickerWindow.this));
            }
        }
    };

    /**
     * Overridable factory methods are called from this constructor, so subclass overrides run
     * before the subclass's own field initializers and constructor body. observeViewModel comes
     * last because its observer uses the grid, the adapter and the empty view built above.
     */
    public BaseCameraImagePickerWindow(Context context, PickerOptions pickerContext, ImagePickerViewModel viewModel) {
        super(context, pickerContext);
        this.viewModel = viewModel;
        setWindowNickName("BaseImagePickerWindow");
        setEnableSwipeGesture(false);
        setBackgroundColor(Color.WHITE);
        mStatusBarParam.setColor(Color.WHITE);
        setWindowStatusBarMode(0);

        // The vertical root holds the title bar at a fixed height, then the content container,
        // which takes the remaining height through its weight.
        rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        addLayer(rootLayout);

        titleBar = createTitleBar();
        if (titleBar != null) {
            rootLayout.addView(titleBar, createTitleBarParams());
        }

        contentContainer = createContentContainer();
        rootLayout.addView(contentContainer);

        // The content view and the empty message are stacked in the same FrameLayout, so the
        // message covers the grid until a non-empty folder arrives.
        contentView = createContentView();
        if (contentView != null) {
            contentContainer.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        emptyContainer = createEmpty();
        if (emptyContainer != null) {
            contentContainer.addView(emptyContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // The bottom bar is a separate layer anchored to the bottom, so it floats over the content
        // rather than taking space from the root layout; createBottomBar also stores it in
        // bottomBar.
        NewSectionFilePickToolBar toolBar = createBottomBar();
        if (toolBar != null) {
            addLayer(toolBar, createBottomBarParams());
        }

        observeViewModel();
        // Nothing is picked yet, so the import button starts disabled.
        setBottomBarEnabled(false);
    }

    protected abstract View createTitleBar();

    private LinearLayout.LayoutParams createTitleBarParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ResourceUtil.convertDipToPixels(getContext(), 60));
    }

    private FrameLayout createContentContainer() {
        FrameLayout frameLayout = new FrameLayout(getContext());
        // Height 0 with weight 1 makes the container fill whatever the title bar leaves in the
        // vertical root.
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        return frameLayout;
    }
    protected LinearLayout.LayoutParams createContentParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
    }
    protected View createContentView() {
        return createRecyclerView();
    }
    /**
     * Builds the grid, stores it in recyclerView and gridAdapter, and wires the adapter to the
     * pick listener and the picker options.
     */
    protected RecyclerView createRecyclerView() {
        recyclerView = new ScrollSelectedRecyclerView(getContext());
        recyclerView.setHasFixedSize(true);
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        recyclerView.setCanLoadMore(false);
        // Clipping to padding is off, so cells scroll through the 22dp bottom padding instead of
        // being cut at its edge.
        recyclerView.setPadding(DimenUtil.dpToPx(1), 0, DimenUtil.dpToPx(1), DimenUtil.dpToPx(22));
        recyclerView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // Change animations are turned off so toggling a pick redraws a cell at once, without a
        // cross-fade.
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            recyclerView.getItemAnimator().setChangeDuration(0);
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
        // The same span count drives both the adapter and the layout manager, so subclasses change
        // the column count only through getAblumSpanCount.
        final int a = getAblumSpanCount();
        gridAdapter = new ImageGridAdapter(pickerContext.getMaxCount(), false, viewModel, pickerContext.isSingleChoice(), a);
        gridAdapter.setShowCameraItem(pickerContext.isCompressEnabled());
        gridAdapter.setPickerDataListener(fileSelectListener);
        gridAdapter.setAspectRatio(pickerContext.getAspectRatio());
        gridAdapter.setMultiStyle(getPreViewWindowStyle().equals("multi_style"));
        recyclerView.setAdapter(gridAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), a);
        recyclerView.setLayoutManager(layoutManager);
        // Header and folder rows take a full row and every other item takes one column. With 3
        // columns and both rows present, positions 0 and 1 span 3 and position 2 onward span 1.
        // This lookup must follow the item order built in observeViewModel.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //头部项和专辑项占满整行
                if (hasHeaderItem() && hasFolderItem()) {
                    return position == 0 || position == 1 ? a : 1;
                } else if (hasHeaderItem() || hasFolderItem()) {
                    return position == 0 ? a : 1;
                } else {
                    return 1;
                }
            }
        });
        return recyclerView;
    }

    protected int getAblumSpanCount() {
        return 3;
    }

    /**
     * Builds the centred message shown while the folder has no files; the constructor adds it over
     * the grid.
     */
    private FrameLayout createEmpty() {
        emptyContainer = new FrameLayout(getContext());
        TextView textView = new TextView(getContext());
        textView.setText(ResourceUtil.getString(R.string.sk_no_camera));
        textView.setTextSize(14);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        textView.setLayoutParams(lp);
        textView.setTextColor(ResourceUtil.getColor("Text_Grey2"));
        emptyContainer.addView(textView);
        return emptyContainer;
    }

    /**
     * The bar starts hidden (see bottomToolBarSetting), and its count and enabled state are then
     * driven by the pick bookkeeping.
     */
    protected NewSectionFilePickToolBar createBottomBar() {
        bottomBar = new NewSectionFilePickToolBar(getContext());
        bottomToolBarSetting();
        return bottomBar;
    }

    protected FrameLayout.LayoutParams createBottomBarParams() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ResourceUtil.convertDipToPixels(getContext(), 62));
        layoutParams.gravity = Gravity.BOTTOM;
        return layoutParams;
    }

    private void bottomToolBarSetting() {
        if (bottomBar != null) {
            bottomBar.preButton.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.GONE);
            // Each button ignores taps for one second after a press, so a fast double tap cannot
            // start two imports or open two sort pages.
            bottomBar.setOnNextClickListener(view -> {
                view.setClickable(false);
                ThreadManager.postDelayed(2, () -> view.setClickable(true), 1000);
                onNextClick();
            });
            bottomBar.setOnPreClickListener(view -> {
                view.setClickable(false);
                ThreadManager.postDelayed(2, () -> view.setClickable(true), 1000);
                openSort();
                ThreadManager.post(0, () -> {
                    FilePickerStats2.statSortClick(pickerContext.getStyle(), pickerContext.getMode(), pickerContext.getSubTabId());
                });
            });
        }
    }

    /**
     * 点击导入
     */
    protected void onNextClick() {
        CameraStatTracker.trackAlbumImportClick();
        ImagePickerViewModel viewModel = this.viewModel;
        // The pick is finished and cleanup posted only when checkLoginBeforePick returns false;
        // when it returns true, nothing else happens here.
        if (!viewModel.checkLoginBeforePick(true)) {
            viewModel.finishPick(true, true);
            ThreadManager.post(0, new BaseWindowCleanupTask());
        }
    }

    /**
     * 预览页和排序页关闭时的回调
     */
    protected void reloadData() {
        // Registered as the close callback of both the preview page and the sort page.
        viewModel.finishPick(false, false);
    }

    /**
     * 选择图片后再进行处理。
     */
    protected void refreshPickState() {
        PhotoPreStat.reportPictureClick();
    }

    /**
     * 图片预览页面
     *
     * @param position         预览页面开始滑动的位置
     * @param isShowSelectMenu 弹出菜单
     * @param fileData         点击图片
     */
    static void openPreview(BaseCameraImagePickerWindow window, int position, boolean isShowSelectMenu, FileData fileData) {
        PickerOptions pickerContext = window.pickerContext;

        if (pickerContext.getJsCallback() == null || window.getAllFileDataList() == null) {
            return;
        }
        if (window.previewModel == null) {
            window.previewModel = new PhotoPreViewModel();
        }
        window.previewModel.setCurrentIndex(position);
        if (fileData != null) {
            List<FileData> filesInCurrentFolder = window.viewModel.getFilesInCurrentFolder();
            int indexOf = filesInCurrentFolder.indexOf(fileData);
            if (indexOf >= 0 && indexOf < filesInCurrentFolder.size()) {
                window.previewModel.setCurrentIndex(indexOf);
            }
        }
        window.previewModel.setSingleChoice(pickerContext.isSingleChoice());
        // Picks made on the preview page keep the preview's full-path key set in step and then run
        // the same bookkeeping as the grid's range handler. The whole adapter is redrawn
        // regardless of what updateSelectableState returns.
        window.previewModel.selectListener = ((data, isSelect) -> {
            if (isSelect) {
                window.previewModel.getSelectedKeys().add(data.getFullPath());
            } else {
                window.previewModel.getSelectedKeys().remove(data.getFullPath());

            }
            data.setSelected(isSelect);

            ImagePickerViewModel viewModel = window.viewModel;
            List<FileData> selectedFileList = viewModel.getSelectedFileList();
            // Read before updateSelectedFiles for the same reason as in onListLoaded: a new pick
            // gets the next number after the current highest.
            int originMaxIndex = 0;
            if (!selectedFileList.isEmpty()) {
                for (FileData selectedFile : selectedFileList) {
                    originMaxIndex = Math.max(originMaxIndex, selectedFile.getSelectIdx());
                }
            }
            List<FileData> selectedDataList = new ArrayList<>();
            selectedDataList.add(data);
            PickerLogger.log("BaseImagePickerWindow", "goToPreviewWindow() called with: data = [" + data + "], isSelect = [" + isSelect + "]");
            viewModel.updateSelectedFiles(selectedDataList, isSelect);
            int selectedCount = selectedFileList.size();
            if (pickerContext.isFinishOnSelect()) {
                window.setBottomBarEnabled(selectedCount == pickerContext.getMaxCount());
            } else {
                window.setBottomBarEnabled(selectedCount > 0);
            }
            if (window.bottomBar != null) {
                window.bottomBar.updateSelectCount(selectedCount, Math.max(pickerContext.getMaxCount(), 1));
            }
            window.updateSelectableState(isSelect, selectedCount);
            window.updateSelectIdx(selectedDataList, isSelect, originMaxIndex, selectedFileList);
            window.gridAdapter.notifyDataSetChanged();
            window.refreshPickState();
        });
        window.previewModel.setOnCloseListener(result -> window.reloadData());
        // The original list and the file list are both taken from the current folder here, since
        // getAllFileDataList and getSelectFolderFileList read the view model by different calls.
        window.previewModel.setOriginalList(window.getAllFileDataList());
        // 预览页使用选中专辑的文件列表
        window.previewModel.setFileList(window.getSelectFolderFileList());
        window.previewModel.setHideSelectMenu(!isShowSelectMenu);
        window.previewModel.setUiStyle(pickerContext.getStyle());
        window.previewModel.setMode(pickerContext.getMode());
        window.previewModel.setTabId(pickerContext.getSubTabId());
        window.previewModel.setMaxCount(pickerContext.getMaxCount());
        window.previewModel.setSingleSelect(pickerContext.isFinishOnSelect());
        window.previewModel.setRatioLimit(pickerContext.getAspectRatio());
        window.previewModel.setNeedLogin(pickerContext.isPreselected());
        window.previewModel.setLoadingLiveData(pickerContext.getSelectedCountLiveData());
        window.previewModel.setShowCancel(pickerContext.isShowCancel());
        window.previewModel.setWindowStyle(window.getPreViewWindowStyle());
        window.previewModel.setReorderListener(new PickerSelectionListener(window));
        MessageBus.getInstance().sendMessage(PageEventIds.MSG_OPEN_PHOTO_PREVIEW, 0, 0, new Object[]{pickerContext.getJsCallback(), window.previewModel});
    }

    private int getImageIndex() {
        if (hasHeaderItem() && hasFolderItem()) {
            return 2;
        } else if (hasHeaderItem() || hasFolderItem()) {
            return 1;
        } else {
            return 0;
        }
    }

    public static void onImportImage() {
        reportImageImport();
    }

    private static void reportImageImport() {
        FilePickerStats2.statImport("image", false);
    }

    /**
     * Orders files by ascending pick index; negative when the first file was picked earlier.
     */
    public static int compareBySelectIdx(FileData fileData0, FileData fileData1) {
        return compareSelectIdx(fileData0, fileData1);
    }

    private static int compareSelectIdx(FileData fileData0, FileData fileData1) {
        return fileData0.getSelectIdx() - fileData1.getSelectIdx();
    }

    /** Lets the selection listener refresh the selectable state after a reorder. */
    static boolean refreshSelectable(BaseCameraImagePickerWindow window, boolean isSelect, int selectedCount) {
        return window.updateSelectableState(isSelect, selectedCount);
    }

    /** Lets the selection listener renumber the picks after a reorder. */
    static void applySelectIdx(BaseCameraImagePickerWindow window, List<FileData> curSelectedFileList, boolean isSelected, int originMaxIndex, List<FileData> totalFileList) {
        window.updateSelectIdx(curSelectedFileList, isSelected, originMaxIndex, totalFileList);
    }

    /**
     * On pick, each new file gets the next number after originMaxIndex. On unpick, the remaining
     * picks are sorted with FileDataComparator and renumbered 1..n, so the numbering never has
     * gaps; unpicking #2 of 1, 2, 3 leaves 1 and 2.
     */
    private void updateSelectIdx(List<FileData> curSelectedFileList, boolean isSelected, int originMaxIndex, List<FileData> totalFileList) {
        if (isSelected) {
            for (FileData file : curSelectedFileList) {
                file.setSelectIdx(++originMaxIndex);
            }
        } else {
            Collections.sort(totalFileList, new FileDataComparator());
            int index = 1;
            for (FileData fileData : totalFileList) {
                fileData.setSelectIdx(index++);
            }
        }
    }

    /**
     * 更新可选状态。
     *
     * @param isSelect      是否选中
     * @param selectedCount 已选中数量
     * @return boolean  true 数据发生变化可以直接调用 notifyDataSetChanged，否则需要自己刷新。
     */
    private boolean updateSelectableState(boolean isSelect, int selectedCount) {
        if (getAllFileDataList() == null) {
            return false;
        }
        // 是否支持选择，数量限制
        boolean selectable = selectedCount < pickerContext.getMaxCount();
        // 为了效率，防止多次赋值，通过 allSelected 判断
        if (selectable && (isSelect || !allSelected)) {
            return false;
        }
        allSelected = isSelect;
        // Iterates over a copy, so the current folder list itself is not iterated while flags are
        // changed.
        List<FileData> fileDataList = new ArrayList<>(getAllFileDataList());
        for (FileData fileData : fileDataList) {
            if (fileData == null) {
                continue;
            }
            if (fileData.isSelected()) {
                continue;
            }
            fileData.setSelectable(selectable);
        }
        return true;
    }

    protected List<FileData> getAllFileDataList() {
        return viewModel.getFilesInCurrentFolder();
    }

    protected boolean hasHeaderItem() {
        // The header row is added exactly when the options hide the tabs.
        return pickerContext.isHideTabs();
    }

    protected boolean hasFolderItem() {
        return true;
    }

    protected abstract void setFolderName(String folderName);

    /**
     * Must run after the grid, adapter and empty view exist. The folder observer rebuilds the
     * whole item list on every emission, and the two import events confirm before discarding
     * current picks.
     */
    protected void observeViewModel() {
        viewModel.getSelectedItemLiveData().observe(viewModel.getPelteZaOwner(), folder -> {
            if (folder == null) {
                return;
            }
            // A folder the user switched to manually scrolls back to the top and fully resets the
            // adapter, and the flag is cleared so later emissions for the same folder only update.
            if (viewModel.isManualSelection()) {
                recyclerView.scrollToPosition(0);
            }
            setFolderName(folder.getName());
            List<FileData> folderFileList = folder.getFileList();
            List<BaseItemViewModel> totalList = new ArrayList<>();
            int startIndex = 0;
            // Insertion order is header, then folder row, then camera tile, then files; the span
            // lookup in createRecyclerView expects the header and folder rows first.
            if (hasHeaderItem()) {
                totalList.add(startIndex, new HeaderData());
                startIndex++;
            }
            if (hasFolderItem()) {
                totalList.add(startIndex, new FolderData(folderFileList.size()));
                startIndex++;
            }
            //添加 拍照 item
            if (this instanceof PicEditImagePickerWindow && pickerContext.isCompressEnabled()) {
                totalList.add(startIndex, new CameraOpenItemViewModel());
            }
            totalList.addAll(folderFileList);
            // Every file gets the exclusion list from the options' MIME types and the style from
            // the hint on each emission, whether or not it was already in the grid.
            for (BaseItemViewModel data : totalList) {
                if (data instanceof FileData) {
                    FileData fileData = (FileData) data;
                    fileData.setExcludePathList(pickerContext.getMimeTypes());
                    fileData.setStyle(pickerContext.getHint());
                }
            }
            // The empty message is removed once a non-empty folder arrives; nothing in this class
            // adds it back.
            if (emptyContainer.getParent() != null && !folderFileList.isEmpty()) {
                contentContainer.removeView(emptyContainer);
            }
            if (viewModel.isManualSelection()) {
                gridAdapter.resetData(totalList);
                viewModel.setManualSelection(false);
            } else {
                gridAdapter.updateData(totalList);
            }
        });
        viewModel.getWxImportEvent().observeEvent(viewModel.getPelteZaOwner(), o -> {
            if (!viewModel.getSelectedFileList().isEmpty()) {
                // With picks in place the user must confirm first; on confirm the import starts
                // before the picks are cleared.
                showGiveupDialog(new Runnable() {
                    @Override
                    public void run() {
                        viewModel.startWxImport();
                        clearSelectStatus();
                    }
                }, true);
            } else {
                viewModel.startWxImport();
            }
        });
        viewModel.getFileImportEvent().observeEvent(viewModel.getPelteZaOwner(), o -> {
            if (!viewModel.getSelectedFileList().isEmpty()) {
                showGiveupDialog(new Runnable() {
                    @Override
                    public void run() {
                        viewModel.openSystemFilePicker();
                        clearSelectStatus();
                    }
                }, false);
            } else {
                viewModel.openSystemFilePicker();
            }
        });
    }

    /**
     * 清除所有的选中的状态
     */
    protected void clearSelectStatus() {
        final ImagePickerViewModel viewModel = this.viewModel;
        // 1. 把所有被选择的文件的状态取消
        final List<FileData> selectedDataList = viewModel.getSelectedFileList();
        for (FileData selectedData : selectedDataList) {
            if (selectedData == null) {
                continue;
            }
            selectedData.setSelected(false);
            selectedData.setSelectable(true);
            selectedData.setSelectIdx(0);
        }
        viewModel.updateSelectedFiles(selectedDataList, false);

        PickerLogger.log("BaseImagePickerWindow", "clearSelectFileDataStatus() called");
        int selectedCount = selectedDataList.size();
        if (pickerContext.isFinishOnSelect()) {
            setBottomBarEnabled(selectedCount == pickerContext.getMaxCount());
        } else {
            setBottomBarEnabled(selectedCount > 0);
        }
        if (bottomBar != null) {
            bottomBar.updateSelectCount(selectedCount, Math.max(pickerContext.getMaxCount(), 1));
        }
        updateSelectableState(false, selectedCount);

        //遍历列表更改所有 item 的状态
        gridAdapter.notifyItemRangeChanged(0, gridAdapter.getItemCount());
    }

    private void showGiveupDialog(Runnable runnable, boolean isWechat) {
        ProDialog2 dialog2 = new ProDialog2(AppContextHolder.getContext(), false, false);
        dialog2.setTitle(ResourceUtil.getString(R.string.BaseImagePickerWindow_911b5712));
        if (isWechat) {
            dialog2.setMessage(ResourceUtil.getString(R.string.BaseImagePickerWindow_399ac498));
        } else {
            dialog2.setMessage(ResourceUtil.getString(R.string.BaseImagePickerWindow_13f092fa));
        }
        dialog2.setDialogType(1);
        dialog2.setButtonTexts("放弃并切换", ResourceUtil.getString(R.string.paper_scan_exit_dialog_cancel));
        // The runnable runs only for the confirm button; the listener returns false in every case.
        dialog2.setOnClickListener((dialog, which, extra) -> {
            if (which == ProDialog.ID_BUTTON_YES) {
                if (runnable != null) {
                    runnable.run();
                }
            }
            return false;
        });
        dialog2.show();
    }

    protected void setBottomBarEnabled(boolean enabled) {
        if (bottomBar != null) {
            bottomBar.setEnabled(enabled);
        }
    }

    /**
     * Returns null until the view model has emitted a folder, which callers check before using the
     * list.
     */
    protected List<FileData> getSelectFolderFileList() {
        FileFolder value = viewModel.getSelectedItemLiveData().getValue();
        if (value == null) {
            return null;
        }
        return value.getFileList();
    }

    /**
     * Subclasses return true to opt into multi-select handling in onListLoaded.
     */
    protected boolean isMultiSelectMode() {
        return false;
    }

    /**
     * A return value of "multi_style" also switches the grid adapter to its multi style in
     * createRecyclerView.
     */
    protected String getPreViewWindowStyle() {
        return "default";
    }

    /**
     * Hands the current picks and limits to a new sort model, listens for reorders and close, and
     * sends it with the JS callback as MSG_OPEN_PHOTO_SORT.
     */
    private void openSort() {
        sortModel = new PhotoSortModel();
        sortModel.setSelectedFiles(viewModel.getSelectedFileList());
        sortModel.setMaxCount(pickerContext.getMaxCount());
        sortModel.setFinishOnSelect(pickerContext.isFinishOnSelect());
        sortModel.setPreselected(pickerContext.isPreselected());
        sortModel.setSelectedCountLiveData(pickerContext.getSelectedCountLiveData());
        sortModel.setOnCloseListener(result -> reloadData());
        sortModel.setReorderListener(new PickerSelectionListener(this));
        MessageBus.getInstance().sendMessage(PageEventIds.MSG_OPEN_PHOTO_SORT, 0, 0, new Object[]{pickerContext.getJsCallback(), sortModel});
        CameraStatTracker.trackAlbumSortClick();
    }

    // ------ PageInfo 接口 ------

    @Override
    public String getPageName() {
        return "Page_kkclouddrive_movefile";
    }

    @Override
    public String getSpm() {
        return StrUtil.stringOf("12517718");
    }

    // ------ LifeCycle ------

    @Override
    public View getTitleBar() {
        return titleBar;
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public View getBottomBar() {
        return bottomBar;
    }

    @Override
    public void onStop4() {
        if (previewModel != null) {
            PhotoPreViewModel preViewModel = previewModel;
            preViewModel.selectListener = null;
            preViewModel.setOnCloseListener(null);
            preViewModel.setReorderListener(null);
        }
        if (sortModel != null) {
            PhotoSortModel sortModel = this.sortModel;
            sortModel.setOnCloseListener(null);
            sortModel.setReorderListener(null);
        }
        if (gridAdapter != null) {
            gridAdapter.release();
        }
    }
}
