package clouddrive.scan;

import com.uc.framework.fileupdown.download.FileDownloadRecord;

import folder.scan.FolderScanError;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 下载状态变化监听
 */
public interface DownloadStateListener {
    /**
     * 下载状态变化
     * @param taskIdId taskId
     * @param isDownloading 是否正在下载
     */
    void onDownloadStateChanged(@NotNull String taskIdId, boolean isDownloading, @NotNull FolderScanError folderScanError);

    /**
     * 下载开始
     */
    void onDownloadStart(@NotNull String taskIdId);

    /**
     * 下载成功
     */
    void onDownloadFinished(
            @NotNull String taskIdId,
            @NotNull List<? extends FileDownloadRecord> records,
            int originalRecordHashCode,
            boolean canBack
    );
}
