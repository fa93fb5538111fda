/*
 * Supplies the cloud import image limit from remote config and two fixed deep-link URLs: one opens
 * the album picker for document scanning with that limit embedded, and the other opens the
 * built-in PDF edit page with scan entry parameters.
 */
package app.cymevel;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

import cms.CmsConfig;

/**
 * 云盘导入场景下相关 H5 地址与配置项。
 */
public final class BelmeViaUrls {
    @JvmStatic
    public static final int getMaxImageCount() {
        // Falls back to 500 when config has no value; pickCloudFiles and getScanUrl both read it.
        return CmsConfig.getInt("cms_home_import_max_image_count", 500);
    }

    /**
     * 图片 -> “扫描”，调相册选图，用于扫描文档功能
     */
    @JvmStatic
    @NotNull
    public static final String getScanUrl() {
        // The qk_params JSON is written already percent-encoded, and the current limit is spliced
        // in as the max_count value on each call, so config changes take effect.
        return "https://app.example/?qk_biz=camera_album&qk_module=pic_pick&qk_tech=native&qk_params=%7B%0A"
                + "%20%20%20%22max_count%22%3A" + BelmeViaUrls.getMaxImageCount() + "%2C%0A"
                + "%20%20%20%22function%22%3A%22scan_document%22%2C%0A"
                + "%20%20%20%22entry%22%3A%22scanking%22%2C%0A"
                + "%20%20%20%22auto_filter%22%3A1%0A"
                + "%7D";
    }

    /**
     * PDF 编辑，在扫描王（BrivaNix）里的内置页面
     */
    @JvmStatic
    @NotNull
    public static final String getPdfEditUrl() {
        return "https://app.example/?qk_biz=brivanix&qk_module=open&open_type=native"
                + "&qk_params=%7B%22url%22%3A%22https%3A%2F%2Ftools.example%2Fapps%2FYOUR_APP_ID%2Froutes%2FME2AIVUqb%3Fuc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%26all_file_export%3D1%26max_count%3D100%26qc_mode%3Dnative"
                + "%26entry%3Dscan_king_home"
                + "%26page_entry%3Dmain"
                + "%26auto_filter%3D1"
                + "%26subtab%3Dscan_document"
                + "%22%7D&qk_tool_stat=true&qk_tool_id=scan_PDFbianji";
    }
}
