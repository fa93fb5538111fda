package zerospeed;

import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager;
import com.uc.framework.fileupdown.download.IFileDownloadManager;

import download.zerospeed.ZeroSpeedMonitor;

/**
 * Run once the download service is bound after the app came to the foreground: hands the service
 * to the zero-speed monitor, which checks the tasks still running in it at once.
 */
public class ForegroundReportTask implements CloudDownloadServiceManager.ServiceReadyListener {

    @Override
    public void onServiceReady(IFileDownloadManager manager2) {
        if (manager2 == null) {
            return;
        }
        ZeroSpeedMonitor.INSTANCE.handleForegroundChanged(manager2);
    }
}
