package predownload;

import java.util.HashMap;
import java.util.Map;

import app.clouddrive.predownload.CloudDriveDownloadInfoUpdater;
import app.clouddrive.predownload.DownloadStatsListener;
import util.registry.ClassMapProvider;

/**
 * Part map of the cloud drive's pre-download module, registered under the module's name through
 * {@link downloadtask.DownloadTaskRegistry}: "initialize" is the engine that fills each record's
 * cookie, referer and pre-download URL, "process" the listener that takes the download events
 * and reports them. get returns this shared map itself (ClassRegistry needs a HashMap).
 */
public class PreDownloadTask implements ClassMapProvider {
    private static final HashMap<String, Class> parts = new HashMap<String, Class>();
    static {
        parts.put("initialize", CloudDriveDownloadInfoUpdater.class);
        parts.put("process", DownloadStatsListener.class);
    }

    @Override
    public Map<String, Class> get() {
        return parts;
    }
}
