package pickstat;

import com.uc.sdk.ulog.ULog;

/**
 * The record of one picture-to-PDF export from the picture picker: the page, how many images were
 * there and chosen, how long the export and the upload took, the file size and what went wrong.
 * commit() writes it with the way the flow ended (cancel, upload success, no retry ...).
 */
public class PdfExportStat {
    private static final String TAG = "PicPdfExportStat";

    private String title;
    private String url;
    private String enterFrom;
    private String totalCount;
    private String selectCount;
    private long exportStartTime;
    private long exportTime;
    private long uploadTime;
    private long fileSize;
    private String errorMessage;
    private String extra;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setEnterFrom(String enterFrom) {
        this.enterFrom = enterFrom;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public void setSelectCount(String selectCount) {
        this.selectCount = selectCount;
    }

    public void markExportStart() {
        this.exportStartTime = System.currentTimeMillis();
    }

    public void setExportTime(long exportTime) {
        this.exportTime = exportTime;
    }

    public void setUploadTime(long uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void commit(String action) {
        ULog.i(TAG, "action=" + action
                + ", url=" + url
                + ", title=" + title
                + ", enter_from=" + enterFrom
                + ", total=" + totalCount
                + ", select=" + selectCount
                + ", export_start=" + exportStartTime
                + ", export_time=" + exportTime
                + ", upload_time=" + uploadTime
                + ", file_size=" + fileSize
                + ", error=" + errorMessage
                + ", extra=" + extra);
    }
}
