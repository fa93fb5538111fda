package cachetask;

import com.alrivik.feature.clouddrive.upload.CloudDriveUploadManager;
import com.ucweb.common.util.network.NetworkUtil;

/**
 * The cloud drive upload tasks that wait in the upload service's store (cached from an earlier
 * run or queued while the file scan ran). start sets up the logged-in account's upload session,
 * which loads them; resume lets them go on as the current network allows (Wi-Fi resumes, mobile
 * data or no network keeps them suspended).
 */
public final class CacheTaskManager {

    private CacheTaskManager() {
    }

    public static void start() {
        CloudDriveUploadManager.getInstance().initSession();
    }

    public static void resume() {
        CloudDriveUploadManager.getInstance().onNetworkChanged(NetworkUtil.isNetworkConnected());
    }
}
