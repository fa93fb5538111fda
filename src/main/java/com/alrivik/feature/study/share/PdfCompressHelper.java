package com.alrivik.feature.study.share;

import android.text.TextUtils;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.feature.study.edit.pdfexport.PdfExportParams;
import com.ucweb.common.util.msg.MessageDef;

import java.util.ArrayList;
import java.util.List;

import messaging.MessageBus;

/**
 * Opens the PDF export preview on the pages of a picked PDF (rendered to images) so that it is
 * exported again compressed: the preview offers the compression choice before the export.
 */
public final class PdfCompressHelper {

    private PdfCompressHelper() {
    }

    /**
     * The pages' files (entries without one are left out) go to the preview under the file name
     * title (the PDF's own name when none is given); entry and source name where the export was
     * started from, pdfPath is the PDF the pages came from.
     */
    public static void compress(List<? extends CacheEntry2> images, String entry, String source, String exportTag,
                                String title, String pdfPath, boolean fromCamera) {
        List<String> paths = new ArrayList<>();
        if (images != null) {
            for (CacheEntry2 image : images) {
                if (image != null && !TextUtils.isEmpty(image.getFilePath())) {
                    paths.add(image.getFilePath());
                }
            }
        }
        if (paths.isEmpty()) {
            return;
        }
        String name = !TextUtils.isEmpty(title) ? title : MeltaBexPdfIntentHelper.buildTitle(pdfPath);
        // As the share panel does: the page id is the file name the preview shows, the title the
        // page count.
        PdfExportParams params = new PdfExportParams(name)
                .addImagePaths(paths)
                .setEntry(entry)
                .setSourceType(source)
                .setExportTag(exportTag)
                .setTitle(String.valueOf(paths.size()))
                .setFileName(name)
                .setSourcePath(pdfPath)
                .setFromCamera(fromCamera);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_PDF_EXPORT_PREVIEW, 0, 0, params);
    }
}
