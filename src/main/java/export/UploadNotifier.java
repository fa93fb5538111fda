/*
 * Forwards a result to the listener, with msg as the URL and 0 as the print flag.
 */
package export;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

public final class UploadNotifier {
    public static void notifyUploadResult(UploadListener listener, FileUploadRecord record, int code, String msg) {
        listener.onUploadResult(record, code, msg, 0);
    }
}
