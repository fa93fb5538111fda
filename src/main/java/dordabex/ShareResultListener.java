/*
 * Callbacks for the export result dialog: cancel, the result button, and a chosen share target
 * paired with its export type.
 */
package dordabex;

import android.util.Pair;

import com.alrivik.feature.study.main.export.IExportManager;

public interface ShareResultListener {
    void onDialogCancel();

    void onResultButtonClick();

    void onShareSelected(Pair<IExportManager.ExportResultType, IExportManager.ExportType> type);
}
