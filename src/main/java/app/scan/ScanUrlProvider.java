/*
 * Builds the two import URLs: the album one splices a CMS-configured max image count into
 * URL-encoded query params, while the document one is a constant string.
 */
package app.scan;

import cms.CmsConfig;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

public final class ScanUrlProvider {

    @NotNull
    public static final ScanUrlProvider INSTANCE = new ScanUrlProvider();

    @JvmStatic
    @NotNull
    public static final String getAlbumImportUrl() {
        // 500 is the default when the config supplies no value; the count lands right after the
        // encoded max_count key and before the encoded comma, so 500 becomes %3A500%2C in the URL.
        int maxCount = CmsConfig.getInt("cms_home_import_max_image_count", 500);
        return "https://www.photoscan.example/?qk_biz=camera_album&qk_module=pic_pick&qk_tech=native&qk_params=%7B%0A%20%20%20%22max_count%22%3A" +
                maxCount + "%2C%0A%20%20%20%22function%22%3A%22scan_document%22%2C%0A%20%20%20%22entry%22%3A%22scanking%22%2C%0A%20%20%20%22auto_filter%22%3A1%0A%7D";
    }

    @JvmStatic
    @NotNull
    public static final String getDocumentImportUrl() {
        return "https://www.photoscan.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.photoscan.example%2Fapps%2FStT0XPwq7%2Froutes%2FME2AIVUqb%3Fuc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%26all_file_export%3D1%26max_count%3D100%26qc_mode%3Dnative%26entry%3Dscan_king_home%26page_entry%3Dmain%26auto_filter%3D1%26subtab%3Dscan_document%22%7D&qk_tool_stat=true&qk_tool_id=scan_PDFbianji";
    }
}
