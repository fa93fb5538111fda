/*
 * Configures an image picker window for an AI tool: the constructor picks transparent or solid
 * backgrounds depending on whether multi-select is on, and wires the adapter's add item to the
 * camera flow. openImagePicker refuses once the selection has reached the maximum count; otherwise
 * it requests camera permission through VqaCameraProcess with a one-page config and a callback.
 * Each image added through that callback becomes a selected FileData, which is pushed to the
 * shared view model before the window is closed by the options' dismiss action. The title bar is
 * built only when the options' front-camera flag is set, and its camera and PDF buttons act
 * through the same options; no tool bar is created.
 */
package com.alrivik.feature.study.imagepicker;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alrivik.feature.filepicker.NewSectionFilePickToolBar;
import com.alrivik.feature.study.imagepicker.title.AiToolImagePickerTitleBar;
import com.alrivik.feature.study.main.ai.VqaCameraProcess;
import com.alrivik.feature.study.main.standard.StandardImageInfo;
import com.alrivik.filepicker.model.FileData;
import com.alrivik.filepicker.model.FileFolder;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import chat.bridge.ImageSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.scan.model.PaperPageNode;

public class AiToolImagePickerWindow extends BaseImagePickerWindow {
    public AiToolImagePickerWindow(Context context, PickerOptions options, ImagePickerViewModel viewModel) {
        super(context, options, viewModel);
        // Multi-select makes the window and content transparent; single-select uses solid colours,
        // with a non-translucent status bar in the window's colour and light status-bar styling.
        if (viewModel.isMultiSelect()) {
            setBackgroundColor(Color.TRANSPARENT);
            contentView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            setBackgroundColor(0xFFF4F5FA);
            contentView.setBackgroundColor(0xffffffff);
            mStatusBarParam.setStatusBarColor(0xFFF4F5FA);
            mStatusBarParam.setTranslucent(false);
            mStatusBarParam.setLightStatusBar(true);
        }
        // The grid's add item opens the same camera flow that the title bar's camera button can
        // open.
        imageAdapter.setOnAddItemClickListener(view -> {
            openImagePicker();
        });
    }

    private void openImagePicker() {
        //不能再选了，给出toast提示一下
        if (viewModel.getSelectedFileList().size() == options.getMaxCount()) {
            ToastManager.getInstance().showToast("最多选择" + options.getMaxCount() + "张图片", Toast.LENGTH_SHORT);
            return;
        }
        // Uses request code 0 and one page per capture, and puts false under the file-picker,
        // image-picker and show-tips keys.
        VqaCameraProcess.requestCameraPermission(new VqaCameraProcess.ProcessConfig.Builder().setRequestCode(0)
                .setPageCount(1)
                .putParam("key_enable_file_picker", false)
                .putParam("key_enable_image_picker", false)
                .putParam("key_enable_show_tips", false)
                .setCallback(new VqaCameraProcess.ProcessCallback() {
                    @Override
                    public void onResultsReady(List<StandardImageInfo> imageInfos, String result) {
                        Objects.toString(imageInfos);
                        // A finished result commits the view model's current selection.
                        viewModel.confirmSelection();
                    }

                    @Override
                    public void onAiRequest(List imageInfos, String imageResult, ImageSource imageSource, String dataSource, List airChatInfoRefList, String traceId) {

                    }

                    @Override
                    public void onItemAdded(PaperPageNode node) {
                        PickerLogger.log("AiToolImagePickerWindow", "onItemAdded() called with: item = [" + node + "]");
                        FileData singleFileData = null;
                        // A null node, a node without an image, or an image file no longer on disk
                        // yields no FileData, so the method returns without changing the selection
                        // or dismissing.
                        if (node != null && node.getFileImage() != null) {
                            String imagePath = node.getFileImage().getPath();
                            File imageFile = new File(imagePath);
                            if (imageFile.exists()) {
                                singleFileData = new FileData();
                                singleFileData.setFullPath(imageFile.getAbsolutePath());
                                singleFileData.setDisplayName(imageFile.getName());
                                singleFileData.setSize(imageFile.length());
                                singleFileData.setSelected(true);
                                singleFileData.setSelectable(true);
                                // TextUtils.isEmpty covers both null and empty, so either falls
                                // back to "shoot".
                                singleFileData.setDataSource(TextUtils.isEmpty(node.getSource()) ? "shoot" : node.getSource());
                                // The index is the count before this entry is added, so with two
                                // already selected the new one gets 2.
                                singleFileData.setSelectIdx(viewModel.getSelectedFileList().size());
                                singleFileData.setType("image");
                            }
                        }
                        if (singleFileData == null) {
                            return;
                        }
                        List<FileData> dataList = new ArrayList<>();
                        dataList.add(singleFileData);
                        // The single entry is handed to the view model with true, and only then is
                        // the window closed through the options' dismiss action.
                        viewModel.updateSelectedFiles(dataList,true);
                        options.getDismissAction().run();
                    }

                    @Override
                    public void finish() {
                    }

                    @Override
                    public void onRetry() {
                    }

                    @Override
                    public void onItemsUpdated(List<PaperPageNode> singleNodes) {
                        Objects.toString(singleNodes);
                    }

                    @Override
                    public void onResultsReady2(List<PaperPageNode> list, String paperResult) {
                        Objects.toString(list);
                    }
                })
                .build()
        );
    }

    @Override
    protected void setImageFolder(FileFolder imageFolder) {
    }

    @Override
    protected void onWindowStateChange(byte windowState) {
        super.onWindowStateChange(windowState);
        // Every state reaches the base handler first; only state 13 also runs
        // handleWindowStateChange.
        if (windowState == 13) {
            handleWindowStateChange();
        }
    }

    @Override
    protected View createTitleBar() {
        // Without the front-camera option no title bar is returned.
        if (!options.isUseFrontCamera()) {
            return null;
        }
        AiToolImagePickerTitleBar titleBar = new AiToolImagePickerTitleBar(getContext());
        // With grid disabled the PDF button is dimmed, and tapping it shows a toast instead of
        // calling the left click listener.
        if (!options.isEnableGrid()) {
            titleBar.dimPdfButton();
        }
        titleBar.setOnCameraClickListener(v -> {
            // The camera flow opens only when compression is enabled, while the right click
            // listener, if set, runs either way.
            if (options.isCompressEnabled()) {
                openImagePicker();
            }
            //原来右侧按钮的点击事件也执行
            if (options.getRightClickListener() != null) {
                options.getRightClickListener().onClick(v);
            }
        });
        titleBar.setOnPdfClickListener(view -> {
            if (options.isEnableGrid()) {
                options.getLeftClickListener().onClick(view);
            } else {
                ToastManager.getInstance().showToast("不支持混合上传图片和文件", Toast.LENGTH_SHORT);
            }
        });
        return titleBar;
    }

    @Override
    protected LinearLayout.LayoutParams createTitleBarLayoutParams() {
        // Full width and a height of 24 + 50 = 74 dp, converted to pixels.
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtil.dpToPx(getContext(), 24 + 50));
    }

    @Override
    protected NewSectionFilePickToolBar createToolBar() {
        // Returning null leaves this window without a tool bar.
        return null;
    }
}
