/*
 * Reads share and export feature switches and tuning values from remote CMS parameters, and
 * persists a few guide-display records on the device. Most getters fetch their CMS key on the
 * first call and cache the string or number in a static field, so later calls skip the lookup.
 * Boolean switches are true only when the stored string is exactly "1". Link sharing, the
 * server-picture switch, the page-size thresholds and the format-tag lookup are read again on
 * every call. Guide timestamps and the cloud-guide flag go through NovelConfigReader under the
 * "ShareExportConstants" group, so they survive restarts, while several switches simply return
 * constants.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.bririlin.scank.config.ExportPolicyChecker;
import com.bririlin.scank.config.ISKExportPolicy;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.viewmodel.ExportFormatTagConfig;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.resource.ResourceUtil;

import appcontext.AppContextHolder;
import cmsconfig.CmsConfigLoader;
import export.ExportTypeParser;
import config.NovelConfigReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static. Once a non-empty value has been cached, later CMS changes to that key
 * are not seen until the process restarts.
 */
public class ShareExportConstants {

    /**
     * These string caches count as unloaded while null or empty. Because the check is
     * TextUtils.isEmpty, a CMS value that comes back empty is fetched again on every call.
     */
    private static String excelSwitch;
    private static String wordSwitch;
    private static String assetNameValidSymbols;
    private static String assetNameRenameRegex;
    private static String assetUserTagEnable;
    private static String shareSendAssetEnable;
    private static String wordOcrFromFilter;
    private static String wordTabOcrUseImgUrl;
    private static String wordOcrV2Enable;
    private static String wordOcrMultipageEnable;
    private static String cloudSaveEnable;
    private static String cloudSaveDefaultSelect;
    private static String retakeEnable;
    private static String pcGuideUrl;
    private static String pcExportEnable;
    private static String useOldExportWordApi;
    private static String exportStyle;
    private static String wordFormShowName;
    private static String removeWindowGroup;
    private static String useOkHttpDownload;
    private static String imgUrlToWordEnable;
    private static String picSaveDir;

    /**
     * These integer caches use -1 to mean not loaded yet. Any other parsed value, including 0, is
     * kept for the rest of the process.
     */
    private static int imgUrlToWordPageCount = -1;
    private static int ocrCachePageSize = -1;
    private static int maxPreOcrCount = -1;
    private static int pdfWaterGuideDays = -1;

    public enum OcrVersion{
        V1,
        V2_VER3,
        V2_VER4,
    }
    //线上开关是否开启excel导出
    public static boolean isExcelEnabled() {
        if (TextUtils.isEmpty(excelSwitch)) {
            excelSwitch = CMSService.getInstance().getParamConfig("camera_export_excel", "1");
        }
        // The default "1" keeps the switch on when CMS has no value. The match is exact, so a
        // value such as "true" or " 1" turns the feature off.
        return "1".equals(excelSwitch);
    }

    /** Whether the online switch allows word export, like the excel switch above. */
    public static boolean isWordEnabled() {
        if (TextUtils.isEmpty(wordSwitch)) {
            wordSwitch = CMSService.getInstance().getParamConfig("camera_export_word", "1");
        }
        return "1".equals(wordSwitch);
    }

    //用户命名允许使用的符号
    public static String getAssetNameValidSymbols() {
        if (TextUtils.isEmpty(assetNameValidSymbols)) {
            // The default symbol set is the same as the bracketed symbols in the default rename
            // regex below. The two come from separate keys, so keep them in step when changing
            // either.
            assetNameValidSymbols = CMSService.getInstance().getParamConfig("cms_camera_assetname_valid_symbol", "()-+=.（）《》_ ！？～—@¥&…");
        }
        return assetNameValidSymbols;
    }

    //用户命名可使用的字符范围
    public static String getAssetNameRenameRegex() {
        if (TextUtils.isEmpty(assetNameRenameRegex)) {
            assetNameRenameRegex = CMSService.getInstance()
                    .getParamConfig("cms_camera_assetname_rename_regex",
                            "^[[\\u4e00-\\u9fa5][a-zA-Z][0-9][()\\-+=.（）《》_ ！？～—@¥&…]]+$");
        }
        return assetNameRenameRegex;
    }

    //是否开启用户标签
    public static boolean isAssetUserTagEnabled() {
        if (TextUtils.isEmpty(assetUserTagEnable)) {
            assetUserTagEnable = CMSService.getInstance().getParamConfig("cms_camera_asset_usertag_enable", "1");
        }
        return "1".equals(assetUserTagEnable);
    }

    //分享时是否发送文档
    public static boolean isShareSendAssetEnabled() {
        if (TextUtils.isEmpty(shareSendAssetEnable)) {
            shareSendAssetEnable = CMSService.getInstance().getParamConfig("cms_camera_share_send_asset", "1");
        }
        return "1".equals(shareSendAssetEnable);
    }

    // 是否扫描过滤器开始ocr
    public static boolean isWordOcrFromFilter() {
        if (TextUtils.isEmpty(wordOcrFromFilter)) {
            wordOcrFromFilter = CMSService.getInstance().getParamConfig("cms_camera_word_ocr_from_filter", "1");
        }
        return "1".equals(wordOcrFromFilter);
    }

    //wordtab ocr 是否使用imgurl
    public static boolean isWordTabOcrUseImgUrl() {
        if (TextUtils.isEmpty(wordTabOcrUseImgUrl)) {
            wordTabOcrUseImgUrl = CMSService.getInstance().getParamConfig("cms_camera_scan_wordtab_ocr_use_imgurl", "1");
        }
        return "1".equals(wordTabOcrUseImgUrl);
    }

    //wordtab ocr 走ocrv2
    public static boolean isWordOcrV2Enabled() {
        if (TextUtils.isEmpty(wordOcrV2Enable)) {
            // Unlike most switches here, this one defaults to "0", so V2 OCR stays off unless CMS
            // sends "1".
            wordOcrV2Enable = CMSService.getInstance().getParamConfig("cms_camera_word_ocr_v2_enable", "0");
        }
        return "1".equals(wordOcrV2Enable);
    }

    public static boolean isWordOcrMultipageEnabled(){
        if (TextUtils.isEmpty(wordOcrMultipageEnable)) {
            wordOcrMultipageEnable = CMSService.getInstance().getParamConfig("cms_camera_word_ocr_multipage_enable", "1");
        }
        return "1".equals(wordOcrMultipageEnable);
    }

    //是否开启保存到云盘
    public static boolean isCloudSaveEnabled() {
        if (TextUtils.isEmpty(cloudSaveEnable)) {
            cloudSaveEnable = CMSService.getInstance().getParamConfig("camera_export_cloudsave_enable", "1");
        }
        return "1".equals(cloudSaveEnable);
    }

    //保存到网盘默认是否选中
    public static boolean isCloudSaveDefaultSelected() {
        if (TextUtils.isEmpty(cloudSaveDefaultSelect)) {
            cloudSaveDefaultSelect = CMSService.getInstance().getParamConfig("camera_export_cloudsave_def_select", "1");
        }
        return "1".equals(cloudSaveDefaultSelect);
    }

    //内容编辑导出是否开启重拍
    public static boolean isExportRetakeEnabled() {
        if (TextUtils.isEmpty(retakeEnable)) {
            retakeEnable = CMSService.getInstance().getParamConfig("camera_export_retake_enable", "1");
        }
        return "1".equals(retakeEnable);
    }

    //获取导入PC指引文案Url
    public static String getPcGuideUrl() {
        if (TextUtils.isEmpty(pcGuideUrl)) {
            // The default keeps a literal #entry# token. Nothing in this method replaces it, so
            // callers receive it as it stands.
            pcGuideUrl = CMSService.getInstance().getParamConfig("camera_export_pc_guide_url",
                    "https://guide.example/apps/pc-guide?entry=#entry#&uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3AS_BAR_BG_COLOR%40FFFFFF%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AW_EXIT_ANI%401%7COPT%3AW_ENTER_ANI%401");
        }
        return pcGuideUrl;
    }

    //是否开启导出PC入口
    public static boolean isPcExportEnabled() {
        if (TextUtils.isEmpty(pcExportEnable)) {
            pcExportEnable = CMSService.getInstance().getParamConfig("camera_export_pc", "1");
        }
        return "1".equals(pcExportEnable);
    }

    //是否开启排版导出
    public static boolean isExportStyleEnabled() {
        if (TextUtils.isEmpty(exportStyle)) {
            exportStyle = CMSService.getInstance().getParamConfig("cms_camera_export_style", "1");
        }
        return "1".equals(exportStyle);
    }

    public static String getWordFormShowName() {
        if (TextUtils.isEmpty(wordFormShowName)) {
            // The resource string is looked up on every uncached call, only to serve as the
            // fallback. A CMS value, when present, takes its place.
            String name = ResourceUtil.getString(R.string.camera_export_word_form);
            wordFormShowName = CMSService.getInstance().getParamConfig("cms_camera_export_wordform_showname", name);
        }
        return wordFormShowName;
    }

    public static String getRemoveWindowGroup() {
        if (TextUtils.isEmpty(removeWindowGroup)) {
            removeWindowGroup = CMSService.getInstance().getParamConfig("cms_camera_shareexport_remove_window_group", "camera");
        }
        return removeWindowGroup;
    }

    public static List<IExportManager.ExportResultType> getExportResultTypes() {
        // A new list is built on each call, so callers may change it freely. The order is always
        // WX first, then LINK only when link sharing is allowed, then MORE last.
        List<IExportManager.ExportResultType> resultTypes = new ArrayList<>();
        resultTypes.add(IExportManager.ExportResultType.SHARE_WX);
        if(isLinkShareEnabled()){
            resultTypes.add(IExportManager.ExportResultType.SHARE_LINK);
        }
        resultTypes.add(IExportManager.ExportResultType.SHARE_MORE);
        return resultTypes;
    }

    public static boolean isLinkShareEnabled() {
        // The export policy check runs first, and if it refuses, the CMS key is never read.
        // Neither result is cached, so a policy or CMS change applies on the next call.
        if(!ExportPolicyChecker.canShare(ISKExportPolicy.Scene.UNKNOWN,ISKExportPolicy.Action.LINK_SHARE)){
            return false;
        }
        return "1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("camera_export_share_link_enable", "1"));
    }

    public static long getLastShowCloudGuideTime() {
        // Returns 0 when no time has been stored yet, which reads as never shown.
        return NovelConfigReader.getLong(AppContextHolder.getAppContext(), "ShareExportConstants", "last_show_cloud_guide_time", 0L);
    }

    public static void setLastShowCloudGuideTime(long time) {
        NovelConfigReader.putLong(AppContextHolder.getAppContext(), "ShareExportConstants", "last_show_cloud_guide_time", time);
    }

    public static boolean hasShowCloudGuide() {
        // The flag starts false. Nothing in this class sets it back once markCloudGuideShown has
        // stored true.
        return NovelConfigReader.getBoolean(AppContextHolder.getAppContext(), "ShareExportConstants", "has_show_cloud_guide", false);
    }

    public static void markCloudGuideShown() {
        NovelConfigReader.putBoolean(AppContextHolder.getAppContext(), "ShareExportConstants", "has_show_cloud_guide", true);
    }

    public static boolean isImgUrlToWordByPageCount(int pageCount){
        // A missing key or a value that fails to parse gives a threshold of 999. With the switch
        // on and a threshold of 10, a 12-page document returns true and a 9-page one returns
        // false.
        if(imgUrlToWordPageCount == -1){
            try {
                imgUrlToWordPageCount = Integer.valueOf(CMSService.getInstance().getParamConfig("camera_imgurl_to_word_enable_pagecount", "999"));
            } catch (Exception e) {
                imgUrlToWordPageCount = 999;
            }
        }
        // The threshold is loaded before the switch is checked, so the first call always reads
        // both keys.
        return isImgUrlToWordEnabled() && pageCount >= imgUrlToWordPageCount;
    }

    public static boolean isImgUrlToWordEnabled(){
        if (TextUtils.isEmpty(imgUrlToWordEnable)) {
            // The local SettingFlags value only supplies the default for the CMS lookup, so a CMS
            // value wins whenever one is present. The local flag is read only while the cache is
            // empty.
            imgUrlToWordEnable = CMSService.getInstance().getParamConfig("camera_imgurl_to_word_enable", SettingFlags.getBoolean("camera_imgurl_to_word_enable", false) ? "1" : "0");
        }
        return "1".equals(imgUrlToWordEnable);
    }

    public static boolean isUseOldExportWordApi() {
        if (TextUtils.isEmpty(useOldExportWordApi)) {
            useOldExportWordApi = CMSService.getInstance().getParamConfig("camera_use_old_export_word_api", "0");
        }
        return "1".equals(useOldExportWordApi);
    }

    public static boolean isWordUseServerAsAssetPic() {
        // Nothing is cached here, so a CMS change takes effect on the next call.
        String serverAsAssetPic = CMSService.getInstance().getParamConfig("cms_word_use_server_as_asset_pic", "1");
        return "1".equalsIgnoreCase(serverAsAssetPic);
    }

    public static boolean isUseOkHttpDownload() {
        if (TextUtils.isEmpty(useOkHttpDownload)) {
            useOkHttpDownload = CMSService.getInstance().getParamConfig("camera_export_use_okhttp_download", "1");
        }
        return "1".equals(useOkHttpDownload);
    }

    public static String getPicSaveDir() {
        if (TextUtils.isEmpty(picSaveDir)) {
            // The default is the literal "/DocScanner", and it is returned as a plain string with
            // nothing joined to it here.
            picSaveDir = CMSService.getInstance().getParamConfig("camera_export_pic_save_dir", "/DocScanner");
        }
        return picSaveDir;
    }

    /**
     * Whether OCR results may be exported as Markdown. The tree names no remote key for this
     * switch, so it is held here and stays at its default (off) until set.
     */
    private static boolean markdownExportEnabled = false;

    public static boolean isMarkdownExportEnabled() {
        return markdownExportEnabled;
    }

    public static boolean isFeatureDisabled(){
        // Always returns false, so callers that check it never take the disabled path.
        return false;
    }
    /**
     * Loads the CMS entry "cms_camera_export_formattags" into ExportFormatTagConfig objects.
     * getExportFormatTagItem reads it through getData.
     */
    protected static final CmsConfigLoader<ExportFormatTagConfig> exportFormatTagConfig = new CmsConfigLoader<>("cms_camera_export_formattags", ExportFormatTagConfig.class);

    /**
     * Finds the tag entry in two steps. It first takes the group whose bizName equals biz, then
     * the first item in that group whose format parses to type. It returns null when the data, the
     * group or a matching item is missing.
     */
    public static ExportFormatTagConfig.ExportFormatTagConfigItem getExportFormatTagItem(String biz,
                                                                                         IExportManager.ExportResultType type) {
        List<ExportFormatTagConfig.ExportFormatTagConfigItem> configList = null;
        CMSData<ExportFormatTagConfig> formatTagConfigData = exportFormatTagConfig.getData();
        if (formatTagConfigData != null) {
            List<ExportFormatTagConfig> formatTagConfigs = formatTagConfigData.getBizDataList();
            // Only the first biz-data entry is looked at, and any further entries in the list are
            // ignored.
            if (formatTagConfigs != null && !formatTagConfigs.isEmpty() && formatTagConfigs.get(0) != null) {
                List<ExportFormatTagConfig.ExportFormatTagConfigs> exportFormatTagConfigs = formatTagConfigs.get(0).getList();
                if (exportFormatTagConfigs != null && !exportFormatTagConfigs.isEmpty()) {
                    for (ExportFormatTagConfig.ExportFormatTagConfigs o : exportFormatTagConfigs) {
                        // TextUtils.equals treats two nulls as equal, so a null biz matches a
                        // group whose bizName is also null. The first match ends the search.
                        if (o != null && TextUtils.equals(o.bizName, biz)) {
                            configList = o.getItems();
                            break;
                        }
                    }
                }
            }
        }
        if (configList != null && !configList.isEmpty()) {
            for (ExportFormatTagConfig.ExportFormatTagConfigItem item : configList) {
                if(item != null) {
                    // Null items are skipped. When several items parse to the same type, the
                    // earliest one in the list is returned.
                    if (ExportTypeParser.parseExportType(item.format) == type) return item;
                }
            }
        }
        return null;
    }

    // 配置格式: TYPE:count;TYPE:count
    public static int getExportPageSizeThreshold(IExportManager.ExportResultType type){
        try{
            String value = CMSService.getInstance().getParamConfig("cms_oss_export_pagesize_threshold", "");
            if(TextUtils.isEmpty(value)){
                // An empty or missing value falls back to 30, the same default used for a type
                // that is not found.
                return 30;
            }
            String[] parts = value.split(";");
            if(parts == null || parts.length < 0){
                return 30;
            }
            for(int i = 0; i < parts.length; ++i){
                String pair = parts[i];
                String[] kv = pair.split(":");
                // A pair must split into exactly two parts with a non-empty name. "A:1:2" and "A:"
                // are skipped, because split drops the trailing empty piece of "A:".
                if(kv == null || kv.length != 2 || TextUtils.isEmpty(kv[0])){
                    continue;
                }
                // Type names are compared with the enum name without regard to case, so "share_wx"
                // matches SHARE_WX.
                if(kv[0].equalsIgnoreCase(type.name())){
                    // The first matching pair decides. If its count does not parse, such as " 20"
                    // with a space, the exception goes to the catch and 30 is returned without
                    // checking later pairs. A null type also ends in the catch and gives 30.
                    return Integer.valueOf(kv[1]);
                }
            }
        }catch(Exception e){

        }
        return 30;
    }

    public static long getGuideImgToPdfShowTime() {
        // Each guide timestamp reads 0 until its setter has stored a value under its own key in
        // the same group.
        return NovelConfigReader.getLong(AppContextHolder.getAppContext(), "ShareExportConstants", "guide_img_to_pdf_showtime", 0L);
    }

    public static void setGuideImgToPdfShowTime(long time) {
        NovelConfigReader.putLong(AppContextHolder.getAppContext(), "ShareExportConstants", "guide_img_to_pdf_showtime", time);
    }

    public static long getGuideImgToWordFormShowTime() {
        return NovelConfigReader.getLong(AppContextHolder.getAppContext(), "ShareExportConstants", "guide_img_to_wordform_showtime", 0L);
    }

    public static void setGuideImgToWordFormShowTime(long time) {
        NovelConfigReader.putLong(AppContextHolder.getAppContext(), "ShareExportConstants", "guide_img_to_wordform_showtime", time);
    }

    public static long getGuidePdfWaterShowTime() {
        return NovelConfigReader.getLong(AppContextHolder.getAppContext(), "ShareExportConstants", "guide_pdf_water_showtime", 0L);
    }

    public static void setGuidePdfWaterShowTime(long time) {
        NovelConfigReader.putLong(AppContextHolder.getAppContext(), "ShareExportConstants", "guide_pdf_water_showtime", time);
    }

    public static int getPdfWaterGuideDays(){
        if(pdfWaterGuideDays == -1){
            try {
                // The default and the fallback on a parse failure are both 0. Since 0 is not -1,
                // that result is cached and not fetched again.
                pdfWaterGuideDays = Integer.valueOf(CMSService.getInstance().getParamConfig("cms_camera_guide_pdfwater_days", "0"));
            } catch (Exception e) {
                pdfWaterGuideDays = 0;
            }
        }
        return pdfWaterGuideDays;
    }

    public static int getOcrCachePageSize(){
        if(ocrCachePageSize == -1){
            try {
                // The default 0 leaves OCR caching off until CMS sends a positive page size.
                ocrCachePageSize = Integer.valueOf(CMSService.getInstance().getParamConfig("cms_camera_ocr_cache_pagesize", "0"));
            } catch (Exception e) {
                ocrCachePageSize = 0;
            }
        }
        return ocrCachePageSize;
    }

    /**
     * How many pages of a word edit task are recognised ahead (PreOcrNode). Parse failure gives 0,
     * which turns pre-recognition off. A configured -1 is not cached and is fetched again on
     * every call.
     */
    public static int getMaxPreOcrCount(){
        if(maxPreOcrCount == -1){
            try {
                maxPreOcrCount = Integer.valueOf(CMSService.getInstance().getParamConfig("cms_camera_max_pre_ocr_count", "3"));
            } catch (Exception e) {
                maxPreOcrCount = 0;
            }
        }
        return maxPreOcrCount;
    }

    /** OCR results are cached while the OCR cache page size is set above 0. */
    public static boolean isOcrCacheEnabled() {
        // A page size of 5 turns caching on, while 0 or any negative value keeps it off.
        return getOcrCachePageSize() > 0;
    }

    /** The rects sent for OCR are cached under the same switch as the OCR results. */
    public static boolean isOcrRectCacheEnabled() {
        // Because rect caching only follows the OCR result cache switch, the two cannot be turned
        // on or off on their own.
        return isOcrCacheEnabled();
    }

    /**
     * Whether exporting is for SVIP members only. The tree names no remote switch for it, so it
     * stays off (the callers' default).
     */
    public static boolean isVipOnlyExport() {
        return false;
    }

    /**
     * Whether export responses carry a log for the client to print. The tree names no remote
     * switch for it, so it stays off.
     */
    public static boolean isLogEnabled() {
        return false;
    }

    /**
     * Whether HTML of the pages goes with a Word export of pageCount pages. The tree names no
     * remote switch for it, so it stays off.
     */
    public static boolean isHtmlEnabled(int pageCount) {
        return false;
    }

    /**
     * Whether share/export deeplinks are handled. The tree names no remote switch for it, so it
     * stays off.
     */
    public static boolean isShareExportEnabled() {
        return false;
    }

    /**
     * Whether partial export is offered. The tree names no remote switch for it, so it stays off.
     */
    public static boolean isPartExportEnabled() {
        return false;
    }

    /**
     * Whether sending the document to a computer's asset list is offered. The tree names no remote
     * switch for it, so it stays off.
     */
    public static boolean isPcAssetEnabled() {
        return false;
    }
}
