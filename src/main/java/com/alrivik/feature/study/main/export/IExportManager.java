package com.alrivik.feature.study.main.export;

/**
 * The kinds an export of the study camera can take: where the result goes (local, cloud drive or
 * both), what it becomes (the result types), which flow it came from, what data it carries, the
 * file kind it produces and the style its page uses.
 */
public interface IExportManager {

    /** Where an exported result is stored. */
    enum ExportType {
        LOCAL,
        CLOUD_DRIVE,
        LOCAL_AND_CLOUD_DRIVE
    }

    /** What an export produces or which share target it is handed to. */
    enum ExportResultType {
        PDF,
        PDF_DIRECT,
        PDF_TEXT,
        STANDARD_PDF,
        STANDARD_PDF_BIND,
        STANDARD_PDF_SHARE,
        PRINT_STANDARD_PDF,
        ORIGIN_PIC_PDF,
        ORIGIN_PIC_PDF_BIND,
        JPEG,
        JPEG_SMALL,
        LONG_JPEG,
        WORD,
        WORD_FORM,
        WORD_FORM_DIRECT,
        WORD_FORM_DIRECT2,
        WORD_FORM_DOC_URL,
        WORD_FORM_GUIDE,
        EXCEL,
        EXCEL_FORM,
        EXCEL_FORM_DIRECT,
        EXCEL_FORM_DOC_URL,
        EXCEL_FILE_DIRECT,
        COPY_TEXT,
        PART_EXPORT,
        PC,
        PC_ASSET,
        SAVE_ASSET,
        PRINT,
        CERT_CLOUD_PRINT,
        SAVE_SELFIE_FORMAT_IMAGE,
        SAVE_SELFIE_HD_IMAGE,
        SAVE_SELFIE_PRINT_IMAGE,
        DOWNLOAD_PDF,
        DOWNLOAD_WORD,
        DOWNLOAD_EXCEL,
        DOWNLOAD_PPT,
        SHARE_LINK,
        SHARE_WX,
        SHARE_QQ,
        SHARE_DING_TALK,
        SHARE_SMS,
        SHARE_OS,
        SHARE_MORE,
        SHARE_MINIPROGRAM,
        SHARE_PDF,
        SHARE_WORD,
        SHARE_EXCEL,
        SHARE_PPT
    }

    /** The flow an export was started from. */
    enum ExportSource {
        WORD,
        TABLE,
        TRANSLATE,
        PAPER_SCAN,
        OTHER,
        ASSET,
        CERTIFICATE,
        WORD_RESTORE_1,
        SCAN_BOOK,
        WIPE_WRITE,
        ERASER,
        SCREEN_RECORDER,
        LICENSE_CARD,
        RESTORATION
    }

    /** What the exported data is made of. */
    enum ExportDataType {
        IMAGE,
        TEXT
    }

    /** The kind of file an export writes. */
    enum ExportFileType {
        PDF,
        IMAGE,
        WORD,
        EXCEL,
        PPT
    }

    /** The page style an export is laid out in. */
    enum ExportStyleType {
        NORMAL,
        NORMAL_DOC,
        ASSET_DOC,
        BIG_IMAGE
    }
}
