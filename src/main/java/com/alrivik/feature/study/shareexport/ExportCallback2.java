package com.alrivik.feature.study.shareexport;

import android.util.Pair;

import com.alrivik.feature.study.main.export.ExportCallback;
import com.alrivik.feature.study.main.export.IExportManager;

/**
 * The share export handler as its export window (ShareExportWindow / ShareExportWindowB) sees it:
 * the chosen export, renames, the pay check before an export, the export's outcome and the share
 * stat. The window calls onExport and onFileNameChanged, which are the handler's onShareExport and
 * onRenameResult under the window's names.
 */
public interface ExportCallback2 {

    void onShareExport(boolean autoSave2Cloud, boolean pageSelectAll,
                       Pair<IExportManager.ExportResultType, IExportManager.ExportType> exportType);

    void onExportDismiss();

    void onExportResult(String[] pathList, ExportCallback.ExportResult exportResult);

    /** Runs {@code action} once the export of {@code resultType} is allowed (paid or free). */
    void payOrRun(IExportManager.ExportResultType resultType, Runnable action);

    void onRenameResult(boolean modify, String newName);

    void onError(int errorCode, String erroMessage);

    void reportShareStat();

    default void onExport(boolean autoSave2Cloud, boolean pageSelectAll,
                          Pair<IExportManager.ExportResultType, IExportManager.ExportType> exportType) {
        onShareExport(autoSave2Cloud, pageSelectAll, exportType);
    }

    default void onFileNameChanged(boolean modify, String newName) {
        onRenameResult(modify, newName);
    }

    /** The rename dialog is about to open; handlers that track it override this. */
    default void onRenameStart() {
    }

    /** The export window was pushed and shows. */
    default void onShow() {
    }

    /** The rename dialog is shown (ShareExportWindowB); handlers that track it override this. */
    default void onRenameDialogShown() {
    }
}
