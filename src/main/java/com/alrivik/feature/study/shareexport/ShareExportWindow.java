/*
 * Builds the share-and-export screen: the constructor inflates one layout, looks up its views, and
 * fills them from an ExportParams object and the ShareExportViewModel it carries. Export formats
 * come from exportParams as a list of result types. Each one becomes a tappable item view tagged
 * with its type, placed either in one flat list or as two large recommended tiles plus the rest.
 * Most state lives in LiveData on the view model, and the window observes it for the file name,
 * preview path, cloud-drive check, dirty flag and cloud sync. Every tap goes through onClick,
 * which either calls the ExportCallback2 given to setCallback or posts a signal on the view model,
 * so setCallback must run before any tap has an effect.
 */
package com.alrivik.feature.study.shareexport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.LifecycleOwner;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.member.MemberManager;
import com.alrivik.feature.study.main.member.ScanMemberInfo;
import com.alrivik.feature.study.shareexport.viewmodel.ExportFormatTagConfig;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;
import com.alrivik.feature.tinyapp.ad.widget.RoundCornerImageView;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.BackupDevice;
import com.alrivik.ui.widget.RoundRectDrawable;
import argcheck.ArgChecks;
import dimen.DimenUtil;
import app.exportui.RenameExportDialog;
import cache.CacheManager;
import glide.GlideRequestManager;
import urlutil.UrlCleaner;
import app.syneto.VisualResultStat;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class ShareExportWindow extends AbsWindow implements View.OnClickListener {
    /**
     * Required; the constructor rejects null. It supplies the view model, the list of export types
     * and the layout switches read while the window is built.
     */
    private final ExportParams exportParams;
    private ImageView backButton;
    private TextView titleText;
    private TextView backMainButton;
    private LinearLayout topSaveTipContainer;
    private ImageView topTipIcon;
    private TextView topTipText;
    private TextView gotoRecordButton;

    private LinearLayout renamePanel;
    private ImageView exportTipIcon;
    private RoundCornerImageView previewImage;
    private View imageBorder;
    private TextView pageCountText;
    private TextView fileNameText;
    private ImageView renameIcon;
    private TextView retakeButton;
    private LinearLayout incognitoContainer;
    private ImageView incognitoIcon;
    private ShareExportShareBannerView shareBannerView;
    private LinearLayout exportContainer;
    private LinearLayout recommendExportContainer;
    private View recommendExportLine;
    /**
     * Every export item made by the two item factories, in creation order. The constructor walks
     * this list once to make this window each item's click listener, so an item added after that
     * loop would not respond to taps.
     */
    private final List<View> exportItemViews = new ArrayList<>();

    private TextView gobackButton;
    private TextView finishButton;
    private TextView finishRetakeButton;

    private ImageView vipBgImage;
    private TextView vipDescText;
    private LinearLayout contentWrapper;
    private LinearLayout cloudButton;
    private AppCompatImageView cloudCheckIcon;
    private AppCompatImageView cloudHelpIcon;

    private FrameLayout shareExportWrapper;
    private IdentifyCardView identifyCardView;
    private AssetAutoOrganizeCardView meetingCardView;
    private AssetAutoOrganizeCardView testPaperCardView;

    /**
     * Name shown in the rename panel and handed to the rename dialog. It starts from the view
     * model's value, which may be null, and afterwards only non-empty values from the file-name
     * observer replace it.
     */
    private String fileName;

    private ShareExportViewModel viewModel;
    private LifecycleOwner lifecycleOwner;

    /**
     * Null until setCallback runs; while it is null, onClick returns at once and every tap on this
     * window is ignored.
     */
    private ExportCallback2 callback;
    /**
     * Gate for the retake button: even when cloud sync reports true, the button shows only while
     * this is true. It is cleared when the finish-retake layout is used or when the screen comes
     * from asset editing.
     */
    private boolean retakeEnabled = true;

    /**
     * Order matters here. Views are looked up first, then onThemeChanged styles them, then content
     * is filled, listeners attached and observers registered, and each step dereferences fields
     * set by the steps before it. ArgChecks throws if exportParams or lifecycleOwner is null,
     * which happens only after the base window has been constructed.
     */
    public ShareExportWindow(Context context, ExportParams exportParams, LifecycleOwner lifecycleOwner) {
        super(context);
        setWindowGroup("camera");
        ArgChecks.checkNotNull(exportParams);
        this.exportParams = exportParams;
        ArgChecks.checkNotNull(lifecycleOwner);
        this.lifecycleOwner = lifecycleOwner;
        viewModel = exportParams.getViewModel();
        // Snapshot of the current name; the observer registered near the end keeps it up to date
        // afterwards.
        this.fileName = viewModel.getFileName().getValue();

        setEnableSwipeGesture(false);

        setBackgroundColor(Color.WHITE);
        mStatusBarParam.setStatusBarColor(Color.WHITE);
        setWindowStatusBarMode(0);

        View root = inflate(getContext(), R.layout.sk_camera_share_export_window, null);
        // The inflated root fills the base window's layer container in both directions.
        getLayerContainer().addView(root, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        backButton = (ImageView) root.findViewById(R.id.shareexport_window_back_btn);
        titleText = (TextView) root.findViewById(R.id.shareexport_window_title);
        backMainButton = (TextView) root.findViewById(R.id.shareexport_window_back_main);
        topSaveTipContainer = (LinearLayout) root.findViewById(R.id.shareexport_top_save_tip_container);
        topTipIcon = (ImageView) root.findViewById(R.id.shareexport_toptip_icon);
        topTipText = (TextView) root.findViewById(R.id.shareexport_toptip_text);
        gotoRecordButton = (TextView) root.findViewById(R.id.shareexport_goto_record_btn);
        renamePanel = (LinearLayout) root.findViewById(R.id.shareexport_window_rename_panel);
        exportTipIcon = (ImageView) root.findViewById(R.id.shareexport_window_export_tip_icon);
        previewImage = (RoundCornerImageView) root.findViewById(R.id.shareexport_window_image);
        // Rounds the preview corners by 12dp on both axes; onThemeChanged gives imageBorder a
        // matching 12dp radius.
        previewImage.setRadius(DimenUtil.dpToPx(12.0F), DimenUtil.dpToPx(12.0F));
        imageBorder = root.findViewById(R.id.shareexport_window_image_border);
        pageCountText = (TextView) root.findViewById(R.id.camera_shareexport_pagecount);
        fileNameText = (TextView) root.findViewById(R.id.shareexport_window_filename);
        renameIcon = (ImageView) root.findViewById(R.id.tv_change_name_icon);
        retakeButton = (TextView) root.findViewById(R.id.shareexport_window_retake_btn);

        ScrollView scrollView = (ScrollView) root.findViewById(R.id.shareexport_window_scrollview);

        ShareExportTagRowView tagRowView = root.findViewById(R.id.shareexport_window_tag_container);
        // The tag row and the share banner below bind to the same view model and lifecycle owner,
        // so they follow the same LiveData as this window.
        tagRowView.bind(viewModel, lifecycleOwner);

        incognitoContainer = (LinearLayout) root.findViewById(R.id.shareexport_window_incognito_container);
        incognitoIcon = (ImageView) root.findViewById(R.id.shareexport_window_incognito_icon);
        shareBannerView = root.findViewById(R.id.shareexport_window_share_banner);
        shareBannerView.bind(viewModel, lifecycleOwner, exportParams);
        vipDescText = (TextView) root.findViewById(R.id.camera_shareexport_vip_desc);
        LinearLayout mCameraShareexportContainer = (LinearLayout) root.findViewById(R.id.camera_shareexport_container);
        contentWrapper = (LinearLayout) root.findViewById(R.id.camera_shareexport_content_wrapper);
        exportContainer = (LinearLayout) root.findViewById(R.id.camera_export_container);
        recommendExportContainer = (LinearLayout) root.findViewById(R.id.camera_recommend_export_container);
        recommendExportLine = root.findViewById(R.id.camera_recommend_export_line);
        TextView mTvShareTitle = (TextView) root.findViewById(R.id.camera_share_title);
        LinearLayout mLinearShareTitle = (LinearLayout) root.findViewById(R.id.camera_share_title_container);

        gobackButton = (TextView) root.findViewById(R.id.shareexport_window_goback_btn);
        finishButton = (TextView) root.findViewById(R.id.shareexport_window_finish_btn);
        finishRetakeButton = (TextView) root.findViewById(R.id.shareexport_window_finish_retake_btn);
        shareExportWrapper = (FrameLayout) root.findViewById(R.id.camera_shareexport_wrapper);
        vipBgImage = (ImageView) root.findViewById(R.id.camera_shareexport_vip_bg);

        cloudButton = root.findViewById(R.id.camera_shareexport_cloud_btn);
        cloudCheckIcon = root.findViewById(R.id.camera_shareexport_cloud_check);
        TextView cloudText = root.findViewById(R.id.camera_shareexport_cloud_text);
        cloudHelpIcon = root.findViewById(R.id.camera_shareexport_cloud_help);

        // set vip bg
        vipBgImage.getLayoutParams().height = (int) ((DeviceInfo3.ScreenUtilHelper.getDeviceWidth() - DimenUtil.dpToPx(40.0F)) * 40 / 335f);
        // The background image and the description text get the same height: the device width less
        // 40dp of side spacing, scaled by 40/335. If the device is 1080 px wide and 40dp converts
        // to 120 px, the height is (1080 - 120) * 40 / 335 = 114.6, truncated to 114 px.
        vipDescText.getLayoutParams().height = (int) ((DeviceInfo3.ScreenUtilHelper.getDeviceWidth() - DimenUtil.dpToPx(40.0F)) * 40 / 335f);

        // identify card
        identifyCardView = root.findViewById(R.id.identify_card_view);
        // Skipping the identify card emits true on the visible signal. Toggling its check posts
        // the checked state as the vip value and then emits on the select signal. The dirty
        // observer further down controls whether the card is visible.
        identifyCardView.setTitle("自动添加证件至加密证件夹");
        identifyCardView.setTipsMessage("证件资料归于一处，加密存储更安全");
        identifyCardView.setOnSkipClick(v -> viewModel.getVisibleSignal().emit(Boolean.TRUE));
        identifyCardView.setOnCheckListener(v -> {
            viewModel.getVip().postValue(identifyCardView.isSaveChecked());
            viewModel.getSelectSignal().emit(Boolean.TRUE);
        });
        meetingCardView = root.findViewById(R.id.meeting_card_view);
        // The meeting card appears only when it is requested, the test-paper card is not, and
        // member-free is exactly FALSE; a null member-free value hides it. Because it requires the
        // test-paper card to be off, at most one of the two cards is ever shown.
        if (
                exportParams.showMeetingCard()
                        && !exportParams.showTestPaperCard()
                        && Boolean.FALSE.equals(viewModel.getMemberFree().getValue())) {
            meetingCardView.setVisibility(View.VISIBLE);
            // With a card shown below it, the identify card loses its bottom margin and the export
            // title gets an 11dp top margin instead. The test-paper branch makes the same two
            // changes.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) identifyCardView.getLayoutParams();
            layoutParams.bottomMargin = 0;
            identifyCardView.setLayoutParams(layoutParams);
            View llExportTitle = root.findViewById(R.id.ll_export_title);
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) llExportTitle.getLayoutParams();
            layoutParams1.topMargin = DimenUtil.dpToPx(11.0F);
            llExportTitle.setLayoutParams(layoutParams1);
        }
        testPaperCardView = root.findViewById(R.id.test_paper_card_view);
        // Shown when requested and when member-free is exactly FALSE. Its title key and content
        // text come straight from exportParams. Its click listener, set later, posts on the back
        // signal directly instead of going through onClick.
        if (
                exportParams.showTestPaperCard() && Boolean.FALSE.equals(viewModel.getMemberFree().getValue())
        ) {
            String docType = exportParams.getCardTitleKey();
            String status = exportParams.getCardContent();
            testPaperCardView.setTitleKey(docType);
            testPaperCardView.setTvContent(status);
            testPaperCardView.setSkipText("去查看");
            testPaperCardView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) identifyCardView.getLayoutParams();
            layoutParams.bottomMargin = 0;
            identifyCardView.setLayoutParams(layoutParams);
            View llExportTitle = root.findViewById(R.id.ll_export_title);
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) llExportTitle.getLayoutParams();
            layoutParams1.topMargin = DimenUtil.dpToPx(11.0F);
            llExportTitle.setLayoutParams(layoutParams1);
        }

        // Called here because it styles views that were only just looked up. At this point the
        // status bar parameter still holds the white colour set above.
        onThemeChanged();

        fileNameText.setText(fileName);
        // Caps the name width at the screen width less 210dp. On a 1080 px screen where 210dp is
        // 630 px, the name is limited to 450 px.
        fileNameText.setMaxWidth(DeviceInfo3.ScreenUtilHelper.getScreenWidth() - DimenUtil.dpToPx(210.0F));
        // Formats the page-count string with the view model's tab index value. The label is hidden
        // entirely when exportParams asks for that.
        pageCountText.setText(String.format(ResourceUtil.getString(R.string.ShareExportWindow_1246dc8e), viewModel.getTabIndex().getValue()));
        if (exportParams.hidePageCount()) {
            pageCountText.setVisibility(View.GONE);
        }
        String previewPath = viewModel.getExportPath().getValue();
        String exportLink = viewModel.getShareLink().getValue();
        // The local export path wins when it is non-empty; otherwise the share link becomes the
        // preview source.
        String imagePath = TextUtils.isEmpty(previewPath) ? exportLink : previewPath;

        // With neither value, no image is requested. When the share link is the source, a cached
        // local copy found by resolveLocalPath is loaded in its place. PreviewLoadListener
        // receives this window and the raw share link, not the resolved path.
        if (imagePath != null) {
            if (TextUtils.isEmpty(previewPath) && exportLink != null) {
                String localPath = resolveLocalPath(exportLink);
                if (!TextUtils.isEmpty(localPath)) {
                    imagePath = localPath;
                }
            }
            ((GlideRequestManager) Glide.with(getContext()))
                    .loadUrl(imagePath)
                    .withListener(new PreviewLoadListener(this, exportLink))
                    .into(previewImage);
        }
        // Member-free TRUE shows the incognito look in the top tip and hides the record button.
        // Any other value, including null, hides the incognito row and shows the record button
        // with the other icon, tint and text.
        if (Boolean.TRUE.equals(viewModel.getMemberFree().getValue())) {
            gotoRecordButton.setVisibility(View.GONE);
            topTipIcon.setImageDrawable(ResourceUtil.getScaledDrawable("menu_incognito_enabled.png", 320));
            topTipIcon.setColorFilter(0xFF333333);
            topTipText.setText(ResourceUtil.getString(R.string.ShareExportWindow_5ce00b47));
        } else {
            incognitoContainer.setVisibility(View.GONE);
            gotoRecordButton.setVisibility(View.VISIBLE);
            topTipIcon.setImageDrawable(ResourceUtil.getScaledDrawable("camera_comfirm_icon.png", 320));
            topTipIcon.setColorFilter(0xFF16B571);
            topTipText.setText(ResourceUtil.getString(R.string.ShareExportWindow_66f86474));
        }
        // The cloud-drive button stays visible only when the vip-only value is true. The check
        // icon is set once here from the current cloud-drive value, and the observer registered
        // below redraws it on later changes.
        if (!viewModel.getVipOnly().getValue()) {
            cloudButton.setVisibility(View.GONE);
        }
        cloudCheckIcon.setImageDrawable(
                viewModel.getCloudDriveChecked().getValue() ? ResourceUtil.getScaledDrawable("ic_camera_export_identify_checked.png", 320) : ResourceUtil.getScaledDrawable("ic_camera_export_identify_uncheck.png", 320));
        cloudHelpIcon.setImageDrawable(ResourceUtil.getScaledDrawable("camera_help.png", 320));
        // Fills the membership banner now; the submit-signal observer calls this again later so
        // the banner follows membership changes.
        updateVipArea();

        // 若来自资产编辑，则调整一下布局
        if (viewModel.isFromAsset()) {
            // For screens opened from asset editing, the top tip, the rename icon and the finish
            // button's whole parent row are hidden. Further down, the home button is also hidden,
            // retake is disabled and the name text gets no click listener.
            topSaveTipContainer.setVisibility(View.GONE);
            renameIcon.setVisibility(View.GONE);
            ((View) finishButton.getParent()).setVisibility(View.GONE);
        }

        // The flat-list switch overrides every other layout choice below.
        if (exportParams.useFlatExportList()) {
            addAllExportItems();
        } else if (exportParams.getExportTypes().size() >= 5) {
            // Five or more types: the first two become large recommended tiles with a 12dp spacer
            // between them, and the rest go to the normal container. With six types, that gives
            // two recommended tiles and four normal rows. The subList views are only read here and
            // are not kept.
            recommendExportContainer.setVisibility(View.VISIBLE);
            recommendExportLine.setVisibility(View.VISIBLE);
            List<IExportManager.ExportResultType> hightUpdate = exportParams.getExportTypes().subList(0, 2);
            recommendExportContainer.setPadding(0, DimenUtil.dpToPx(16.0F), 0, 0);
            for (int i = 0; i < hightUpdate.size(); i++) {
                // createRecommendExportItem already adds the tile to the container, so the spacer
                // added next lands after it, giving tile, spacer, tile for two entries.
                View view = createRecommendExportItem(hightUpdate.get(i), recommendExportContainer);
                if (i < hightUpdate.size() - 1) {
                    addSpacer(DimenUtil.dpToPx(12.0F), recommendExportContainer);
                }
                exportItemViews.add(view);
            }
            List<IExportManager.ExportResultType> others = exportParams.getExportTypes().subList(2, exportParams.getExportTypes().size());
            for (int i = 0; i < others.size(); i++) {
                View view = createExportItem(others.get(i), exportContainer);
                exportItemViews.add(view);
            }
        } else if (exportParams.recommendTwoItems() && exportParams.getExportTypes().size() == 2) {
            // Exactly two types with the two-tile option on: both become recommended tiles and the
            // normal container receives nothing. Any other count falls through to the flat list
            // below.
            recommendExportContainer.setVisibility(View.VISIBLE);
            recommendExportLine.setVisibility(View.VISIBLE);
            List<IExportManager.ExportResultType> hightUpdate = exportParams.getExportTypes().subList(0, 2);
            recommendExportContainer.setPadding(0, DimenUtil.dpToPx(16.0F), 0, 0);
            for (int i = 0; i < hightUpdate.size(); i++) {
                View view = createRecommendExportItem(hightUpdate.get(i), recommendExportContainer);
                if (i < hightUpdate.size() - 1) {
                    addSpacer(DimenUtil.dpToPx(12.0F), recommendExportContainer);
                }
                exportItemViews.add(view);
            }
        } else {
            // Fallback for every case not matched above, for example three types, or two types
            // without the recommend option.
            addAllExportItems();
        }

        // The finish-retake layout swaps the finish button for the finish-retake one and shows the
        // home button. It also turns retake off, so the retake button stays hidden whatever cloud
        // sync reports.
        if (exportParams.showFinishRetake()) {
            finishButton.setVisibility(View.GONE);
            finishRetakeButton.setVisibility(View.VISIBLE);
            backMainButton.setVisibility(View.VISIBLE);
            retakeEnabled = false;
        } else {
            finishButton.setVisibility(View.VISIBLE);
            finishRetakeButton.setVisibility(View.GONE);
            backMainButton.setVisibility(View.GONE);
            retakeEnabled = true;
        }
        if (viewModel.isFromAsset()) {
            // 来自资产时隐藏返回主页按钮，重拍按钮也不显示
            backMainButton.setVisibility(View.GONE);
            retakeEnabled = false;
        }

        // 设置监听
        if (!viewModel.isFromAsset()) {
            // Asset screens do not register the name text, so tapping the name there opens no
            // rename dialog.
            fileNameText.setOnClickListener(this);
        }
        // Each export item is routed through onClick, which reads the item's tag to find its
        // result type.
        for (View view : exportItemViews) {
            view.setOnClickListener(this);
        }
        renameIcon.setOnClickListener(this);
        retakeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        titleText.setOnClickListener(this);
        gobackButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        finishRetakeButton.setOnClickListener(this);
        cloudButton.setOnClickListener(this);
        cloudHelpIcon.setOnClickListener(this);
        backMainButton.setOnClickListener(this);
        vipDescText.setOnClickListener(this);
        gotoRecordButton.setOnClickListener(this);
        meetingCardView.setOnClickListener(this);
        // Handled here instead of in onClick, so this tap works even while no callback is set.
        testPaperCardView.setOnClickListener(v -> {
            viewModel.getBackSignal().post(null);
        });
        // The retake button shows only when retakeEnabled is true and the sync value is TRUE; null
        // or false hides it. retakeEnabled is read when the callback runs, and its value is
        // settled above before this observer is registered.
        viewModel.getCloudSyncEnabled().observe(lifecycleOwner, isOpen -> {
            retakeButton.setVisibility((retakeEnabled && Boolean.TRUE.equals(isOpen)) ? View.VISIBLE : View.GONE);
        });
        // Empty or null names are ignored, so the field and the label keep the last non-empty
        // name.
        viewModel.getFileName().observe(lifecycleOwner, fileNameTmp -> {
            if (!TextUtils.isEmpty(fileNameTmp)) {
                fileName = fileNameTmp;
                fileNameText.setText(fileNameTmp);
            }
        });
        // Repeats the preview choice made at construction each time the export path changes. A
        // non-empty path is loaded as it is. Otherwise the current share link is used, swapped for
        // its cached local file when one exists. Inside the lambda, this still refers to the
        // window.
        viewModel.getExportPath().observe(lifecycleOwner, path -> {
            String exportLinkRaw = viewModel.getShareLink().getValue();
            String updatedPath = TextUtils.isEmpty(path) ? exportLinkRaw : path;

            if (updatedPath != null) {
                if (TextUtils.isEmpty(path)) {
                    String localPath = resolveLocalPath(exportLinkRaw);
                    if (!TextUtils.isEmpty(localPath)) {
                        updatedPath = localPath;
                    }
                }
                // 更新预览图
                ((GlideRequestManager) Glide.with(getContext()))
                        .loadUrl(updatedPath)
                        .withListener(new PreviewLoadListener(this, exportLinkRaw))
                        .into(previewImage);
            }

        });
        // Added with addObserver instead of being tied to lifecycleOwner; it refreshes the
        // membership banner each time the submit signal fires.
        viewModel.getSubmitSignal().addObserver(o -> updateVipArea());
        // A null dirty value is skipped. Otherwise the identify card is shown only while dirty,
        // and the vip value is set to the same flag with setValue, so it changes at once instead
        // of being posted.
        viewModel.getDirty().observe(lifecycleOwner, dirtyObj -> {
            if (dirtyObj == null) {
                return;
            }
            boolean dirty = dirtyObj;
            identifyCardView.setVisibility(dirty ? View.VISIBLE : View.GONE);
            viewModel.getVip().setValue(dirty);
        });
        // Redraws the check icon from the view model's current value on each change. The drawables
        // used here differ from the ones chosen once above, so from the first delivered value on,
        // the icon uses these.
        viewModel.getCloudDriveChecked().observe(lifecycleOwner, cloudChecked -> cloudCheckIcon.setImageDrawable(viewModel.getCloudDriveChecked().getValue() ? ResourceUtil.getScaledDrawable("camera_checked_padding.png", 320) : ResourceUtil.getScaledDrawable("camera_uncheck_padding.png", 320)));
        // Replaces the white status bar colour set at the start of the constructor. The earlier
        // onThemeChanged call ran while the white value was still in place.
        mStatusBarParam.setStatusBarColor(0xFFF4F5FA);
    }

    /**
     * Inserts an empty view of the given width and full parent height into parent; it is used only
     * between recommended tiles.
     */
    private void addSpacer(int widthPx, ViewGroup parent) {
        View view = new View(getContext());
        parent.addView(view, new ViewGroup.LayoutParams(widthPx, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Inflates a normal export row, tags it with its result type for onClick, adds it to parent
     * and returns it. A format tag from ShareExportConstants for the view model's source is shown
     * only when such an item exists and its text is non-empty.
     */
    private View createExportItem(IExportManager.ExportResultType type, ViewGroup parent) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.camera_share_export_dialog_export_item, parent, false);
        itemView.setTag(type);
        AppCompatImageView exportIcon = itemView.findViewById(R.id.export_icon);
        TextView exportText = itemView.findViewById(R.id.export_text);
        exportText.setTextColor(ResourceUtil.getColor("popmenu_text_normal"));
        ExportFormatTagConfig.ExportFormatTagConfigItem item = ShareExportConstants.getExportFormatTagItem(viewModel.getSource(), type);
        if (item != null && !TextUtils.isEmpty(item.getTag())) {
            TextView exportTagView = itemView.findViewById(R.id.export_tag);
            exportTagView.setTextColor(0xFF2C88E6);
            exportTagView.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(4.0F), 0xFFCDE4F9));
            exportTagView.setText(item.getTag());
            exportTagView.setVisibility(View.VISIBLE);
        }
        // Types with no case here, such as the share types or PC_ASSET, keep whatever icon and
        // text the layout was inflated with. WORD and WORD_FORM share the same label but use
        // different icons.
        switch (type) {
            case PDF:
            case PDF_TEXT:
                exportIcon.setImageResource(R.drawable.export_pdf);
                exportText.setText(R.string.camera_export_pdf);
                break;
            case JPEG:
                exportIcon.setImageResource(R.drawable.export_pic);
                exportText.setText(R.string.camera_export_picture);
                break;
            case LONG_JPEG:
                exportIcon.setImageResource(R.drawable.export_long_pic);
                exportText.setText(R.string.camera_export_long_picture);
                break;
            case EXCEL:
            case EXCEL_FORM:
                exportIcon.setImageResource(R.drawable.export_excel);
                exportText.setText(R.string.camera_export_excel);
                break;
            case WORD:
                exportIcon.setImageResource(R.drawable.export_word);
                exportText.setText(R.string.camera_export_word);
                break;
            case WORD_FORM:
                exportIcon.setImageResource(R.drawable.export_word_form);
                exportText.setText(R.string.camera_export_word);
                break;
            case CERT_CLOUD_PRINT:
                exportIcon.setImageResource(R.drawable.share_window_cert_cloud_print);
                exportText.setText(ResourceUtil.getString(R.string.ShareExportWindow_e4981659));
                break;
            case PRINT:
                exportIcon.setImageResource(R.drawable.export_print);
                exportText.setText(R.string.camera_export_print);
                break;
            case PC:
                exportIcon.setImageResource(R.drawable.export_pc);
                exportText.setText(R.string.camera_export_pc);
                break;
            case COPY_TEXT:
                exportIcon.setImageResource(R.drawable.export_copy_text);
                exportText.setText(R.string.camera_export_copy_text);
                break;
            case JPEG_SMALL:
                exportIcon.setImageResource(R.drawable.export_pic_small);
                exportText.setText(R.string.camera_export_small_pic);
                break;
            case PART_EXPORT:
                exportIcon.setImageResource(R.drawable.export_part);
                exportText.setText(R.string.camera_export_part);
                break;
            case SAVE_ASSET:
                exportIcon.setImageResource(R.drawable.icon_assets);
                exportText.setText(R.string.camera_export_add_asset);
                break;
            // The two selfie save types use the view model's share text or save name as the label
            // when it is non-empty, and fall back to the built-in string otherwise. Their icons
            // are set as backgrounds rather than image drawables.
            case SAVE_SELFIE_FORMAT_IMAGE: {
                exportIcon.setBackground(ResourceUtil.getDrawable("icon_export_sd.webp"));
                String shareText = viewModel.getShareText().getValue();
                if (TextUtils.isEmpty(shareText)) {
                    exportText.setText(R.string.camera_export_save_selfie_format_image);
                } else {
                    exportText.setText(shareText);
                }
                break;
            }
            case SAVE_SELFIE_HD_IMAGE: {
                exportIcon.setBackground(ResourceUtil.getDrawable("icon_export_hd.webp"));
                String shareText = viewModel.getSaveName().getValue();
                if (TextUtils.isEmpty(shareText)) {
                    exportText.setText(R.string.camera_export_save_selfie_hd_image);
                } else {
                    exportText.setText(shareText);
                }
                break;
            }
            case SAVE_SELFIE_PRINT_IMAGE:
                exportIcon.setBackground(ResourceUtil.getDrawable("icon_export_sd.webp"));
                exportText.setText(R.string.camera_export_save_selfie_print_image);
                break;
            case DOWNLOAD_WORD:
                exportIcon.setImageResource(R.drawable.export_download_word);
                exportText.setText(R.string.camera_export_download_word);
                break;
            case SHARE_WORD:
                exportIcon.setImageResource(R.drawable.export_share_word);
                exportText.setText(R.string.camera_export_share_word);
                break;
            case DOWNLOAD_EXCEL:
                exportIcon.setImageResource(R.drawable.export_download_excel);
                exportText.setText(R.string.camera_export_download_excel);
                break;
            case SHARE_EXCEL:
                exportIcon.setImageResource(R.drawable.export_share_excel);
                exportText.setText(R.string.camera_export_share_excel);
                break;

            case EXCEL_FILE_DIRECT:
                exportIcon.setImageResource(R.drawable.export_excel);
                exportText.setText(R.string.camera_export_excel_file_direct);
                break;
            case WORD_FORM_DIRECT:
            case WORD_FORM_DIRECT2:
                exportIcon.setImageResource(R.drawable.export_word_form);
                exportText.setText(R.string.camera_export_word_form_direct);
                break;
            default:
                break;
        }
        parent.addView(itemView);
        return itemView;
    }

    /**
     * Builds a large recommended tile with shorter labels than the normal rows and a rounded 4dp
     * background whose colour depends on the type. It is added with weight 1, so two tiles split
     * the container's free space evenly.
     */
    private View createRecommendExportItem(IExportManager.ExportResultType type, ViewGroup parent) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.camera_share_export_recommend_export_big_item, parent, false);
        itemView.setTag(type);
        AppCompatImageView exportIcon = itemView.findViewById(R.id.export_icon);
        TextView exportText = itemView.findViewById(R.id.export_text);
        exportText.setTextColor(ResourceUtil.getColor("popmenu_text_normal"));
        // Starting colour. Only cases that never assign bgColor keep it, namely JPEG and
        // LONG_JPEG; unmatched types get the default branch's colour instead.
        int bgColor = 0xFFEDE9FF;
        switch (type) {
            case PDF:
            case PDF_TEXT:
                exportIcon.setImageResource(R.drawable.export_pdf);
                exportText.setText(R.string.camera_export_pdf_short);
                bgColor = 0xFFFFEBEB;
                break;
            case JPEG:
                exportIcon.setImageResource(R.drawable.export_pic);
                exportText.setText(ResourceUtil.getString(R.string.ShareExportWindow_72d86042));
                break;
            case LONG_JPEG:
                exportIcon.setImageResource(R.drawable.export_long_pic);
                exportText.setText(R.string.camera_export_long_picture_short);
                break;
            case EXCEL:
            case EXCEL_FORM:
                exportIcon.setImageResource(R.drawable.export_excel);
                exportText.setText(R.string.camera_export_excel_short);
                bgColor = 0xFFDFF9EE;
                break;
            case WORD:
                exportIcon.setImageResource(R.drawable.export_word);
                exportText.setText(R.string.camera_export_word_short);
                bgColor = 0xFFE6F2FF;
                break;
            case WORD_FORM:
            case WORD_FORM_DIRECT:
            case WORD_FORM_DIRECT2:
                exportIcon.setImageResource(R.drawable.export_word);
                exportText.setText(R.string.camera_export_word_form_direct_short);
                bgColor = 0xFFE6F2FF;
                break;
            case CERT_CLOUD_PRINT:
                exportIcon.setImageResource(R.drawable.share_window_cert_cloud_print);
                exportText.setText(ResourceUtil.getString(R.string.ShareExportWindow_e4981659));
                bgColor = 0xFFEEF0F8;
                break;
            case PRINT:
                exportIcon.setImageResource(R.drawable.export_print);
                exportText.setText(R.string.camera_export_print_short);
                bgColor = 0xFFEEF0F8;
                break;
            case PC:
                exportIcon.setImageResource(R.drawable.export_pc);
                exportText.setText(R.string.camera_export_pc_short);
                bgColor = 0xFFEEF0F8;
                break;
            case COPY_TEXT:
                exportIcon.setImageResource(R.drawable.export_copy_text);
                exportText.setText(R.string.camera_export_copy_text_short);
                bgColor = 0xFFEEF0F8;
                break;
            case DOWNLOAD_WORD:
                exportIcon.setImageResource(R.drawable.export_download_word);
                exportText.setText(R.string.camera_export_download_word);
                bgColor = 0xFFE6F2FF;
                break;
            case SHARE_WORD:
                exportIcon.setImageResource(R.drawable.export_share_word);
                exportText.setText(R.string.camera_export_share_word);
                bgColor = 0xFFE6F2FF;
                break;
            case DOWNLOAD_EXCEL:
                exportIcon.setImageResource(R.drawable.export_download_excel);
                exportText.setText(R.string.camera_export_download_excel);
                bgColor = 0xFFDFF9EE;
                break;
            case PC_ASSET:
                exportIcon.setImageResource(R.drawable.share_window_send_asset_to_pc);
                exportText.setText(R.string.camera_export_pc_short);
                bgColor = 0xFFEEF0F8;
                break;
            case SHARE_EXCEL:
                exportIcon.setImageResource(R.drawable.export_share_excel);
                exportText.setText(R.string.camera_export_share_excel);
                bgColor = 0xFFDFF9EE;
                break;

            case EXCEL_FILE_DIRECT:
                exportIcon.setImageResource(R.drawable.export_excel);
                exportText.setText(R.string.camera_export_excel_file_direct_short);
                bgColor = 0xFFDFF9EE;
                break;
            default:
                bgColor = 0xFFEEF0F8;
                break;
        }
        itemView.setBackgroundDrawable(ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPx(4.0F), DimenUtil.dpToPx(4.0F), DimenUtil.dpToPx(4.0F), DimenUtil.dpToPx(4.0F), bgColor));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        parent.addView(itemView, layoutParams);
        return itemView;
    }

    /**
     * Maps a share link to a cached file path. Returns null when the link is null or the cache has
     * no file for it.
     */
    private String resolveLocalPath(String exportLink) {
        if (exportLink != null) {
            // Splits on a literal question mark. With exactly two parts, only the part before the
            // mark is cleaned and used as the cache key, so img.jpg?t=1 looks up the key for
            // img.jpg. With no mark or with several marks, the whole link is cleaned instead.
            String[] segs = exportLink.split("\\?");
            String urlKey = segs.length == 2 ? UrlCleaner.clean(segs[0]) : UrlCleaner.clean(exportLink);
            String cachePath = CacheManager.getInstance().getCachePath(urlKey);

            // Only a path that exists is returned, so callers that get an empty result keep using
            // the link itself.
            if (CacheManager.exists(cachePath)) {
                return cachePath;
            }
        }
        return null;
    }

    /**
     * Flat layout: hides the recommended row and its divider line, then adds one normal row per
     * type in list order.
     */
    private void addAllExportItems() {
        recommendExportContainer.setVisibility(View.GONE);
        recommendExportLine.setVisibility(View.GONE);
        for (int i = 0; i < exportParams.getExportTypes().size(); i++) {
            View view = createExportItem(exportParams.getExportTypes().get(i), exportContainer);
            exportItemViews.add(view);
        }
        // A single row drops the container's bottom margin, but only when its layout params
        // support margins.
        if (exportParams.getExportTypes().size() == 1) {
            if (exportContainer.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) exportContainer.getLayoutParams()).bottomMargin = 0;
            }
        }
    }

    /**
     * Rebuilds the membership banner from MemberManager. Both branches hide the background image
     * but still set its drawable, and both give the text a 20dp left icon with 6dp padding. Each
     * refresh is reported to the stat call with the current vip flag and member info.
     */
    private void updateVipArea() {
        if (MemberManager.getInstance().isVip()) {
            vipBgImage.setVisibility(View.GONE);
            Drawable drawable = ResourceUtil.getScaledDrawable("home_camera_vip.png", 320);
            drawable.setBounds(0, 0, DimenUtil.dpToPx(20.0F), DimenUtil.dpToPx(20.0F));
            vipDescText.setCompoundDrawables(drawable, null, null, null);
            vipDescText.setCompoundDrawablePadding(DimenUtil.dpToPx(6.0F));
            vipDescText.setText(ResourceUtil.getString(R.string.ShareExportWindow_bf883ef0));
            vipDescText.setTextColor(0xFF7E4C53);
            vipBgImage.setImageDrawable(ResourceUtil.getScaledDrawable("camera_shareexport_vip_bg.png", 320));
        } else {
            vipBgImage.setVisibility(View.GONE);
            Drawable drawable = ResourceUtil.getScaledDrawable("home_camera_vip_not.png", 320);
            drawable.setBounds(0, 0, DimenUtil.dpToPx(20.0F), DimenUtil.dpToPx(20.0F));
            vipDescText.setCompoundDrawables(drawable, null, null, null);
            vipDescText.setCompoundDrawablePadding(DimenUtil.dpToPx(6.0F));
            vipDescText.setTextColor(0xFF333333);
            // For non-members, the text is replaced only when user and operation data are present.
            // An empty page message falls back to a fixed default, and " >" is appended in both
            // cases. Without that data the text keeps its previous value.
            ScanMemberInfo memberInfo = MemberManager.getInstance().getMemberInfo();
            if (memberInfo != null && memberInfo.user != null && memberInfo.user.operationData != null) {
                String msg = memberInfo.user.operationData.exportPageMsg;
                if (TextUtils.isEmpty(msg)) {
                    msg = "续费扫描会员，享受任意导出格式";
                }
                vipDescText.setText(msg + " >");
            }
            vipBgImage.setImageDrawable(ResourceUtil.getScaledDrawable("camera_shareexport_vip_not_bg.png", 320));
        }
        VisualResultStat.showPanelAdvert(MemberManager.getInstance().isVip(), MemberManager.getInstance().getMemberInfo());
    }

    /**
     * Reports a rename to the callback, passing true only when the new name differs from the view
     * model's current name; TextUtils.equals treats two nulls as equal. Nothing happens while no
     * callback is set, and the window's own fileName field is not changed here.
     */
    private void handleNameChanged(String newName) {
        if (callback != null) {
            if (!TextUtils.equals(viewModel.getFileName().getValue(), newName)) {
                callback.onFileNameChanged(true, newName);
            }
            else {
                callback.onFileNameChanged(false, newName);
            }
        }
    }

    // 供重命名弹窗回调使用
    public static void notifyFileNameChanged(ShareExportWindow window, String newName) {
        // Static entry that forwards to the private handler, so code outside this class can report
        // the result of the rename dialog.
        window.handleNameChanged(newName);
    }

    /**
     * Package-level access to the private preview view for code that holds only a window
     * reference.
     */
    static RoundCornerImageView previewImageOf(ShareExportWindow window) {
        return window.previewImage;
    }

    static ShareExportViewModel viewModelOf(ShareExportWindow window) {
        return window.viewModel;
    }

    /**
     * The export target is worked out before the tapped view is matched: LOCAL, or
     * LOCAL_AND_CLOUD_DRIVE when the cloud-drive check is on. Only the export items use this
     * value; the other views post signals on the view model.
     */
    @Override
    public void onClick(View v) {
        // Every tap, including back and finish, is dropped until setCallback provides a callback.
        if (callback == null) {
            return;
        }
        IExportManager.ExportType exportType = IExportManager.ExportType.LOCAL;
        boolean cloudChecked = viewModel.getCloudDriveChecked().getValue();
        if (cloudChecked) {
            exportType = IExportManager.ExportType.LOCAL_AND_CLOUD_DRIVE;
        }
        if (v == renameIcon || v == fileNameText) {
            // 弹出重命名窗口
            final RenameExportDialog dialog = new RenameExportDialog(getContext(), fileName);
            if (callback != null) {
                callback.onRenameStart();
            }
            // The dialog opens with the window's fileName field. onRenameStart is reported before
            // the dialog shows, and EditPageListener receives this window so the result can come
            // back through it.
            dialog.setCallback(new EditPageListener(this));
            dialog.show();
        } else if (v == cloudButton) {
            viewModel.getConfirmSignal().post(null);
        } else if (v == cloudHelpIcon) {
            viewModel.getDismissSignal().post(null);
        } else if (v.getTag() instanceof IExportManager.ExportResultType) {
            IExportManager.ExportResultType type = (IExportManager.ExportResultType) v.getTag();
            // The privacy check comes before any dispatch. While privacy mode is on, a type that
            // does not support it is blocked with a toast, and this includes PART_EXPORT. For
            // example, if PDF is unsupported and privacy mode is on, tapping PDF shows the toast
            // and the callback is not called.
            if (!exportParams.supportsPrivacyMode(type)) {
                if (exportParams.isPrivacyMode()) {
                    ToastManager.getInstance().showToast(R.string.camera_doc_scan_privacy_mode_export_not_available_tips, 1);
                    return;
                }
            }
            switch (type) {
                case PDF:
                case PDF_TEXT:
                case JPEG:
                case LONG_JPEG:
                case WORD:
                case EXCEL:
                case EXCEL_FORM:
                case WORD_FORM:
                case PRINT:
                case PC:
                case PC_ASSET:
                case WORD_FORM_DIRECT:
                case WORD_FORM_DIRECT2:
                case EXCEL_FILE_DIRECT:
                case CERT_CLOUD_PRINT:
                case COPY_TEXT:
                case JPEG_SMALL:
                case DOWNLOAD_WORD:
                case SHARE_WORD:
                case DOWNLOAD_EXCEL:
                case SHARE_EXCEL:
                    // File, print and PC formats carry the computed target, so a checked cloud
                    // drive turns them into local-plus-cloud exports.
                    callback.onExport(false, true, new Pair<>(type, exportType));
                    break;
                case SHARE_QQ:
                case SHARE_WX:
                case SHARE_MINIPROGRAM:
                case SHARE_DING_TALK:
                case SHARE_SMS:
                case SHARE_MORE:
                    // Share targets always use LOCAL, whatever the cloud-drive check says.
                    callback.onExport(false, true, new Pair<>(type, IExportManager.ExportType.LOCAL));
                    break;
                case SAVE_ASSET:
                    callback.onExport(false, true, new Pair<>(type, exportType));
                    break;
                case SAVE_SELFIE_FORMAT_IMAGE:
                case SAVE_SELFIE_HD_IMAGE:
                case SAVE_SELFIE_PRINT_IMAGE:
                    callback.onExport(false, true, new Pair<>(type, exportType));
                    break;
                // Partial export does not call the callback; it only posts on the view model's
                // part-export signal.
                case PART_EXPORT: {
                    viewModel.getPartExportSignal().post(null);
                    break;
                }
                default:
                    break;
            }
        } else if (v == backButton) {
            viewModel.getExportSignal().post(null);
        } else if (v == retakeButton || v == finishRetakeButton) {
            // Both retake buttons post on the cancel signal. The value is true only for the
            // finish-retake button, so the receiver can tell the two apart.
            viewModel.getCancelSignal().post(v == finishRetakeButton);
        } else if (v == gobackButton) {
            viewModel.getSaveSignal().post(null);
        } else if (v == finishButton) {
            viewModel.getFinishSignal().post(null);
        } else if (v == backMainButton) {
            // Same finish signal as the finish button, but carrying PanelToHome instead of null.
            // The record button below posts null, just as finish does.
            viewModel.getFinishSignal().post(AbsShareExportHandler.HandleWay.PanelToHome);
        } else if (v == vipDescText) {
            // Tapping the banner does something only for non-members.
            if (!MemberManager.getInstance().isVip()) {
                viewModel.getPickSignal().post(null);
            }
        } else if (v == gotoRecordButton) {
            viewModel.getFinishSignal().post(null);
        } else if (v == meetingCardView) {
            viewModel.getRenameSignal().post(null);
        }
    }

    /**
     * Applies the status bar theme and all fixed drawables, colours and rounded backgrounds. It
     * dereferences many view fields, so it must run only after the constructor has looked them up.
     */
    @Override
    public void onThemeChanged() {
        changeStatusBarTheme(mStatusBarParam);
        incognitoIcon.setImageDrawable(ResourceUtil.getScaledDrawable("camera_incognito_icon.png", 320));
        backButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(16.0F), Color.WHITE));
        backButton.setImageDrawable(ResourceUtil.getScaledDrawable("camera_back.png", 320));
        renamePanel.setBackground(ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPx(6.0F), DimenUtil.dpToPx(6.0F), DimenUtil.dpToPx(6.0F), DimenUtil.dpToPx(6.0F), Color.WHITE));
        exportTipIcon.setImageDrawable(ResourceUtil.getDrawable("camera_export_tip_icon.png"));
        renameIcon.setImageDrawable(ResourceUtil.getScaledDrawable("camera_rename.png", 320));
        retakeButton.setText(ResourceUtil.getString(R.string.ShareExportWindow_b207bd26));
        retakeButton.setTextColor(0xFF222222);
        retakeButton.setBackground(ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPx(16.0F), DimenUtil.dpToPx(16.0F), DimenUtil.dpToPx(16.0F), DimenUtil.dpToPx(16.0F), Color.WHITE));

        backMainButton.setTextColor(0xFF222222);
        backMainButton.setBackground(ResourceUtil.createRoundRectDrawable(DimenUtil.dpToPx(16.0F), DimenUtil.dpToPx(16.0F), DimenUtil.dpToPx(16.0F), DimenUtil.dpToPx(16.0F), Color.WHITE));
        Drawable rightArrow = ResourceUtil.getDrawableById(R.drawable.camera_shareexport_right_arrow);
        rightArrow.setBounds(0, 0, DimenUtil.dpToPx(16.0F), DimenUtil.dpToPx(16.0F));
        gotoRecordButton.setCompoundDrawables(null, null, rightArrow, null);
        pageCountText.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(4.0F), 0x66000000));
        contentWrapper.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(6.0F), DimenUtil.dpToPx(6.0F), DimenUtil.dpToPx(6.0F), DimenUtil.dpToPx(6.0F), Color.WHITE));
        finishButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(12.0F), 0xFF0D53FF));
        finishRetakeButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(12.0F), 0xFF0D53FF));
        gobackButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(12.0F), 0x200D53FF));
        imageBorder.setBackgroundDrawable(new BackupDevice(DimenUtil.dpToPx(12.0F), 0xff000000, DimenUtil.dpToPx(1.0F), 0xffe8e8e8, 0, 0xff));
    }

    /**
     * Stores the callback used by onClick and the rename handler, and hands the same callback to
     * the share banner view. Passing null disables clicks again.
     */
    public void setCallback(ExportCallback2 callback) {
        this.callback = callback;
        shareBannerView.setCallback(callback);
    }
}
