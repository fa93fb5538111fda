package skimpl;

import android.webkit.ValueCallback;

import com.alrivik.services.permission.PermissionsUtil;

import hostapi.StartupHelper;

/**
 * The scan module's start-up as the host hands it out (HostServices.getStartup): what a module
 * page needs before it opens, such as access to the phone's pictures, videos and audio.
 */
public class StartupBridge implements StartupHelper {

    /**
     * Asks for access to the phone's media (pictures, videos, audio), with the permission dialog;
     * the answer goes to the callback. deniedTip and source may be null.
     */
    public void mediaImageVideoAudio(String deniedTip, String source, ValueCallback<Boolean> callback) {
        PermissionsUtil.requestStoragePermission(callback, true, deniedTip, source);
    }
}
