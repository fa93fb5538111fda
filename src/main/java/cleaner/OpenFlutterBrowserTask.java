/*
 * Opens the Flutter file browser for a given path by posting an open-Flutter-app message on
 * MessageBus. It builds a JSON object with an immersive view mode, the path and any extra entries.
 * It then URL-encodes that object as UTF-8 and appends it as the qk_params query parameter to a
 * fixed file-browser URL.
 */
package cleaner;

import com.alrivik.feature.cleaner.quarkinfopage.CleanQuarkInfoWindow;
import com.alrivik.feature.clouddrive.CloudDriveConfig;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import messaging.MessageBus;

public final class OpenFlutterBrowserTask implements Runnable {
    /**
     * Optional; when null, only the view mode and path are sent.
     */
    public final JSONObject extraParams;
    public final String path;

    public OpenFlutterBrowserTask(String path, JSONObject extraParams) {
        this.path = path;
        this.extraParams = extraParams;
    }

    @Override
    public final void run() {
        String path = this.path;
        int unused = CleanQuarkInfoWindow.defaultValue;
        MessageBus messageBus = MessageBus.getInstance();
        int messageId = MessageDef.MSG_OPEN_FLUTTER_APP;
        String player = CloudDriveConfig.player;
        String encodedParams = "";
        try {
            JSONObject params = new JSONObject();
            JSONObject viewMode = new JSONObject();
            viewMode.put("immerse", true);
            params.put("flutter_view_mode", viewMode);
            params.put("path", path);
            JSONObject extras = this.extraParams;
            if (extras != null) {
                Iterator<String> keys = extras.keys();
                // Extras are copied last, so an extra named "path" or "flutter_view_mode" replaces
                // the value set above.
                while (keys.hasNext()) {
                    String key = keys.next();
                    params.put(key, extras.get(key));
                }
            }
            encodedParams = URLEncoder.encode(params.toString(), "UTF-8");
        } catch (JSONException | UnsupportedEncodingException ignored) {
            // fall back to empty params
        }
        // If building or encoding fails, the message is still sent, with the parameter value left
        // as initialized.
        messageBus.sendMessage(messageId, 0, 0, URLUtil.appendQueryParam("https://www.filebrowser.example/?qk_tech=flutter&qk_biz=filemanager&qk_module=file_browser", "qk_params", encodedParams, true));
    }
}
