/*
 * Contract for running an export of a given result type with a Runnable.
 */
package export;

import com.alrivik.feature.study.main.export.IExportManager;

public interface ExportActionHandler {
    void runExport(IExportManager.ExportResultType exportResultType, Runnable runnable);
}
