package app.syneto;

import com.alrivik.feature.study.main.export.IExportManager;

/**
 * What the share/export result report needs to know about one export: the business it ran for,
 * when it started (0 when not recorded), the exported file's name, the kind of result, and the
 * error code and message when it failed (0 and null otherwise).
 */
public class ErrorHandler {
    public String bizName;
    public long startTime;
    public String fileName;
    public IExportManager.ExportResultType exportResultType;
    public int errorCode;
    public String errorMsg;

    /** Forgets the last export's values before the next one; the business name stays. */
    public void reset() {
        startTime = 0L;
        fileName = null;
        exportResultType = null;
        errorCode = 0;
        errorMsg = null;
    }
}
