/*
 * Uploads exported files to the cloud drive through the shared UploadManager and passes its
 * callbacks on to one export listener. A caller builds it with a target directory, then calls
 * uploadItems or uploadPaths. Each call stores the listener, clears the once-only success flag,
 * checks the network, and hands the single inner uploadListener to UploadManager with a mode
 * picked from the export source. While uploadEnabled is true, the inner listener unregisters
 * itself on error, start, pause or finish. setUploadEnabled changes that behaviour and pause
 * reporting, and removeUploadListener unregisters it directly.
 */
package com.alrivik.feature.study.edit.export;

import android.util.Pair;

import com.bririlin.browser.R;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadModeConst;
import com.alrivik.feature.clouddrive.upload.UploadManager;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.network.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import clouddrive.upload2.UploadListener;

public class CloudExportUploader {
    /**
     * Built once when the class loads, from the localized root folder name, and used as the prefix
     * in toCloudPath.
     */
    private static final String rootFolderPath = "/" + ResourceUtil.getString(R.string.sk_cloud_save_root_foler_name);
    private final String saveDir;

    // while listener removal is enabled, success is reported only once per upload call
    private final boolean[] successReported = new boolean[]{false};
    /**
     * A single field shared by every upload on this instance, so each upload call replaces it, and
     * callbacks from an earlier upload still running go to the newest listener. While it is null,
     * forwarded events are dropped.
     */
    private export.UploadListener exportListener;

    /**
     * Defaults to true. When false, the inner listener stays registered after each event and every
     * pause is reported.
     */
    private boolean uploadEnabled = true;

    /**
     * The same instance is passed to every upload call and to removeUploadListener, so one
     * registration serves all uploads.
     */
    private final UploadListener uploadListener = new UploadListener() {
        @Override
        public void onError(FileUploadRecord item, int errorCode, String reason) {
            if (uploadEnabled) {
                UploadManager.getInstance().removeListener(uploadListener);
            }
        }

        @Override
        public void onStart(FileUploadRecord item) {
            if (uploadEnabled) {
                UploadManager.getInstance().removeListener(uploadListener);
            }
        }

        @Override
        public void onPause(FileUploadRecord item) {
            // The condition reduces to "!uploadEnabled || !successReported[0]". With uploadEnabled
            // true, the first pause reports code 0 with reason "success" and sets the flag, and
            // later pauses stay silent until the next upload call clears it. With uploadEnabled
            // false, every pause reports.
            if (exportListener != null && ((uploadEnabled && !successReported[0]) || !uploadEnabled)) {
                successReported[0] = true;
                exportListener.onUploadError(item, 0, "success");
            }
            if (uploadEnabled) {
                UploadManager.getInstance().removeListener(uploadListener);
            }
        }

        @Override
        public void onCancel(FileUploadRecord item) {
        }

        @Override
        public void onProgress(FileUploadRecord item, long uploadedBytes,
                               long totalBytes) {
            if (exportListener != null) {
                // Each progress tick is reported through onUploadError with code 2 and reason
                // "start"; no byte counts are passed on.
                exportListener.onUploadError(item, 2, "start");
            }
        }

        @Override
        public void onFinish(FileUploadRecord item, int errorCode, String reason) {
            if (exportListener != null) {
                // Forwarded with code 1 and the manager's own reason and errorCode, whatever the
                // outcome.
                exportListener.onUploadResult(item, 1, reason, errorCode);
            }
            if (uploadEnabled) {
                UploadManager.getInstance().removeListener(uploadListener);
            }
        }

        @Override
        public void onStatusChanged(int status) {

        }
    };

    public CloudExportUploader(String saveDir) {
        this.saveDir = saveDir;
    }

    public static int getUploadMode(IExportManager.ExportSource type) {
        // Maps each listed export source to its cloud drive mode key, and any other constant falls
        // to the default mode. A null source throws NullPointerException from the switch.
        int mode = switch (type) {
            case WORD -> CloudDriveUploadModeConst.UPLOAD_MODE_CAMERA_SCAN_WORD.getKey();
            case TABLE -> CloudDriveUploadModeConst.UPLOAD_MODE_CAMERA_SCAN_TABLE.getKey();
            case TRANSLATE -> CloudDriveUploadModeConst.UPLOAD_MODE_SCAN_TRANSLATE.getKey();
            case PAPER_SCAN -> CloudDriveUploadModeConst.UPLOAD_MODE_CAMERA_SCAN_EXPORT.getKey();
            case OTHER -> CloudDriveUploadModeConst.UPLOAD_MODE_SCAN_OTHER.getKey();
            case ASSET -> CloudDriveUploadModeConst.UPLOAD_MODE_SCAN_HISTORY.getKey();
            case CERTIFICATE -> CloudDriveUploadModeConst.UPLOAD_MODE_PROFILE_PHOTO_EXPORT.getKey();
            case WORD_RESTORE_1 -> CloudDriveUploadModeConst.UPLOAD_MODE_CAMERA_SCAN_WORDFORMAT.getKey();
            case SCAN_BOOK -> CloudDriveUploadModeConst.UPLOAD_MODE_SCAN_BOOK.getKey();
            case WIPE_WRITE -> CloudDriveUploadModeConst.UPLOAD_MODE_QUESTION_SET_EXPORT.getKey();
            case ERASER -> CloudDriveUploadModeConst.UPLOAD_MODE_SCAN_ERASE.getKey();
            case SCREEN_RECORDER -> CloudDriveUploadModeConst.UPLOAD_MODE_SCAN_SCREEN.getKey();
            case LICENSE_CARD -> CloudDriveUploadModeConst.UPLOAD_MODE_SCAN_CERTIFICATES.getKey();
            case RESTORATION -> CloudDriveUploadModeConst.UPLOAD_MODE_SCAN_REPAIR.getKey();
            default -> CloudDriveUploadModeConst.UPLOAD_MODE_DEFAULT.getKey();
        };
        return mode;
    }

    public static String toCloudPath(String path) {
        // No separator is added, so "/a.pdf" becomes "/" + root name + "/a.pdf", while "a.pdf"
        // would run straight into the root name.
        return rootFolderPath + path;
    }

    public void setUploadEnabled(boolean enabled) {
        uploadEnabled = enabled;
    }

    public void removeUploadListener() {
        UploadManager.getInstance().removeListener(uploadListener);
    }

    public void uploadItems(List<Pair<String, String>> items, export.UploadListener listener, IExportManager.ExportSource exportSource) {
        // A null or empty list returns with no callback and leaves the previous listener in place.
        if (items == null || items.size() <= 0) {
            return;
        }
        // The listener and flag are set before the network check so the offline error below
        // reaches this call's listener.
        exportListener = listener;
        successReported[0] = false;
        int networkType = Network.type;
        // When offline, code 1 is reported with a null item and nothing is queued.
        if (!NetworkUtil.isNetworkAvailable()) {
            if (exportListener != null) {
                exportListener.onUploadError(null, 1, "without network");
            }
            return;
        }
        UploadManager.getInstance().uploadPairs(items, saveDir, uploadListener, getUploadMode(exportSource));
    }

    public void uploadPaths(String[] paths, export.UploadListener listener, IExportManager.ExportSource exportSource) {
        // Only the array is checked here, so an array made up of null entries still passes.
        if (paths == null || paths.length <= 0) {
            return;
        }
        ArrayList<File> files = new ArrayList<>();
        // Null entries are skipped; if all are null, an empty file list is still handed to
        // UploadManager.
        for (String path : paths) {
            if (path != null) {
                files.add(new File(path));
            }
        }
        exportListener = listener;
        successReported[0] = false;
        int networkType = Network.type;
        if (!NetworkUtil.isNetworkAvailable()) {
            if (exportListener != null) {
                exportListener.onUploadError(null, 1, "without network");
            }
            return;
        }
        UploadManager.getInstance().uploadFiles(files, saveDir, uploadListener, getUploadMode(exportSource));
    }
}
