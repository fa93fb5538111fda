/*
 * Maps an export type string to the matching export result type. Each check calls equals on the
 * literal rather than on the argument, so a null argument matches nothing and returns null instead
 * of throwing. Matching is exact and case-sensitive, and no literal appears twice, so the order of
 * the checks does not change the result.
 */
package export;

import com.alrivik.feature.study.main.export.IExportManager;

/**
 * The class has only a static method, so no state is kept between calls.
 */
public final class ExportTypeParser {
    public static IExportManager.ExportResultType parseExportType(String exportType) {
        if ("pdf".equals(exportType)) {
            return IExportManager.ExportResultType.PDF;
        }
        if ("pdf_text".equals(exportType)) {
            return IExportManager.ExportResultType.PDF_TEXT;
        }
        // The image names map to JPEG types rather than to names spelled like the strings: "image"
        // gives JPEG and "long_image" gives LONG_JPEG.
        if ("image".equals(exportType)) {
            return IExportManager.ExportResultType.JPEG;
        }
        if ("long_image".equals(exportType)) {
            return IExportManager.ExportResultType.LONG_JPEG;
        }
        if ("word".equals(exportType)) {
            return IExportManager.ExportResultType.WORD;
        }
        if ("word_form".equals(exportType)) {
            return IExportManager.ExportResultType.WORD_FORM;
        }
        if ("word_form_direct".equals(exportType)) {
            return IExportManager.ExportResultType.WORD_FORM_DIRECT;
        }
        if ("word_form_direct2".equals(exportType)) {
            return IExportManager.ExportResultType.WORD_FORM_DIRECT2;
        }
        if ("excel".equals(exportType)) {
            return IExportManager.ExportResultType.EXCEL;
        }
        if ("excel_form".equals(exportType)) {
            return IExportManager.ExportResultType.EXCEL_FORM;
        }
        if ("excel_form_direct".equals(exportType)) {
            return IExportManager.ExportResultType.EXCEL_FORM_DIRECT;
        }
        if ("print".equals(exportType)) {
            return IExportManager.ExportResultType.PRINT;
        }
        if ("save_asset".equals(exportType)) {
            return IExportManager.ExportResultType.SAVE_ASSET;
        }
        if ("excel_file_direct".equals(exportType)) {
            return IExportManager.ExportResultType.EXCEL_FILE_DIRECT;
        }
        if ("pc".equals(exportType)) {
            return IExportManager.ExportResultType.PC;
        }
        if ("copy_text".equals(exportType)) {
            return IExportManager.ExportResultType.COPY_TEXT;
        }
        if ("download_word".equals(exportType)) {
            return IExportManager.ExportResultType.DOWNLOAD_WORD;
        }
        if ("share_word".equals(exportType)) {
            return IExportManager.ExportResultType.SHARE_WORD;
        }
        if ("download_excel".equals(exportType)) {
            return IExportManager.ExportResultType.DOWNLOAD_EXCEL;
        }
        if ("share_excel".equals(exportType)) {
            return IExportManager.ExportResultType.SHARE_EXCEL;
        }
        if ("pc_asset".equals(exportType)) {
            return IExportManager.ExportResultType.PC_ASSET;
        }
        if ("cert_cloud_print".equals(exportType)) {
            return IExportManager.ExportResultType.CERT_CLOUD_PRINT;
        }
        if ("share_os".equals(exportType)) {
            return IExportManager.ExportResultType.SHARE_OS;
        }
        if ("download_pdf".equals(exportType)) {
            return IExportManager.ExportResultType.DOWNLOAD_PDF;
        }
        if ("share_pdf".equals(exportType)) {
            return IExportManager.ExportResultType.SHARE_PDF;
        }
        // The standard PDF strings map to STANDARD_PDF and STANDARD_PDF_SHARE, so the download
        // name drops its prefix in the result.
        if ("download_standard_pdf".equals(exportType)) {
            return IExportManager.ExportResultType.STANDARD_PDF;
        }
        if ("share_standard_pdf".equals(exportType)) {
            return IExportManager.ExportResultType.STANDARD_PDF_SHARE;
        }
        // "pic_pdf" maps to ORIGIN_PIC_PDF, whose name differs from the string.
        if ("pic_pdf".equals(exportType)) {
            return IExportManager.ExportResultType.ORIGIN_PIC_PDF;
        }
        // Any other string, including an upper-case variant or one with surrounding spaces, gives
        // null, so callers must check the result before using it.
        return null;
    }
}
