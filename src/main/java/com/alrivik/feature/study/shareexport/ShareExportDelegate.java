package com.alrivik.feature.study.shareexport;

import com.alrivik.feature.study.edit.export.ExportStats;

/**
 * The statistics of an export started from the share panel of a document.
 */
public class ShareExportDelegate extends ExportStats {
}
