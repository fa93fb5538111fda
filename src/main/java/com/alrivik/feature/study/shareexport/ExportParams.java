/*
 * Carries everything the share/export panel is shown with: texts, the ordered list of result
 * types, file, style and data kinds, many display switches, a live take-more flag and the export's
 * view model. A builder creates one instance and its setters write into it directly. The handler
 * can then change a few values through the public setters and edit the result-type list in place,
 * since getExportTypes returns the stored list itself. The WeChat, link, more and partial-export
 * checks are derived from that list each time they are asked rather than stored.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * What the share/export panel offers and how it looks: its title and file name, the result types
 * it lists, the file kind and page style, and the switches the panel reads. Built with
 * {@link ExportRequestBuilder} (or its short name {@link Builder}); a few values are changed later
 * by the handler that shows the panel.
 */
public class ExportParams {

    private String title;
    private String subTitle;
    private String fileName;
    private String loginTip;
    /**
     * Final and handed out by reference through the three getters below, so removing an entry
     * there changes what every later check in this class sees; order is the listed order and
     * duplicates are kept.
     */
    private final List<IExportManager.ExportResultType> resultTypes = new ArrayList<>();
    /**
     * Defaults used when the builder leaves them unset: normal style, PDF file, image data.
     */
    private IExportManager.ExportStyleType styleType = IExportManager.ExportStyleType.NORMAL;
    private IExportManager.ExportFileType fileType = IExportManager.ExportFileType.PDF;
    private IExportManager.ExportDataType dataType = IExportManager.ExportDataType.IMAGE;
    private boolean selectable;
    private boolean nightMode;
    private boolean showShareEntry;
    private boolean fromNightToOrigin;
    private boolean nameEditable;
    /**
     * Preview, quality and watermark are shown unless the builder turns them off, as are image
     * options.
     */
    private boolean showPreview = true;
    private boolean showQuality = true;
    private boolean showWatermark = true;
    private boolean showFileType;
    private boolean imageOptionsEnabled = true;
    private boolean hideToolBar;
    private boolean pdfMode;
    private boolean hideRetake;
    private boolean supportGoRecord;
    private boolean sendPCAsset;

    private boolean exportAll;
    /**
     * On by default; canPartExport still needs PART_EXPORT in the list.
     */
    private boolean partExportEnabled = true;
    private boolean saveToFolder;
    private String saveToFolderTitle;
    private String saveToFolderTip;
    /**
     * Starts true; only setValid changes it.
     */
    private boolean valid = true;
    private boolean showLoginGuide;
    private String loginGuideTitle;
    private String loginGuideText;
    private boolean examPaper;
    private boolean meetingRecord;
    private boolean meetingCard;
    private boolean testPaperCard;
    private String cardTitleKey;
    private String cardContent;
    private boolean hidePageCount;
    private boolean flatExportList;
    private boolean recommendTwoItems;
    private boolean finishRetake;
    private boolean privacyMode;
    private boolean showFileSize;
    private String targetFolderName;
    private boolean smartOrganize;
    private boolean exportSuccess;

    /**
     * One state object per params, created with it and never replaced.
     */
    private final UiState uiState = new UiState();

    /** Live switches of the panel that change while it is shown. */
    public static class UiState {
        /**
         * Starts as FALSE rather than null, so a fresh panel does not offer to take more pages.
         */
        private final MutableLiveData<Boolean> takeMoreEnabled = new MutableLiveData<>(Boolean.FALSE);

        /** Whether the panel offers to take more pages. */
        public MutableLiveData<Boolean> getTakeMoreEnabled() {
            // The same LiveData for the life of the params, so observers attached once keep
            // receiving changes.
            return takeMoreEnabled;
        }
    }

    // ---- result types ----

    /** The result types the panel lists; the handler may remove entries from it. */
    public List<IExportManager.ExportResultType> getExportTypes() {
        return resultTypes;
    }

    /**
     * This and getExportFormats return the very list getExportTypes returns.
     */
    public List<IExportManager.ExportResultType> getExportResultTypes() {
        return resultTypes;
    }

    public List<IExportManager.ExportResultType> getExportFormats() {
        return resultTypes;
    }

    /** Partial export is offered while it is enabled and listed. */
    public boolean canPartExport() {
        // Both must hold: with partExportEnabled true and a list of [SHARE_WX] the answer is
        // false, and with PART_EXPORT listed after setPartExportEnabled(false) it is false too.
        return partExportEnabled && resultTypes.contains(IExportManager.ExportResultType.PART_EXPORT);
    }

    /**
     * Turning this off hides partial export without removing PART_EXPORT from the list.
     */
    public void setPartExportEnabled(boolean enabled) {
        this.partExportEnabled = enabled;
    }

    /**
     * Whether type can be used while privacy mode is on: every type but those that put the
     * document on the cloud drive, on another device or behind a link.
     */
    public boolean supportsPrivacyMode(IExportManager.ExportResultType type) {
        // A null type is reported as unsupported rather than failing in the switch.
        if (type == null) {
            return false;
        }
        // Any type not named in these cases falls to default and is allowed.
        switch (type) {
            case SHARE_LINK:
            case SHARE_MINIPROGRAM:
            case PC:
            case PC_ASSET:
            case SAVE_ASSET:
            case CERT_CLOUD_PRINT:
                return false;
            default:
                return true;
        }
    }

    /**
     * Alias of supportsPrivacyMode with the same null handling.
     */
    public boolean isSupportedInPrivacyMode(IExportManager.ExportResultType type) {
        return supportsPrivacyMode(type);
    }

    // ---- texts ----

    public String getTitle() {
        // Used as the title of ExportConfirmDialog.
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    /**
     * The subtitle has no builder setter; it is only set through this method after building.
     */
    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getFileName() {
        // Also used as the message of ExportConfirmDialog.
        return fileName;
    }

    public String getLoginTip() {
        return loginTip;
    }

    // ---- kinds ----

    public IExportManager.ExportStyleType getExportStyleType() {
        return styleType;
    }

    public IExportManager.ExportFileType getExportFileType() {
        return fileType;
    }

    public IExportManager.ExportDataType getDataType() {
        return dataType;
    }

    // ---- switches ----

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public boolean isShowShareEntry() {
        return showShareEntry;
    }

    public boolean isFromNightToOrigin() {
        return fromNightToOrigin;
    }

    public boolean isNameEditable() {
        return nameEditable;
    }

    public boolean isShowPreview() {
        return showPreview;
    }

    public boolean isShowQuality() {
        return showQuality;
    }

    public boolean isShowWatermark() {
        return showWatermark;
    }

    public boolean isShowFileType() {
        return showFileType;
    }

    public void setShowFileType(boolean showFileType) {
        // Like the subtitle, set only after building; false until then.
        this.showFileType = showFileType;
    }

    public boolean isImageOptionsEnabled() {
        return imageOptionsEnabled;
    }

    public boolean isHideToolBar() {
        return hideToolBar;
    }

    public boolean isPdfMode() {
        return pdfMode;
    }

    public boolean isHideRetake() {
        return hideRetake;
    }

    public boolean isShowGotoRecord() {
        return supportGoRecord;
    }

    public boolean isSendPCAsset() {
        return sendPCAsset;
    }

    public boolean isExportAll() {
        return exportAll;
    }

    public void setExportAll(boolean exportAll) {
        // Called by BaseHandlerConfig.setExportAll, which reaches it only when the config has
        // params.
        this.exportAll = exportAll;
    }

    public boolean isSaveToFolder() {
        return saveToFolder;
    }

    public void setSaveToFolder(boolean saveToFolder) {
        this.saveToFolder = saveToFolder;
    }

    /** The title and text of the save-to-folder tip. */
    public void setSaveToFolderTip(String title, String tip) {
        // Title and tip are set as a pair, and neither is checked for null.
        this.saveToFolderTitle = title;
        this.saveToFolderTip = tip;
    }

    public String getSaveToFolderTitle() {
        return saveToFolderTitle;
    }

    public String getSaveToFolderTip() {
        return saveToFolderTip;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isShowLoginGuide() {
        return showLoginGuide;
    }

    public void setShowLoginGuide(boolean showLoginGuide) {
        this.showLoginGuide = showLoginGuide;
    }

    /** The title and text of the login guide. */
    public void setLoginGuideTexts(String title, String text) {
        // Title and text are set as a pair and read back by the two getters below.
        this.loginGuideTitle = title;
        this.loginGuideText = text;
    }

    public String getLoginGuideTitle() {
        return loginGuideTitle;
    }

    public String getLoginGuideText() {
        return loginGuideText;
    }

    public boolean isExamPaper() {
        return examPaper;
    }

    public boolean isMeetingRecord() {
        return meetingRecord;
    }

    public boolean showMeetingCard() {
        return meetingCard;
    }

    public boolean showTestPaperCard() {
        return testPaperCard;
    }

    public String getCardTitleKey() {
        return cardTitleKey;
    }

    public String getCardContent() {
        return cardContent;
    }

    public boolean hidePageCount() {
        return hidePageCount;
    }

    public boolean useFlatExportList() {
        return flatExportList;
    }

    public boolean recommendTwoItems() {
        return recommendTwoItems;
    }

    public boolean showFinishRetake() {
        return finishRetake;
    }

    public boolean isPrivacyMode() {
        return privacyMode;
    }

    public boolean isShowFileSize() {
        return showFileSize;
    }

    public boolean isShowAddMore() {
        // Reads the current LiveData value; a null value and FALSE both give false, and no
        // observer is needed for this one-off read.
        return Boolean.TRUE.equals(uiState.getTakeMoreEnabled().getValue());
    }

    public boolean hasTargetFolder() {
        // TextUtils.isEmpty treats both null and the empty string as no target folder.
        return !TextUtils.isEmpty(targetFolderName);
    }

    public String getTargetFolderName() {
        return targetFolderName;
    }

    public boolean isSmartOrganize() {
        return smartOrganize;
    }

    public boolean isExportSuccess() {
        return exportSuccess;
    }

    public UiState getUiState() {
        // Hands out the single state object whose LiveData isShowAddMore reads.
        return uiState;
    }

    /** Builds the params of one panel; each setter returns the builder. */
    public static class ExportRequestBuilder {
        /**
         * Each builder owns exactly one params object; build does not copy it, so two builds
         * return the same instance and later setter calls change it.
         */
        protected final ExportParams params = new ExportParams();

        public ExportRequestBuilder setTitle(String title) {
            params.title = title;
            return this;
        }

        public ExportRequestBuilder setFileName(String fileName) {
            params.fileName = fileName;
            return this;
        }

        public ExportRequestBuilder setLoginTip(String loginTip) {
            params.loginTip = loginTip;
            return this;
        }

        /** The listed result types, in order; null lists none. */
        public ExportRequestBuilder setResultTypes(List<IExportManager.ExportResultType> resultTypes) {
            // Clearing first makes a second call replace rather than append; the elements are
            // copied into this list, so later changes to the caller's list do not reach the
            // params.
            params.resultTypes.clear();
            if (resultTypes != null) {
                params.resultTypes.addAll(resultTypes);
            }
            return this;
        }

        public ExportRequestBuilder setExportFormats(List<IExportManager.ExportResultType> formats) {
            // Alias of setResultTypes, with the same replace-on-call behaviour.
            return setResultTypes(formats);
        }

        public ExportRequestBuilder setSelectable(boolean selectable) {
            params.selectable = selectable;
            return this;
        }

        public ExportRequestBuilder setNightMode(boolean nightMode) {
            params.nightMode = nightMode;
            return this;
        }

        public ExportRequestBuilder setShowShareEntry(boolean show) {
            params.showShareEntry = show;
            return this;
        }

        public ExportRequestBuilder setShareEnabled(boolean enabled) {
            // Alias of setShowShareEntry; it only switches the entry flag and adds no result type.
            return setShowShareEntry(enabled);
        }

        public ExportRequestBuilder setStyleType(IExportManager.ExportStyleType styleType) {
            params.styleType = styleType;
            return this;
        }

        public ExportRequestBuilder setFromNightToOrigin(boolean fromNightToOrigin) {
            params.fromNightToOrigin = fromNightToOrigin;
            return this;
        }

        public ExportRequestBuilder setNameEditable(boolean editable) {
            params.nameEditable = editable;
            return this;
        }

        public ExportRequestBuilder setFileNameEditable(boolean editable) {
            return setNameEditable(editable);
        }

        public ExportRequestBuilder setShowPreview(boolean show) {
            params.showPreview = show;
            return this;
        }

        public ExportRequestBuilder setPreviewEnabled(boolean enabled) {
            return setShowPreview(enabled);
        }

        public ExportRequestBuilder setFileType(IExportManager.ExportFileType fileType) {
            params.fileType = fileType;
            return this;
        }

        public ExportRequestBuilder setShowQuality(boolean show) {
            params.showQuality = show;
            return this;
        }

        public ExportRequestBuilder setShowWatermark(boolean show) {
            params.showWatermark = show;
            return this;
        }

        public ExportRequestBuilder setImageOptionsEnabled(boolean enabled) {
            params.imageOptionsEnabled = enabled;
            return this;
        }

        public ExportRequestBuilder setHideToolBar(boolean hide) {
            params.hideToolBar = hide;
            return this;
        }

        public ExportRequestBuilder setPdfMode(boolean pdfMode) {
            // Sets only the flag; fileType is left as it was, PDF unless setFileType changed it.
            params.pdfMode = pdfMode;
            return this;
        }

        public ExportRequestBuilder setHideRetake(boolean hide) {
            params.hideRetake = hide;
            return this;
        }

        public ExportRequestBuilder setSupportGoRecord(boolean support) {
            params.supportGoRecord = support;
            return this;
        }

        public ExportRequestBuilder setSendPCAsset(boolean send) {
            params.sendPCAsset = send;
            return this;
        }

        public ExportRequestBuilder setDataType(IExportManager.ExportDataType dataType) {
            params.dataType = dataType;
            return this;
        }

        public ExportParams build() {
            return params;
        }
    }

    /** The same builder under its short name. */
    public static class Builder extends ExportRequestBuilder {
    }

    // ---- share entries the panel shows, read from the listed result types ----

    /** Whether the WeChat entry shows: a WeChat share (friend or mini program) is listed. */
    public boolean isShowWechat() {
        // Either WeChat type is enough: [SHARE_MINIPROGRAM] alone shows the entry.
        return resultTypes.contains(IExportManager.ExportResultType.SHARE_WX)
                || resultTypes.contains(IExportManager.ExportResultType.SHARE_MINIPROGRAM);
    }

    /** Whether the link share entry shows: the link share is listed. */
    public boolean isShowLink() {
        // The link entry needs SHARE_LINK itself; SHARE_MINIPROGRAM counts for WeChat, not here.
        return resultTypes.contains(IExportManager.ExportResultType.SHARE_LINK);
    }

    /** The same as {@link #isShowLink()}. */
    public boolean isShowShareLink() {
        return isShowLink();
    }

    /** Whether the "more" entry shows: the system share is listed. */
    public boolean isShowMore() {
        // Only SHARE_MORE counts here; the WeChat and link types have their own checks.
        return resultTypes.contains(IExportManager.ExportResultType.SHARE_MORE);
    }

    /** The WeChat shares listed (friend, mini program), in the listed order. */
    public List<IExportManager.ExportResultType> getShareResultTypes() {
        // Builds a fresh list on each call and filters in list order, so [SHARE_MORE,
        // SHARE_MINIPROGRAM, SHARE_WX] gives [SHARE_MINIPROGRAM, SHARE_WX]; an empty result
        // matches isShowWechat being false.
        List<IExportManager.ExportResultType> shareTypes = new ArrayList<>();
        for (IExportManager.ExportResultType type : resultTypes) {
            if (type == IExportManager.ExportResultType.SHARE_WX || type == IExportManager.ExportResultType.SHARE_MINIPROGRAM) {
                shareTypes.add(type);
            }
        }
        return shareTypes;
    }

    // ---- the view model of the export the panel shows ----

    private ShareExportViewModel viewModel;

    /** The export's view model; the handler hands it on with the params it sends to the window. */
    public ShareExportViewModel getViewModel() {
        // Null until setViewModel is called; the builder has no setter for it.
        return viewModel;
    }

    /**
     * Returns this so the call can be chained after build; the value is stored as given and may be
     * null.
     */
    public ExportParams setViewModel(ShareExportViewModel viewModel) {
        this.viewModel = viewModel;
        return this;
    }
}
