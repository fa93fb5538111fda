/*
 * Helpers for the note speech feature that read current state on each call and store nothing: a
 * per-user cache key, signed query parameters, the WebSocket address for the configured
 * environment, and a note id read from upload metadata.
 */
package app.asr;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;

import app.config.CloudConfig;
import cms.CmsConfig;

import org.json.JSONObject;

public class AsrUtils {

    /**
     * For example, user id "42" gives "42_asr"; the result is null when no user id is available.
     */
    public static String getAsrCacheKey() {
        String key = CloudDriveHelper.getUserId();
        if (TextUtils.isEmpty(key)) {
            return null;
        } else {
            return key + "_asr";
        }
    }

    /**
     * The "&" separator is added only when url does not already end with one.
     */
    public static String appendSignParams(String url) {
        String sign = AsrUtils.getSign();
        return url + (url.endsWith("&") ? sign : ("&" + sign));
    }

    public static String getSign() {
        // One millisecond timestamp is both sent as vcode and signed, so the two always match.
        String vcode = String.valueOf(System.currentTimeMillis());
        String sign = AccountManager.getInstance().createSignWithTime(vcode);
        String kps = AccountManager.getInstance().getKpsWg();
        if (kps == null) {
            kps = "";
        } else {
            kps = Uri.encode(kps);
        }
        return "kps=" + kps
                + "&vcode=" + vcode
                + "&sign=" + (sign == null ? "" : Uri.encode(sign));
    }

    public static String getAsrWebSocketUrl() {
        StringBuilder sb = new StringBuilder();
        // Any value other than release, pre or test falls back to the release default host without
        // reading CMS config.
        String asrEnv = CloudConfig.getString("clouddrive_env", "release");
        String baseAddr;
        if (TextUtils.equals(asrEnv, "release")) {
            baseAddr = CmsConfig.getString("cms_asr_note_rt_host_url", "wss://note-rt.example");
        } else if (TextUtils.equals(asrEnv, "pre")) {
            baseAddr = "wss://note-rt-pre.example";
        } else if(TextUtils.equals(asrEnv, "test")) {
            baseAddr = "ws://note-rt-test.example";
        } else {
            baseAddr = "wss://note-rt.example";
        }
        return sb.append(baseAddr).append("/rtasr?uc_param_str=mtutpcsnnnvebipfdnprfr").toString();
    }

    public static final String TAG_CLOUD = "ASR.CloudSync";

    public static String getNoteId(FileUploadRecord record) {
        if (record != null && record.getMetaInfo() != null) {
            try {
                String filePrivateExtra = record.getMetaInfo().optString("file_private_extra");
                // A missing file_private_extra gives an empty string, which fails to parse; the
                // exception is logged and null is returned.
                JSONObject filePrivateExtraJson = new JSONObject(filePrivateExtra);
                return filePrivateExtraJson.optString("note_id");
            } catch (Exception e) {
                Log.e("ARS.Utils", "getNoteIdAndResourceFromRecord: ", e);
                return null;
            }
        }
        return null;
    }
}
