/*
 * Callback for when the top guide of a scan import item is dismissed.
 */
package app.home.main;

import androidx.annotation.NonNull;

import app.scan.ScanImportItem;

/**
 * @description: 顶部引导监听
 */
public interface TopGuideListener {
    void onGuideDismissed(@NonNull ScanImportItem item);
}
