package com.alrivik.feature.study.edit.pdfexport.cms;

/**
 * The cloud config "camera_pdf_preview_export_res" of the PDF export preview: the image shown in
 * the preview (previewUrl) and the one put into the exported PDF (exportUrl) for non-members.
 */
public class PreviewExportUrlCmsData {

    /** The image shown in the preview. */
    public String previewUrl;
    /** The image drawn into the exported PDF. */
    public String exportUrl;

    public PreviewExportUrlCmsData() {
    }
}
