package ii1;

import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.cms.CMSService;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import app.widget2.WidgetLogger;

/**
 * Fetches the story list the album widgets show and hands the response text to the callback: run
 * on a worker thread by the album widget managers, with the calling scene ("widget",
 * "widget_init" ...), whether fresh data is asked for, the widget type, and the paging state of
 * the last response (its server time and next cursor index; null for the first page).
 * <p>
 * The list comes from the cloud drive's album server ({@link CloudDriveHelper.Env#albumApiHost},
 * signed and with the account's headers, as the album's other calls); the tree names no path for
 * it, so the address is the CMS value {@link #URL_KEY} with an album-server default. A failed
 * request hands on null, which the managers treat as a failed fetch.
 */
public class FetchRequest implements Runnable {

    /** The CMS key of the story-list address. */
    public static final String URL_KEY = "cloud_alvania_widget_story_url";

    private final FetchParams params;
    private final ValueCallback<String> callback;
    private final String scene;
    private final boolean isFetchData;
    private final String widgetType;
    private final Long curTime;
    private final Integer cursorIndex;

    @SuppressWarnings({"rawtypes", "unchecked"})
    public FetchRequest(FetchParams params, ValueCallback callback, String scene, boolean isFetchData,
                        String widgetType, Long curTime, Integer cursorIndex) {
        this.params = params;
        this.callback = callback;
        this.scene = scene;
        this.isFetchData = isFetchData;
        this.widgetType = widgetType;
        this.curTime = curTime;
        this.cursorIndex = cursorIndex;
    }

    @Override
    public void run() {
        String result = null;
        try {
            String url = CMSService.getInstance().getParamConfig(URL_KEY, CloudDriveHelper.getEnv().albumApiHost
                    + "/api/v2/story/widget?uc_param_str=dtmtutpcsnnnvebipfdnprfrmi");
            JSONObject data = new JSONObject();
            data.put("scene", scene);
            data.put("widget_type", widgetType);
            data.put("fetch_data", isFetchData);
            if (curTime != null) {
                data.put("cur_time", curTime.longValue());
            }
            if (cursorIndex != null) {
                data.put("cursor_index", cursorIndex.intValue());
            }
            byte[] body = new JSONObject().put("data", data).toString().getBytes(StandardCharsets.UTF_8);
            HttpRequest.Builder request = Http.post(CloudDriveHelper.signUrl(url), body);
            request.contentType("application/json");
            request.connectTimeout(5000);
            request.readTimeout(5000);
            CloudDriveHelper.addAuthHeaders(request, String.valueOf(System.currentTimeMillis()));
            result = CloudDriveHelper.readResponseBody(request.execute());
        } catch (Exception e) {
            WidgetLogger.appendLog("FetchRequest,scene=" + scene + " error: " + e.getMessage());
        }
        WidgetLogger.appendLog("FetchRequest,scene=" + scene + " widgetType=" + widgetType
                + " curTime=" + curTime + " cursorIndex=" + cursorIndex
                + " length=" + (result == null ? 0 : result.length()));
        if (callback != null) {
            callback.onReceiveValue(result);
        }
    }
}
