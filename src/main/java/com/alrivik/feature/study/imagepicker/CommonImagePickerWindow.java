/*
 * Builds a full-screen local-album image picker: a title row with a close button, an album top bar
 * (cloud, local file, camera), a folder header, the image grid and a floating confirm button. The
 * selected-files LiveData in the view model drives the confirm button's visibility and count.
 * Confirming converts the selected FileData into AlbumItem objects, passes them to the common
 * listener and then finishes the pick. The cloud, local-file, sample and camera entries first
 * clear the current selection. The constructor uses folderHeader, albumTopBar and closeButton,
 * which are only assigned in createTitleBar, so that method must have run before the constructor
 * body.
 */
package com.alrivik.feature.study.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.FilePickerStats2;
import com.alrivik.feature.filepicker.NewSectionFilePickToolBar;
import com.alrivik.feature.navigationbar.NaviBarIconMode;
import com.alrivik.feature.navigationbar.NavigationBarManager;
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerStat;
import com.alrivik.feature.searchpage.cms.SampleImageConfig;
import com.alrivik.feature.study.imagepicker.widget.ImagePickerFolderHeader;
import com.alrivik.feature.study.main.ai.VqaCameraProcess;
import com.alrivik.filepicker.AlbumClickListener;
import com.alrivik.filepicker.AlbumTopBarConfig;
import com.alrivik.filepicker.model.BaseItemViewModel;
import com.alrivik.filepicker.model.FileData;
import com.alrivik.filepicker.model.FileFolder;
import com.alrivik.filepicker.model.ImageSearchSampleConfig;
import com.alrivik.filepicker.model.SampleData;
import com.alrivik.filepicker.view.ImageConfirmButton;
import com.alrivik.filepicker.view.folder.FolderSelectView;
import com.alrivik.filepicker.view.topbar.AlbumTopBar;
import com.alrivik.ui.FontWeightTextView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.ImageCache;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import album.AlbumItem;
import albumstat.ClickTracker;
import util.DimenUtil;
import weakref.CollectionUtils;
import messagebus.MessageBus;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CommonImagePickerWindow extends BaseImagePickerWindow {

    private FolderSelectView folderSelectView;
    private ImageConfirmButton confirmButton;
    private FrameLayout folderContainer;
    private ImagePickerFolderHeader folderHeader;
    /**
     * Receives the converted AlbumItem list when the user confirms; it may be null, and then
     * confirming only finishes the pick.
     */
    private ValueCallback<List<AlbumItem>> commonListener;
    /**
     * Holds the wrapper built in setSampleValueCallback, not the caller's callback; it stays null
     * until that setter is called, and the sample click sends whatever it holds.
     */
    private ValueCallback<ImageSearchSampleConfig.SampleItem> sampleValueCallback;
    /**
     * Called without a null check by the cloud entry, so it must be set before the user can tap
     * the cloud button.
     */
    private View.OnClickListener cloudDriverClickListener;
    private AlbumTopBar albumTopBar;

    public CommonImagePickerWindow(Context context, PickerOptions options, ImagePickerViewModel viewModel) {
        super(context, options, viewModel);
        imageAdapter.setShowCameraItem(false);
        // An empty list hides the confirm button; otherwise the button shows the selected count
        // against the view model's max count, for example 2 of 9.
        this.viewModel.getSelectedFilesLiveData().observe(this.viewModel.getPelteZaOwner(), fileDataList -> {
            if (!fileDataList.isEmpty()) {
                confirmButton.setVisibility(View.VISIBLE);
                confirmButton.updateCount(fileDataList.size(), this.viewModel.getParams().getMaxCount());
            } else {
                confirmButton.setVisibility(View.GONE);
            }
        });
        // The folder list view is created lazily on the first tap of the header's right button, so
        // later code must null-check folderSelectView.
        folderHeader.setRightBtnClick(() -> {
            if (folderSelectView == null) {
                folderSelectView = new FolderSelectView(getContext());
                folderSelectView.setOnFolderSelectListener(fileFolder -> {
                    this.viewModel.onFolderSelected(fileFolder);
                    // After a folder is chosen, the list is toggled closed on a posted task, and
                    // the header is updated to name the new folder.
                    post(() -> folderSelectView.toggle());
                    folderHeader.setFolder(fileFolder);
                });
                folderSelectView.setFolders(this.viewModel.getFolders());
                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Shifted up by the container's height so it starts out of sight, and added at
                // index 0 so it sits below the container's other children.
                folderSelectView.setTranslationY(-folderContainer.getHeight());
                folderContainer.addView(folderSelectView, 0, params);
            }
            // Posted so that on the first tap the toggle runs after the newly added view has been
            // handed to the message loop.
            post(() -> folderSelectView.toggle());
        });

        confirmButton = new ImageConfirmButton(getContext());
        confirmButton.setVisibility(View.GONE);
        confirmButton.setBgColor(Color.parseColor("#FF0D53FF"));
        // 265 + 70 gives a fixed width of 335dp, centred 16dp above the bottom edge of the window.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimenUtil.dpToPx(265 + 70), ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DimenUtil.dpToPx(16);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        addLayer(confirmButton, params);
        confirmButton.setOnClickListener(v -> {
            confirmSelection();
            ImagePickerStat.INSTANCE.reportInputButtonClick();
        });
        imageAdapter.setSampleClickListener(v -> {
            // Clearing first means the sample flow never starts with images still marked as
            // selected in the grid.
            clearSelection();  // 这里会先取消已选的图片
            MessageBus.getInstance().send(MessageDef.MSG_OPEN_SAMPLE_WINDOW, 0, 0, sampleValueCallback);
        });
        folderContainer = new FrameLayout(getContext());
        contentLayout.addView(folderContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Applied once here so that the colours of the views built above match the current theme
        // from the start.
        onThemeChanged();
        ImagePickerStat.INSTANCE.reportLocalAlbumShow();
        setOnClickListener(new CommonImagePickerClickListener());
        // The span count is derived from the screen width, so a change in width rebinds every
        // item; a change in height alone does nothing.
        addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            final int width = right - left;
            final int oldWidth = oldRight - oldLeft;
            if (width != oldWidth) {
                imageAdapter.notifyItemRangeChanged(0, imageAdapter.getItemCount());
            }
        });
    }

    /** The window's own click: consumes touches on blank areas. */
    static void emptyClick(View v) {
    }

    /** The close button's stat (posted). */
    static void reportImageClick() {
        // Tags the file-picker source as "image".
        FilePickerStats2.reportSource("image");
    }

    public void setCloudDriverClickListener(View.OnClickListener cloudDriverClickListener) {
        this.cloudDriverClickListener = cloudDriverClickListener;
    }

    public void setSampleValueCallback(ValueCallback<ImageSearchSampleConfig.SampleItem> sampleValueCallback) {
        // Wraps the caller's callback so that the pick is finished first, with finishPick(false,
        // true), and only then is the chosen sample forwarded; a null caller callback still
        // finishes the pick.
        this.sampleValueCallback = item -> {
            viewModel.finishPick(false, true);
            if (sampleValueCallback != null) {
                sampleValueCallback.onReceiveValue(item);
            }
        };
    }

    public void setCommonListener(ValueCallback<List<AlbumItem>> commonListener) {
        this.commonListener = commonListener;
    }

    @Override
    protected void setImageFolder(FileFolder folder) {
        this.folderHeader.setFolder(folder);
    }

    @Override
    protected String getPreViewWindowStyle() {
        return "multi_style";
    }

    @Override
    protected void onWindowStateChange(byte windowState) {
        super.onWindowStateChange(windowState);
    }

    @Override
    protected int getAblumSpanCount() {
        // Integer division: on a 1080px screen at density 3, 92dp is 276px, which gives 1080 / 276
        // = 3 columns.
        return ResourceUtil.getScreenWidth() / DimenUtil.dpToPx(92);
    }

    @Override
    protected void addSampleItem(List<BaseItemViewModel> listModels) {
        // A sample tile is added only when batch mode is enabled and the configured sample image
        // path is not empty.
        if (!options.isEnableBatch())
            return;
        SampleData sampleData = new SampleData();
        sampleData.setImageUrl(SampleImageConfig.INSTANCE.getSampleImagePath());
        if (TextUtils.isEmpty(sampleData.getImageUrl())) {
            return;
        }
        // insert before the first file item, unless a sample item is already present
        int position = listModels.size();
        for (int i = 0; i < listModels.size(); i++) {
            BaseItemViewModel model = listModels.get(i);
            if (model instanceof SampleData) {
                position = -1;
                break;
            }
            if (model instanceof FileData) {
                position = i;
                break;
            }
        }
        if (position != -1)
            listModels.add(position, sampleData);
    }

    @Override
    protected View createTitleBar() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout titleLayer = new FrameLayout(getContext());
        this.closeButton = new ImageView(getContext());
        closeButton.setImageDrawable(ResourceUtil.getDrawable("common_image_picker_close.png", 320));
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
        closeParams.leftMargin = DimenUtil.dpToPx(24);
        closeParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        closeButton.setOnClickListener(v -> {
            // Closing finishes the pick without a result first and then posts
            // CommonImagePickerRunnable on thread 0.
            viewModel.finishPick(false, true);
            ThreadManager.post(0, new CommonImagePickerRunnable());
        });
        titleLayer.addView(closeButton, closeParams);

        titleText = new FontWeightTextView(getContext());
        titleText.setText(ResourceUtil.getString(R.string.native_chat_image_picker_title));
        titleText.setTextColor(0xFF222222);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(16));
        titleText.setFontWeightCompat(600);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        titleLayer.addView(titleText, textParams);
        layout.addView(titleLayer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(60)));

        AlbumTopBarConfig config = new AlbumTopBarConfig();
        config.setShowTitle(false);
        config.setEnableEdit(options.isEnableEdit());
        albumTopBar = new AlbumTopBar(getContext(), config);
        // The local-file entry follows the grid option and the cloud entry follows the flash
        // option; onLocalFileClick checks the grid option again and shows a toast instead of
        // opening.
        if (!options.isEnableGrid()) {
            albumTopBar.setLocalFileEnable(false);
        }
        if (!options.isEnableFlash()) {
            albumTopBar.setCloudEnable(false);
        }
        albumTopBar.setListener(new AlbumClickListener() {
            @Override
            public void onCloudClick(@NotNull View view) {
                // The current selection is dropped before handing control to the cloud-drive
                // listener, and the click is tracked as "full_album".
                clearSelection();
                ImagePickerStat.INSTANCE.reportCloudButtonClick();
                cloudDriverClickListener.onClick(view);
                ClickTracker.INSTANCE.trackClick("full_album");
            }

            @Override
            public void onAlbumClick(@NotNull View view) {
            }

            @Override
            public void onMoreClick(@NotNull View view) {
            }

            @Override
            public void onLocalFileClick(@NotNull View view) {
                if (options.isEnableGrid()) {
                    clearSelection();
                    // The left click listener from the options is called without a null check
                    // whenever grid is enabled.
                    options.getLeftClickListener().onClick(view);
                    ClickTracker.INSTANCE.trackClick("full_album");
                    ImagePickerStat.INSTANCE.reportFileButtonClick();
                } else {
                    ToastManager.getInstance().showToast("不支持混合上传图片和文件", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onCameraClick(@NotNull View view) {
                ImagePickerStat.INSTANCE.reportCameraButtonClick();
                // The right click listener below still runs even when the selection is already
                // full and the camera was not requested.
                checkSelectionAndOpenPicker();
                if (options.getRightClickListener() != null) {
                    options.getRightClickListener().onClick(view);
                }
            }
        });
        layout.addView(albumTopBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        folderHeader = new ImagePickerFolderHeader(getContext(), false);
        layout.addView(folderHeader, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    @Override
    protected LinearLayout.LayoutParams createTitleBarLayoutParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected NewSectionFilePickToolBar createToolBar() {
        // No bottom toolbar is shown in this window; the floating confirm button takes its place.
        return null;
    }

    @Override
    protected View createBodyView() {
        View contentView = super.createBodyView();
        contentView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // The adapter header is turned off, and the camera tile is turned off in the constructor,
        // so the grid holds only media and an optional sample tile.
        imageAdapter.setShowHeader(false);
        return contentView;
    }

    private void checkSelectionAndOpenPicker() {
        int currentSelection = viewModel.getSelectedFileList().size();
        int maxSelection = options.getMaxCount();
        // Only an exact match with the limit blocks the camera, comparing against
        // options.getMaxCount() rather than the view model's params. For example, with 9 of 9
        // selected a toast appears and the camera is not requested.
        if (currentSelection == maxSelection) {
            ToastManager.getInstance().showToast("最多选择" + maxSelection + "张图片", Toast.LENGTH_SHORT);
            return;
        }
        // The camera flow may capture up to maxSelection pages, and its own file picker, image
        // picker and tips are switched off.
        VqaCameraProcess.requestCameraPermission(new VqaCameraProcess.ProcessConfig.Builder()
                .setRequestCode(0)
                .setPageCount(maxSelection)
                .putParam("key_enable_file_picker", false)
                .putParam("key_enable_image_picker", false)
                .putParam("key_enable_show_tips", false)
                .setCallback(new CommonStatParams(this))
                .build());
    }

    private void clearSelection() {
        List<FileData> list = viewModel.getSelectedFileList();
        // Each selected entry is reset to unselected and selectable with index 0; null entries in
        // the list are skipped.
        for (FileData data : list) {
            if (data != null) {
                data.setSelected(false);
                data.setSelectable(true);
                data.setSelectIdx(0);
            }
        }
        // The count is taken here so that onSelectCountChanged receives the number of entries that
        // were just deselected.
        int size = list.size();
        viewModel.updateSelectedFiles(list, false);
        refreshSelectedState();
        onSelectCountChanged(false, size);
        // Every item is rebound because the selection indices shown on the cells have changed.
        imageAdapter.notifyItemRangeChanged(0, imageAdapter.getItemCount());
    }

    private void confirmSelection() {
        List<FileData> fileData = viewModel.getSelectedFileList();
        // An empty or missing selection shows a toast and returns, so neither the listener nor
        // finishPick runs.
        if (CollectionUtils.isEmpty(viewModel.getSelectedFileList())) {
            ToastManager.getInstance().showToast("暂未选择图片", Toast.LENGTH_SHORT);
            return;
        }
        List<AlbumItem> list = toAlbumItems(fileData);
        if (commonListener != null) {
            commonListener.onReceiveValue(list);
        }
        // Both finishPick flags are true only when the options carry a JS callback; otherwise the
        // pick finishes with both false.
        viewModel.finishPick(options.getJsCallback() != null, options.getJsCallback() != null);
    }

    private List<AlbumItem> toAlbumItems(List<FileData> fileDataList) {
        List<AlbumItem> items = new ArrayList<>();
        for (FileData data : fileDataList) {
            AlbumItem item = new AlbumItem();
            item.sourceType = "local";
            item.path = data.getFullPath();
            item.name = data.getDisplayName();
            item.size = data.getSize();
            item.type = data.getType();
            item.dataSource = data.getDataSource();
            // Each confirmed path is recorded in the image cache's path recorder as it is
            // converted.
            ImageCache.PathRecorder.record(data.getFullPath());
            item.id = data.getId();
            item.duration = data.getDuration();
            item.thumbnail = data.getThumbnail();
            // The ratio is carried as its string form, and every item is marked with source
            // "local" and origin "full_album".
            item.ratio = String.valueOf(data.getRatio());
            item.from = "full_album";
            items.add(item);
        }
        return items;
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // The confirm button is null-checked because this method also serves later theme changes
        // and may run before the button exists.
        if (confirmButton != null) {
            confirmButton.onThemeChanged();
        }
        // The window background and the navigation bar both use Page_Bg_White; the navigation bar
        // style is set only when the context is an Activity, with DARK icons in dark mode and
        // LIGHT icons otherwise.
        this.setBackgroundColor(ResourceUtil.getColor("Page_Bg_White"));
        albumTopBar.refreshTheme();
        folderHeader.refreshTheme();
        imageAdapter.onThemeChanged();
        bodyView.setBackgroundColor(ResourceUtil.getColor("Page_Bg_White"));
        closeButton.setColorFilter(ResourceUtil.getColor("default_iconcolor"));
        titleText.setTextColor(ResourceUtil.getColor("Text_Black"));
        if (getContext() instanceof Activity) {
            NavigationBarManager.getInstance().setNaviBarStyle((Activity) getContext(), ResourceUtil.getColor("Page_Bg_White"), ResourceUtil.isDarkMode() ? NaviBarIconMode.DARK : NaviBarIconMode.LIGHT);
        }
        // The folder list exists only after the first tap on the header's right button, so the
        // null check covers windows where it was never opened.
        if (folderSelectView != null) {
            folderSelectView.onThemeChanged();
        }
    }

    @Override
    public void release() {
        super.release();
        // Only a folder list that was actually created is released.
        if (folderSelectView != null) {
            folderSelectView.release();
        }
    }

    @Override
    protected boolean isShowDateTitle() {
        return false;
    }

    @Override
    protected void onConfirmClick() {
        // Confirm events from the base window take the same path as the floating confirm button,
        // including the empty-selection toast.
        confirmSelection();
    }
}
