package com.alrivik.feature.study.shareexport;

import com.alrivik.feature.study.edit.export.ExportPaths;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

/**
 * Hands the pages of an image export to the export flow: whether there are pages, the futures
 * that complete when each page is ready, and the paths of each page's images.
 */
public interface ExportImageSource {

    /** Futures that complete when each page is ready; null when there is no page list. */
    List<ListenableFuture<Boolean>> getPageFutures();

    /** The paths of the pages' images. */
    List<ExportPaths> getExportPaths();

    boolean hasPages();
}
