package com.alrivik.feature.study.imagepicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.filepicker.NewSectionFilePickToolBar;
import com.alrivik.feature.study.imagepicker.camera.BaseImageLifecycleWindow;
import com.alrivik.feature.study.imagepicker.widget.GridDividerDecoration;
import com.alrivik.filepicker.model.BaseItemViewModel;
import com.alrivik.filepicker.model.FileData;
import com.alrivik.filepicker.model.FileFolder;
import com.alrivik.filepicker.view.adapter.PickerDataListener;
import com.alrivik.filepicker.view.rv.ScrollSelectedRecyclerView;
import com.alrivik.ui.FontWeightTextView;

import util.DimenUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the grid image pickers (common, AI tool, image studio): a vertical page of the title
 * bar the subclass builds, the picture grid of the view model's current folder and an optional
 * bottom tool bar. The title bar and tool bar are built in the constructor, after options and
 * viewModel are set, so subclasses may use the views they assign there in their own constructor.
 */
public abstract class BaseImagePickerWindow extends BaseImageLifecycleWindow {
    protected final PickerOptions options;
    public ImagePickerViewModel viewModel;
    /** The page: title bar, content, tool bar. */
    protected LinearLayout rootLayout;
    protected View titleBar;
    /** The frame under the title bar holding the grid (and panels the subclass lays over it). */
    protected FrameLayout contentLayout;
    protected View contentView;
    protected View bodyView;
    protected RecyclerView recyclerView;
    protected ImageGridAdapter imageAdapter;
    protected GridDividerDecoration dividerDecoration;
    protected NewSectionFilePickToolBar toolBar;
    protected ImageView closeButton;
    protected FontWeightTextView titleText;

    public BaseImagePickerWindow(Context context, PickerOptions options, ImagePickerViewModel viewModel) {
        super(context, options);
        this.options = options;
        this.viewModel = viewModel;
        setWindowNickName("BaseImagePickerWindow");
        setEnableSwipeGesture(false);
        setBackgroundColor(Color.WHITE);

        rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        addLayer(rootLayout);

        titleBar = createTitleBar();
        if (titleBar != null) {
            rootLayout.addView(titleBar, createTitleBarLayoutParams());
        }

        contentLayout = new FrameLayout(getContext());
        contentView = contentLayout;
        rootLayout.addView(contentLayout, createContentParams());
        bodyView = createBodyView();
        if (bodyView != null) {
            contentLayout.addView(bodyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        NewSectionFilePickToolBar bar = createToolBar();
        if (bar != null) {
            toolBar = bar;
            rootLayout.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        observeViewModel();
    }

    protected abstract View createTitleBar();

    protected abstract void setImageFolder(FileFolder folder);

    protected LinearLayout.LayoutParams createTitleBarLayoutParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(60));
    }

    protected LinearLayout.LayoutParams createContentParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
    }

    /** The grid of the current folder's pictures. */
    protected View createBodyView() {
        ScrollSelectedRecyclerView list = new ScrollSelectedRecyclerView(getContext());
        recyclerView = list;
        list.setHasFixedSize(true);
        list.setClipToPadding(false);
        list.setCanLoadMore(false);
        int spanCount = getAblumSpanCount();
        imageAdapter = new ImageGridAdapter(options.getMaxCount(), false, viewModel, options.isSingleChoice(), spanCount);
        // The camera (add) cell shows when taking photos is on, as in the camera picker.
        imageAdapter.setShowCameraItem(options.isCompressEnabled());
        imageAdapter.setAspectRatio(options.getAspectRatio());
        imageAdapter.setMultiStyle("multi_style".equals(getPreViewWindowStyle()));
        imageAdapter.setPickerDataListener(new PickerDataListener() {
            @Override
            public void onListLoaded(List<FileData> list, int before, int after, boolean firstLoaded) {
                // The pictures whose selection the grid changed (select icon or drag) go to the
                // view model one by one, each as it now stands.
                for (FileData file : list) {
                    viewModel.updateSelectedFiles(Collections.singletonList(file), file.isSelected());
                }
                imageAdapter.notifyItemRangeChanged(before, after - before + 1);
            }

            @Override
            public void onItemChanged(int position, FileData data) {
                if (data == null) {
                    return;
                }
                onPictureClick();
                // A tap on a picture toggles it, within the picker's maximum.
                boolean select = !data.isSelected();
                if (select && (!data.isSelectable() || (options.getMaxCount() > 0
                        && viewModel.getSelectedFileList().size() >= options.getMaxCount()))) {
                    return;
                }
                data.setSelected(select);
                viewModel.updateSelectedFiles(Collections.singletonList(data), select);
                imageAdapter.notifyItemChanged(position);
            }
        });
        list.setAdapter(imageAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        layoutManager.setSpanSizeLookup(new ImageGridSpanSizeLookup(this, spanCount));
        list.setLayoutManager(layoutManager);
        dividerDecoration = new GridDividerDecoration(DimenUtil.dpToPx(2), Color.WHITE);
        list.addItemDecoration(dividerDecoration);
        return list;
    }

    /** The bottom bar; its next button runs onNextClick. Null for none. */
    protected NewSectionFilePickToolBar createToolBar() {
        NewSectionFilePickToolBar bar = new NewSectionFilePickToolBar(getContext());
        bar.setOnNextClickListener(v -> onNextClick());
        return bar;
    }

    /** Shows the current folder's pictures (with the rows the subclass adds) as the view model loads them. */
    protected void observeViewModel() {
        viewModel.getSelectedItemLiveData().observe(viewModel.getPelteZaOwner(), folder -> {
            if (folder == null) {
                return;
            }
            setImageFolder(folder);
            List<BaseItemViewModel> listModels = new ArrayList<>(folder.getFileList());
            addSampleItem(listModels);
            imageAdapter.resetData(listModels);
        });
        viewModel.getSelectedFilesLiveData().observe(viewModel.getPelteZaOwner(), fileDataList ->
                onSelectCountChanged(true, fileDataList == null ? 0 : fileDataList.size()));
    }

    protected void addSampleItem(List<BaseItemViewModel> listModels) {
    }

    protected int getAblumSpanCount() {
        return 4;
    }

    protected String getPreViewWindowStyle() {
        return "single_style";
    }

    protected boolean isShowDateTitle() {
        return true;
    }

    protected void onPictureClick() {
    }

    protected void onNextClick() {
        onConfirmClick();
    }

    protected void onConfirmClick() {
        viewModel.finishPick(true, true);
    }

    /** Window state 13: the grid is redrawn with the view model's selection. */
    protected void handleWindowStateChange() {
        refreshSelectedState();
    }

    /** Redraws every cell from the view model's selection. */
    protected void refreshSelectedState() {
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }
    }

    protected void onSelectCountChanged(boolean isSelect, int count) {
        if (toolBar != null) {
            toolBar.updateSelectCount(viewModel.getSelectedFileList().size(), options.getMaxCount());
        }
    }

    public void release() {
        if (imageAdapter != null) {
            imageAdapter.release();
        }
    }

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
        return toolBar;
    }
}
