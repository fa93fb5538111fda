/*
 * Builds and runs a full-screen export screen for one captured image: a preview with a page-count
 * badge, the file name, rename/retake/part-select buttons, a member banner, a cloud-save toggle
 * and one row per allowed export format. The constructor inflates the views, applies theme
 * drawables, fills them from the ShareExportViewModel's current values, then attaches click
 * handlers and LiveData observers, in that order. Each click either emits an event on the view
 * model or calls the ExportCallback2 given through setCallback. Export rows carry their
 * ExportResultType as the view tag, and onClick reads it back. The preview is loaded from a local
 * path, a cached file for the image url, or a background fetch, and each load moves the page-count
 * badge to match the image.
 */
package com.alrivik.feature.study.shareexport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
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

import com.bririlin.browser.R;
import com.bririlin.scank.config.ExportPolicyChecker;
import com.bririlin.scank.config.ISKExportPolicy;
import com.bririlin.scank.feature.lanvovio.helper.LanvoVioUtils;
import com.alrivik.base.system.ScreenHelper;
import com.alrivik.base.system.ScreenInfo;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.member.ScanMemberInfo;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.feature.study.shareexport.viewmodel.ExportFormatTagConfig;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.LeftIconTextView;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;
import com.alrivik.brivanix.utils.BitmapLoader;
import com.ucweb.common.util.thread.ThreadManager;

import assetcache.AssetCacheManager;
import dimen.DimenUtils;
import logging.Logger2;
import app.exportui.RenameExportDialog;
import exportstat.ExportStatTracker;
import urlutil.UrlHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Window subclass that owns its layout and listens to its own clicks. It holds no state beyond
 * view references and the export collaborators passed in, and all shared screen state lives in the
 * view model.
 */
@SuppressLint("ViewConstructor")
public class BigImageShareExportWindow extends AbsWindow implements View.OnClickListener {
    private ImageView backBtn;
    private TextView titleView;
    private RoundedImageView previewImage;
    private TextView fileNameView;
    private TextView pageCountView;
    private LeftIconTextView partSelectBtn;
    private LeftIconTextView renameBtn;
    private LeftIconTextView retakeBtn;
    private LinearLayout btnContainer;
    /**
     * Receives rename and export requests. It stays null until setCallback, and while it is null
     * onClick ignores every click, including back and finish.
     */
    private ExportCallback2 applySubtitle;
    private LinearLayout incognitoContainer;
    private ImageView incognitoIcon;
    private LinearLayout contentWrapper;
    private LinearLayout exportContainer;
    /**
     * Filled by onBind with one row per visible export type, then walked by onBindListener to
     * attach the click handler, so onBind must run first.
     */
    private final List<View> exportItemViews = new ArrayList<>();
    private LinearLayout cloudBtn;
    private AppCompatImageView cloudCheckView;
    private AppCompatImageView cloudHelpView;
    private TextView vipDescView; //续费扫描会员享受导出格式
    private FrameLayout shareExportWrapper;
    private ImageView vipBgView;
    private TextView gobackBtn;
    private TextView finishBtn;
    /**
     * Taken from exportController in the constructor. It is the single source of LiveData values
     * and click events, shared with the tag row and cloud guide panel bound in onInit.
     */
    private final ShareExportViewModel viewModel;
    /**
     * Supplies the ordered list of export types and the privacy-mode checks used when an export
     * row is clicked.
     */
    private final ExportParams exportController;
    private final LifecycleOwner lifecycleOwner;

    public BigImageShareExportWindow(Context context, ExportParams exportController, LifecycleOwner lifecycleOwner) {
        super(context);
        // The group name is passed to the base window as given, and no other code shown here reads
        // it.
        setWindowGroup("camera");
        Logger2.i(lifecycleOwner);
        this.lifecycleOwner = lifecycleOwner;
        Logger2.i(exportController);
        this.exportController = exportController;
        viewModel = exportController.getViewModel();
        // The status bar colour is set once before the views are built and once again at the end.
        // The final value is the one that stays after construction.
        setEnableSwipeGesture(false);
        setBackgroundColor(0xffffffff);
        mStatusBarParam.setStatusBarColor(0xffffffff);
        setWindowStatusBarMode(0);
        // Order matters: onThemeChanged and onBind touch views that onInit looks up, and
        // onBindListener needs exportItemViews, which only onBind fills. Moving a call earlier
        // would hit null fields.
        onInit();
        onThemeChanged();
        onBind();
        onBindListener();
        mStatusBarParam.setStatusBarColor(0xfff4f5fa);
    }

    private void onInit() {
        // The root is inflated without a parent and then added to the layer container to fill it,
        // so the layout's own root size is replaced by MATCH_PARENT.
        View root = View.inflate(getContext(), R.layout.camera_big_image_export_window, null);
        getLayerContainer().addView(root, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        backBtn = (ImageView)root.findViewById(R.id.shareexport_window_back_btn);
        titleView = (TextView)root.findViewById(R.id.shareexport_window_title);
        previewImage = (RoundedImageView)root.findViewById(R.id.shareexport_window_image);
        previewImage.setCornerRadius(ResourceUtil.getDimenPx(12.0f));
        fileNameView = (TextView)root.findViewById(R.id.shareexport_window_filename);
        fileNameView.setMaxWidth(DimenUtils.dpToPx(250.0f));
        pageCountView = (TextView)root.findViewById(R.id.camera_shareexport_pagecount);
        partSelectBtn = (LeftIconTextView)root.findViewById(R.id.shareexport_window_part_select_btn);
        renameBtn = (LeftIconTextView)root.findViewById(R.id.tv_change_name_icon);
        retakeBtn = (LeftIconTextView) root.findViewById(R.id.shareexport_window_retake_btn);
        btnContainer = (LinearLayout) root.findViewById(R.id.btn_container);
        // The tag row and the cloud guide panel are bound straight to the view model here and are
        // not kept as fields. They update themselves from its LiveData.
        ShareExportTagRowView tagRowView = (ShareExportTagRowView)root.findViewById(R.id.shareexport_window_tag_container);
        tagRowView.bind(viewModel, lifecycleOwner);
        incognitoContainer = (LinearLayout)root.findViewById(R.id.shareexport_window_incognito_container);
        incognitoIcon = (ImageView)root.findViewById(R.id.shareexport_window_incognito_icon);
        LinearLayout shareExportContainer = (LinearLayout) root.findViewById(R.id.camera_shareexport_container);
        contentWrapper = (LinearLayout) root.findViewById(R.id.camera_shareexport_content_wrapper);
        exportContainer = (LinearLayout) root.findViewById(R.id.camera_export_container);
        LinearLayout cloudContainer = (LinearLayout) root.findViewById(R.id.camera_share_title_container);
        TextView cloudTitleView = (TextView) root.findViewById(R.id.camera_share_title);
        vipDescView = (TextView) root.findViewById(R.id.camera_shareexport_vip_desc);
        shareExportWrapper = (FrameLayout)root.findViewById(R.id.camera_shareexport_wrapper);
        vipBgView = (ImageView)root.findViewById(R.id.camera_shareexport_vip_bg);
        gobackBtn = (TextView)root.findViewById(R.id.shareexport_window_goback_btn);
        finishBtn = (TextView)root.findViewById(R.id.shareexport_window_finish_btn);
        cloudBtn = (LinearLayout) root.findViewById(R.id.camera_shareexport_cloud_btn);
        cloudCheckView = (AppCompatImageView) root.findViewById(R.id.camera_shareexport_cloud_check);
        TextView cloudTextView = (TextView) root.findViewById(R.id.camera_shareexport_cloud_text);
        cloudHelpView = (AppCompatImageView) root.findViewById(R.id.camera_shareexport_cloud_help);
        ViewGroup.LayoutParams layoutParams = vipBgView.getLayoutParams();
        ScreenInfo screenInfo = ScreenHelper.screenInfo;
        // Banner height follows a 335:40 ratio of the usable width. For example, a 1080 px wide
        // screen at density 3 loses 120 px to the 40 dp margin: (1080 - 120) * 40 / 335 = 114 px
        // after truncation.
        layoutParams.height = (int) ((screenInfo.getDeviceWidth() - DimenUtils.dpToPx(40.0f)) * 40 / 335f);
        ViewGroup.LayoutParams layoutParams1 = vipDescView.getLayoutParams();
        // The description text uses the same height as the background image, so the text lies
        // exactly over the banner.
        layoutParams1.height = (int) ((screenInfo.getDeviceWidth() - DimenUtils.dpToPx(40.0f)) * 40 / 335f);
        ViewGroup.LayoutParams layoutParams2 = previewImage.getLayoutParams();
        // The preview takes the screen height left after 516 dp of other content and a 3:4 width.
        // For example, a 2340 px screen at density 3 gives 2340 - 1548 = 792 px high and 594 px
        // wide. adjustPreviewOffset later reads these two values.
        layoutParams2.height = screenInfo.getScreenHeight() - DimenUtils.dpToPx(516.0f);
        layoutParams2.width = (int) (layoutParams2.height * 0.75f);
        ShareExportCloudGuidePanel cloudGuidePanel = (ShareExportCloudGuidePanel)root.findViewById(R.id.camera_shareexport_cloud_guidepop);
        // The first argument is passed to the panel as given, and its meaning is set by
        // ShareExportCloudGuidePanel.
        cloudGuidePanel.bind(1, viewModel, lifecycleOwner);
    }

    private void onBind() {
        // Uses the current value once so the label is filled before any observer fires. Later
        // changes come from the observer set in onBindListener.
        fileNameView.setText(viewModel.getFileName().getValue());
        Integer pageCount = viewModel.getPageCount().getValue();
        // A null or zero page count hides the badge completely rather than showing an empty count.
        if (pageCount != null && pageCount >= 1) {
            pageCountView.setText(String.format(ResourceUtil.getString(R.string.BigImageShareExportWindow_6c18cca0), pageCount));
        } else {
            pageCountView.setVisibility(GONE);
        }
        String previewPath = viewModel.getPreviewPath().getValue();
        if (!TextUtils.isEmpty(previewPath)) {
            // This first preview is decoded on the calling thread, and the offset is applied
            // before the bitmap is set. The preview-path observer added later loads the image
            // again off the main thread.
            Bitmap bitmap = BitmapLoader.loadBitmap(previewPath, 1000L);
            adjustPreviewOffset(bitmap);
            previewImage.setImageBitmap(bitmap);
        }
        // The incognito value is unboxed directly, so the view model must hold a non-null Boolean
        // here.
        if (viewModel.isIncognito().getValue()) {
            incognitoContainer.setVisibility(VISIBLE);
        } else {
            incognitoContainer.setVisibility(GONE);
        }
        // The cloud button is only ever hidden here, never shown, so its visible state comes from
        // the layout.
        if (!viewModel.isCloudVisible().getValue()) {
            cloudBtn.setVisibility(GONE);
        }
        renameBtn.setVisibility(viewModel.isRenameVisible() ? VISIBLE : GONE);
        // The retake button is hidden when the format tag config is empty. The same config later
        // adds the tag labels on export rows.
        if (!ExportUtils.isNotEmpty(viewModel.getFormatTagConfig())) {
            retakeBtn.setVisibility(GONE);
        }
        int visibleItemCount = 0;
        if (renameBtn.getVisibility() == VISIBLE) {
            visibleItemCount++;
        }
        if (retakeBtn.getVisibility() == VISIBLE) {
            visibleItemCount++;
        }
        // With both buttons visible, or neither, the layout's own margins and container width stay
        // as they are. Only the single-button case is narrowed to 108 dp.
        if (visibleItemCount == 1) {
            // 只有其中一个会被显示, 修改全宽 和 padding
            if (renameBtn.getVisibility() == VISIBLE) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) renameBtn.getLayoutParams();
                params.rightMargin = 0;
            }
            if (retakeBtn.getVisibility() == VISIBLE) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) retakeBtn.getLayoutParams();
                params.rightMargin = 0;
            }
            ViewGroup.LayoutParams btnParams = btnContainer.getLayoutParams();
            btnParams.width = DimenUtils.dpToPx(108.0f);
        }
        showMemberVipIcon();
        // Items keep the order of exportController.getExportTypes(). Types blocked by the export policy
        // get no view at all.
        for (int i = 0; i < exportController.getExportTypes().size(); i++) {
            IExportManager.ExportResultType key = exportController.getExportTypes().get(i);
            // Blocked types create no row, so they never get a tag and can't reach onClick through
            // this screen.
            if (!isExportTypeVisible(key)) {
                continue;
            }
            View exportItemView = createExportItem(key, exportContainer);
            exportItemViews.add(exportItemView);
        }
    }

    /**
     * Picks one of two banner styles from the member flag and reports the member state to the stat
     * tracker on every call, whichever branch runs.
     */
    private void showMemberVipIcon() {
        if (ScanMemberManager.getInstance().isVip()) {
            vipBgView.setVisibility(VISIBLE);
            // The second argument to getDrawable is the same for every image asset in this class
            // and is passed through unchanged.
            Drawable leftDrawable = ResourceUtil.getDrawable("home_camera_vip.png", 320);
            leftDrawable.setBounds(0,0 ,DimenUtils.dpToPx(20.0f), DimenUtils.dpToPx(20.0f));
            vipDescView.setCompoundDrawables(leftDrawable, null, null, null);
            vipDescView.setCompoundDrawablePadding(DimenUtils.dpToPx(6.0f));
            vipDescView.setText(ResourceUtil.getString(R.string.BigImageShareExportWindow_42feb252));
            vipDescView.setTextColor(0xff7e4c53);
            vipBgView.setImageDrawable(ResourceUtil.getDrawable("camera_shareexport_vip_bg.png", 320));
        } else {
            vipBgView.setVisibility(GONE);
            Drawable leftDrawable = ResourceUtil.getDrawable("home_camera_vip_not.png", 320);
            leftDrawable.setBounds(0,0 ,DimenUtils.dpToPx(20.0f), DimenUtils.dpToPx(20.0f));
            vipDescView.setCompoundDrawables(leftDrawable, null, null, null);
            vipDescView.setCompoundDrawablePadding(DimenUtils.dpToPx(6.0f));
            vipDescView.setTextColor(0xff333333);
            ScanMemberInfo memberInfo = ScanMemberManager.getInstance().getMemberInfo();
            // If any link in the member-info chain is null, setText is skipped and the description
            // keeps the text from the layout.
            if (memberInfo != null && memberInfo.user != null && memberInfo.user.operationData != null) {
                String exportPageMsg = memberInfo.user.operationData.exportPageMsg;
                if (TextUtils.isEmpty(exportPageMsg)) {
                    // The server message wins when it is non-empty, and this fixed text is used
                    // otherwise. Either way " >" is appended.
                    exportPageMsg = "续费扫描会员，享受任意导出格式";
                }
                vipDescView.setText(exportPageMsg + " >");
            }
            vipBgView.setImageDrawable(ResourceUtil.getDrawable("camera_shareexport_vip_not_bg.png", 320));
        }
        ExportStatTracker.statMemberInfo(ScanMemberManager.getInstance().isVip(), ScanMemberManager.getInstance().getMemberInfo());
    }

    /**
     * Only link sharing and the two send-to-PC types are checked against the photo-export policy.
     * Every other type counts as visible. onBind uses this to decide which rows to create, and
     * onClick checks it again at click time.
     */
    private boolean isExportTypeVisible(IExportManager.ExportResultType key) {
        if (key == IExportManager.ExportResultType.SHARE_LINK) {
            return ExportPolicyChecker.canShare(ISKExportPolicy.Scene.PHOTO_EXPORT, ISKExportPolicy.Action.LINK_SHARE);
        } else if (key == IExportManager.ExportResultType.PC || key == IExportManager.ExportResultType.PC_ASSET) {
            return ExportPolicyChecker.canShare(ISKExportPolicy.Scene.PHOTO_EXPORT, ISKExportPolicy.Action.SEND_TO_PC);
        }
        return true;
    }

    /**
     * Decodes on a worker thread and hands the bitmap to the main thread, where the offset and the
     * image are applied together so the badge and picture change in the same frame. A failed
     * decode gives a null bitmap: the offset step returns early and setImageBitmap receives null.
     */
    private void loadPreviewBitmap(String path) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                ThreadManager.runOnUiThread(() -> {
                    adjustPreviewOffset(bitmap);
                    previewImage.setImageBitmap(bitmap);
                });
            }
        });
    }

    /**
     * Treats the bitmap as scaled to fit and centred inside the preview box, and moves the
     * page-count badge by half of the empty gap on the axis that has one. The box size comes from
     * the layout params set in onInit, not from the measured view.
     */
    private void adjustPreviewOffset(Bitmap bitmap) {
        if (bitmap == null) return;
        ViewGroup.LayoutParams layoutParams = previewImage.getLayoutParams();
        int width = layoutParams.width;
        int height = layoutParams.height;
        int bitwidth = bitmap.getWidth();
        int bitheight = bitmap.getHeight();
        // This is the bitmap height that exactly matches the box's aspect ratio at the bitmap's
        // width. A taller bitmap leaves gaps on the left and right, and a shorter one leaves gaps
        // at the top and bottom.
        int maxHeightWithWRatio = (int)((1f * height / width) * bitwidth);
        if (bitheight >= maxHeightWithWRatio) {
            //translate by x
            int shouldContentWidth = bitwidth * height / bitheight;
            int translateX = -(width - shouldContentWidth)/2;
            // One axis is set per call. The other axis is reset to 0.
            pageCountView.setTranslationX(translateX);
            pageCountView.setTranslationY(0);
        } else {
            //translate by y
            int shouldContentHeight = bitheight * width / bitwidth;
            int translateY = -(height - shouldContentHeight)/2;
            pageCountView.setTranslationY(translateY);
            pageCountView.setTranslationX(0);
        }
    }

    /**
     * Forwards the new name together with a flag that is true only when it differs from the
     * current file name, so an unchanged name still reaches the callback. The window does not
     * change the label itself; fileNameView only changes when the view model's file name emits a
     * non-empty value.
     */
    private void onAssetNameChanged(String name) {
        if (applySubtitle != null) {
            applySubtitle.onFileNameChanged(!TextUtils.equals(viewModel.getFileName().getValue(), name), name);
        }
    }

    // Looks up a cached local file for the image url (query part ignored); null if none exists
    private String getLocalImagePath(String imgUrl) {
        if (imgUrl == null) {
            return null;
        }
        // The query is cut off only when the url splits into exactly two parts. With several '?'
        // characters, or a trailing '?' (split drops the empty last part), the whole url is
        // normalized instead, query and all.
        String[] parts = imgUrl.split("\\?");
        String normalizedUrl = parts.length == 2 ? UrlHelper.normalizeUrl(parts[0]) : UrlHelper.normalizeUrl(imgUrl);
        String localPath = AssetCacheManager.getInstance().getCachedImage(normalizedUrl);
        // A cache entry whose file no longer exists on disk counts as no cache entry, so the
        // caller falls back to fetching.
        if (!AssetCacheManager.isFileExists(localPath)) {
            return null;
        }
        return localPath;
    }

    private void onBindListener() {
        backBtn.setOnClickListener(this);
        titleView.setOnClickListener(this);
        retakeBtn.setOnClickListener(this);
        gobackBtn.setOnClickListener(this);
        finishBtn.setOnClickListener(this);
        renameBtn.setOnClickListener(this);
        partSelectBtn.setOnClickListener(this);
        cloudBtn.setOnClickListener(this);
        cloudHelpView.setOnClickListener(this);
        // Only rows created in onBind get the listener, and rows are never added later, so this
        // loop covers every export row.
        for (View exportItemView : exportItemViews) {
            exportItemView.setOnClickListener(this);
        }
        // LiveData sends the current value when the owner is active. Empty names are ignored, so
        // the label keeps the last real name instead of going blank.
        viewModel.getFileName().observe(lifecycleOwner, name -> {
            if (!TextUtils.isEmpty(name)) {
                fileNameView.setText(name);
            }
        });

        // Preview source in order: the explicit preview path, then a cached local file for the
        // image url, then a fetch through the asset cache on a worker thread. Each route ends in
        // loadPreviewBitmap, which decodes on a further worker thread.
        viewModel.getPreviewPath().observe(lifecycleOwner, path -> {
            if (!TextUtils.isEmpty(path)) {
                loadPreviewBitmap(path);
            } else {
                String imgUrl = viewModel.getImageUrl().getValue();
                String url = getLocalImagePath(imgUrl);
                if (!TextUtils.isEmpty(url)) {
                    loadPreviewBitmap(url);
                } else {
                    ThreadManager.execute(() -> {
                        // The url after getDropLastUrl and the original url are both passed to
                        // loadImage. The returned path goes straight to loadPreviewBitmap without
                        // a check, so an empty result ends in a null bitmap.
                        String canonicalUrl = LanvoVioUtils.INSTANCE.getDropLastUrl(imgUrl);
                        String bitmapPath = AssetCacheManager.getInstance().loadImage(canonicalUrl, imgUrl, false);
                        loadPreviewBitmap(bitmapPath);
                    });
                }
            }
        });

        // The observer ignores its argument and reads the value again. The icon choice is the same
        // as in onThemeChanged, so both places must stay in step.
        viewModel.isCloudChecked().observe(lifecycleOwner, checked -> {
            cloudCheckView.setImageDrawable(viewModel.isCloudChecked().getValue() ? ResourceUtil.getDrawable("camera_checked.png", 320) : ResourceUtil.getDrawable("camera_uncheck.png", 320));
        });
    }

    @Override
    public void onClick(View v) {
        // Every branch below depends on the callback being set, even those that only emit view
        // model events, so nothing responds until setCallback has been called.
        if (applySubtitle == null) return;
        // The destination is worked out before the clicked view is known. It only matters for
        // export rows, where a checked cloud toggle makes it local plus cloud drive.
        IExportManager.ExportType exportType = IExportManager.ExportType.LOCAL;
        if (viewModel.isCloudChecked().getValue()) {
            exportType = IExportManager.ExportType.LOCAL_AND_CLOUD_DRIVE;
        }
        if (v == this.renameBtn) {
            RenameExportDialog dialog = new RenameExportDialog(getContext(), viewModel.getFileName().getValue());
            // The dialog's result goes through onAssetNameChanged to the callback. This window
            // never writes the name into the view model.
            dialog.setCallback(name -> onAssetNameChanged(name));
            dialog.show();
        } else if (v == cloudBtn) {
            viewModel.getCloudClickEvent().emit(null);
        } else if (v == cloudHelpView) {
            viewModel.getCloudHelpEvent().emit(null);
        } else if (v.getTag() instanceof IExportManager.ExportResultType) {
            IExportManager.ExportResultType type = (IExportManager.ExportResultType) v.getTag();
            // In privacy mode an unsupported type shows a long toast and stops. This check comes
            // before the policy check, so a type that fails both shows the toast.
            if (!exportController.isSupportedInPrivacyMode(type) && exportController.isPrivacyMode()) {
                ToastManager.getInstance().showToast(R.string.camera_doc_scan_privacy_mode_export_not_available_tips, Toast.LENGTH_LONG);
                return;
            }
            // Policy is checked again at click time because it may have changed since the rows
            // were built. Here a blocked type simply does nothing, with no message.
            if (!isExportTypeVisible(type)) {
                return;
            }
            // Only the types listed here reach the callback. Any other tag is dropped silently.
            if (type == IExportManager.ExportResultType.PC ||
                    type == IExportManager.ExportResultType.PC_ASSET ||
                    type == IExportManager.ExportResultType.SHARE_LINK ||
                    type == IExportManager.ExportResultType.COPY_TEXT ||
                    type == IExportManager.ExportResultType.PDF ||
                    type == IExportManager.ExportResultType.PDF_TEXT ||
                    type == IExportManager.ExportResultType.JPEG ||
                    type == IExportManager.ExportResultType.LONG_JPEG ||
                    type == IExportManager.ExportResultType.PRINT ||
                    type == IExportManager.ExportResultType.JPEG_SMALL ||
                    type == IExportManager.ExportResultType.WORD ||
                    type == IExportManager.ExportResultType.EXCEL_FILE_DIRECT ||
                    type == IExportManager.ExportResultType.EXCEL ||
                    type == IExportManager.ExportResultType.EXCEL_FORM ||
                    type == IExportManager.ExportResultType.EXCEL_FORM_DIRECT||
                    type == IExportManager.ExportResultType.WORD_FORM ||
                    type == IExportManager.ExportResultType.WORD_FORM_DIRECT||
                    type == IExportManager.ExportResultType.WORD_FORM_DIRECT2||
                    type == IExportManager.ExportResultType.SAVE_ASSET ||
                    type == IExportManager.ExportResultType.DOWNLOAD_WORD ||
                    type == IExportManager.ExportResultType.SHARE_WORD ||
                    type == IExportManager.ExportResultType.DOWNLOAD_EXCEL ||
                    type == IExportManager.ExportResultType.SHARE_EXCEL ||
                    type == IExportManager.ExportResultType.DOWNLOAD_PPT ||
                    type == IExportManager.ExportResultType.SHARE_PPT ||
                    type == IExportManager.ExportResultType.DOWNLOAD_PDF ||
                    type == IExportManager.ExportResultType.SHARE_PDF ||
                    type == IExportManager.ExportResultType.SHARE_QQ ||
                    type == IExportManager.ExportResultType.SHARE_WX ||
                    type == IExportManager.ExportResultType.SHARE_MINIPROGRAM ||
                    type == IExportManager.ExportResultType.SHARE_DING_TALK ||
                    type == IExportManager.ExportResultType.SHARE_SMS ||
                    type == IExportManager.ExportResultType.SHARE_MORE) {
                // The first two arguments are fixed for every export from this window. The pair
                // joins the chosen format with the local or cloud destination worked out above.
                applySubtitle.onExport(false, true, new Pair<>(type, exportType));
            }
        } else if (v == backBtn) {
            // The remaining buttons only emit events with no payload. Reacting to them, including
            // closing the window, is left to whoever listens to the view model.
            viewModel.getBackEvent().emit(null);
        } else if (v == retakeBtn) {
            viewModel.getRetakeEvent().emit(null);
        } else if (v == gobackBtn) {
            viewModel.getGobackEvent().emit(null);
        } else if (v == finishBtn) {
            viewModel.getFinishEvent().emit(null);
        } else if (v == partSelectBtn) {
            viewModel.getPartSelectEvent().emit(null);
        }
    }

    /**
     * Inflates a row without attaching it, so the layout params come from parent, then adds it at
     * the end of parent. Rows therefore appear in the order onBind creates them. The tag holds the
     * type that onClick reads back.
     */
    private View createExportItem(IExportManager.ExportResultType type, ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.camera_share_export_dialog_export_item, parent, false);
        view.setTag(type);
        AppCompatImageView icon = view.findViewById(R.id.export_icon);
        TextView text = view.findViewById(R.id.export_text);
        text.setTextColor(ResourceUtil.getColor("popmenu_text_normal"));
        // A tag label is shown only when the config has an entry for this type with non-empty
        // text. Otherwise the tag view keeps its layout visibility.
        ExportFormatTagConfig.ExportFormatTagConfigItem tagConfig = ShareExportConstants.getExportFormatTagItem(viewModel.getFormatTagConfig(), type);
        if (tagConfig != null && !TextUtils.isEmpty(tagConfig.getTagText())) {
            TextView tagTextView = view.findViewById(R.id.export_tag);
            tagTextView.setTextColor(0xff2c88e6);
            tagTextView.setBackgroundDrawable(new RoundRectDrawable(DimenUtils.dpToPx(4.0f), 0xffcde4f9));
            tagTextView.setText(tagConfig.getTagText());
            tagTextView.setVisibility(VISIBLE);
        }
        // Types with no case here, such as PC_ASSET, SHARE_LINK and the SHARE_QQ-style share
        // targets, keep the icon and text from the row layout. PDF and PDF_TEXT share one look,
        // and so do the two WORD_FORM_DIRECT types and the two EXCEL_FORM types.
        switch (type) {
            case PC:
                icon.setImageResource(R.drawable.export_pc);
                text.setText(R.string.camera_export_pc);
                break;
            case COPY_TEXT:
                icon.setImageResource(R.drawable.export_copy_text);
                text.setText(R.string.camera_export_copy_text);
                break;
            case PDF:
            case PDF_TEXT:
                icon.setImageResource(R.drawable.export_pdf);
                text.setText(R.string.camera_export_pdf);
                break;
            case JPEG:
                icon.setImageResource(R.drawable.export_pic);
                text.setText(R.string.camera_export_picture);
                break;
            case LONG_JPEG:
                icon.setImageResource(R.drawable.export_long_pic);
                text.setText(R.string.camera_export_long_picture);
                break;
            case PRINT:
                icon.setImageResource(R.drawable.export_print);
                text.setText(R.string.camera_export_print);
                break;
            case JPEG_SMALL:
                icon.setImageResource(R.drawable.export_pic_small);
                text.setText(R.string.camera_export_small_pic);
                break;
            case WORD:
                icon.setImageResource(R.drawable.export_word);
                text.setText(R.string.camera_export_word);
                break;
            case EXCEL:
                icon.setImageResource(R.drawable.export_excel);
                text.setText(R.string.camera_export_excel);
                break;
            case WORD_FORM:
                icon.setImageResource(R.drawable.export_word_form);
                // This is the only label taken from ShareExportConstants instead of a fixed string
                // resource.
                text.setText(ShareExportConstants.getWordFormShowName());
                break;
            case WORD_FORM_DIRECT:
            case WORD_FORM_DIRECT2:
                icon.setImageResource(R.drawable.export_word_form);
                text.setText(R.string.camera_export_word_form_direct);
                break;
            case EXCEL_FILE_DIRECT:
                icon.setImageResource(R.drawable.export_excel);
                text.setText(R.string.camera_export_excel_file_direct);
                break;
            case DOWNLOAD_WORD:
                icon.setImageResource(R.drawable.export_download_word);
                text.setText(R.string.camera_export_download_word);
                break;
            case SHARE_WORD:
                icon.setImageResource(R.drawable.export_share_word);
                text.setText(R.string.camera_export_share_word);
                break;
            case DOWNLOAD_EXCEL:
                icon.setImageResource(R.drawable.export_download_excel);
                text.setText(R.string.camera_export_download_excel);
                break;
            case SHARE_EXCEL:
                icon.setImageResource(R.drawable.export_share_excel);
                text.setText(R.string.camera_export_share_excel);
                break;
            case DOWNLOAD_PPT:
                icon.setImageResource(R.drawable.export_download_ppt);
                text.setText(R.string.camera_export_download_ppt);
                break;
            case SHARE_PPT:
                icon.setImageResource(R.drawable.export_share_ppt);
                text.setText(R.string.camera_export_share_ppt);
                break;
            case DOWNLOAD_PDF:
                icon.setImageResource(R.drawable.export_download_pdf);
                text.setText(R.string.camera_export_download_pdf);
                break;
            case SHARE_PDF:
                icon.setImageResource(R.drawable.export_share_pdf);
                text.setText(R.string.camera_export_share_pdf);
                break;
            case SAVE_ASSET:
                icon.setImageResource(R.drawable.icon_assets);
                text.setText(R.string.camera_export_add_asset);
                break;
            case EXCEL_FORM:
            case EXCEL_FORM_DIRECT:
                icon.setImageResource(R.drawable.export_excel);
                text.setText(R.string.camera_export_excel);
                break;
        }
        parent.addView(view);
        return view;
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        incognitoIcon.setImageDrawable(ResourceUtil.getDrawable("camera_incognito_icon.png", 320));
        backBtn.setBackgroundDrawable(new RoundRectDrawable(DimenUtils.dpToPx(16.0f), 0xffffffff));
        backBtn.setImageDrawable(ResourceUtil.getDrawable("camera_back.png", 320));
        partSelectBtn.setText(ResourceUtil.getString(R.string.BigImageShareExportWindow_496e7d57));
        partSelectBtn.setTextColor(0xff222222);
        // The same size, colour, icon padding and 8 dp white rounded background are used for all
        // three small buttons, so changing one usually means changing all three.
        partSelectBtn.setTextSize(DimenUtils.dpToPx(14.0f));
        partSelectBtn.setIconDrawable(ResourceUtil.getDrawableById(R.drawable.shareexport_part_select_icon));
        partSelectBtn.setIconPadding(0, 0, DimenUtils.dpToPx(4.0f), 0);
        partSelectBtn.setBackgroundDrawable(new RoundRectDrawable(DimenUtils.dpToPx(8.0f), 0xffffffff));
        renameBtn.setText(ResourceUtil.getString(R.string.BigImageShareExportWindow_7d9e4fbc));
        renameBtn.setTextColor(0xff222222);
        renameBtn.setTextSize(DimenUtils.dpToPx(14.0f));
        renameBtn.setIconDrawable(ResourceUtil.getDrawable("camera_rename.png", 320));
        renameBtn.setIconPadding(0, 0, DimenUtils.dpToPx(4.0f), 0);
        renameBtn.setBackgroundDrawable(new RoundRectDrawable(DimenUtils.dpToPx(8.0f), 0xffffffff));
        retakeBtn.setText(ResourceUtil.getString(R.string.BigImageShareExportWindow_c586a7d3));
        retakeBtn.setTextColor(0xff222222);
        retakeBtn.setTextSize(DimenUtils.dpToPx(14.0f));
        retakeBtn.setIconDrawable(ResourceUtil.getDrawable("camera_takepic.png", 320));
        retakeBtn.setIconPadding(0, 0, DimenUtils.dpToPx(4.0f), 0);
        retakeBtn.setBackgroundDrawable(new RoundRectDrawable(DimenUtils.dpToPx(8.0f), 0xffffffff));
        gobackBtn.setBackgroundDrawable(new RoundRectDrawable(DimenUtils.dpToPx(12.0f), 0x200d53ff));
        finishBtn.setBackgroundDrawable(new RoundRectDrawable(DimenUtils.dpToPx(12.0f), 0xff0d53ff));
        pageCountView.setBackgroundDrawable(new RoundRectDrawable(DimenUtils.dpToPx(4.0f), 0x66000000));
        // The rounded background uses a radius of zero for two corners and 16 dp for the other
        // two.
        contentWrapper.setBackgroundDrawable(new RoundRectDrawable(0,0, DimenUtils.dpToPx(16.0f), DimenUtils.dpToPx(16.0f), 0xffffffff));
        // The cloud icon is set from the current checked value, so the check state is right even
        // before the observer first fires. The value is unboxed, so it must be non-null.
        cloudCheckView.setImageDrawable(viewModel.isCloudChecked().getValue() ? ResourceUtil.getDrawable("camera_checked.png", 320) : ResourceUtil.getDrawable("camera_uncheck.png", 320));
        cloudHelpView.setImageDrawable(ResourceUtil.getDrawable("camera_help.png", 320));
    }

    /**
     * Until this is called, onClick returns at once for every view. A later call replaces the
     * earlier callback.
     */
    public void setCallback(ExportCallback2 callback) {
        applySubtitle = callback;
    }
}
