/*
 * Finds a readable local copy of a cloud file id. It tries backup records, then upload records,
 * then download records, and stops at the first source that yields a readable regular file. When
 * convertMp4 is true, a non-empty converted path from LiveConvertSwitch replaces the path found.
 * FilePathSourceReply then sends the path and a tag naming its source, both empty strings when
 * nothing is found. The upload and download steps call getServiceBlocking, so run waits on those
 * services before it replies.
 */
package app.flutter.bridge;

import android.text.TextUtils;

import app.clouddrive.BackupRecordStore;
import backup.model.BackupFileRecord;
import app.livephoto.convert.LiveConvertSwitch;

import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.Collections;
import java.util.List;

// 查找本地文件任务 - 从备份记录、上传记录或下载记录中查找本地文件路径
public final class FindLocalFileTask implements Runnable {
    private final String sessionId;
    private final String fid;
    private final Boolean convertMp4;
    private final String uploaderFlag;
    private final MethodChannel.Result result;

    public FindLocalFileTask(String sessionId, String fid, Boolean convertMp4, String uploaderFlag,
                      MethodChannel.Result result) {
        this.sessionId = sessionId;
        this.fid = fid;
        this.convertMp4 = convertMp4;
        this.uploaderFlag = uploaderFlag;
        this.result = result;
    }

    @Override
    public final void run() {
        // The empty string doubles as the not-found marker, so each later step runs only while
        // localPath is still empty.
        String localPath = "";
        // Set to backup, upload or download by whichever step succeeds, and left empty when none
        // does.
        String fromTag = "";

        // 1. 优先从备份记录中查
        BackupFileRecord backupRecord = BackupRecordStore.getInstance().findRecordByFid(sessionId, fid);
        if (backupRecord != null && !TextUtils.isEmpty(backupRecord.getLocalPath())) {
            File localFile = new File(backupRecord.getLocalPath());
            if (localFile.isFile() && localFile.exists() && localFile.canRead()) {
                localPath = backupRecord.getLocalPath();
                fromTag = "backup";
                // convertMp4 is a Boolean, so null counts as false. For example, with true and a
                // converted path, the mp4 path is returned while fromTag stays backup.
                if (convertMp4 != null && convertMp4) {
                    String mp4 = LiveConvertSwitch.getConvertedPath(localPath);
                    if (!TextUtils.isEmpty(mp4)) {
                        localPath = mp4;
                    }
                }
            }
        }

        // 2. 其次从上传记录中查
        if (TextUtils.isEmpty(localPath)) {
            // Errors here, including failing to reach the upload service, are swallowed so the
            // search can go on to download records.
            try {
                List<FileUploadRecord> recordList = UploadServiceManager.getInstance().getServiceBlocking()
                        .getRecords(uploaderFlag, fid);
                if (recordList != null) {
                    for (FileUploadRecord record : recordList) {
                        File localFile = new File(record.getFilePath());
                        if (localFile.isFile() && localFile.exists() && localFile.canRead()) {
                            // Returns the absolute path here, whereas the backup step returns the
                            // stored path unchanged.
                            localPath = localFile.getAbsolutePath();
                            fromTag = "upload";
                            if (convertMp4 != null && convertMp4) {
                                String mp4 = LiveConvertSwitch.getConvertedPath(localPath);
                                if (!TextUtils.isEmpty(mp4)) {
                                    localPath = mp4;
                                }
                            }
                            break;
                        }
                    }
                }
            } catch (Exception ignore) {
            }
        }

        // 3. 最后从下载记录中查
        if (TextUtils.isEmpty(localPath)) {
            try {
                List<FileDownloadRecord> recordList = CloudDownloadServiceManager.getInstance()
                        .getServiceBlocking().querySessionRecordsByList(uploaderFlag, Collections.singletonList(fid), "", -1);
                if (recordList != null) {
                    for (FileDownloadRecord record : recordList) {
                        // Download records keep the directory and the file name apart, so the file
                        // is rebuilt from both.
                        File localFile = new File(record.getFilePath(), record.getFileName());
                        if (localFile.isFile() && localFile.exists() && localFile.canRead()) {
                            // 只使用原始分辨率的下载文件
                            String extra = record.getResolution();
                            // A null or empty resolution is accepted, and any value other than raw
                            // skips the record. For example, a record with resolution 720p is
                            // passed over even if its file is readable.
                            if (!TextUtils.isEmpty(extra) && !TextUtils.equals("raw", extra)) {
                                continue;
                            }
                            localPath = localFile.getAbsolutePath();
                            fromTag = "download";
                            if (convertMp4 != null && convertMp4) {
                                String mp4 = LiveConvertSwitch.getConvertedPath(localPath);
                                if (!TextUtils.isEmpty(mp4)) {
                                    localPath = mp4;
                                }
                            }
                            break;
                        }
                    }
                }
            } catch (Exception ignore) {
            }
        }

        final MethodChannel.Result finalResult = result;
        final String finalLocalPath = localPath;
        final String finalFromTag = fromTag;
        // The final copies exist only so they can be captured. FilePathSourceReply carries the
        // path and tag to ThreadManager target 2.
        ThreadManager.post(2, new FilePathSourceReply(finalLocalPath, finalFromTag, finalResult));
    }
}
