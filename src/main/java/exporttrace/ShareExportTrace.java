package exporttrace;

import com.alrivik.feature.study.edit.pdfexport.PdfExportParams;

/** The trace of sharing an exported PDF: a SimpleExportTrace that also notes the export's entry and source. */
public class ShareExportTrace extends SimpleExportTrace {

    public void bindContext(PdfExportParams params) {
        if (params == null) {
            return;
        }
        addParam("entry", params.getEntry());
        addParam("source_type", params.getSourceType());
        addParam("page_id", params.getPageId());
    }
}
