/*
 * Builds a dialog that offers share targets and export formats for a document, together with
 * renaming, an all-pages or current-page choice and a cloud-drive checkbox. The constructor takes
 * the view model from the ExportConfig and inflates and binds the views. It fills in texts, styles
 * the page choice, creates one tagged item view per allowed share or export type, applies the
 * privacy or normal theme, and then attaches click listeners. Listeners come last because they are
 * set only on item views that already exist. Clicks become calls on the ExportCallback given to
 * setExportListener, and the cloud-check icon follows the view model's cloudChecked LiveData
 * through a forever observer.
 */
package com.alrivik.feature.study.shareexport;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bririlin.browser.R;
import com.bririlin.scank.config.ExportPolicyChecker;
import com.bririlin.scank.config.ISKExportPolicy;
import com.alrivik.base.system.ScreenHelper;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.viewmodel.ExportFormatTagConfig;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.scrollview.ScrollViewWithMaxHeight;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.rounded.RoundedFrameLayout;

import dimen.DimenUtils;
import logging.Logger2;
import rename.RenameDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends BaseProDialog, which supplies mRoot, mContext, setRootBackgroundColor, dismiss and the
 * base click handling used below.
 */
public class ShareExportDialog extends BaseProDialog {

    /**
     * Item views in creation order. initListener attaches click handling to each one, so both
     * lists must be filled before it runs.
     */
    private final List<View> exportViews = new ArrayList<>();
    private final List<View> shareViews = new ArrayList<>();
    /**
     * Supplies the view model, the ordered share and export type lists, the pages-select and
     * privacy-mode flags, and the per-type privacy availability check.
     */
    private final ExportConfig params;
    private ShareExportViewModel viewModel;

    private LinearLayout exportContainer;
    private TextView shareTitleView;
    /**
     * Name currently shown. It starts as the view model's fileName and is replaced only by
     * updateFileName, while the view model keeps the original value for comparison.
     */
    private String fileName;
    private View changeNameLayout;
    private TextView showNameView;
    private TextView defaultNameView;
    private LinearLayout shareContainer;
    private ExportCallback exportListener;
    private LinearLayout pagesSelectContainer;
    /**
     * True means all pages and false means the current page. It is passed as the second argument
     * of onExport, and it starts true so the all-pages chip is highlighted first.
     */
    private boolean selectAllMode = true;
    private TextView selectAllView;
    private TextView selectCurView;
    private LinearLayout cloudButton;
    private AppCompatImageView cloudCheckIcon;
    private AppCompatImageView cloudHelpIcon;
    private TextView dialogTitleView;

    private LinearLayout exportWrapper;

    private View privacyBottomBgView;

    public ShareExportDialog(Context context, ExportConfig exportConfig) {
        super(context);
        Logger2.i(exportConfig);
        params = exportConfig;

        // init must run first because initView and updateData read viewModel and fileName.
        init();
        initView();
        updateData();
        updatePageSelectStyle();
        updateItems();
        updateTheme();
        initListener();
    }

    private void init() {
        viewModel = params.getViewModel();
        fileName = viewModel.getFileName().getValue();
    }

    private void initView() {
        // Inflated without a parent; the layout params come from the addView call on mRoot below.
        View exportDialog = View.inflate(getContext(), R.layout.camera_share_export_dialog, null);
        exportContainer = exportDialog.findViewById(R.id.camera_export_container);
        shareTitleView = exportDialog.findViewById(R.id.camera_share_title);
        dialogTitleView = exportDialog.findViewById(R.id.camera_export_dialog_title_view);
        defaultNameView = exportDialog.findViewById(R.id.tv_default_name);
        changeNameLayout = exportDialog.findViewById(R.id.ll_change_name);
        showNameView = exportDialog.findViewById(R.id.tv_show_name);
        ImageView changeNameIcon = exportDialog.findViewById(R.id.tv_change_name_icon);
        LinearLayout changeView = exportDialog.findViewById(R.id.ll_sub_change_name);
        int color = ResourceUtil.getColor("default_button_gray");
        int radius = DimenUtils.dpToPx(12);
        // Gives the rename area a rounded gray background with a 12dp radius on every corner.
        changeView.setBackground(ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius, color));
        changeNameIcon.setImageDrawable(ResourceUtil.getDrawable("website-word.svg"));
        // The content fills the root's width, and its height wraps the content.
        mRoot.addView(exportDialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shareContainer = exportDialog.findViewById(R.id.camera_share_container);
        exportWrapper = exportDialog.findViewById(R.id.camera_export_wrapper);

        pagesSelectContainer = exportDialog.findViewById(R.id.share_export_pages_select_container);
        selectAllView = exportDialog.findViewById(R.id.share_export_pages_select_all);
        selectCurView = exportDialog.findViewById(R.id.share_export_pages_select_cur);
        // The all-pages and current-page chips appear only when the config asks for them. When
        // hidden, selectAllMode stays true.
        pagesSelectContainer.setVisibility(params.isShowPagesSelect() ? View.VISIBLE : View.GONE);

        ScrollViewWithMaxHeight scrollView = exportDialog.findViewById(R.id.camera_export_container_scoll);
        // Caps the scrolling export list at the screen height minus 430dp so the rest of the
        // dialog stays on screen. For example, if 430dp is 1290px, a 2000px screen allows 710px.
        int maxHeight = ScreenHelper.instance.getScreenHeight() - DimenUtils.dpToPx(430f);
        scrollView.setMaxHeight(maxHeight);

        cloudButton = exportDialog.findViewById(R.id.camera_shareexport_cloud_btn);
        cloudCheckIcon = exportDialog.findViewById(R.id.camera_shareexport_cloud_check);
        TextView cloudText = exportDialog.findViewById(R.id.camera_shareexport_cloud_text);
        cloudHelpIcon = exportDialog.findViewById(R.id.camera_shareexport_cloud_help);
        RoundedFrameLayout privacyModeBgLayout1 = exportDialog.findViewById(R.id.camera_export_privacy_mode_bg_layout_1);
        privacyBottomBgView = exportDialog.findViewById(R.id.camera_export_privacy_mode_bg_layout_2);
        View privacyModeBar = exportDialog.findViewById(R.id.camera_export_privacy_mode_bar);
        // Privacy mode shows the extra rounded background and bar, pads the top share area by 20dp
        // at the sides, 15dp on top and 20dp at the bottom, and rounds only the top two corners by
        // 16dp.
        if (params.isPrivacyMode()) {
            privacyModeBgLayout1.setVisibility(View.VISIBLE);
            privacyModeBar.setVisibility(View.VISIBLE);

            View shareTopWrapper = exportDialog.findViewById(R.id.camera_share_top_wrapper);
            int paddingHortScale = DimenUtils.dpToPx(20);
            int verticalDelta = DimenUtils.dpToPx(15);
            int bottomDelta = DimenUtils.dpToPx(20);
            shareTopWrapper.setPadding(paddingHortScale, verticalDelta, paddingHortScale, bottomDelta);

            int cornerPx = DimenUtils.dpToPx(16);
            privacyModeBgLayout1.setRadius(cornerPx, cornerPx, 0, 0);
        } else {
            privacyModeBgLayout1.setVisibility(View.GONE);
            privacyModeBar.setVisibility(View.GONE);
        }


        ShareExportCloudGuidePanel cloudGuidePanel = exportDialog.findViewById(R.id.camera_shareexport_cloud_guidepop);
        // Hands the view model to the cloud guide panel embedded in this layout.
        cloudGuidePanel.setup(1, viewModel, null);
    }

    /**
     * Highlights the chip that matches selectAllMode with bold normal-colour text and a rounded
     * 8dp gray background. The other chip is reset to the plain content colour with no background,
     * so exactly one chip looks selected.
     */
    private void updatePageSelectStyle() {
        if (selectAllMode) {
            selectAllView.setTextColor(ResourceUtil.getColor("popmenu_text_normal"));
            selectAllView.getPaint().setFakeBoldText(true);
            RoundRectDrawable drawable = new RoundRectDrawable(DimenUtils.dpToPx(8), ResourceUtil.getColor("default_frame_gray"));
            selectAllView.setBackgroundDrawable(drawable);

            selectCurView.setTextColor(ResourceUtil.getColor("dialog_content_color"));
            selectCurView.getPaint().setFakeBoldText(false);
            selectCurView.setBackgroundDrawable(null);

        } else {
            selectCurView.setTextColor(ResourceUtil.getColor("popmenu_text_normal"));
            selectCurView.getPaint().setFakeBoldText(true);
            RoundRectDrawable drawable = new RoundRectDrawable(DimenUtils.dpToPx(8), ResourceUtil.getColor("default_frame_gray"));
            selectCurView.setBackgroundDrawable(drawable);

            selectAllView.setTextColor(ResourceUtil.getColor("dialog_content_color"));
            selectAllView.getPaint().setFakeBoldText(false);
            selectAllView.setBackgroundDrawable(null);
        }
    }

    /**
     * Share types go into shareContainer with a spacer before every item after the first. Export
     * types go into exportContainer without spacers. In both lists SHARE_LINK gets no view when
     * the export policy refuses link sharing for the legacy panel.
     */
    private void updateItems() {
        for (int i = 0; i < params.getShareTypes().size(); i++) {
            IExportManager.ExportResultType type = params.getShareTypes().get(i);
            if (type == IExportManager.ExportResultType.SHARE_LINK
                    && !ExportPolicyChecker.isAllowed(ISKExportPolicy.Scene.LEGACY_EXPORT_PANEL, ISKExportPolicy.Action.LINK_SHARE)) {
                continue;
            }
            // Tests shareViews instead of the loop index, so a skipped first type leaves no
            // leading spacer. For example, [SHARE_LINK, SHARE_WX, SHARE_QQ] with links refused
            // gives WX, spacer, QQ.
            if (!shareViews.isEmpty()) {
                addSplitLine(shareContainer);
            }
            View shareItem = addShareItem(type, shareContainer);
            shareViews.add(shareItem);
        }

        for (int i = 0; i < params.getExportTypes().size(); i++) {
            IExportManager.ExportResultType type = params.getExportTypes().get(i);
            if (type == IExportManager.ExportResultType.SHARE_LINK
                    && !ExportPolicyChecker.isAllowed(ISKExportPolicy.Scene.LEGACY_EXPORT_PANEL, ISKExportPolicy.Action.LINK_SHARE)) {
                continue;
            }
            View exportItem = createExportItem(type, exportContainer);
            exportViews.add(exportItem);
        }
    }

    /**
     * Adds an empty view with zero width and weight 1. In a horizontal LinearLayout these spacers
     * split the leftover width equally between the share items.
     */
    private void addSplitLine(LinearLayout container) {
        {
            View view = new View(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            container.addView(view, layoutParams);
        }
    }

    /**
     * Inflates one share entry without attaching it and tags it with its type so that onClick can
     * recover the type. It then sets the icon and label and adds the entry to the container.
     */
    private View addShareItem(IExportManager.ExportResultType type, LinearLayout container) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.camera_share_export_dialog_share_item, container, false);
        view.setTag(type);

        ImageView iconView = view.findViewById(R.id.share_icon);
        TextView textView = view.findViewById(R.id.share_text);
        textView.setTextColor(ResourceUtil.getColor("popmenu_text_normal"));
        // SHARE_MINIPROGRAM reuses the WeChat icon and label. Types with no case here, such as
        // SHARE_LINK, keep the layout's default icon and text.
        switch (type) {
            case SHARE_MINIPROGRAM:
            case SHARE_WX: {
                iconView.setImageResource(R.drawable.share_wechat);
                textView.setText(ResourceUtil.getString(R.string.ShareExportDialog_47fe26dc));
                break;
            }
            case SHARE_DING_TALK: {
                iconView.setImageResource(R.drawable.share_dingding);
                textView.setText(ResourceUtil.getString(R.string.ShareExportDialog_5dbea639));
                break;
            }
            case SHARE_SMS: {
                iconView.setImageResource(R.drawable.share_sms);
                textView.setText(ResourceUtil.getString(R.string.ShareExportDialog_209af485));
                break;
            }
            case SHARE_QQ: {
                iconView.setImageResource(R.drawable.share_qq);
                textView.setText("QQ");
                break;
            }
            case SHARE_MORE: {
                iconView.setImageResource(R.drawable.share_more);
                textView.setText(ResourceUtil.getString(R.string.ShareExportDialog_4be97f64));
                break;
            }
        }
        container.addView(view);
        return view;
    }

    /**
     * Inflates one export entry, tags it with its type for onClick, sets an optional tag label,
     * icon and text, and then appends it to the container.
     */
    private View createExportItem(IExportManager.ExportResultType type, LinearLayout container) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.camera_share_export_dialog_export_item, container, false);
        view.setTag(type);

        AppCompatImageView iconView = view.findViewById(R.id.export_icon);
        TextView textView = view.findViewById(R.id.export_text);
        textView.setTextColor(ResourceUtil.getColor("popmenu_text_normal"));

        ExportFormatTagConfig.ExportFormatTagConfigItem tagConfig = ShareExportConstants.getTagConfigItem(viewModel.getExportFormatTagConfig(), type);
        // A blue tag label appears only when the view model's tag config has a non-empty text for
        // this type. Otherwise the tag view keeps the visibility the layout gives it.
        if (tagConfig != null && !TextUtils.isEmpty(tagConfig.getTagText())) {
            TextView tagView = view.findViewById(R.id.export_tag);
            tagView.setTextColor(0xff2c88e6);
            Drawable tagBg = new RoundRectDrawable(DimenUtils.dpToPx(4), 0xffcde4f9);
            tagView.setBackgroundDrawable(tagBg);
            tagView.setText(tagConfig.getTagText());
            tagView.setVisibility(View.VISIBLE);
        }

        // PC and PC_ASSET look the same, as do the Excel form variants and EXCEL. Types with no
        // case, such as CERT_CLOUD_PRINT, keep the layout defaults.
        switch (type) {
            case PC: {
                iconView.setImageResource(R.drawable.export_pc);
                textView.setText(R.string.camera_export_pc);
                break;
            }
            case PC_ASSET: {
                iconView.setImageResource(R.drawable.export_pc);
                textView.setText(R.string.camera_export_pc);
                break;
            }
            case PRINT: {
                iconView.setImageResource(R.drawable.export_print);
                textView.setText(R.string.camera_export_print);
                break;
            }
            case JPEG: {
                iconView.setImageResource(R.drawable.export_pic);
                textView.setText(R.string.camera_export_picture);
                break;
            }
            case JPEG_SMALL: {
                iconView.setImageResource(R.drawable.export_pic_small);
                textView.setText(R.string.camera_export_small_pic);
                break;
            }
            case LONG_JPEG: {
                iconView.setImageResource(R.drawable.export_long_pic);
                textView.setText(R.string.camera_export_long_picture);
                break;
            }
            case PDF:
            case PDF_TEXT: {
                iconView.setImageResource(R.drawable.export_pdf);
                textView.setText(R.string.camera_export_pdf);
                break;
            }
            case WORD: {
                iconView.setImageResource(R.drawable.export_word);
                textView.setText(R.string.camera_export_word);
                break;
            }
            case WORD_FORM: {
                iconView.setImageResource(R.drawable.export_word_form);
                textView.setText(ShareExportConstants.getWordFormShowName());
                break;
            }
            case WORD_FORM_DIRECT:
            case WORD_FORM_DIRECT2: {
                iconView.setImageResource(R.drawable.export_word_form);
                textView.setText(R.string.camera_export_word_form_direct);
                break;
            }
            case EXCEL: {
                iconView.setImageResource(R.drawable.export_excel);
                textView.setText(R.string.camera_export_excel);
                break;
            }
            case EXCEL_FORM:
            case EXCEL_FORM_DIRECT: {
                iconView.setImageResource(R.drawable.export_excel);
                textView.setText(R.string.camera_export_excel);
                break;
            }
            case EXCEL_FILE_DIRECT: {
                iconView.setImageResource(R.drawable.export_excel);
                textView.setText(R.string.camera_export_excel_file_direct);
                break;
            }
            case COPY_TEXT: {
                iconView.setImageResource(R.drawable.export_copy_text);
                textView.setText(R.string.camera_export_copy_text);
                break;
            }
            case SAVE_ASSET: {
                iconView.setImageResource(R.drawable.icon_assets);
                textView.setText(R.string.camera_export_add_asset);
                break;
            }
            case SAVE_SELFIE_FORMAT_IMAGE: {
                // Selfie image types set their icon as the view background instead of the image
                // drawable.
                iconView.setBackground(ResourceUtil.getDrawable("icon_export_sd.webp"));
                String text = viewModel.getSelfieFormatImageText().getValue();
                // Uses the view model text when it has one. A null or empty value falls back to
                // the string resource.
                if (TextUtils.isEmpty(text)) {
                    textView.setText(R.string.camera_export_save_selfie_format_image);
                } else {
                    textView.setText(text);
                }
                break;
            }
            case SAVE_SELFIE_HD_IMAGE: {
                iconView.setBackground(ResourceUtil.getDrawable("icon_export_hd.webp"));
                String text = viewModel.getSelfieHdImageText().getValue();
                if (TextUtils.isEmpty(text)) {
                    textView.setText(R.string.camera_export_save_selfie_hd_image);
                } else {
                    textView.setText(text);
                }
                break;
            }
            case SAVE_SELFIE_PRINT_IMAGE: {
                iconView.setBackground(ResourceUtil.getDrawable("icon_export_sd.webp"));
                textView.setText(R.string.camera_export_save_selfie_print_image);
                break;
            }
            case DOWNLOAD_WORD: {
                iconView.setImageResource(R.drawable.export_download_word);
                textView.setText(R.string.camera_export_download_word);
                break;
            }
            case SHARE_WORD: {
                iconView.setImageResource(R.drawable.export_share_word);
                textView.setText(R.string.camera_export_share_word);
                break;
            }
            case DOWNLOAD_EXCEL: {
                iconView.setImageResource(R.drawable.export_download_excel);
                textView.setText(R.string.camera_export_download_excel);
                break;
            }
            case SHARE_EXCEL: {
                iconView.setImageResource(R.drawable.export_share_excel);
                textView.setText(R.string.camera_export_share_excel);
                break;
            }
            case SHARE_OS: {
                iconView.setImageResource(R.drawable.export_share_os);
                textView.setText(R.string.camera_export_share_os);
                break;
            }
            case DOWNLOAD_PDF: {
                iconView.setImageResource(R.drawable.export_download_pdf);
                textView.setText(R.string.camera_export_download_pdf);
                break;
            }
            case SHARE_PDF: {
                iconView.setImageResource(R.drawable.export_share_pdf);
                textView.setText(R.string.camera_export_share_pdf);
                break;
            }
        }
        container.addView(view);
        return view;
    }

    /**
     * Fills in the share title and the current name, hides the cloud button when the view model
     * says so, and picks the checked or unchecked icon. The Boolean LiveData values are unboxed
     * here, so they must hold a value before the dialog is built.
     */
    private void updateData() {
        shareTitleView.setText(params.getViewModel().getShareTitle().getValue());
        changeNameLayout.setVisibility(View.VISIBLE);
        showNameView.setText(fileName);
        if (!viewModel.getCloudButtonVisible().getValue()) {
            cloudButton.setVisibility(View.GONE);
        }

        cloudCheckIcon.setImageDrawable(viewModel.getCloudChecked().getValue() ? ResourceUtil.getScaledDrawable("camera_checked.png", 320) : ResourceUtil.getScaledDrawable("camera_uncheck.png", 320));
        cloudHelpIcon.setImageDrawable(ResourceUtil.getScaledDrawable("camera_help.png", 320));
    }

    /**
     * Privacy mode puts a drawable behind the bottom area and makes the root white. Normal mode
     * clears that drawable and uses the gray frame colour. The remaining colours and the rounded
     * 12dp page-select background are the same in both modes.
     */
    private void updateTheme() {
        if (params.isPrivacyMode()) {
            privacyBottomBgView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.camera_export_dialog_privacy_mode_bg_bottom));
            setRootBackgroundColor(ResourceUtil.getColor("default_panel_white"));
        } else {
            privacyBottomBgView.setBackgroundDrawable(null);
            setRootBackgroundColor(ResourceUtil.getColor("default_frame_gray"));
        }
        exportWrapper.setBackgroundColor(ResourceUtil.getColor("default_panel_white"));
        dialogTitleView.setTextColor(ResourceUtil.getColor("popmenu_text_normal"));
        defaultNameView.setTextColor(ResourceUtil.getColor("popmenu_text_normal"));
        showNameView.setTextColor(ResourceUtil.getColor("default_iconcolor"));
        shareTitleView.setTextColor(ResourceUtil.getColor("popmenu_text_normal"));

        Drawable drawable = new RoundRectDrawable(DimenUtils.dpToPx(12), ResourceUtil.getColor("default_panel_white"));
        pagesSelectContainer.setBackgroundDrawable(drawable);
    }

    /**
     * The dialog itself receives every click through onClick, which tells sources apart by
     * identity or by tag.
     */
    private void initListener() {
        changeNameLayout.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        selectCurView.setOnClickListener(this);

        cloudButton.setOnClickListener(this);
        cloudHelpIcon.setOnClickListener(this);
        for (View view : shareViews) {
            view.setOnClickListener(this);
        }
        for (View view : exportViews) {
            view.setOnClickListener(this);
        }

        // observeForever has no lifecycle owner, so this keeps refreshing the icon for as long as
        // the observer stays registered. The lambda's argument goes to updateCloudCheck, which
        // rereads the LiveData itself.
        viewModel.getCloudChecked().observeForever(aBoolean -> updateCloudCheck(this, aBoolean));
    }

    @Override
    public void onClick(View view) {
        // Base handling always runs. After that, without a listener, no click does anything here,
        // including the page chips and rename.
        super.onClick(view);
        if (exportListener == null) return;
        // Computed before dispatch. Checked gives LOCAL_AND_CLOUD_DRIVE and unchecked gives LOCAL;
        // the value is used only by the export cases below.
        IExportManager.ExportType exportType = viewModel.getCloudChecked().getValue() ? IExportManager.ExportType.LOCAL_AND_CLOUD_DRIVE : IExportManager.ExportType.LOCAL;
        // The cloud button and help icon only emit view-model events. The dialog never toggles
        // cloudChecked itself, and the icon changes only when that LiveData changes.
        if (view == cloudButton) {
            viewModel.getCloudButtonClickEvent().emit(null);
        } else if (view == cloudHelpIcon) {
            viewModel.getCloudHelpClickEvent().emit(null);
        } else if (view == changeNameLayout) {
            // The rename dialog opens with the currently shown name, not the view model's original
            // name.
            final RenameDialog dialog = new RenameDialog(mContext, fileName);
            if (exportListener != null) {
                exportListener.onRenameClick();
            }
            dialog.setOnRenameListener(new RenameListener(this));
            dialog.show();
        } else if (view == selectAllView) {
            selectAllMode = true;
            updatePageSelectStyle();
        } else if (view == selectCurView) {
            selectAllMode = false;
            updatePageSelectStyle();
        } else if (view.getTag() instanceof IExportManager.ExportResultType) {
            IExportManager.ExportResultType type = (IExportManager.ExportResultType) view.getTag();
            // Link policy is checked again at click time with checkAllowed. A refusal returns
            // without dismissing.
            if (type == IExportManager.ExportResultType.SHARE_LINK
                    && !ExportPolicyChecker.checkAllowed(ISKExportPolicy.Scene.LEGACY_EXPORT_PANEL, ISKExportPolicy.Action.LINK_SHARE)) {
                return;
            }

            // In privacy mode, types the config marks as unavailable show a toast and leave the
            // dialog open.
            if (!params.isAvailableInPrivacyMode(type) && params.isPrivacyMode()) {
                ToastManager.getInstance().showToast(R.string.camera_doc_scan_privacy_mode_export_not_available_tips, 1);
                return;
            }

            // Export formats carry the cloud-dependent export type, while share targets always
            // pass LOCAL, so the checkbox affects only exports. The first onExport argument is
            // false in every case.
            switch (type) {
                case PC:
                case PC_ASSET:
                case COPY_TEXT:
                case PDF:
                case PDF_TEXT:
                case JPEG:
                case JPEG_SMALL:
                case LONG_JPEG:
                case PRINT:
                case WORD:
                case EXCEL:
                case EXCEL_FORM:
                case EXCEL_FORM_DIRECT:
                case EXCEL_FILE_DIRECT:
                case WORD_FORM:
                case WORD_FORM_DIRECT:
                case WORD_FORM_DIRECT2:
                case SAVE_ASSET:
                case SAVE_SELFIE_FORMAT_IMAGE:
                case SAVE_SELFIE_HD_IMAGE:
                case SAVE_SELFIE_PRINT_IMAGE:
                case DOWNLOAD_WORD:
                case SHARE_WORD:
                case DOWNLOAD_EXCEL:
                case SHARE_EXCEL:
                case SHARE_OS:
                case DOWNLOAD_PDF:
                case SHARE_PDF:
                case CERT_CLOUD_PRINT:
                    exportListener.onExport(false, selectAllMode, new Pair<>(type, exportType));
                    break;
                case SHARE_DING_TALK:
                case SHARE_MORE:
                case SHARE_MINIPROGRAM:
                case SHARE_LINK:
                case SHARE_QQ:
                case SHARE_SMS:
                case SHARE_WX:
                    exportListener.onExport(false, selectAllMode, new Pair<>(type, IExportManager.ExportType.LOCAL));
                    break;
            }
            // Reached for any tagged item that passed both checks, including types with no case in
            // the switch, so the dialog closes even when no callback fired.
            dismiss();
        }
    }

    /**
     * 页面控件的名字修改
     */
    public static void updateFileName(ShareExportDialog exportDialog, String newName) {
        // onFileNameChanged receives true only when the new name differs from the view model's
        // original. For example, renaming Scan to Notes reports true, and renaming back to Scan
        // reports false.
        exportDialog.fileName = newName;
        exportDialog.showNameView.setText(exportDialog.fileName);
        if (exportDialog.exportListener != null) {
            exportDialog.exportListener.onFileNameChanged(!TextUtils.equals(exportDialog.params.getViewModel().getFileName().getValue(), exportDialog.fileName), exportDialog.fileName);
        }
    }

    /**
     * 控制cloud按钮的选中或者不选中状态
     */
    public static void updateCloudCheck(ShareExportDialog exportDialog, Boolean aBoolean) {
        // Ignores aBoolean and reads cloudChecked directly, so the icon matches the LiveData's
        // current value; a null value there fails on unboxing.
        exportDialog.cloudCheckIcon.setImageDrawable(exportDialog.viewModel.getCloudChecked().getValue() ? ResourceUtil.getScaledDrawable("camera_checked.png", 320) : ResourceUtil.getScaledDrawable("camera_uncheck.png", 320));
    }

    /**
     * Can be set any time after construction, because onClick reads the field on each click.
     */
    public void setExportListener(ExportCallback callback) {
        exportListener = callback;
    }
}
