package websavestat;

import com.uc.sdk.ulog.ULog;

/**
 * The timings and outcome of one web page save (as PDF or image): the page, the chosen format,
 * when the export and the upload ended, the file size and the failure message. report() writes the
 * record with the action that ended or changed the save (a button, a cancel).
 */
public class SaveStatRecord {
    private static final String TAG = "WebSaveStat";

    public String url;
    public String title;
    public boolean pdf;
    public boolean split;
    public boolean success;
    public String message;
    public long fileSize;
    public long exportEndTime;
    public long uploadStartTime;
    public long uploadEndTime;

    public void report(String action) {
        long uploadDuration = uploadStartTime > 0 && uploadEndTime >= uploadStartTime
                ? uploadEndTime - uploadStartTime : -1;
        ULog.i(TAG, "action=" + action
                + ", url=" + url
                + ", title=" + title
                + ", format=" + (pdf ? (split ? "pdf_split" : "pdf") : "image")
                + ", success=" + success
                + ", fileSize=" + fileSize
                + ", exportEnd=" + exportEndTime
                + ", uploadDuration=" + uploadDuration
                + ", message=" + message);
    }
}
