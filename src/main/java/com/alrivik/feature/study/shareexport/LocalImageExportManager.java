/*
 * Saves a single image, chosen by key from an export parameter, as a JPEG in the shared output
 * directory. doSave selects the image on the caller's thread, then copies its cached file on a
 * ThreadManager worker and announces each copy through a broadcast. It reports to the
 * ExportCallback once: onSuccess with the saved paths and a gallery open dialog, or onError with
 * code 2.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;

import appcontext.ContextHolder;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.base.system.SystemBridge;
import com.alrivik.feature.study.edit.CyleRioHelper;
import com.alrivik.feature.study.edit.CyleRioLog;
import com.alrivik.feature.study.edit.export.PaperLocalExportManager;
import com.alrivik.feature.study.main.export.ExportCallback;
import com.ucweb.common.util.thread.ThreadManager;
import export.ExportActionHandler;
import app.files.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocalImageExportManager extends PaperLocalExportManager.JpegStrategy {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Key compared against the parameter's keyMap entries to decide which image to save.
     */
    private final String imageKey;

    public LocalImageExportManager(PaperLocalExportManager.ExportParams exportParams, String imageCodeKey) {
        super(exportParams);
        this.imageKey = imageCodeKey;
    }

    @Override
    public void doSave(ShareExportParam exportItem, ExportCallback callback, ExportActionHandler handler) {
        int i;
        ISurgeon $surgeonFlag = LocalImageExportManager.$surgeonFlag;
        String str = "1";
        if (InstrumentAPI.support($surgeonFlag, str)) {
            $surgeonFlag.surgeon$dispatch(str, new Object[]{this, exportItem, callback, handler});
            return;
        }
        final List<String> outPaths = new ArrayList<>();
        List<String> firstList = exportItem.getFirstList();
        // Only the image whose key matches is exported
        for (i = 0; i < firstList.size(); i++) {
            // keyMap is indexed by list position. TextUtils.equals treats two nulls as equal, so a
            // null imageKey matches the first position that has no key entry.
            if (TextUtils.equals(this.imageKey, exportItem.getKeyMap().get(i))) {
                outPaths.add(firstList.get(i));
                break;
            }
        }
        // No match means there is nothing to save, so the error is reported at once and no
        // background work starts.
        if (outPaths.isEmpty()) {
            callback.onError(2, PaperLocalExportManager.getLogPrefix(exportItem) + "copy image error");
            return;
        }
        ThreadManager.execute(new Runnable() {
            @Override
            public final void run() {
                File dir = PaperLocalExportManager.JpegStrategy.getOutputDir();
                Map<String, String> map = CyleRioHelper.getCachePaths(outPaths);
                List<String> savedPaths = new ArrayList<>();
                boolean success = true;
                // The counter advances before the empty check, so a skipped entry still uses up a
                // name number.
                int index = 0;
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    index++;
                    String value = entry.getValue();
                    String target = FileUtils2.joinPath(dir.getAbsolutePath(),
                            PaperLocalExportManager.FileNames.buildName(dir.getAbsolutePath(), "jpg", index, LocalImageExportManager.this.namePrefix) + ".jpg");
                    // An empty cache path is skipped without marking the call as failed.
                    if (TextUtils.isEmpty(value)) {
                        continue;
                    }
                    try {
                        FileUtils2.copyFile(new File(value), new File(target));
                        savedPaths.add(target);
                        SystemBridge.INSTANCE.sendBroadcast(ContextHolder.getContext(), target);
                        CyleRioLog.log("paper_export", "save image : " + target);
                    } catch (Exception e) {
                        // One failed copy makes the whole call report an error, even if other
                        // copies were already written and broadcast.
                        success = false;
                    }
                }
                // With an empty map nothing is copied, and onSuccess still runs with an empty
                // array.
                if (success) {
                    callback.onSuccess(savedPaths.toArray(new String[0]),
                            new ExportCallback.Builder().setShowResultDialog(false).setOpenDialog(ExportCallback.OpenDialog.GALLERY));
                } else {
                    callback.onError(2, PaperLocalExportManager.getLogPrefix(exportItem) + "copy image error");
                }
            }
        });
    }

}
