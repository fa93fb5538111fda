/*
 * Service-ready callback that writes the model's record id under the rule key through
 * writeExtraRecord, reading the id only when the manager arrives.
 */
package clouddrive.download2;

import com.alrivik.feature.clouddrive.download.FileDownloadServiceConnector;
import com.uc.framework.fileupdown.download.DownloadManager;

public final class ExtraWriteDownloadListener implements FileDownloadServiceConnector.ServiceReadyCallback {
    public final String key;
    public final DownloadZeroSpeedModel target;

    public ExtraWriteDownloadListener(String ruleKey, DownloadZeroSpeedModel data) {
        this.key = ruleKey;
        this.target = data;
    }

    @Override
    public final void onServiceReady(DownloadManager manager) {
        try {
            String recordId = this.target.getRecordId();
            manager.writeExtraRecord(this.key, recordId);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Rethrows the throwable unchanged, since the cast to T is erased; the return type only lets
     * callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
