/*
 * Watches file-scan change batches and tells a DetectionListener when a file fits this detector's
 * backup category and its allowed sub-type names. onFilesChanged turns each file into a sub-type
 * string and checks it with matchesCategory. Depending on the category, that string is the album
 * name, a fixed album tag for weixin or qq sources, a document or archive kind taken from the
 * file-name suffix, or the third-party scanner's category. A match calls notifyNewFile, which
 * debounces through a main-looper Handler: each match restarts a 10-second delayed message, and
 * onDelayedMessage fires the listener once when it arrives. Nothing can match until
 * setAllowedNames gets a non-empty list, and stop cancels any pending notification.
 */
package app.clouddrive.backup;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.clouddrive.BackupRecordStore;

import backupmodel.BackupItem;
import backupmodel.BackupTask;

import com.alrivik.feature.clouddrive.thirdpartyapp.ThirdpartyAppFileScanner;
import com.alrivik.files.db.FileEnum;
import com.alrivik.files.scan.ScanStateManager;

import filemodel.BackupDeviceModel;

import java.util.List;

import filescan.FileScanListener;

/**
 * 数据检查类
 */
public class DataDetector implements FileScanListener {
    /**
     * Backup category this detector serves, such as "IMAGE" or "QQ"; any value not handled in
     * onFilesChanged makes it ignore every file.
     */
    private final String category;
    private final BackupLogger.TaggedLogger logger;
    /**
     * Bound to the main looper, so the listener callback runs on the main thread whichever thread
     * reports the file changes.
     */
    private final Handler handler;

    /**
     * Sub-type names that count as a match; null or empty disables detection entirely.
     */
    private List<String> allowedNames;
    /**
     * Set by a match and cleared when the delayed message is handled or stop runs; the listener
     * fires only if it is still set.
     */
    private boolean pendingNotify = false;
    private DetectionListener listener;

    public DataDetector(String biz) {
        this.category = biz;
        this.logger = BackupLogger.forBackup("DataDetector", "", biz);
        this.handler = new Handler(Looper.getMainLooper(), new DetectorMessageCallback(this));
    }

    /**
     * 延迟消息到达时，若有待通知的数据变化则回调监听者
     */
    public static boolean onDelayedMessage(DataDetector detector, Message message) {
        if (detector.pendingNotify) {
            DetectionListener listener = detector.listener;
            if (listener != null) {
                listener.onDataChanged();
            }
        }
        // Cleared after every message, so a later message with no new match does nothing;
        // returning true marks the message as handled.
        detector.pendingNotify = false;
        return true;
    }

    @Override
    public void onStart() {
        // 空实现
    }

    @Override
    public boolean onBatch(boolean z, List list) {
        return false;
    }

    @Override
    public void onFinish() {
        // 空实现
    }

    /**
     * 数据变化回调
     */
    @Override
    public void onFilesChanged(List<BackupDeviceModel> files) {
        // With no allowed names nothing can match, so the batch is skipped early.
        if (allowedNames == null || allowedNames.isEmpty()) {
            return;
        }
        // Changes are ignored while the scan manager reports it is not idle.
        if (!ScanStateManager.getInstance().isIdle()) {
            return;
        }
        // The loop returns after the first matching file, so one batch causes at most one notify
        // and one log line.
        for (BackupDeviceModel item : files) {
            if ("IMAGE".equals(category)) {
                if (item.getFileType() == FileEnum.FileType.image) {
                    String name = resolveSubType(item);
                    if (matchesCategory(name)) {
                        notifyNewFile(item);
                        return;
                    }
                }
            } else if ("VIDEO".equals(category)) {
                if (item.getFileType() == FileEnum.FileType.video) {
                    String name = resolveSubType(item);
                    if (matchesCategory(name)) {
                        notifyNewFile(item);
                        return;
                    }
                }
            } else if ("DOCUMENT".equals(category)) {
                // Documents exclude weixin and qq sources and accept doc or other file types; the
                // kind comes from a case-sensitive suffix, so "a.PDF" keeps "" and never matches.
                if (item.getSourceType() != FileEnum.SourceType.weixin && item.getSourceType() != FileEnum.SourceType.qq
                        && (item.getFileType() == FileEnum.FileType.doc || item.getFileType() == FileEnum.FileType.other)) {
                    String filename = item.getFileName();
                    String docType = "";
                    if (!TextUtils.isEmpty(filename)) {
                        if (filename.endsWith("doc") || filename.endsWith("docx")) {
                            docType = "WORD";
                        } else if (filename.endsWith("xls") || filename.endsWith("xlsx")) {
                            docType = "EXCEL";
                        } else if (filename.endsWith("ppt") || filename.endsWith("pptx")) {
                            docType = "PPT";
                        } else if (filename.endsWith("pdf")) {
                            docType = "PDF";
                        } else if (filename.endsWith("txt")) {
                            docType = "TXT";
                        } else if (filename.endsWith("epub")) {
                            docType = "EPUB";
                        }
                    }
                    if (matchesCategory(docType)) {
                        notifyNewFile(item);
                        return;
                    }
                }
            } else if ("PACKAGE".equals(category)) {
                // Only zip and rar suffixes give an archive kind; any other archive keeps "" and
                // is rejected.
                if (item.getSourceType() != FileEnum.SourceType.weixin && item.getSourceType() != FileEnum.SourceType.qq
                        && item.getFileType() == FileEnum.FileType.arc) {
                    String filename = item.getFileName();
                    String arcType = "";
                    if (!TextUtils.isEmpty(filename)) {
                        if (filename.endsWith("zip")) {
                            arcType = "ZIP";
                        } else if (filename.endsWith("rar")) {
                            arcType = "RAR";
                        }
                    }
                    if (matchesCategory(arcType)) {
                        notifyNewFile(item);
                        return;
                    }
                }
            } else if ("WEIXIN".equals(category)) {
                if (item.getSourceType() == FileEnum.SourceType.weixin) {
                    // For weixin and qq items the sub-type is the category returned by
                    // ThirdpartyAppFileScanner.
                    String thirdType = ThirdpartyAppFileScanner.getFileCategory(item);
                    if (matchesCategory(thirdType)) {
                        notifyNewFile(item);
                        return;
                    }
                }
            } else if ("QQ".equals(category)) {
                if (item.getSourceType() == FileEnum.SourceType.qq) {
                    String thirdType = ThirdpartyAppFileScanner.getFileCategory(item);
                    if (matchesCategory(thirdType)) {
                        notifyNewFile(item);
                        return;
                    }
                }
            } else if ("AUDIO".equals(category)) {
                // Audio outside weixin and qq sources matches on its album name.
                if (item.getSourceType() != FileEnum.SourceType.weixin && item.getSourceType() != FileEnum.SourceType.qq) {
                    if (item.getFileType() == FileEnum.FileType.audio) {
                        String name = item.getAlbumName();
                        if (matchesCategory(name)) {
                            notifyNewFile(item);
                            return;
                        }
                    }
                }
            }
        }
    }

    private void notifyNewFile(BackupDeviceModel item) {
        logger.info("onDataChanged", "file", item.getFilePath());
        pendingNotify = true;
        // Removing the pending message before reposting restarts the 10000 ms wait, e.g. matches
        // at 0 s and 6 s give a single callback at 16 s.
        this.handler.removeMessages(0);
        this.handler.sendEmptyMessageDelayed(0, 10000L);
    }

    /**
     * 获取文件子类型（微信特殊处理）
     */
    private String resolveSubType(BackupDeviceModel item) {
        // Weixin files get "V_ALBUM_WEIXIN" only when shot or downloaded, and qq files get
        // "V_ALBUM_QQ" only when downloaded; other files from those sources return "", which
        // matchesCategory rejects even under backupAll.
        if (item.getSourceType() == FileEnum.SourceType.weixin) {
            FileEnum.SubFileType subType = item.getSubFileType();
            if (subType == FileEnum.SubFileType.shoot || subType == FileEnum.SubFileType.download) {
                return "V_ALBUM_WEIXIN";
            }
            return "";
        }
        if (item.getSourceType() == FileEnum.SourceType.qq) {
            if (item.getSubFileType() == FileEnum.SubFileType.download) {
                return "V_ALBUM_QQ";
            }
            return "";
        }
        return item.getAlbumName();
    }

    private boolean matchesCategory(String subType) {
        // Empty sub-types never match, even when backupAll is set.
        if (TextUtils.isEmpty(subType)) {
            return false;
        }
        // For IMAGE and VIDEO, a valid current task whose item for this category has backupAll set
        // accepts any non-empty sub-type without consulting allowedNames.
        if ("IMAGE".equals(category) || "VIDEO".equals(category)) {
            BackupTask backupTask = BackupRecordStore.getInstance().getCurrentSetting();
            if (BackupUtils.isTaskValid(backupTask)) {
                BackupItem backupSmartItem = backupTask.findItem(category);
                if (backupSmartItem != null && backupSmartItem.isBackupAll()) {
                    return true;
                }
            }
        }
        return allowedNames.contains(subType);
    }

    public void stop() {
        // Unregisters from the scan manager and cancels the delayed message, so no callback fires
        // after stopping.
        ScanStateManager.getInstance().removeListener(this);
        this.handler.removeMessages(0);
        pendingNotify = false;
    }

    public void setListener(DetectionListener l) {
        this.listener = l;
    }

    public void setAllowedNames(List<String> names) {
        this.allowedNames = names;
    }

    public interface DetectionListener {
        void onDataChanged();
    }
}
