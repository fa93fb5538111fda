/*
 * Service-ready callback that writes the model's record id under the given key through
 * writeRecord, reading the id only when the manager arrives.
 */
package clouddrive.download2;

import com.alrivik.feature.clouddrive.download.FileDownloadServiceConnector;
import com.uc.framework.fileupdown.download.DownloadManager;

public final class WriteDownloadListener implements FileDownloadServiceConnector.ServiceReadyCallback {
    public final String key;
    public final DownloadZeroSpeedModel target;

    public WriteDownloadListener(String str, DownloadZeroSpeedModel data) {
        this.key = str;
        this.target = data;
    }

    @Override
    public final void onServiceReady(DownloadManager manager) {
        try {
            String str = this.target.getRecordId();
            manager.writeRecord(this.key, str);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Rethrows the throwable unchanged, without wrapping, because the cast to T is erased; it
     * never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
