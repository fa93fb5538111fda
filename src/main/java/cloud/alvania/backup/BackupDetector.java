/*
 * Watches scan results for files that belong to one backup type and match the user's selection,
 * then tells a listener to flush, with a delay. onDataChanged checks each changed file against the
 * type's rules and the filter list, and stops at the first match. On a match it sets pending and
 * posts message 0 on the main looper 10 seconds later. Any earlier copy of that message is removed
 * first, so a burst of changes gives one flush. The static onDelayElapsed reports the flush and
 * clears pending. release drops the queued message and unregisters the detector from the media
 * scanner.
 */
package cloud.alvania.backup;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import backup.BackupDatabase;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.thirdpartyapp.ThirdpartyAppFileScanner;
import com.alrivik.files.db.FileEnum;
import com.alrivik.files.scan.MediaFileScanner;

import java.util.List;

import filetask.FileItem;

import filescan.ScanListener;

public class BackupDetector implements ScanListener {

    private static final String TAG = "CLOUD_DRIVE_BACKUP_Detector";
    /**
     * Bound to the main looper, so the delayed flush runs on the main thread.
     */
    private final Handler handler;
    /**
     * Picks the branch in onDataChanged: IMAGE, VIDEO, DOCUMENT, PACKAGE, WEIXIN, QQ or AUDIO. Any
     * other value never matches a file.
     */
    private final String fileType;
    /**
     * While this is null or empty, onDataChanged ignores every change, even for select-all image
     * or video types.
     */
    private List<String> filters;
    /**
     * True from a matching change until the flush runs or release is called.
     */
    private boolean pending = false;
    private DetectorCallback listener;

    public interface DetectorCallback {
        void onFlush();
    }

    public BackupDetector(String type) {
        this.fileType = type;
        this.handler = new Handler(Looper.getMainLooper(), new BackupMessageHandler(this));
    }

    /**
     * Calls onFlush only when a change is pending. Pending is cleared either way and true is
     * returned, so with no listener set the change is dropped.
     */
    public static boolean onDelayElapsed(BackupDetector t, Message m) {
        if (t.pending) {
            if (t.listener != null) {
                t.listener.onFlush();
            }
        }
        t.pending = false;
        return true;
    }

    @Override
    public boolean onContentChange(boolean isContentChange, List uriList) {
        return false;
    }

    @Override
    public void onScanStart() {
    }

    @Override
    public void onScanFinish() {
    }

    /**
     * Only WeChat shoot or download files get V_ALBUM_WEIXIN, and only QQ downloads get
     * V_ALBUM_QQ. Other files from these two sources get an empty tag, which matchesSelection
     * always rejects. Files from any other source use their folder tag.
     */
    private String getSourceTag(FileItem file) {
        if (file.getSourceType() == FileEnum.SourceType.weixin) {
            FileEnum.SubFileType subFileType = file.getSubFileType();
            if (subFileType == FileEnum.SubFileType.shoot || subFileType == FileEnum.SubFileType.download) {
                return "V_ALBUM_WEIXIN";
            }
            return "";
        }
        if (file.getSourceType() == FileEnum.SourceType.qq) {
            if (file.getSubFileType() == FileEnum.SubFileType.download) {
                return "V_ALBUM_QQ";
            }
            return "";
        }
        return file.getFolderTag();
    }

    @Override
    public void onDataChanged(List<FileItem> list) {
        if(this.filters == null || this.filters.isEmpty()) {
            return;
        }
        // Changes reported before the media scanner is ready are ignored, not queued.
        if(!MediaFileScanner.getInstance().isReady()) {
            return;
        }
        boolean success = false;
        FileItem changed_file = null;
        for (FileItem file : list) {
            if ("IMAGE".equals(fileType)) {
                if (file.getFileType() == FileEnum.FileType.image && matchesSelection(getSourceTag(file))) {
                    changed_file = file;
                    success = true;
                    break;
                }
            } else if ("VIDEO".equals(fileType)) {
                if (file.getFileType() == FileEnum.FileType.video && matchesSelection(getSourceTag(file))) {
                    changed_file = file;
                    success = true;
                    break;
                }
            } else if ("DOCUMENT".equals(fileType)) {
                // Documents from WeChat or QQ are skipped here. The kind comes from a
                // case-sensitive suffix of the file name: "plan.docx" gives WORD, but "PLAN.DOCX"
                // gives "", which never matches.
                if (file.getSourceType() != FileEnum.SourceType.weixin && file.getSourceType() != FileEnum.SourceType.qq && (file.getFileType() == FileEnum.FileType.doc || file.getFileType() == FileEnum.FileType.other)) {
                    String extension = file.getFileName();
                    String DOCUMENT_TYPE = "";
                    if(!TextUtils.isEmpty(extension)) {
                        if(extension.endsWith("doc") || extension.endsWith("docx")) {
                            DOCUMENT_TYPE = "WORD";
                        } else if(extension.endsWith("xls") || extension.endsWith("xlsx")) {
                            DOCUMENT_TYPE = "EXCEL";
                        } else if(extension.endsWith("ppt") || extension.endsWith("pptx")) {
                            DOCUMENT_TYPE = "PPT";
                        } else if(extension.endsWith("pdf")) {
                            DOCUMENT_TYPE = "PDF";
                        } else if(extension.endsWith("txt")) {
                            DOCUMENT_TYPE = "TXT";
                        } else if(extension.endsWith("epub")) {
                            DOCUMENT_TYPE = "EPUB";
                        }
                    }
                    if(matchesSelection(DOCUMENT_TYPE)) {
                        changed_file = file;
                        success = true;
                        break;
                    }
                }
            } else if ("PACKAGE".equals(fileType)) {
                // Only names ending in zip or rar get a kind, so other archives never match.
                if (file.getSourceType() != FileEnum.SourceType.weixin && file.getSourceType() != FileEnum.SourceType.qq && file.getFileType() == FileEnum.FileType.arc) {
                    String extension = file.getFileName();
                    String ZIP_PACKAGE_TYPE = "";
                    if(!TextUtils.isEmpty(extension)) {
                        if(extension.endsWith("zip")) {
                            ZIP_PACKAGE_TYPE = "ZIP";
                        } else if(extension.endsWith("rar")) {
                            ZIP_PACKAGE_TYPE = "RAR";
                        }
                    }
                    if(matchesSelection(ZIP_PACKAGE_TYPE)) {
                        changed_file = file;
                        success = true;
                        break;
                    }
                }
            } else if ("WEIXIN".equals(fileType)) {
                if (file.getSourceType() == FileEnum.SourceType.weixin) {
                    if (matchesSelection(ThirdpartyAppFileScanner.getFilterKey(file))) {
                        changed_file = file;
                        success = true;
                        break;
                    }
                }
            } else if ("QQ".equals(fileType)) {
                if (file.getSourceType() == FileEnum.SourceType.qq) {
                    if (matchesSelection(ThirdpartyAppFileScanner.getFilterKey(file))) {
                        changed_file = file;
                        success = true;
                        break;
                    }
                }
            } else if ("AUDIO".equals(fileType)) {
                if (file.getSourceType() != FileEnum.SourceType.weixin && file.getSourceType() != FileEnum.SourceType.qq && file.getFileType() == FileEnum.FileType.audio) {
                    if (matchesSelection(file.getFolderTag())) {
                        changed_file = file;
                        success = true;
                        break;
                    }
                }
            }
        }
        // Removing message 0 before posting restarts the 10000 ms wait. For example, matches at 0
        // s and 6 s give a single flush at 16 s.
        if (success) {
            ULog.i(TAG, "onDataChanged: file=" + changed_file.getPath());
            this.pending = true;
            Handler handler = this.handler;
            handler.removeMessages(0);
            handler.sendEmptyMessageDelayed(0, 10000L);
        }
    }

    /**
     * An empty value never matches. For IMAGE and VIDEO, a valid account whose stored item is set
     * to select all matches any non-empty tag. Otherwise the value must be in filters.
     * onDataChanged has already checked that filters is not null before this is called.
     */
    private boolean matchesSelection(String value) {
        if(TextUtils.isEmpty(value)) {
            return false;
        }
        if("IMAGE".equals(this.fileType) || "VIDEO".equals(this.fileType)) {
            backup.model.CloudConfig config = BackupDatabase.getInstance().getBackupConfig();
            if(BackupHelper.isAccountValid(config)) {
                backup.model.BackupItemInfo item = config.getItem(this.fileType);
                if(item != null) {
                    if(item.isSelectAll()) {
                        return true;
                    }
                }
            }
        }
        return this.filters.contains(value);
    }

    /**
     * Replaces any earlier listener. Only one is kept.
     */
    public void setListener(DetectorCallback listener) {
        this.listener = listener;
    }

    /**
     * Clearing pending as well as the queued message makes sure no onFlush comes after release.
     */
    public void release() {
        MediaFileScanner.getInstance().unregister(this);
        this.handler.removeMessages(0);
        this.pending = false;
    }

    /**
     * The list is kept by reference, so later changes the caller makes to it affect matching.
     */
    public void setFilters(List<String> filters) {
        this.filters = filters;
    }
}
