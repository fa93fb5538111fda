package com.alrivik.feature.study.shareexport;

/**
 * Told when a share/export has finished.
 */
public interface ExportFinishListener {

    void onFinish();
}
