/*
 * Runnable that exports a list of cache entries as one PDF through exportPdf. The file name comes
 * from a localized resource, and the snapshot is tagged with the "scanpic_open_app" source and a
 * page count equal to the list size.
 */
package sharepic;

import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.camera.image.PickedImageUtils;
import com.alrivik.feature.study.edit.pdfexport.ExportSnapshot;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

public final class PdfExportTask implements Runnable {
    public final List images;

    public PdfExportTask(List list) {
        // The list is stored as given, not copied, so changes made to it before run() are
        // exported.
        images = list;
    }

    public final void run() {
        List list = images;
        PickedImageUtils.exportPdf(list, ResourceUtil.getString(R.string.sk_share_pic_pdf_filename), new ExportSnapshot().withSource("scanpic_open_app").withPageCount(list.size()));
    }
}
