package cloudupload;

import android.text.TextUtils;

import com.alrivik.feature.clouddrive.upload.CloudDriveUploadModeConst;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.util.base.net.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import upload.UploadListener;

/**
 * Uploads files saved from a web page (a page or its pictures turned into a PDF) to the cloud
 * drive's "网页另存" folder, the folder the save dialogs name, through the cloud drive's upload
 * manager. Each call's listener hears one result per file: 0 with the finished record, or 1 with the
 * error code (-10001 when there is no network).
 */
public final class UploadManager {

    /** The folder the web page save dialogs tell the user the file goes to. */
    private static final String WEB_SAVE_DIR = "/网页另存";
    private static final int ERROR_NO_NETWORK = -10001;

    private static final UploadManager INSTANCE = new UploadManager();

    private UploadManager() {
    }

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    public void upload(String[] paths, UploadListener listener) {
        if (paths == null || paths.length == 0) {
            return;
        }
        List<File> files = new ArrayList<>();
        Set<String> pending = new HashSet<>();
        for (String path : paths) {
            if (!TextUtils.isEmpty(path)) {
                files.add(new File(path));
                pending.add(path);
            }
        }
        if (files.isEmpty()) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            if (listener != null) {
                listener.onResult(1, "without network", null, ERROR_NO_NETWORK);
            }
            return;
        }
        com.alrivik.feature.clouddrive.upload.UploadManager.getInstance().uploadFiles(files, WEB_SAVE_DIR,
                new RecordListener(pending, listener), CloudDriveUploadModeConst.UPLOAD_MODE_DEFAULT.getKey());
    }

    /** Passes on the end of each of its own files and lets go once all of them have ended. */
    private static final class RecordListener implements clouddrive.upload2.UploadListener {
        private final Set<String> pending;
        private final UploadListener listener;

        RecordListener(Set<String> pending, UploadListener listener) {
            this.pending = pending;
            this.listener = listener;
        }

        private synchronized boolean take(FileUploadRecord record) {
            if (record == null || !pending.remove(record.getFilePath())) {
                return false;
            }
            if (pending.isEmpty()) {
                com.alrivik.feature.clouddrive.upload.UploadManager.getInstance().removeListener(this);
            }
            return true;
        }

        @Override
        public void onFinish(FileUploadRecord record, int status, String value) {
            if (take(record) && listener != null) {
                listener.onResult(0, value, record, 0);
            }
        }

        @Override
        public void onError(FileUploadRecord record, int error, String errorMsg) {
            if (take(record) && listener != null) {
                listener.onResult(1, errorMsg, record, error);
            }
        }

        @Override
        public void onCancel(FileUploadRecord record) {
            if (take(record) && listener != null) {
                listener.onResult(1, "cancelled", record, 0);
            }
        }

        @Override
        public void onStatusChanged(int status) {
            // Only the end of a file is passed on.
        }

        @Override
        public void onStart(FileUploadRecord record) {
            // Only the end of a file is passed on.
        }

        @Override
        public void onPause(FileUploadRecord record) {
            // A paused file is resumed by the upload manager; its end is passed on then.
        }

        @Override
        public void onProgress(FileUploadRecord record, long progress, long total) {
            // Only the end of a file is passed on.
        }
    }
}
