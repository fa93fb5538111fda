/*
 * Holds process-wide download objects in static fields; DownloadManager fills the null ones except
 * context, which callers must set.
 */
package app.downloader;

import android.content.Context;

import downloadadapter.TaskManager;
import downloadimpl.DownloadConfig;
import downloadimpl.DownloadFactory;

public class DownloadContext {
    public static Context context;
    public static DownloadFactory downloadFactory;
    public static DownloadConfig downloadConfig;
    public static TaskManager taskManager;
}
