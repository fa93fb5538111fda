package detection;

import androidx.annotation.Nullable;

import com.ucweb.common.util.msg.MessageDef;

import javax.net.ssl.HttpsURLConnection;

import messaging.MessageBus;
import net.mimetro.IntranetDetector;

/**
 * A request to open an internal ("ucd:") page that only the company network serves: once the
 * intranet check answers, the page is opened as a compass app when the device is on that network,
 * and left alone otherwise.
 */
public class DetectRequest implements IntranetDetector.DetectionCallback {
    private final String tabId;

    public DetectRequest(String tabId) {
        this.tabId = tabId;
    }

    @Override
    public void onResult(boolean isIntranet, @Nullable HttpsURLConnection conn) {
        if (conn != null) {
            conn.disconnect();
        }
        if (!isIntranet || tabId == null) {
            return;
        }
        MessageBus.getInstance().postMessage(MessageDef.MSG_OPEN_COMPASS_APP, 0, 0, tabId);
    }
}
