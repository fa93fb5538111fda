package com.alrivik.feature.study.shareexport;

/**
 * Told when a share/export has finished; the same as {@link ExportFinishListener}.
 */
public interface ExportFinishCallback extends ExportFinishListener {
}
