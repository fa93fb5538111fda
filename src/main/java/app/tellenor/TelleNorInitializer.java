/*
 * Runs one-time start-up for the TelleNor upload feature. In dev releases it first starts debug
 * logging, then it initializes the upload and download managers with the given context and
 * registers TelleNorModule. When a source tag is present, it queues a TelleNorRegistration on the
 * upload service connector, which binds the service if needed.
 */
package app.tellenor;

import android.content.Context;
import android.text.TextUtils;

import app.quanetix.TelleNorKeys;

import cloudnotemodule.TelleNorModule;

import com.uc.framework.fileupdown.download.FileDownloadManager;
import com.uc.framework.fileupdown.upload.FileUploadManager;
import com.alrivik.config.ReleaseConfig;

import debug.DebugLogger;
import registry.ModuleRegistry;

public class TelleNorInitializer {

    private static boolean initialized = false;

    public static void init(Context context) {
        if (initialized) {
            return;
        }
        // The flag is set before any work is done, so a later call returns at once even if this
        // first run threw partway through.
        initialized = true;

        if (ReleaseConfig.isDevRelease()) {
            DebugLogger.init();
        }

        FileUploadManager.init(context);
        FileDownloadManager.init(context);

        ModuleRegistry.register("TelleNor", TelleNorModule.class);

        String sourceTag = TelleNorKeys.getSourceTag();
        if (!TextUtils.isEmpty(sourceTag)) {
            UploadServiceConnector.getInstance().runWhenConnected(new TelleNorRegistration(sourceTag));
        }
    }

}
