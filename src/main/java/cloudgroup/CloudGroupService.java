package cloudgroup;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.FileUriExposedException;
import android.text.TextUtils;

import com.alrivik.base.system.FileProviderUtil;
import com.alrivik.business.stat.UtdidHelper;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.flutter.FlutterViewManager;
import com.elmeza.group.DownloadBridge;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cloud drive's side of the group (IM) module, set as the delegate of
 * {@link com.elmeza.group.GroupCallbackDelegate} while an account is logged in: it gives the
 * module the account, device and token, signs and sends its requests to the cloud drive server,
 * and passes the module's message changes on to the group pages (Flutter events).
 */
public class CloudGroupService implements DownloadBridge {

    static final String EVENT_SEND_MESSAGE = "UCEVT_Group_SendMessage";
    static final String EVENT_REMOVE_MESSAGES = "UCEVT_Group_RemoveMessages";
    static final String EVENT_SAVE_MESSAGES = "UCEVT_Group_SaveMessages";
    static final String EVENT_UPDATE_MESSAGES = "UCEVT_Group_UpdateMessages";
    static final String EVENT_SET_STATUS = "UCEVT_Group_SetStatus";
    static final String EVENT_ERROR = "UCEVT_Group_Error";
    static final String EVENT_HIDE_LOADING = "UCEVT_Group_HideLoading";

    private final Context context;

    public CloudGroupService(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public String getAccountId() {
        return CloudDriveHelper.getCurrentUid();
    }

    @Override
    public boolean isLoggedIn() {
        return AccountManager.getInstance().isLogin();
    }

    /**
     * The account's uid, as {@link #getAccountId()}: it stays the same while the account is logged
     * in, so the group store (one database file per token) and the saved values keyed by it stay
     * the same, and it is what the module compares with a message's sender.
     */
    @Override
    public String getToken() {
        return getAccountId();
    }

    @Override
    public void showError(String message) {
        JSONObject args = new JSONObject();
        try {
            args.put("message", message);
        } catch (JSONException ignored) {
        }
        dispatch(EVENT_ERROR, args.toString());
    }

    @Override
    public void hideLoading() {
        dispatch(EVENT_HIDE_LOADING, "");
    }

    @Override
    public Context getContext() {
        return context;
    }

    /** Opens a downloaded group file in an app that views the given MIME type. */
    @Override
    public void openFile(String path, String mimeType) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProviderUtil.getUriForFile(context, new File(path)), TextUtils.isEmpty(mimeType) ? "*/*" : mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException | FileUriExposedException e) {
            showError(e.getMessage());
        }
    }

    @Override
    public void sendMessage(JSONObject message, String accountId) {
        JSONObject args = new JSONObject();
        try {
            args.put("channel", accountId);
            args.put("message", message);
        } catch (JSONException ignored) {
        }
        dispatch(EVENT_SEND_MESSAGE, args.toString());
    }

    @Override
    public void removeMessages(List<String> recordIds) {
        if (recordIds == null || recordIds.isEmpty()) {
            return;
        }
        JSONObject args = new JSONObject();
        try {
            args.put("record_ids", new JSONArray(recordIds));
        } catch (JSONException ignored) {
        }
        dispatch(EVENT_REMOVE_MESSAGES, args.toString());
    }

    @Override
    public void setStatus(String status, boolean add) {
        JSONObject args = new JSONObject();
        try {
            args.put("record_id", status);
            args.put("add", add);
        } catch (JSONException ignored) {
        }
        dispatch(EVENT_SET_STATUS, args.toString());
    }

    @Override
    public void saveMessages(List<JSONObject> messages, boolean overwrite) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        JSONObject args = new JSONObject();
        try {
            args.put("messages", new JSONArray(messages));
            args.put("overwrite", overwrite);
        } catch (JSONException ignored) {
        }
        dispatch(EVENT_SAVE_MESSAGES, args.toString());
    }

    @Override
    public String getDeviceId() {
        String id = UtdidHelper.getUtdid();
        return id == null ? "" : id;
    }

    /**
     * Posts params as JSON to the cloud drive API path (with the account's auth headers) and returns
     * the answer's body; "" when logged out or when the request fails. Blocks: call off the main
     * thread.
     */
    @Override
    public String buildRequest(String type, JSONObject params) {
        if (TextUtils.isEmpty(type) || !isLoggedIn()) {
            return "";
        }
        try {
            byte[] body = (params == null ? "{}" : params.toString()).getBytes(StandardCharsets.UTF_8);
            HttpRequest.Builder builder = Http.post(CloudDriveHelper.getEnv().apiHost + type, body, "application/json");
            CloudDriveHelper.addAuthHeaders(builder, Long.toString(System.currentTimeMillis()));
            HttpResponse response = builder.build().execute();
            String answer = CloudDriveHelper.readResponseBody(response);
            return answer == null ? "" : answer;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void updateMessages(JSONArray list, boolean isForeground) {
        if (list == null || list.length() == 0) {
            return;
        }
        JSONObject args = new JSONObject();
        try {
            args.put("messages", list);
            args.put("is_foreground", isForeground);
        } catch (JSONException ignored) {
        }
        dispatch(EVENT_UPDATE_MESSAGES, args.toString());
    }

    /** Reports the module's event with key=value added to its params. */
    @Override
    public void reportEvent(String event, String key, String value, Map<String, String> params) {
        HashMap<String, String> args = params == null ? new HashMap<>() : new HashMap<>(params);
        if (!TextUtils.isEmpty(key)) {
            args.put(key, value == null ? "" : value);
        }
        CloudDriveStats.trackEvent(event, "im_group", args);
    }

    private static void dispatch(String event, String args) {
        ThreadManager.post(ThreadManager.THREAD_UI, () -> FlutterViewManager.getInstance().dispatchEventSafely(event, args));
    }
}
