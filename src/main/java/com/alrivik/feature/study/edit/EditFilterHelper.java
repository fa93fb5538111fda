/*
 * Maps a scan type string to what the edit flow needs for it: document type keys, stat tags, asset
 * folder names, localized titles and file-name prefixes, cloud save folders, detector settings and
 * filter configuration. Most methods are stateless switches on the type string, where a type that
 * is not listed takes the default branch, usually the scan-document value. getScanBookType,
 * getEntryAssetValue and getLayerTag return null instead. Titles, prefixes and paths are read
 * through ResourceUtil on every call, so they follow the current string resources. A switch on a
 * String throws NullPointerException for null, so callers must pass a non-null type to the
 * switch-based methods.
 */
package com.alrivik.feature.study.edit;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.export.ExportFileNameUtil;
import com.alrivik.feature.study.main.detector.CardRegistry;
import com.alrivik.feature.study.main.detector.PreviewRealTimeDetector;
import com.alrivik.feature.study.main.detector.WalleRealTimeDetector;
import com.alrivik.feature.study.main.license.edit.LicenseFilterConfig;
import com.alrivik.feature.study.paper.LogicLayer;
import com.alrivik.feature.study.scancontainer.InnerWordEntry;
import com.alrivik.ui.resource.ResourceUtil;

import detectconfig.AppEnvironment;
import app.edit.config.HandwriteRemoveOperation;
import operation.RemoveAnswerOperation;
import app.edit.config.TextFixOperation;
import app.edit.config.WatermarkRemoveOperation;
import util.StringUtils;

public class EditFilterHelper {
    /**
     * Collapses three test paper variants into test_paper_scan. For example, remove_answer gives
     * test_paper_scan, while mistake_record is not listed and so gives scan_document.
     */
    @NonNull
    public static String getDocType(String type) {
        switch (type) {
            case "screen_recorder":
                return "screen_recorder";
            case "paper":
                return "paper";
            case "test_paper_scan":
            case "homework_beautify":
            case "remove_answer":
                return "test_paper_scan";
            case "scan_book":
                return "scan_book";
            default:
                return "scan_document";
        }
    }

    /**
     * Only scan_book keeps its own filter key; every other type, unknown ones included, shares the
     * plain filter key.
     */
    public static String getFilterType(String type) {
        switch (type) {
            case "scan_book":
                return "scan_book";
            default:
                return "filter";
        }
    }

    /**
     * Returns null for any type other than scan_book, so callers must handle a null result.
     */
    public static String getScanBookType(String type) {
        switch (type) {
            case "scan_book":
                return "scan_book";
            default:
                return null;
        }
    }

    /**
     * Builds a localized name followed by an underscore, ready for a suffix. Unlike
     * getFullTitleKey it covers ocrtranslate, and any unlisted type gets the paper scan name.
     */
    public static String getTitleKeyPrefix(String type) {
        switch (type) {
            case "scan_book":
                return ResourceUtil.getString(R.string.sk_scan_book) + "_";
            case "paper":
                return ResourceUtil.getString(R.string.sk_paper) + "_";
            case "screen_recorder":
                return ResourceUtil.getString(R.string.sk_screen_recorder) + "_";
            case "test_paper_scan":
                return ResourceUtil.getString(R.string.sk_test_paper_scan) + "_";
            case "remove_answer":
                return ResourceUtil.getString(R.string.sk_test_paper_remove_answer) + "_";
            case "mistake_record":
                return ResourceUtil.getString(R.string.sk_mistake_record) + "_";
            case "homework_beautify":
                return ResourceUtil.getString(R.string.sk_test_paper_beauty) + "_";
            case "ocrtranslate":
                return ResourceUtil.getString(R.string.paper_trans_export_prefix) + "_";
            case "line_draw":
                return ResourceUtil.getString(R.string.sk_line_draw) + "_";
            case "relic_recognition":
                return ResourceUtil.getString(R.string.sk_imageedit_relic_recognition) + "_";
            default:
                return ResourceUtil.getString(R.string.sk_paper_scan) + "_";
        }
    }

    /**
     * Joins the localized type name, an underscore and the time suffix from ExportFileNameUtil.
     * Unlisted types, ocrtranslate among them, get ExportFileNameUtil's default name with no type
     * prefix.
     */
    @NonNull
    public static String getFullTitleKey(String type) {
        switch (type) {
            case "paper":
                return ResourceUtil.getString(R.string.sk_paper) + "_" + ExportFileNameUtil.getTimeSuffix();
            case "test_paper_scan":
                return ResourceUtil.getString(R.string.sk_test_paper_scan) + "_" + ExportFileNameUtil.getTimeSuffix();
            case "remove_answer":
                return ResourceUtil.getString(R.string.sk_test_paper_remove_answer) + "_" + ExportFileNameUtil.getTimeSuffix();
            case "mistake_record":
                return ResourceUtil.getString(R.string.sk_mistake_record) + "_" + ExportFileNameUtil.getTimeSuffix();
            case "homework_beautify":
                return ResourceUtil.getString(R.string.sk_test_paper_beauty) + "_" + ExportFileNameUtil.getTimeSuffix();
            case "screen_recorder":
                return ResourceUtil.getString(R.string.sk_screen_recorder) + "_" + ExportFileNameUtil.getTimeSuffix();
            case "scan_book":
                return ResourceUtil.getString(R.string.sk_scan_book) + "_" + ExportFileNameUtil.getTimeSuffix();
            case "line_draw":
                return ResourceUtil.getString(R.string.sk_line_draw) + "_" + ExportFileNameUtil.getTimeSuffix();
            case "relic_recognition":
                return ResourceUtil.getString(R.string.sk_imageedit_relic_recognition) + "_" + ExportFileNameUtil.getTimeSuffix();
            default:
                return ExportFileNameUtil.getDefaultName();
        }
    }

    /**
     * Each path is a slash followed by a localized folder name. The five test paper related types
     * share one folder, and unlisted types use the scan folder.
     */
    @NonNull
    public static String getCloudSavePath(String type) {
        switch (type) {
            case "paper":
            case "test_paper_scan":
            case "remove_answer":
            case "mistake_record":
            case "homework_beautify":
                return "/" + ResourceUtil.getString(R.string.sk_paper_cloud_save_path);
            case "screen_recorder":
                return "/" + ResourceUtil.getString(R.string.sk_screen_recorder);
            case "scan_book":
                return "/" + ResourceUtil.getString(R.string.sk_scan_book);
            default:
                return "/" + ResourceUtil.getString(R.string.sk_paper_scan_cloud_save_path);
        }
    }

    /**
     * The type is never read. A non-empty title gets a fixed localized suffix appended, while a
     * null or empty title returns a fixed localized default.
     */
    public static String getEditTitle(String title, @NonNull String type) {
        if (!TextUtils.isEmpty(title)) {
            return title + ResourceUtil.getString(R.string.CyleRioConflictUIHelper_359be324);
        }

        return ResourceUtil.getString(R.string.PaperEditBizConstant_7f4ad71d);
    }

    /**
     * paper maps to the wipe-write folder rather than the paper folder that the four test paper
     * types share.
     */
    @NonNull
    public static String getAssetsDir(String type) {
        switch (type) {
            case "paper":
                return "assets_wipe_write";
            case "remove_answer":
            case "mistake_record":
            case "homework_beautify":
            case "test_paper_scan":
                return "assets_paper";
            case "screen_recorder":
                return "assets_screen_record";
            case "scan_book":
                return "assets_scan_book";
            default:
                return "assets_scan";
        }
    }

    /**
     * Covers the same type list as getFullTitleKey but without the time suffix. Unlisted types get
     * the paper scan title resource, which is not the one the prefix method uses.
     */
    public static String getTitle(@NonNull String type) {
        switch (type) {
            case "paper":
                return ResourceUtil.getString(R.string.sk_paper);
            case "test_paper_scan":
                return ResourceUtil.getString(R.string.sk_test_paper_scan);
            case "remove_answer":
                return ResourceUtil.getString(R.string.sk_test_paper_remove_answer);
            case "mistake_record":
                return ResourceUtil.getString(R.string.sk_mistake_record);
            case "homework_beautify":
                return ResourceUtil.getString(R.string.sk_test_paper_beauty);
            case "screen_recorder":
                return ResourceUtil.getString(R.string.sk_screen_recorder);
            case "scan_book":
                return ResourceUtil.getString(R.string.sk_scan_book);
            case "line_draw":
                return ResourceUtil.getString(R.string.sk_line_draw);
            case "relic_recognition":
                return ResourceUtil.getString(R.string.sk_imageedit_relic_recognition);
            default:
                return ResourceUtil.getString(R.string.sk_paper_scan_title);
        }
    }

    /**
     * Only screen_recorder gets screen_detect; the paper and scan_document cases return the same
     * value as the default branch.
     */
    public static String getDetectType(String type) {
        switch (type) {
            case "screen_recorder":
                return "screen_detect";
            case "paper":
            case "scan_document":
                return "common_multi_detect";
            default:
                return "common_multi_detect";
        }
    }

    /**
     * Accepts common_multi_detect, which getDetectType returns, and also multi_point_detect; any
     * other name gives false.
     */
    public static boolean isMultiDetect(String detectType) {
        return StringUtils.isEqual(detectType, "common_multi_detect")
                || StringUtils.isEqual(detectType, "multi_point_detect");
    }

    /**
     * 返回文档类型Key 比如扫描文档的key是scan_document
     */
    @NonNull
    public static String getDocTypeKey(String type) {
        // Differs from getDocType: paper maps to pay_wipe_write_scan, the three listed test paper
        // types share assets_paper, and homework_beautify keeps its own key.
        switch (type) {
            case "paper":
                return "pay_wipe_write_scan";
            case "test_paper_scan":
            case "remove_answer":
            case "mistake_record":
                return "assets_paper";
            case "scan_book":
                return "scan_book";
            case "homework_beautify":
                return "homework_beautify";
            case "screen_recorder":
                return "screen_recorder";
            default:
                return "scan_document";
        }
    }

    @Nullable
    public static String getLayerTag(Class<? extends LogicLayer> className) {
        if (className == HandwriteRemoveOperation.class) {
            return "camera_scan_handwrite";
        } else if (className == WatermarkRemoveOperation.class) {
            return "camera_scan_watermark";
        } else if (className == RemoveAnswerOperation.class) {
            return "camera_scan_removeans_entryscan";
        } else if (className == TextFixOperation.class) {
            return "camera_handwrite_restoration";
        }
        return null;
    }

    /**
     * Only screen_recorder picks CardRegistry. Every other type, listed or not, gets
     * PreviewRealTimeDetector, so each branch returns a class.
     */
    @Nullable
    public static Class<? extends WalleRealTimeDetector> getDetectorClass(String type) {
        switch (type) {
            case "screen_recorder":
                return CardRegistry.class;
            case "paper":
            case "scan_document":
            default:
                return PreviewRealTimeDetector.class;
        }
    }

    /**
     * 获取单词入口的标签
     */
    public static String getWordEntryTag(String type) {
        // Any unlisted type, including an empty string, gets the general word entry tag.
        switch (type) {
            case "pictureword":
                return "camera_wordform_entryscantab_word";
            case "table":
                return "camera_table_entryscantab_word";
            case "ocrtranslate":
                return "camera_translation_scan_word";
            default:
                return "camera_word_entryscan";
        }
    }

    /**
     * 获取资产入口的标签
     */
    public static String getEntryAssetValue(String type) {
        // Only asset_detail yields a value, read from InnerWordEntry.ENTRY_ASSET; any other type
        // gives null.
        switch (type) {
            case "asset_detail":
                return InnerWordEntry.ENTRY_ASSET.getValue();

            default:
                return null;
        }
    }

    /**
     * 获取默认使用的detectType
     */
    public static String getDetectTypeOrDefault(String subType) {
        // Only screen_recorder is fixed to screen_detect. paper, scan_document and all unlisted
        // types read AppEnvironment's default detect type on each call, unlike getDetectType,
        // which fixes common_multi_detect.
        String detectType;
        switch (subType) {
            case "paper":
            case "scan_document":
                detectType = AppEnvironment.getDefaultDetectType();
                break;
            case "screen_recorder":
                detectType = "screen_detect";
                break;
            default:
                detectType = AppEnvironment.getDefaultDetectType();
                break;
        }
        return detectType;
    }

    /**
     * 滤镜配置
     */
    public static synchronized @NonNull
    FilterConfigCmsModel getFilterConfig(@NonNull String type) {
        // Synchronized on the class, yet each call builds a new model. Only license gets the
        // license model with its own config key, while scan_document and every other type get a
        // document filter model with the same key.
        FilterConfigCmsModel filterConfigModel;
        if (type.equals("scan_document")) {
            filterConfigModel = new FilterConfigCmsModel(type, new FilterConfigCmsModel.FilterListModel("camera_doc_scan_filter_ui_config"));
        } else if (type.equals("license")) {
            filterConfigModel = new LicenseFilterConfig.LicenseFilterConfigModel(type, new LicenseFilterConfig.LicenseFilterListModel("camera_license_filter_config"));
        } else {
            filterConfigModel = new FilterConfigCmsModel(type, new FilterConfigCmsModel.FilterListModel("camera_doc_scan_filter_ui_config"));
        }
        return filterConfigModel;
    }
}
