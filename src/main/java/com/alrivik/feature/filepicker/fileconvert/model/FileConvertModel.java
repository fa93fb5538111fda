/*
 * Holds the settings and state of one file-conversion picker page, and builds the text shown in
 * its confirm dialog. The constructor fills everything in one pass. It first adds built-in header
 * entries keyed by page entry, then adds header entries from CMS that replace them by key. It then
 * applies file limits parsed from a JSON config, and last builds a report parameter map that
 * records the limits in force. Callers read the limits and header info, pass picked file lists to
 * buildDialogInfo, and call onFileSelected so that the first pick stamps startTime. copy makes a
 * new model for another request handler and carries over the limits and timing of an existing one.
 */
package com.alrivik.feature.filepicker.fileconvert.model;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import convertstats.FileConvertReporter;
import convertstats.ReportParams;
import app.fileconvert.stats.FileConvertUtils;

import com.alibaba.fastjson.JSON;
import com.bririlin.browser.R;
import com.uc.quark.utils.QuarkFileUtlis;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.deeplink.handler.FileConvertRequest;
import com.alrivik.feature.filepicker.camera.file.PdfInfoHelper;
import com.alrivik.feature.filepicker.fileconvert.view.FileConvertDialog;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.util.ImageUriUtil;
import com.alrivik.ui.resource.ResourceUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import filemodel.FileItem;
import dimen.DimenUtil;

public class FileConvertModel {
    /**
     * These defaults hold until the "file_convert_limits" config is parsed in the constructor,
     * which may replace pageSize, maxWechatFileCount, maxOfficeFileCount and maxFileSize.
     */
    public int pageSize = 40;
    public int maxPageCount = 500;
    public int maxWechatFileCount = 30;
    public int maxOfficeFileCount = 20;
    /**
     * The limit is in bytes: 209715200 is 200 × 1024 × 1024, so getMaxFileSizeMb reports 200 by
     * default.
     */
    public long maxFileSize = 209715200; // 动态配置
    /** Most and fewest files one conversion takes; 0 or less sets no limit. */
    public long maxFileCount = Integer.MAX_VALUE;
    public long minFileCount;
    /** Whether the import loading view is showing. */
    public boolean showLoading;
    /** Most images one conversion opens; more are refused. No limit unless set. */
    public int maxCount = Integer.MAX_VALUE;
    /** How the local file list is loaded (0: the default paged load). */
    public int loadMode;
    /** Reports how the conversions of this page go (start, result, window state, exit). */
    public FileConvertReporter resultCallback = new FileConvertReporter();
    /**
     * Formats are joined by "|". getImportType treats only the exact value "PDF" as a PDF import,
     * so the combined value counts as a document import.
     */
    private String fileFilterType = "PDF|WORD|EXCEL";

    /**
     * This is set only when the CMS flag is exactly the string "1". Any other value, including a
     * missing flag (default "0"), leaves it false.
     */
    public boolean pdfScaleImageDegrade; // 默认关闭
    public int mode = 0;
    /**
     * This stays -1 until setConvertType receives one of the values 1 to 4.
     */
    public int convertType = -1;
    public boolean enabled;
    public String source = "unknown";
    /**
     * Each model is bound to one request handler for its whole life. copy takes a new handler
     * instead of reusing the old one.
     */
    @NonNull
    private final FileConvertRequest handler;

    public FileConvertModel(@NonNull FileConvertRequest handler) {
        this.handler = handler;
        // Field initializers such as the pickerInfoMap declared at the end of the class run before
        // this body, so the map already exists when the entries below are put into it.
        cameraFile = new PdfInfoHelper();
        if (TextUtils.equals(null, "pdf")) {
            this.fileFilterType = "PDF";
        } else if (TextUtils.equals(null, "word")) {
            fileFilterType = "WORD";
        } else if (TextUtils.equals(null, "excel")) {
            fileFilterType = "EXCEL";
        } else {
            fileFilterType = "PDF|WORD|EXCEL";
        }
        maxPageCount = 0;
        // Timing starts at zero so that the first onFileSelected call counts as the first pick.
        startTime = lastUpdateTime = 0;
        // The import URL comes from CMS, with the built-in string used when the key is absent.
        cameraImportUrl = CMSService.getInstance().getParamConfig("file_convert_import_camera_url", "https://www.app.example/?qk_biz=brivanix&qk_module=open&open_type=native&show_single_tab_id=office&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.app.example%2Fapps%2FaL4u7Ezfl%2Froutes%2F9yWCItT5d%3Fentry%3Dformat_converse_import%26query_from%3Dshoot%26subtab%3Dpictureword%26trytab%3Dduguang%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%22windowtag%22%3A%22camera_asset%22%2C%22show_single_tab_id%22%3A%22office%22%2C%22hide_bottom_menu_entry%22%3A1%7D");

        pdfScaleImageDegrade = "1".equals(CMSService.getInstance().getParamConfig("file_convert_enable_pdf_scale_image_degrade", "0"));

        // Built-in header entries go in first, so every listed page entry has a title, button text
        // and header image even without CMS data.
        Map<String, FilePickerInfoCmsListModel> buildInPickerInfoMap = new HashMap<>();
        buildInPickerInfoMap.put("all_format_conversion", new FilePickerInfoCmsListModel(ResourceUtil.getDrawable(R.drawable.file_convert_header_title), "开始转换", ResourceUtil.getDrawable(R.drawable.file_convert_header_image)));
        buildInPickerInfoMap.put("pdf_conversion", new FilePickerInfoCmsListModel(ResourceUtil.getDrawable(R.drawable.title_file_pdf_header), "开始转换", ResourceUtil.getDrawable(R.drawable.file_pdf_header_image)));
        buildInPickerInfoMap.put("word_conversion", new FilePickerInfoCmsListModel(ResourceUtil.getDrawable(R.drawable.title_file_word_header), "开始转换", ResourceUtil.getDrawable(R.drawable.file_word_header_image)));
        buildInPickerInfoMap.put("excel_conversion", new FilePickerInfoCmsListModel(ResourceUtil.getDrawable(R.drawable.title_file_excel_header), "开始转换", ResourceUtil.getDrawable(R.drawable.file_excel_header_image)));
        buildInPickerInfoMap.put("pdf_edit", new FilePickerInfoCmsListModel(ResourceUtil.getDrawable(R.drawable.title_image_pdf_edit), "导入", ResourceUtil.getDrawable(R.drawable.file_pdf_edit_header_image)));
        buildInPickerInfoMap.put("pdf_edit_content", new FilePickerInfoCmsListModel(ResourceUtil.getDrawable(R.drawable.title_pdf_edit_content), "导入", ResourceUtil.getDrawable(R.drawable.file_pdf_edit_content_header_image)));
        buildInPickerInfoMap.put("pdf_split", new FilePickerInfoCmsListModel(ResourceUtil.getDrawable(R.drawable.title_pdf_split), "导入", ResourceUtil.getDrawable(R.drawable.file_convert_header_default_bg)));
        buildInPickerInfoMap.put("pdf_combine", new FilePickerInfoCmsListModel(ResourceUtil.getDrawable(R.drawable.title_pdf_merge), "导入", ResourceUtil.getDrawable(R.drawable.file_convert_header_default_bg)));
        buildInPickerInfoMap.put("pdf_compress", new FilePickerInfoCmsListModel(ResourceUtil.getDrawable(R.drawable.title_pdf_compress), "导入", ResourceUtil.getDrawable(R.drawable.file_convert_header_default_bg)));
        buildInPickerInfoMap.put("pdf_sign", new FilePickerInfoCmsListModel(ResourceUtil.getDrawable(R.drawable.title_pdf_sign), "导入", ResourceUtil.getDrawable(R.drawable.file_convert_header_default_bg)));
        buildInPickerInfoMap.put("pdf_remove_watermark", new FilePickerInfoCmsListModel(ResourceUtil.getDrawable(R.drawable.title_pdf_remove_watermark), "导入", ResourceUtil.getDrawable(R.drawable.file_convert_header_default_bg)));
        buildInPickerInfoMap.put("pdf_remove_handwrite", new FilePickerInfoCmsListModel(ResourceUtil.getDrawable(R.drawable.title_pdf_remove_handwrite), "导入", ResourceUtil.getDrawable(R.drawable.file_convert_header_default_bg)));
        buildInPickerInfoMap.put("pdf_add_watermark", new FilePickerInfoCmsListModel(ResourceUtil.getDrawable(R.drawable.title_pdf_add_watermark), "导入", ResourceUtil.getDrawable(R.drawable.file_convert_header_default_bg)));
        pickerInfoMap.putAll(buildInPickerInfoMap);

        // CMS entries are applied after the built-ins and keyed by pageEntry, so an entry with a
        // built-in key such as "pdf_split" replaces it.
        CMSMultiData<FilePickerInfoCmsListModel> listCMSMultiData = CMSService.getInstance().getMultiDataConfig("cms_file_picker_info_config_new", FilePickerInfoCmsListModel.class);
        if (listCMSMultiData != null && listCMSMultiData.getBizDataList() != null && !listCMSMultiData.getBizDataList().isEmpty()) {
            for (FilePickerInfoCmsListModel filePickerInfoCmsListModel : listCMSMultiData.getBizDataList()) {
                // An entry is skipped unless both image names are non-null. Empty names are still
                // accepted; they just load no drawable.
                if (filePickerInfoCmsListModel != null && filePickerInfoCmsListModel.titleDrawableInfo != null && filePickerInfoCmsListModel.bgDrawableInfo != null) {
                    if (!TextUtils.isEmpty(filePickerInfoCmsListModel.titleDrawableInfo)) {
                        String imagePackSavePath = listCMSMultiData.getImagePackSavePath();
                        // The image path resolves against the CMS image pack, inside assets or on
                        // disk depending on where the pack lives. The title is loaded at 60dp and
                        // the background at 245dp.
                        Drawable drawable = ImageUriUtil.loadDrawable(listCMSMultiData.isInAssets() ? ImageUriUtil.assetUri(imagePackSavePath, filePickerInfoCmsListModel.titleDrawableInfo) : ImageUriUtil.fileUri(imagePackSavePath, filePickerInfoCmsListModel.titleDrawableInfo), DimenUtil.dpToPx(60));
                        // If loading fails, the entry is still stored, only without this drawable.
                        if (drawable != null) {
                            filePickerInfoCmsListModel.setTitleDrawable(drawable);
                        }
                    }
                    if (!TextUtils.isEmpty(filePickerInfoCmsListModel.bgDrawableInfo)) {
                        String imagePackSavePath = listCMSMultiData.getImagePackSavePath();
                        Drawable drawable = ImageUriUtil.loadDrawable(listCMSMultiData.isInAssets() ? ImageUriUtil.assetUri(imagePackSavePath, filePickerInfoCmsListModel.bgDrawableInfo) : ImageUriUtil.fileUri(imagePackSavePath, filePickerInfoCmsListModel.bgDrawableInfo), DimenUtil.dpToPx(245));
                        if (drawable != null) {
                            filePickerInfoCmsListModel.setBgDrawable(drawable);
                        }
                    }
                    // A later CMS entry with the same pageEntry overwrites an earlier one.
                    pickerInfoMap.put(filePickerInfoCmsListModel.pageEntry, filePickerInfoCmsListModel);
                }
            }
        }


        // An empty or missing config keeps the field defaults above.
        String json = CMSService.getInstance().getParamConfig("file_convert_limits", "");
        if (!TextUtils.isEmpty(json)) {
            try {
                // fastjson creates the config with its default field values, so a key absent from
                // the JSON keeps the same default the model uses.
                FileConvertConfigs fileConvertConfigs = JSON.parseObject(json, FileConvertConfigs.class);
                this.pageSize = fileConvertConfigs.pageSize;
                this.maxWechatFileCount = fileConvertConfigs.maxWechatFileCount;
                this.maxOfficeFileCount = fileConvertConfigs.maxOfficeFileCount;
                this.maxFileSize = fileConvertConfigs.maxFileSize;
            } catch (Exception e) {
                ULog.e("FileConvertModel", "initLimitConfig error:", e);
            }
        }
        // The limits are recorded after the config has been applied, so reports carry the values
        // actually in force.
        reportParams = new ReportParams();
        reportParams.put("pageSize", String.valueOf(pageSize));
        reportParams.put("maxPageCount", String.valueOf(maxPageCount));
        reportParams.put("maxWechatFileCount", String.valueOf(maxWechatFileCount));
        reportParams.put("maxOfficeFileCount", String.valueOf(maxOfficeFileCount));
        reportParams.put("maxFileSize", String.valueOf(maxFileSize));
        reportParams.put("file_filter_type", fileFilterType);
    }

    /**
     * The new model runs the full constructor, which re-reads CMS. The listed fields are then
     * overwritten from the source. reportParams and the header map come from that fresh
     * constructor pass, not from the source model. A null source returns null.
     */
    public static FileConvertModel copy(FileConvertModel model, FileConvertRequest handler) {
        if (model == null) {
            return null;
        }
        FileConvertModel copy = new FileConvertModel(handler);
        copy.fileFilterType = model.fileFilterType;
        copy.maxFileSize = model.maxFileSize;
        copy.maxOfficeFileCount = model.maxOfficeFileCount;
        copy.maxPageCount = model.maxPageCount;
        copy.maxWechatFileCount = model.maxWechatFileCount;
        // Carrying startTime over means a copy that already has a start time is not restarted by
        // its next onFileSelected call.
        copy.lastUpdateTime = model.lastUpdateTime;
        copy.startTime = model.startTime;
        return copy;
    }

    public String getImportUrl() {
        if ("pdf".equals(null)) {
            return "https://www.app.example/?qk_biz=brivanix&qk_module=open&open_type=native&show_single_tab_id=office&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.app.example%2Fapps%2FaL4u7Ezfl%2Froutes%2F9yWCItT5d%3Fentry%3Dformat_converse_import%26query_from%3Dshoot%26subtab%3Dpdf%26trytab%3Dduguang%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%22windowtag%22%3A%22camera_asset%22%2C%22show_single_tab_id%22%3A%22office%22%2C%22hide_bottom_menu_entry%22%3A1%7D";
        }
        if ("excel".equals(null)) {
            return "https://www.app.example/?qk_biz=brivanix&qk_module=open&open_type=native&show_single_tab_id=office&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.app.example%2Fapps%2FaL4u7Ezfl%2Froutes%2F9yWCItT5d%3Fentry%3Dformat_converse_import%26query_from%3Dshoot%26subtab%3Dtable%26trytab%3Dduguang%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%22windowtag%22%3A%22camera_asset%22%2C%22show_single_tab_id%22%3A%22office%22%2C%22hide_bottom_menu_entry%22%3A1%7D";
        }
        return cameraImportUrl;
    }

    @NonNull
    public FileConvertRequest getHandler() {
        return handler;
    }

    /**
     * Builds the icon, title and subtitle for the confirm dialog. The result starts with the
     * unknown-file icon, the generic title and an empty subtitle. A null list returns it
     * unchanged.
     */
    public FileConvertDialog.ConvertOption buildDialogInfo(List<FileItem> list) {
        FileConvertDialog.ConvertOption convertOption = new FileConvertDialog.ConvertOption(
                R.drawable.file_convert_unknown,
                ResourceUtil.getString(R.string.file_convert_dialog_title),
                ""
        );
        if (list == null) {
            return convertOption;
        }
        // With one file, the title becomes the file name when it is non-empty. For a PDF the
        // subtitle shows page count and size; for Word or Excel it shows size only.
        if (list.size() == 1) { // 单个文件
            FileItem fileItem = list.get(0);
            String title = fileItem.getName();
            if (!TextUtils.isEmpty(title)) {
                convertOption.label = title;
            }
            int type = FileConvertUtils.typeOfItem(fileItem);
            if (type == 2) {    // PDF
                convertOption.extra = String.format(
                        Locale.CHINA,
                        ResourceUtil.getString(R.string.file_convert_dialog_subtitle_pdf),
                        fileItem.getPageCount(),
                        QuarkFileUtlis.formatFileSize(fileItem.getSize())
                );
                convertOption.type = R.drawable.file_convert_pdf;
            } else if (type == 3) {  // DOC
                convertOption.extra = QuarkFileUtlis.formatFileSize(fileItem.getSize());
                convertOption.type = R.drawable.file_convert_word;
            } else if (type == 4) {  // Excel
                convertOption.extra = QuarkFileUtlis.formatFileSize(fileItem.getSize());
                convertOption.type = R.drawable.file_convert_excel;
            }
        } else {    // 多个文件
            convertOption.label = String.format(
                    Locale.CHINA,
                    ResourceUtil.getString(R.string.file_convert_dialog_title_file_number),
                    list.size()
            );
            int pdfNum = 0;
            int wordNum = 0;
            int excelNum = 0;
            int firstType = 0;
            // The loop counts files by type code (2 PDF, 3 Word, 4 Excel) and remembers the first
            // file's type for the icon choice below. Other types are not counted.
            for (int i = 0; i < list.size(); i++) {
                FileItem item = list.get(i);
                int type = FileConvertUtils.typeOfItem(item);
                if (type == 2) { // PDF
                    pdfNum++;
                } else if (type == 3) {  // DOC
                    wordNum++;
                } else if (type == 4) {  // Excel
                    excelNum++;
                }
                if (i == 0) {
                    firstType = FileConvertUtils.typeOfItem(item);
                }
            }
            // The subtitle joins the non-zero counts in the order PDF, Word, Excel with "、". A
            // segment that opens the text uses the "_prefix" string, and a later segment uses the
            // plain one. For example, 2 PDFs and 1 Word file give the PDF text for 2, then "、",
            // then the plain Word text for 1.
            StringBuilder builder = new StringBuilder();
            if (pdfNum > 0) {   // PDF
                builder.append(String.format(Locale.CHINA, ResourceUtil.getString(R.string.file_convert_dialog_subtitle_multi_pdf), pdfNum));
                convertOption.type = R.drawable.file_convert_multi_pdf;
            }
            if (wordNum > 0) {  // DOC
                if (!builder.toString().isEmpty()) {
                    builder.append("、");
                }
                builder.append(String.format(
                        Locale.CHINA,
                        ResourceUtil.getString(pdfNum > 0 ? R.string.file_convert_dialog_subtitle_multi_word : R.string.file_convert_dialog_subtitle_multi_word_prefix),
                        wordNum
                ));
                // Each present type overwrites the icon, so with a single type the icon matches
                // it.
                convertOption.type = R.drawable.file_convert_multi_word;
            }
            if (excelNum > 0) {  // Excel
                if (!builder.toString().isEmpty()) {
                    builder.append("、");
                }
                builder.append(String.format(
                        Locale.CHINA,
                        ResourceUtil.getString(pdfNum > 0 || wordNum > 0 ? R.string.file_convert_dialog_subtitle_multi_excel : R.string.file_convert_dialog_subtitle_multi_excel_prefix),
                        excelNum
                ));
                convertOption.type = R.drawable.file_convert_multi_excel;
            }
            convertOption.extra = builder.toString();
            // When two or more types are mixed, the icon follows the first file's type instead of
            // the last type counted. For example, a Word file followed by PDFs shows the Word
            // icon. If the first file has another type, the last icon assigned stays.
            int mixTypeCount = (pdfNum > 0 ? 1 : 0) + (wordNum > 0 ? 1 : 0) + (excelNum > 0 ? 1 : 0);
            if (mixTypeCount >= 2) {
                if (firstType == 2) {
                    convertOption.type = R.drawable.file_convert_multi_pdf;
                } else if (firstType == 3) {
                    convertOption.type = R.drawable.file_convert_multi_word;
                } else if (firstType == 4) {
                    convertOption.type = R.drawable.file_convert_multi_excel;
                }
            }

        }
        return convertOption;
    }

    public int getMaxFileSizeMb() {
        // Divides bytes by 1024 twice in float and rounds to the nearest whole MB. 209715200 gives
        // 200, and 1.5 MB would give 2.
        return Math.round(maxFileSize * 1.0f / 1024 / 1024);
    }

    /**
     * Returns the "all_format_conversion" entry. It is the built-in one unless a CMS entry with
     * that pageEntry replaced it.
     */
    public FilePickerInfoCmsListModel getDefaultPickerInfo() {
        return pickerInfoMap.get("all_format_conversion");
    }


    public String getFileFilterType() {
        return fileFilterType;
    }

    /**
     * Maps the incoming type code onto the internal code as 1→0, 2→3, 3→1 and 4→2. Any other value
     * leaves convertType as it was.
     */
    public void setConvertType(int type) {
        switch (type) {
            case 1:
                convertType = 0;
                break;
            case 2:
                convertType = 3;
                break;
            case 3:
                convertType = 1;
                break;
            case 4:
                convertType = 2;
                break;
        }
    }

    public String getImportType() {
        if ("PDF".equals(fileFilterType)) {
            return "PDF";
        }
        return "DOC_IMPORT";
    }

    public boolean isCameraImportEnabled() {
        return false;
    }

    /**
     * The value is 0 until the first file pick. It is carried over by copy.
     */
    public long startTime;

    /** A file (not a folder) was picked: the first pick of the page starts its timing. */
    public void onFileSelected() {
        if (startTime <= 0) {
            startTime = System.currentTimeMillis();
        }
    }

    public String cameraImportUrl;

    @Keep
    public static class FileConvertConfigs implements Serializable {
        public int pageSize = 40;
        public int maxPageCount = 500;
        public int maxWechatFileCount = 30;
        public int maxOfficeFileCount = 20;
        public long maxFileSize = 209715200;
        public boolean downgradeOffice = false;
    }

    public CameraSubTabID cameraSubTab;
    public PdfInfoHelper cameraFile;


    /**
     * Zeroed in the constructor and carried over by copy.
     */
    public long lastUpdateTime;

    /**
     * Limits and the file filter type as strings, filled once in the constructor.
     */
    public ReportParams reportParams;

    /**
     * Header info keyed by page entry: the built-in entries first, overridden by CMS entries.
     */
    private Map<String, FilePickerInfoCmsListModel> pickerInfoMap = new HashMap<>();
}
