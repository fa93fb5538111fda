/*
 * Service that reports integer progress through ProgressCallback for a request named by part and
 * key, plus a boolean check over three strings.
 */
package app.service.api;

import app.service.ServiceHandle;

public interface ProgressService extends ServiceHandle {
    interface ProgressCallback {
        void onResult(int progress);
    }

    void request(String partName, String key, ProgressCallback callback);

    boolean check(String tag, String dataExt, String id);
}
