package videodownload;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.NetworkUtil;

/**
 * Helpers of the fast video download (LordeRaManager): the task id of a saved video and the
 * network check before a download task starts.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * Task id of a video cache task, taken from the key it is saved under (the cloud file id, or
     * the file name on the URL path): the same key always gives the same id.
     */
    public static long toTaskId(String key) {
        return urlutil.UrlUtils.hashUrl(key);
    }

    /**
     * Runs the download task after the network check. Off Wi-Fi the user is told that the task
     * uses mobile data before it starts, as a normal download does. isIdempotent, playTime and
     * duration (the play position and length of the video being downloaded) take no part in the
     * check: the tree names none on them.
     */
    public static void runWithNetworkCheck(Context context, boolean isIdempotent, long playTime, long duration,
                                           Runnable task) {
        if (task == null) {
            return;
        }
        if (NetworkUtil.isNetworkConnected(context) && !NetworkUtil.isWifi()) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.download_add_task_not_wifi_tips), 1);
        }
        task.run();
    }
}
