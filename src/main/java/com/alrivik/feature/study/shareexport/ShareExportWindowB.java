/*
 * Builds the share and export result screen: it inflates one layout, fills the file name, page
 * count, preview image, format icon and title from ExportParams and its ShareExportViewModel, and
 * adds one tappable row per export option. The constructor must call initData, initView and
 * initListener in that order, because the views read view-model values and the listeners attach to
 * views found in initView. Every click goes to onClick, which sends an export choice with a local
 * or local-plus-cloud target to the ExportCallback2 given to setCallback, or posts a view-model
 * signal for navigation and panels. LiveData observers keep the name, preview, checkboxes and file
 * size label current afterwards.
 */
package com.alrivik.feature.study.shareexport;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.export.IExportManager.ExportResultType;
import com.alrivik.feature.study.main.export.IExportManager.ExportType;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;

import app.camera.contract.PageInfo;
import app.exportui.RenameExportDialog;
import imageloader.ImageRequestManager;
import cache.CacheManager;
import util.StringUtils2;
import urlutil.UrlCleaner;
import util.DimenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A window that shows the export result and its follow-up actions. It reports page identity
 * through PageInfo and handles its own clicks through View.OnClickListener, so one onClick method
 * serves every plain button and every export row.
 */
public class ShareExportWindowB extends AbsWindow implements View.OnClickListener, PageInfo {
    /**
     * Fixed for the window's lifetime. It supplies the view model, the export file type, the list
     * of offered result types and the flags that decide which optional buttons appear.
     */
    private final ExportParams exportParams;
    /**
     * Holds the export rows built in initListener, in the order they were added to
     * exportContainer, so that all of them can get the same click listener.
     */
    private final List<View> shareOptionViews = new ArrayList<>();
    /**
     * 底部导出结果Callback
     */
    private ExportCallback2 exportCallback;
    /**
     * Taken from exportParams in initData. Navigation and panel requests from this window go out
     * as signals posted on it.
     */
    private ShareExportViewModel viewModel;
    /**
     * Scopes every LiveData observer registered in initListener, so the observers stop when this
     * owner is destroyed.
     */
    private LifecycleOwner lifecycleOwner;

    private ImageView backButton;// 返回按钮
    private TextView titleText;// 标题文字
    private TextView pageCountText;// 扫描页数文案
    private ImageView formatIcon;// 导出格式 icon
    private View filenameArea;// 文件名区域
    /**
     * The panel that holds the file name and rename icon. onThemeChanged gives it a white rounded
     * background with 12dp corners.
     */
    private View renamePanel;
    private ImageView exportTipIcon;
    private View assetOrganizeContainer;// 智能组织资产提示的容器
    private TextView assetOrganizeText;// 智能标签分类提示文本文字
    /**
     * Shown together with assetOrganizeContainer when there is a target folder or smart
     * organizing.
     */
    private View namePanelDivider;
    private ImageView assetOrganizeArrow;// 智能标签分类提示文本的箭头
    private ImageView topTipIcon;// 顶部提示icon
    private TextView topTipText;// 顶部提示信息
    private LinearLayout topTipContainer;// 顶部提示区域
    private RoundedImageView previewImage;// 预览图
    private TextView filenameText;// 文件名
    private ImageView renameIcon;// 重命名按钮
    private TextView gotoRecordButton;// 点击跳转到扫描记录
    private TextView addMoreButton;// 继续添加按钮
    private TextView partialExportButton;// 部分导出按钮
    /**
     * Receives the same view model, lifecycle owner and params in initListener, and the same
     * callback in setCallback.
     */
    private ShareExportShareBannerViewB shareBanner;
    private LinearLayout contentWrapper;
    private LinearLayout exportContainer;// 导出方式列表容器
    private TextView retakeButton;// 重新拍摄按钮
    private TextView finishButton;// 回到首页按钮
    private FrameLayout finishButtonContainer;// 回到首页按钮的容器
    private FrameLayout retakeButtonContainer;// 重新拍摄按钮的容器
    private FrameLayout exportWrapper;// 分享导出的Container
    /**
     * Shown only when at least one of the partial export button, the add-more button or the file
     * size label is in use.
     */
    private View pageNumArea;
    /**
     * Visible only when the view model's VIP-only flag is true. A tap on it posts the cloud tip
     * signal.
     */
    private LinearLayout cloudTipContainer;
    private ImageView cloudCheckBox;// 发送文件到云盘选框
    private TextView sendToCloudText;// 发送文件到云盘
    private FrameLayout saveIdentifyContainer;// 保存身份信息的容器
    private ImageView saveIdentifyButton;// 保存身份信息checkBox按钮
    private ImageView saveIdentifyArrow;// 保存身份信息的箭头
    /**
     * Looping Lottie spinner shown while the file size is unknown. The FileTitle observer stops
     * and hides it once a non-empty title arrives.
     */
    private LottieAnimationViewEx fileSizeLoadingView;
    private TextView fileSizeText;

    /**
     * Starts as the view model's file name and is replaced only by non-empty values from the
     * FileName observer. The rename dialog opens with this value.
     */
    private String fileName;


    /**
     * The order of the calls matters: initView reads viewModel and fileName, which initData sets,
     * and initListener wires views that initView looks up. The status bar color is set last, so
     * the 0xFFF4F5FA value wins over the white that initView sets.
     */
    public ShareExportWindowB(Context context, ExportParams params, LifecycleOwner lifecycleOwner) {
        super(context);
        setWindowGroup("camera");
        exportParams = params;
        this.lifecycleOwner = lifecycleOwner;
        initData();
        initView();
        initListener();
        mStatusBarParam.setStatusBarColor(0xFFF4F5FA);
    }

    /**
     * Takes a snapshot of the current file name. The value may be null here, and the observer
     * added in initListener keeps it updated afterwards.
     */
    private void initData() {
        viewModel = exportParams.getViewModel();
        fileName = viewModel.getFileName().getValue();
    }

    /**
     * Inflates the layout into the layer container and looks up every view. It then sets each
     * optional element's visibility and text from exportParams and the view model's current
     * values. Several steps write the title, and the last one to run wins.
     */
    private void initView() {
        setEnableSwipeGesture(false);
        setBackgroundColor(Color.WHITE);
        mStatusBarParam.setStatusBarColor(Color.WHITE);
        setWindowStatusBarMode(0);

        // Inflated with a null parent, so the window applies the match-parent params itself when
        // it adds the view.
        View layerView = View.inflate(getContext(), R.layout.sk_camera_share_export_window_b, null);
        getLayerContainer().addView(layerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        backButton = layerView.findViewById(R.id.shareexport_window_back_btn);
        titleText = layerView.findViewById(R.id.shareexport_window_title);
        pageCountText = layerView.findViewById(R.id.camera_shareexport_pagecount);
        formatIcon = layerView.findViewById(R.id.shareexport_window_image_format_icon);
        filenameArea = layerView.findViewById(R.id.shareexport_window_filename_area);
        renamePanel = layerView.findViewById(R.id.shareexport_window_rename_panel);
        exportTipIcon = layerView.findViewById(R.id.shareexport_window_export_tip_icon);
        assetOrganizeContainer = layerView.findViewById(R.id.share_export_asset_organize_container);
        assetOrganizeText = layerView.findViewById(R.id.share_export_asset_organize_textview);
        namePanelDivider = layerView.findViewById(R.id.share_export_name_panel_divider);
        assetOrganizeArrow = layerView.findViewById(R.id.share_export_asset_organize_arrow);
        topTipIcon = layerView.findViewById(R.id.shareexport_toptip_icon);
        topTipText = layerView.findViewById(R.id.shareexport_toptip_text);
        topTipContainer = layerView.findViewById(R.id.shareexport_toptip_container);
        previewImage = layerView.findViewById(R.id.shareexport_window_image);
        filenameText = layerView.findViewById(R.id.shareexport_window_filename);
        renameIcon = layerView.findViewById(R.id.tv_change_name_icon);
        gotoRecordButton = layerView.findViewById(R.id.shareexport_goto_record_btn);
        addMoreButton = layerView.findViewById(R.id.shareexport_window_add_more);
        partialExportButton = layerView.findViewById(R.id.shareexport_window_export_partial);
        shareBanner = layerView.findViewById(R.id.shareexport_window_share_banner);
        contentWrapper = layerView.findViewById(R.id.camera_shareexport_content_wrapper);
        exportContainer = layerView.findViewById(R.id.camera_export_container);
        retakeButton = layerView.findViewById(R.id.shareexport_window_retake_btn);
        finishButton = layerView.findViewById(R.id.shareexport_window_finish_btn);
        finishButtonContainer = layerView.findViewById(R.id.shareexport_window_finish_btn_container);
        retakeButtonContainer = layerView.findViewById(R.id.shareexport_window_retake_btn_container);
        exportWrapper = layerView.findViewById(R.id.camera_shareexport_wrapper);
        pageNumArea = layerView.findViewById(R.id.shareexport_window_page_num_area);
        cloudTipContainer = layerView.findViewById(R.id.shareexport_window_cloud_tip_container);
        cloudCheckBox = layerView.findViewById(R.id.shareexport_window_cloud_check_box);
        sendToCloudText = layerView.findViewById(R.id.shareexport_window_send_to_cloud);
        saveIdentifyContainer = layerView.findViewById(R.id.share_export_save_identify_container);
        saveIdentifyButton = layerView.findViewById(R.id.shareexport_save_identify_btn);
        saveIdentifyArrow = layerView.findViewById(R.id.share_export_save_identify_arrow);
        fileSizeLoadingView = layerView.findViewById(R.id.file_size_loading_2);
        fileSizeText = layerView.findViewById(R.id.file_size_text_view);

        // Must come after every view lookup, because onThemeChanged styles many of these views
        // directly.
        onThemeChanged();

        filenameText.setText(fileName);
        // Keeps room for the icons and padding next to the name. For example, on a 1080px-wide
        // screen with a density of 3, the cap is 1080 - 456 = 624px, so longer names are limited
        // to that width.
        filenameText.setMaxWidth(DeviceInfo3.ScreenUtilHelper.getScreenWidth() - DimenUtil.dpToPx(152));
        // 页数
        if (viewModel.getTabIndex() != null && viewModel.getTabIndex().getValue() != null && viewModel.getTabIndex().getValue() > 0) {
            pageCountText.setText(String.format(ResourceUtil.getString(R.string.ShareExportWindow_page_count_str), viewModel.getTabIndex().getValue()));
            pageCountText.setVisibility(View.VISIBLE);
        } else {
            pageCountText.setVisibility(View.GONE);
        }
        // 预览图
        String exportedImagePath = viewModel.getExportPath().getValue();
        String imageLink = viewModel.getShareLink().getValue();
        String path = TextUtils.isEmpty(exportedImagePath) ? imageLink : exportedImagePath;
        // If both sources are null, no load starts and the preview keeps whatever the layout
        // shows.
        if (path != null) {
            if (TextUtils.isEmpty(exportedImagePath) && imageLink != null) {
                String localFile = findCachedImagePath(imageLink);
                if (!TextUtils.isEmpty(localFile)) {
                    path = localFile;
                }
            }
            ImageRequestManager requestManager = (ImageRequestManager) Glide.with(getContext());
            // The listener gets the original link, not the resolved path, so it still knows the
            // remote address when a cached file was loaded.
            requestManager.loadUrl(path).withListener(new ImageLoadCallback(this, imageLink)).into(previewImage);
        }
        // 同步到云盘按钮
        boolean cloudDriveChecked = viewModel.getCloudDriveChecked().getValue();
        cloudCheckBox.setImageDrawable(cloudDriveChecked ? ResourceUtil.getDrawable("edit_window_apply_all_filter_selected.png", 320) : ResourceUtil.getDrawable("edit_window_apply_all_filter_not_selected.png", 320));
        // 保留身份信息按钮
        boolean isVip = viewModel.getVip().getValue();
        saveIdentifyButton.setImageDrawable(isVip ? ResourceUtil.getDrawable("edit_window_apply_all_filter_selected.png", 320) : ResourceUtil.getDrawable("edit_window_apply_all_filter_not_selected.png", 320));
        // 导出格式
        switch (exportParams.getExportFileType()) {
            case PDF:
                formatIcon.setImageResource(R.drawable.share_export_format_icon_pdf);
                break;
            case WORD:
                formatIcon.setImageResource(R.drawable.share_export_format_icon_word);
                break;
            case EXCEL:
                formatIcon.setImageResource(R.drawable.share_export_format_icon_excel);
                break;
            case IMAGE:
                formatIcon.setImageResource(R.drawable.share_export_format_icon_pic);
                break;
            case PPT:
                formatIcon.setImageResource(R.drawable.share_export_format_icon_ppt);
                break;
        }
        // Tracks whether the secondary row under the name shows anything. It decides whether that
        // row is visible and whether the file name sits at the top or in the center.
        boolean hasPagesNum = false;
        // Partial export is offered only when PART_EXPORT is among the result types and no file
        // size is being shown, so the two never appear together.
        if (exportParams.getExportResultTypes() != null && exportParams.getExportResultTypes().contains(IExportManager.ExportResultType.PART_EXPORT) && !exportParams.isShowFileSize()) {
            partialExportButton.setVisibility(View.VISIBLE);
            hasPagesNum = true;
        } else {
            partialExportButton.setVisibility(View.GONE);
        }
        // PC is not built as an export row in initListener. The send-to-cloud text stands in for
        // it.
        if (exportParams.getExportResultTypes() != null && exportParams.getExportResultTypes().contains(IExportManager.ExportResultType.PC)) {
            sendToCloudText.setVisibility(View.VISIBLE);
        } else {
            sendToCloudText.setVisibility(View.GONE);
        }
        addMoreButton.setVisibility(exportParams.isShowAddMore() ? View.VISIBLE : View.GONE);
        // For example, with only add-more enabled, hasPagesNum becomes true, the row shows, and
        // the name is pinned to the top of its area. With all three flags off, the row is gone and
        // the name is centered vertically.
        hasPagesNum = hasPagesNum || exportParams.isShowAddMore() || exportParams.isShowFileSize();
        pageNumArea.setVisibility(hasPagesNum ? View.VISIBLE : View.GONE);
        ((FrameLayout.LayoutParams) filenameArea.getLayoutParams()).gravity = hasPagesNum ? Gravity.TOP : Gravity.CENTER_VERTICAL;
        // A target folder takes priority over smart organizing. If neither applies, the container
        // and divider keep their layout visibility.
        if (exportParams.hasTargetFolder()) {
            assetOrganizeContainer.setVisibility(View.VISIBLE);
            namePanelDivider.setVisibility(View.VISIBLE);
            assetOrganizeText.setText(ResourceUtil.getString(R.string.meeting_folder_card_layout_070b2ced) + exportParams.getTargetFolderName());
        } else if (exportParams.isSmartOrganize()) {
            assetOrganizeContainer.setVisibility(View.VISIBLE);
            namePanelDivider.setVisibility(View.VISIBLE);
            assetOrganizeText.setText(ResourceUtil.getString(R.string.meeting_folder_card_layout_070b2ced) + ResourceUtil.getString(R.string.meeting_folder_card_layout_a4b123ba));
        }

        // The first title pass, by file type. IMAGE and PPT have no case here and keep the layout
        // title unless a later step sets one.
        switch (exportParams.getExportFileType()) {
            case PDF:
                titleText.setText(ResourceUtil.getString(R.string.sk_camera_share_export_window_b_title_pdf));
                break;
            case WORD:
                titleText.setText(ResourceUtil.getString(R.string.sk_camera_share_export_window_b_title_word));
                break;
            case EXCEL:
                titleText.setText(ResourceUtil.getString(R.string.sk_camera_share_export_window_b_title_excel));
                break;
        }

        // These three sources replace the type-based title with the picture title. The success and
        // member-free steps below can still replace it again.
        if (StringUtils2.isEqual(exportParams.getViewModel().getSource(), "human_counting") || StringUtils2.isEqual(exportParams.getViewModel().getSource(), "stick_counting") || StringUtils2.isEqual(exportParams.getViewModel().getSource(), "watermark")) {
            titleText.setText(ResourceUtil.getString(R.string.sk_camera_share_export_window_pic));
        }
        // Starts the infinite loading animation and a placeholder text. Both stay until the
        // FileTitle observer receives a non-empty title.
        if (exportParams.isShowFileSize()) {
            fileSizeLoadingView.setVisibility(View.VISIBLE);
            fileSizeText.setVisibility(View.VISIBLE);
            fileSizeLoadingView.setImageResource(R.drawable.export_file_size_loading_icon);
            fileSizeLoadingView.setRepeatMode(ValueAnimator.RESTART);
            fileSizeLoadingView.setRepeatCount(ValueAnimator.INFINITE);
            fileSizeLoadingView.setAnimation("lottie/camera/export_filesize/data.json");
            fileSizeLoadingView.setImageAssetsFolder("lottie/camera/export_filesize/images");
            fileSizeLoadingView.setLoop(true);
            fileSizeLoadingView.requestPlay();
            fileSizeText.setText(ResourceUtil.getString(R.string.share_export_file_size_loading_text));
        }
        // After a successful export, retaking is hidden and the title becomes a success message. A
        // PDF gets the success text only for the ASSET_DOC style, and otherwise gets the plain PDF
        // title again.
        if (exportParams.isExportSuccess()) {
            retakeButton.setVisibility(View.GONE);
            retakeButtonContainer.setVisibility(View.GONE);
            switch (exportParams.getExportFileType()) {
                case PDF:
                    if (exportParams.getExportStyleType() == IExportManager.ExportStyleType.ASSET_DOC) {
                        titleText.setText(ResourceUtil.getString(R.string.camera_export_pdf_success_tip));
                    } else {
                        titleText.setText(ResourceUtil.getString(R.string.sk_camera_share_export_window_b_title_pdf));
                    }
                    break;
                case WORD:
                    titleText.setText(ResourceUtil.getString(R.string.camera_export_word_success_tip));
                    break;
                case EXCEL:
                    titleText.setText(ResourceUtil.getString(R.string.camera_export_excel_success_tip));
                    break;
                case PPT:
                    titleText.setText(ResourceUtil.getString(R.string.camera_export_ppt_success_tip));
                    break;
            }
        }
        // Unboxed directly, so the VipOnly LiveData must hold a value here.
        if (!viewModel.getVipOnly().getValue()) {
            cloudTipContainer.setVisibility(View.GONE);
        } else {
            cloudTipContainer.setVisibility(View.VISIBLE);
        }
        // This step only hides the button. When the flag is true, the layout's visibility stays.
        if (!exportParams.isShowGotoRecord()) {
            gotoRecordButton.setVisibility(View.GONE);
        }
        // The member-free state runs last, so its title overrides every earlier title. It also
        // always hides the record button, and it hides the top tip when the view model reports an
        // asset origin.
        if (viewModel.getMemberFree().getValue()) {
            topTipContainer.setVisibility(viewModel.isFromAsset() ? View.GONE : View.VISIBLE);
            gotoRecordButton.setVisibility(View.GONE);
            topTipIcon.setImageDrawable(ResourceUtil.getDrawable("menu_incognito_enabled.png", 320));
            topTipIcon.setColorFilter(0xff333333);
            topTipText.setText(ResourceUtil.getString(R.string.ShareExportWindow_5ce00b47));
            titleText.setText(ResourceUtil.getString(R.string.sk_camera_share_export_window_8b5ccc89));
        } else {
            topTipContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the export rows, registers click handling, and subscribes to the view model. Word and
     * Excel exports always get exactly two fixed rows, download and share, whatever result types
     * the params list. Any other file type uses the params list as given, or no rows when that
     * list is null or empty.
     */
    private void initListener() {
        boolean isWord = exportParams.getExportFileType() == IExportManager.ExportFileType.WORD;
        boolean isExcel = exportParams.getExportFileType() == IExportManager.ExportFileType.EXCEL;
        List<ExportResultType> exportResultTypeList = new ArrayList<>();
        if (isWord) {
            exportResultTypeList.add(IExportManager.ExportResultType.DOWNLOAD_WORD);
            exportResultTypeList.add(IExportManager.ExportResultType.SHARE_WORD);
        } else if (isExcel) {
            exportResultTypeList.add(IExportManager.ExportResultType.DOWNLOAD_EXCEL);
            exportResultTypeList.add(IExportManager.ExportResultType.SHARE_EXCEL);
        } else if (exportParams.getExportResultTypes() != null && !exportParams.getExportResultTypes().isEmpty()) {
            exportResultTypeList.addAll(exportParams.getExportResultTypes());
        }
        // Bound before the rows are built, so the banner is set up even when no export rows are
        // created.
        shareBanner.bind(viewModel, lifecycleOwner, exportParams);
        for (int i = 0; i < exportResultTypeList.size(); i++) {
            ExportResultType exportResultType = exportResultTypeList.get(i);
            // These four types are never built as rows. Partial export and PC have their own
            // buttons, and print rows are not offered on this screen.
            if (exportResultType == ExportResultType.PART_EXPORT ||
                    exportResultType == ExportResultType.PRINT ||
                    exportResultType == ExportResultType.PRINT_STANDARD_PDF ||
                    exportResultType == ExportResultType.PC) {
                continue;
            }
            // getItemView already adds the row to exportContainer. The list here only keeps a
            // reference to it for the listener loop.
            View item = getItemView(exportResultType, exportContainer);
            shareOptionViews.add(item);
        }
        // A tap on the name opens the rename dialog through onClick. The icon uses its own
        // RenameClickListener instead.
        filenameText.setOnClickListener(this);
        for (View item : shareOptionViews) {
            item.setOnClickListener(this);
        }
        renameIcon.setOnClickListener(new RenameClickListener(this));

        backButton.setOnClickListener(this);
        titleText.setOnClickListener(this);
        retakeButtonContainer.setOnClickListener(this);
        finishButtonContainer.setOnClickListener(this);
        gotoRecordButton.setOnClickListener(this);
        addMoreButton.setOnClickListener(this);
        cloudTipContainer.setOnClickListener(this);
        partialExportButton.setOnClickListener(this);
        sendToCloudText.setOnClickListener(this);
        saveIdentifyContainer.setOnClickListener(this);
        saveIdentifyButton.setOnClickListener(this);
        // The same container sends different requests: smart organizing asks for the rename flow,
        // and a target folder asks to go back.
        assetOrganizeContainer.setOnClickListener(v -> {
            if (exportParams.isSmartOrganize()) {
                viewModel.getRenameSignal().post(null);
            } else {
                viewModel.getBackSignal().post(null);
            }
        });
        // Empty names are ignored, so the field and label keep their last non-empty value.
        viewModel.getFileName().observe(lifecycleOwner, s -> {
            if (!TextUtils.isEmpty(s)) {
                fileName = s;
                filenameText.setText(s);
            }
        });
        // Same fallback rule and ImageLoadCallback as in initView. LiveData hands its
        // current value to a new observer once the owner is started, so this can repeat the load
        // already done in initView.
        viewModel.getExportPath().observe(lifecycleOwner, path -> {
            String imageLink = viewModel.getShareLink().getValue();
            String realPath = TextUtils.isEmpty(path) ? imageLink : path;
            if (realPath != null) {
                if (TextUtils.isEmpty(path) && imageLink != null) {
                    String localFile = findCachedImagePath(imageLink);
                    if (!TextUtils.isEmpty(localFile)) {
                        realPath = localFile;
                    }
                }
                ImageRequestManager requestManager = (ImageRequestManager) Glide.with(getContext());
                requestManager.loadUrl(realPath).withListener(new ImageLoadCallback(this, imageLink)).into(previewImage);
            }
        });
        // Keeps the cloud checkbox icon in sync when the checked state changes elsewhere. onClick
        // reads the same value to choose the export target.
        viewModel.getCloudDriveChecked().observe(lifecycleOwner, hasChecked ->
                cloudCheckBox.setImageDrawable(hasChecked ? ResourceUtil.getDrawable("edit_window_apply_all_filter_selected.png", 320) : ResourceUtil.getDrawable("edit_window_apply_all_filter_not_selected.png", 320)));
        // The first non-empty title ends the file size loading state for good, and later titles
        // just replace the text.
        viewModel.getFileTitle().observe(lifecycleOwner, title -> {
            if (!StringUtils2.isEmpty(title)) {
                fileSizeLoadingView.cancelAnimation();
                fileSizeLoadingView.setVisibility(View.GONE);
                fileSizeText.setText(title);
            }
        });
        // Null means the state is not decided yet, and the observer ignores it. Otherwise it shows
        // or hides the save-identity row and copies the same boolean into Vip, which in turn
        // updates the checkbox through the observer below.
        viewModel.getSaveIdentifyVisible().observe(lifecycleOwner, hasChecked -> {
            if (hasChecked == null) {
                return;
            }
            saveIdentifyContainer.setVisibility(hasChecked ? View.VISIBLE : View.GONE);
            viewModel.getVip().setValue(hasChecked);
        });
        viewModel.getVip().observe(lifecycleOwner, hasChecked ->
                saveIdentifyButton.setImageDrawable(hasChecked ? ResourceUtil.getDrawable("edit_window_apply_all_filter_selected.png", 320) : ResourceUtil.getDrawable("edit_window_apply_all_filter_not_selected.png", 320)));
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();

        previewImage.setBorderWidth(ResourceUtil.convertDipToPixels(0.5f));
        previewImage.setBorderColor(ColorUtils2.withAlpha(0.5f, 0xffe8e8e8));
        previewImage.setCornerRadius(DimenUtil.dpToPx(6));
        previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        backButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(16), Color.WHITE));
        backButton.setImageDrawable(ResourceUtil.getDrawable("camera_back.png", 320));
        renamePanel.setBackground(ResourceUtil.getRoundRectShapeDrawable(DimenUtil.dpToPx(12), DimenUtil.dpToPx(12), DimenUtil.dpToPx(12), DimenUtil.dpToPx(12), Color.WHITE));
        exportTipIcon.setImageDrawable(ResourceUtil.getDrawable("camera_export_tip_icon.png"));
        pageCountText.setBackground(ResourceUtil.getRoundRectShapeDrawable(DimenUtil.dpToPx(2), DimenUtil.dpToPx(2), DimenUtil.dpToPx(2), DimenUtil.dpToPx(2), ColorUtils2.withAlpha(0.4f, 0xff000000)));
        renameIcon.setImageDrawable(ResourceUtil.getDrawable("camera_rename.png", 320));

        Drawable topTipIconDrawable = ResourceUtil.getDrawable("camera_takepic.png", 320);
        topTipIconDrawable.setBounds(0, 0, DimenUtil.dpToPx(20), DimenUtil.dpToPx(20));

        contentWrapper.setBackgroundDrawable(new RoundRectDrawable(
                DimenUtil.dpToPx(12),
                DimenUtil.dpToPx(12),
                DimenUtil.dpToPx(12),
                DimenUtil.dpToPx(12),
                Color.WHITE));

        finishButtonContainer.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(8), Color.WHITE));
        retakeButtonContainer.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(8), Color.WHITE));

        Drawable backDrawable = ResourceUtil.getDrawable(R.drawable.camera_shareexport_right_arrow);
        backDrawable.setBounds(0, 0, DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
        gotoRecordButton.setCompoundDrawables(null, null, backDrawable, null);

        addMoreButton.setTypeface(Typeface.DEFAULT_BOLD);
        addMoreButton.setPadding(DimenUtil.dpToPx(12), DimenUtil.dpToPx(5), DimenUtil.dpToPx(8), DimenUtil.dpToPx(5));
        addMoreButton.setBackground(ResourceUtil.getRoundRectShapeDrawable(DimenUtil.dpToPx(4), DimenUtil.dpToPx(4), DimenUtil.dpToPx(4), DimenUtil.dpToPx(4), ColorUtils2.withAlpha(0.08f, 0xff0d53ff)));
        Drawable addMoreIconDrawable = ResourceUtil.getDrawable(R.drawable.share_export_window_add_more_icon);
        addMoreIconDrawable.setColorFilter(new PorterDuffColorFilter(0xFF0D53FF, PorterDuff.Mode.SRC_IN));
        // The negative left bound shifts the 14dp-tall icon 4dp to the left, toward the button's
        // leading padding.
        addMoreIconDrawable.setBounds(-DimenUtil.dpToPx(4), 0, DimenUtil.dpToPx(10), DimenUtil.dpToPx(14));
        addMoreButton.setCompoundDrawables(addMoreIconDrawable, null, null, null);

        partialExportButton.setTypeface(Typeface.DEFAULT_BOLD);
        partialExportButton.setPadding(DimenUtil.dpToPx(12), DimenUtil.dpToPx(5), DimenUtil.dpToPx(8), DimenUtil.dpToPx(5));
        partialExportButton.setBackground(ResourceUtil.getRoundRectShapeDrawable(DimenUtil.dpToPx(4), DimenUtil.dpToPx(4), DimenUtil.dpToPx(4), DimenUtil.dpToPx(4), ColorUtils2.withAlpha(0.08f, 0xff0d53ff)));
        Drawable partialExportIconDrawable = ResourceUtil.getDrawable(R.drawable.share_export_window_partial_export_icon);
        partialExportIconDrawable.setColorFilter(new PorterDuffColorFilter(0xFF0D53FF, PorterDuff.Mode.SRC_IN));
        partialExportIconDrawable.setBounds(-DimenUtil.dpToPx(4), 0, DimenUtil.dpToPx(10), DimenUtil.dpToPx(14));
        partialExportButton.setCompoundDrawables(partialExportIconDrawable, null, null, null);

        assetOrganizeArrow.setColorFilter(0xff999999);
        saveIdentifyArrow.setColorFilter(0xff999999);

        Drawable shareExportVipRetakeDrawable = getContext().getResources().getDrawable(R.drawable.sk_share_export_add_more_icon);
        shareExportVipRetakeDrawable.setBounds(0, 0, DimenUtil.dpToPx(22), DimenUtil.dpToPx(22));
        retakeButton.setCompoundDrawables(shareExportVipRetakeDrawable, null, null, null);
        retakeButton.setCompoundDrawablePadding(DimenUtil.dpToPx(8));

        Drawable shareExportVipFinishDrawable = getContext().getResources().getDrawable(R.drawable.sk_share_export_back_home_icon);
        shareExportVipFinishDrawable.setBounds(0, 0, DimenUtil.dpToPx(22), DimenUtil.dpToPx(22));
        finishButton.setCompoundDrawables(shareExportVipFinishDrawable, null, null, null);
        finishButton.setCompoundDrawablePadding(DimenUtil.dpToPx(8));
        // Numeric font weight 500 needs API 28. Older versions fall back to the default bold face.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            sendToCloudText.setTypeface(Typeface.create(Typeface.DEFAULT, 500, false));
        } else {
            sendToCloudText.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    /**
     * Inflates one export row, tags it with its result type, and fills its icon, title, subtitle
     * and background by type. onClick reads the tag to tell export rows from plain buttons. Types
     * without a case keep the layout's defaults but still get added and tagged. The row is added
     * to parent with 4dp top and bottom margins and is also returned.
     */
    private View getItemView(ExportResultType exportResultType, ViewGroup parent) {
        // Passing parent with attachToRoot false lets the layout resolve its root params without
        // attaching the view. The explicit LinearLayout params at the end are what the row
        // actually uses.
        View item = LayoutInflater.from(getContext()).inflate(R.layout.camera_share_export_dialog_export_item_bstyle, parent, false);
        item.setTag(exportResultType);
        AppCompatImageView imageView = item.findViewById(R.id.export_icon);
        TextView titleText = item.findViewById(R.id.export_text_title);
        TextView subText = item.findViewById(R.id.export_text_desc);
        switch (exportResultType) {
            case DOWNLOAD_WORD:
                imageView.setImageResource(R.drawable.export_download_word_b);
                titleText.setText(R.string.camera_export_download_word);
                subText.setText(R.string.share_window_export_download_word_tip);
                item.setBackground(getWordExportGradientDrawable());
                break;
            case SHARE_WORD:
                imageView.setImageResource(R.drawable.export_share_word_b);
                titleText.setText(R.string.camera_export_share_word);
                subText.setText(R.string.share_window_export_share_word_tip);
                item.setBackground(getWordExportGradientDrawable());
                break;
            case DOWNLOAD_EXCEL:
                imageView.setImageResource(R.drawable.export_download_excel_b);
                titleText.setText(R.string.camera_export_download_excel);
                subText.setText(R.string.share_window_export_download_word_tip);
                item.setBackground(getExcelExportGradientDrawable());
                break;
            case SHARE_EXCEL:
                imageView.setImageResource(R.drawable.export_share_excel_b);
                titleText.setText(R.string.camera_export_share_excel);
                subText.setText(R.string.share_window_export_share_word_tip);
                item.setBackground(getExcelExportGradientDrawable());
                break;
            // Two result types share each of these grouped cases and get an identical row.
            case PC_ASSET:
            case PC:
                imageView.setImageResource(R.drawable.export_pc);
                titleText.setText(R.string.camera_export_pc);
                subText.setText(R.string.camera_export_pc);
                item.setBackground(getDefaultGradientDrawable());
                break;
            case COPY_TEXT:
                imageView.setImageResource(R.drawable.export_copy_text);
                titleText.setText(R.string.camera_export_copy_text);
                subText.setText(R.string.camera_export_copy_text_tip);
                item.setBackground(getDefaultGradientDrawable());
                break;
            case PDF:
            case PDF_TEXT:
                imageView.setImageResource(R.drawable.export_pdf);
                titleText.setText(R.string.camera_export_pdf);
                subText.setText(R.string.camera_export_pdf_tip);
                item.setBackground(getPdfGradientDrawable());
                break;
            case STANDARD_PDF:
            case DOWNLOAD_PDF:
                imageView.setImageResource(R.drawable.export_download_pdf_b);
                titleText.setText(R.string.camera_export_download_pdf);
                subText.setText(R.string.share_window_export_download_word_tip);
                item.setBackground(getPdfGradientDrawable());
                break;
            case ORIGIN_PIC_PDF:
                imageView.setImageResource(R.drawable.export_pdf);
                titleText.setText(R.string.camera_export_pic_pdf_tip);
                subText.setText(R.string.camera_export_pic_pdf_sub_tip);
                item.setBackground(getPdfGradientDrawable());
                break;
            case JPEG:
                imageView.setImageResource(R.drawable.export_pic);
                titleText.setText(R.string.camera_export_save_to_album);
                subText.setText(R.string.camera_export_picture_tip);
                item.setBackground(getPicGradientDrawable());
                break;
            case SHARE_PDF:
            case STANDARD_PDF_SHARE:
                imageView.setImageResource(R.drawable.export_share_pdf_b);
                titleText.setText(R.string.camera_export_share_pdf);
                subText.setText(R.string.share_window_export_share_word_tip);
                item.setBackground(getPdfGradientDrawable());
                break;
            case DOWNLOAD_PPT:
                imageView.setImageResource(R.drawable.export_download_ppt_b);
                titleText.setText(R.string.camera_export_download_ppt);
                subText.setText(R.string.share_window_export_download_word_tip);
                item.setBackground(getPdfGradientDrawable());
                break;
            case SHARE_PPT:
                imageView.setImageResource(R.drawable.export_share_ppt_b);
                titleText.setText(R.string.camera_export_share_ppt);
                subText.setText(R.string.share_window_export_share_word_tip);
                item.setBackground(getPdfGradientDrawable());
                break;
            case SHARE_OS:
                imageView.setImageResource(R.drawable.export_share_os);
                titleText.setText(R.string.camera_export_share_os);
                subText.setText(R.string.camera_export_share_os);
                item.setBackground(getDefaultGradientDrawable());
                break;
            case JPEG_SMALL:
                imageView.setImageResource(R.drawable.export_pic_small);
                titleText.setText(R.string.camera_export_small_pic);
                subText.setText(R.string.camera_export_small_pic);
                item.setBackground(getPicGradientDrawable());
                break;
            case LONG_JPEG:
                imageView.setImageResource(R.drawable.export_long_pic);
                titleText.setText(R.string.camera_export_long_picture);
                subText.setText(R.string.caemra_export_long_picture_tip);
                item.setBackground(getPicGradientDrawable());
                break;
            case SAVE_ASSET:
                imageView.setImageResource(R.drawable.icon_assets);
                titleText.setText(R.string.camera_export_add_asset);
                subText.setText(R.string.camera_export_add_asset);
                item.setBackground(getDefaultGradientDrawable());
                break;
            case WORD:
            case WORD_FORM:
                imageView.setImageResource(R.drawable.export_word);
                titleText.setText(R.string.camera_export_word);
                subText.setText(R.string.camera_export_word_format_tip);
                item.setBackground(getDefaultGradientDrawable());
                break;
            case WORD_FORM_DIRECT:
            case WORD_FORM_DIRECT2:
                imageView.setImageResource(R.drawable.export_word);
                titleText.setText(R.string.camera_export_word_form_direct);
                subText.setText(R.string.camera_export_word_format_tip);
                item.setBackground(getDefaultGradientDrawable());
                break;
            case EXCEL:
            case EXCEL_FORM:
                imageView.setImageResource(R.drawable.export_excel);
                titleText.setText(R.string.camera_export_excel);
                subText.setText(R.string.camera_export_excel_format_tip);
                item.setBackground(getExcelGradientDrawable());
                break;
            case EXCEL_FILE_DIRECT:
                imageView.setImageResource(R.drawable.export_excel);
                titleText.setText(R.string.camera_export_excel_file_direct);
                subText.setText(R.string.camera_export_excel_format_tip);
                item.setBackground(getExcelGradientDrawable());
                break;
            case SAVE_SELFIE_FORMAT_IMAGE:
                imageView.setImageResource(R.drawable.export_cert_sd_icon);
                titleText.setText(R.string.camera_export_sd_image_title);
                subText.setText(R.string.camera_export_sd_image_tip);
                item.setBackground(getPicGradientDrawable());
                break;
            case SAVE_SELFIE_HD_IMAGE:
                imageView.setImageResource(R.drawable.export_cert_hd_icon);
                titleText.setText(R.string.camera_export_hd_image_title);
                subText.setText(R.string.camera_export_hd_image_tip);
                item.setBackground(getPicGradientDrawable());
                break;
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DimenUtil.dpToPx(4);
        lp.bottomMargin = DimenUtil.dpToPx(4);
        parent.addView(item, lp);
        return item;
    }

    /**
     * Each helper picks start color, end color and stroke color for one row style. The default and
     * Word-export styles differ only in stroke alpha, 0.03 against 0.04.
     */
    private Drawable getDefaultGradientDrawable() {
        return createGradientDrawable(0xfff8fcff, 0xfff0f6fc, ColorUtils2.withAlpha(0.03f, 0xff270081));
    }

    private Drawable getPdfGradientDrawable() {
        return createGradientDrawable(0xfffff8f8, 0xfffcf4f4, ColorUtils2.withAlpha(0.04f, 0xff516a83));
    }

    private Drawable getPicGradientDrawable() {
        return createGradientDrawable(0xfff6f4fb, 0xfff7f5ff, ColorUtils2.withAlpha(0.03f, 0xff270081));
    }

    private Drawable getWordExportGradientDrawable() {
        return createGradientDrawable(0xfff8fcff, 0xfff0f6fc, ColorUtils2.withAlpha(0.04f, 0xff270081));
    }

    private Drawable getExcelGradientDrawable() {
        return createGradientDrawable(0x00f6fcf8, 0xffedf9f2, ColorUtils2.withAlpha(0.04f, 0xff270081));
    }

    private Drawable getExcelExportGradientDrawable() {
        return createGradientDrawable(0xfff6fcf8, 0xffedf9f2, ColorUtils2.withAlpha(0.04f, 0xff270081));
    }

    /**
     * Starts from ResourceUtil's single-color shape, then setColors turns the fill into a
     * two-color gradient that runs from the top-right corner to the bottom-left corner. Every call
     * returns a new drawable, so rows never share one background instance.
     */
    private GradientDrawable createGradientDrawable(int startColor, int endColor, int stroke) {
        GradientDrawable drawable = ResourceUtil.getGradientDrawable(stroke, DimenUtil.dpToPx(1), startColor, DimenUtil.dpToPx(4));
        drawable.setOrientation(GradientDrawable.Orientation.TR_BL);
        drawable.setColors(new int[]{startColor, endColor});
        return drawable;
    }

    @Override
    public String getPageName() {
        return "page_share_export";
    }

    @Override
    public String getSpm() {
        return "visual.scan_king";
    }

    @Override
    public void onClick(View v) {
        if (exportCallback == null) {
            return;
        }
        // The target depends on the cloud checkbox: LOCAL by default, LOCAL_AND_CLOUD_DRIVE when
        // checked. This value is unboxed from the LiveData on every click.
        ExportType type = IExportManager.ExportType.LOCAL;
        if (viewModel.getCloudDriveChecked().getValue()) {
            type = IExportManager.ExportType.LOCAL_AND_CLOUD_DRIVE;
        }
        if (v.getTag() instanceof ExportResultType) {
            ExportResultType exportResultType = (ExportResultType) v.getTag();
            // In privacy mode, any type the params do not support shows a long toast and stops
            // before reaching the callback.
            if (!exportParams.isSupportedInPrivacyMode(exportResultType) && exportParams.isPrivacyMode()) {
                ToastManager.getInstance().showToast(R.string.camera_doc_scan_privacy_mode_export_not_available_tips, Toast.LENGTH_LONG);
                return;
            }
            switch (exportResultType) {
                case SHARE_LINK:
                case SHARE_WX:
                case SHARE_SMS:
                case SHARE_QQ:
                case SHARE_MORE:
                case SHARE_DING_TALK:
                case SHARE_MINIPROGRAM: {
                    // Share-channel types always export with LOCAL and ignore the cloud checkbox.
                    exportCallback.onExport(false, true, new Pair<>(exportResultType, IExportManager.ExportType.LOCAL));
                    break;
                }
                case PC_ASSET:
                case PC:
                case COPY_TEXT:
                case PRINT:
                case PDF:
                case ORIGIN_PIC_PDF:
                case PDF_TEXT:
                case JPEG:
                case LONG_JPEG:
                case WORD:
                case JPEG_SMALL:
                case SAVE_ASSET:
                case WORD_FORM:
                case WORD_FORM_DIRECT:
                case WORD_FORM_DIRECT2:
                case EXCEL:
                case EXCEL_FORM:
                case EXCEL_FILE_DIRECT:
                case DOWNLOAD_WORD:
                case SHARE_OS:
                case DOWNLOAD_EXCEL:
                case SHARE_WORD:
                case SHARE_EXCEL:
                case SHARE_PDF:
                case SHARE_PPT:
                case STANDARD_PDF_SHARE:
                case DOWNLOAD_PDF:
                case DOWNLOAD_PPT:
                case SAVE_SELFIE_FORMAT_IMAGE:
                case SAVE_SELFIE_PRINT_IMAGE:
                case SAVE_SELFIE_HD_IMAGE:
                case STANDARD_PDF: {
                    // File and save types carry the checkbox-derived target. For example, tapping
                    // DOWNLOAD_WORD with the cloud box checked sends the pair (DOWNLOAD_WORD,
                    // LOCAL_AND_CLOUD_DRIVE).
                    exportCallback.onExport(false, true, new Pair<>(exportResultType, type));
                    break;
                }
                // Any tagged type not listed in this switch does nothing when tapped.
                case PART_EXPORT: {
                    viewModel.getPartialExportSignal().post(null);
                    break;
                }
            }
        } else if (v == backButton) {
            viewModel.getCloseWindowSignal().post(null);
        } else if (v == retakeButtonContainer) {
            viewModel.getRetakeSignal().post(null);
        } else if (v == finishButtonContainer) {
            // Both navigation buttons post the exit signal first and then emit their own
            // destination signal.
            viewModel.getExitSignal().post(null);
            viewModel.getBackHomeSignal().emit(new Object());
        } else if (v == gotoRecordButton) {
            viewModel.getExitSignal().post(null);
            viewModel.getGotoRecordSignal().emit(new Object());
        } else if (v == addMoreButton) {// 继续添加
            viewModel.getAddMoreSignal().post(null);
        } else if (v == partialExportButton) {
            viewModel.getPartialExportSignal().post(null);
        } else if (v == renameIcon || v == filenameText) {
            // The dialog opens with the current field value. Its result goes to
            // notifyExportCallback, which compares it with the view model's name.
            RenameExportDialog dialog = new RenameExportDialog(getContext(), fileName);
            if (exportCallback != null) {
                exportCallback.onRenameDialogShown();
            }
            dialog.setCallback(this::notifyExportCallback);
            dialog.show();
        } else if (v == cloudTipContainer) {
            viewModel.getCloudTipSignal().post(null);
        } else if (v == sendToCloudText) {
            // Sends PC with the checkbox-derived target, matching how the tagged rows build their
            // pair.
            exportCallback.onExport(false, true, new Pair<>(IExportManager.ExportResultType.PC, type));
        } else if (v == saveIdentifyContainer) {
            viewModel.getSaveIdentifyClickSignal().emit(true);
        } else if (v == saveIdentifyButton) {
            // postValue applies the flipped value later on the main thread, so the checkbox icon
            // changes through the Vip observer and not right away.
            boolean hasChecked = viewModel.getVip().getValue();
            viewModel.getVip().postValue(!hasChecked);
        }
    }

    /**
     * The first argument says whether the new name differs from the view model's name. For
     * example, the view model holds "Scan 1": entering "Scan 1" passes false, and entering "Scan
     * 2" passes true. TextUtils.equals also treats two null values as equal.
     */
    private void notifyExportCallback(String exportFileName) {
        if (exportCallback != null) {
            exportCallback.onFileNameChanged(!TextUtils.equals(viewModel.getFileName().getValue(), exportFileName), exportFileName);
        }
    }

    /**
     * Static package-level accessor for the window's preview view.
     */
    static RoundedImageView getPreviewImage(ShareExportWindowB window) {
        return window.previewImage;
    }

    /**
     * Static package-level accessor for the window's view model.
     */
    static ShareExportViewModel getViewModel(ShareExportWindowB window) {
        return window.viewModel;
    }

    /**
     * Also passes the callback to the share banner, so the banner's actions and this window's rows
     * report to the same receiver.
     */
    public void setCallback(ExportCallback2 callback) {
        this.exportCallback = callback;
        shareBanner.setCallback(exportCallback);
    }

    /**
     * Looks up a locally cached copy of a remote image. The query string is dropped only when the
     * input splits into exactly two parts on "?". For example, "a/b.jpg?w=1" looks up the cleaned
     * "a/b.jpg", while a string with two "?" marks is cleaned and looked up whole. A null input or
     * an invalid cached path returns null.
     */
    private String findCachedImagePath(String img) {
        if (img != null) {
            String[] sp = img.split("\\?");
            String urlBase = sp.length == 2 ? UrlCleaner.clean(sp[0]) : UrlCleaner.clean(img);
            String cachedPath = CacheManager.getInstance().getCachedFilePath(urlBase);// 调用缓存接口获取文件路径
            if (CacheManager.isFileValid(cachedPath)) {
                return cachedPath;
            }
        }
        return null;
    }

}
