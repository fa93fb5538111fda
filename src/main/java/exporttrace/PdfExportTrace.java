package exporttrace;

import com.alrivik.feature.study.edit.pdfexport.PdfExportParams;
import com.alrivik.feature.study.pdf.PicturesPDFRequest;

import trace.ExportTrace;

/**
 * The trace of one pictures-to-PDF export set on its request (PicturesPDFRequest.setExportTrace):
 * the export's entry and source and the request's biz and page count go with the PDF result.
 */
public class PdfExportTrace extends ExportTrace {

    public void bindContext(PdfExportParams params) {
        if (params == null) {
            return;
        }
        addParam("entry", params.getEntry());
        addParam("source_type", params.getSourceType());
        addParam("page_id", params.getPageId());
    }

    public void bindRequest(PicturesPDFRequest request) {
        if (request == null) {
            return;
        }
        addParam("biz", request.getBiz());
        if (request.getImageFilePath() != null) {
            addParam("page_count", String.valueOf(request.getImageFilePath().size()));
        }
    }
}
