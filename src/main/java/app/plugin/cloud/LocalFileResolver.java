/*
 * Each lookup stage runs only while filePath is still empty. A stage accepts a candidate only if
 * it is an existing, readable regular file. When compress is true, an accepted path is replaced by
 * FileUtils.getCompressedPath's result if that result is non-empty. The upload and download stages
 * obtain their managers with awaitService and swallow every exception, so a failing stage simply
 * falls through. The final path, possibly empty, goes to FilePathResultTask through
 * ThreadManager.post(2, ...).
 */
package app.plugin.cloud;

import android.text.TextUtils;

import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.clouddrive.download.FileDownloadServiceConnector;
import com.alrivik.feature.clouddrive.upload.CloudUploadDispatcher;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.Collections;
import java.util.List;

import app.live.scan.FileUtils;

/**
 * 本地找到文件路径
 * 查备份数据库 → 上传历史 → 下载历史, 依次查找, 找到就返回路径 否则返回空字符串
 */
public final class LocalFileResolver implements Runnable {
    public final String taskId;
    public final String fileName;
    public final Boolean compress;
    public final String sessionId;
    public final MethodChannel.Result result;
    public LocalFileResolver(String taskId, String fileName, Boolean compress, String sessionId, MethodChannel.Result result) {
        this.taskId = taskId;
        this.fileName = fileName;
        this.compress = compress;
        this.sessionId = sessionId;
        this.result = result;
    }

    @Override
    public final void run() {
        // The backup lookup keys on taskId and fileName; sessionId is used only by the later
        // stages.
        backuprecord.BackupFileRecord backupRecord = backup.BackupDatabase.getInstance().findRecord(this.taskId, this.fileName);
        String filePath = "";
        // The empty check comes first because new File needs a non-null path.
        if (backupRecord != null && !TextUtils.isEmpty(backupRecord.getFilePath())) {
            File backupFile = new File(backupRecord.getFilePath());
            if (backupFile.isFile() && backupFile.exists() && backupFile.canRead()) {
                filePath = backupRecord.getFilePath();
                // compress is a boxed Boolean; the null check avoids unboxing null, so null
                // behaves like false.
                if (this.compress != null && this.compress) {
                    String compressed = FileUtils.getCompressedPath(filePath);
                    // If no compressed variant comes back, the original readable path is kept.
                    if (!TextUtils.isEmpty(compressed)) {
                        filePath = compressed;
                    }
                }
            }
        }
        // 2. 上传队列
        if (TextUtils.isEmpty(filePath)) {
            try {
                // The upload manager is returned directly by awaitService, so the lookup stays
                // inside this run call. Records are matched by both session and file name.
                List<FileUploadRecord> uploadRecords = CloudUploadDispatcher.getInstance().awaitService().queryRecordsByFileName(this.sessionId, this.fileName);
                if (uploadRecords != null) {
                    // The break makes the first readable record win, and each record's file path
                    // is treated as a complete path.
                    for (FileUploadRecord rec : uploadRecords) {
                        File f = new File(rec.getFilePath());
                        if (f.isFile() && f.exists() && f.canRead()) {
                            filePath = f.getAbsolutePath();
                            if (this.compress != null && this.compress) {
                                String compressed = FileUtils.getCompressedPath(filePath);
                                if (!TextUtils.isEmpty(compressed)) {
                                    filePath = compressed;
                                }
                            }
                            break;
                        }
                    }
                }
            }catch (Exception ignored){}
        }
        // 3. 下载队列
        if (TextUtils.isEmpty(filePath)) {
            try {
               // Download records are looked up with a one-element name list. The empty string and
               // -1 are passed exactly as given.
               List<FileDownloadRecord> localFileList = FileDownloadServiceConnector.getInstance().awaitService().queryRecords(this.sessionId, Collections.singletonList(this.fileName), "", -1);
               if (localFileList != null) {
                            for (FileDownloadRecord fileMeta : localFileList) {
                                // Download records keep the directory and the name separately, so
                                // the file is rebuilt from both, unlike in the upload stage.
                                File file = new File(fileMeta.getFilePath(), fileMeta.getFileName());
                                if (file.isFile() && file.exists() && file.canRead()) {
                                    String resolution = fileMeta.getResolution();
                                    // A record is accepted only when its resolution is empty or
                                    // equals raw. For example, a resolution of 720p makes
                                    // isRawFile true, so the loop moves to the next record.
                                    boolean isRawFile = !TextUtils.isEmpty(resolution) && !TextUtils.equals("raw", resolution);
                                    if (!isRawFile) {
                                        filePath = file.getAbsolutePath();
                                        if (this.compress != null && this.compress) {
                                            String compressFilePath = FileUtils.getCompressedPath(filePath);
                                            if (!TextUtils.isEmpty(compressFilePath)) {
                                                filePath = compressFilePath;
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                        }
            } catch (Exception ignored) {
            }
        }
        // This always posts, sending an empty string when no stage found a file.
        ThreadManager.post(2, new FilePathResultTask(filePath, this.result));
    }
}
