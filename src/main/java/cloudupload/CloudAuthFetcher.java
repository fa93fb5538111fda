/*
 * Supplies the upload core with an authorization key for one upload record. It builds a JSON body
 * from the record's stored task_id, auth_info and note_id plus the caller's auth metadata, posts
 * it to a signed endpoint URL and returns data.auth_key from the reply. A non-200 status, an empty
 * body or a nonzero server code is thrown as ErrorCodeException, so the caller gets an exception
 * rather than a null key.
 */
package cloudupload;

import android.text.TextUtils;

import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.framework.fileupdown.ErrorCodeException;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.clouddrive.CloudDriveHelper;

import uploadcore.CredentialProvider;

import tellenor.TelleNorUrls;

import org.json.JSONObject;

public class CloudAuthFetcher implements CredentialProvider {
    /**
     * The second argument is sent unchanged as auth_meta; metadata keys missing from the record
     * are sent as empty strings, because optString returns one for absent keys.
     */
    @Override // uploadcore.CredentialProvider
    public String fetchAuthKey(FileUploadRecord fileUploadRecord, String str) throws Exception {
        CDParamsService service = CDParamsService.getInstance();
        ReleaseConfig.isDevRelease();
        // The "tellenor_upload_auth" param can replace the endpoint, and the literal is passed as
        // its fallback.
        String url = CloudDriveHelper.signUrl(TelleNorUrls.resolve(service.getParam("tellenor_upload_auth", "https://cloud-note.example/note/file/upload_fragment_auth?uc_param_str=frprvesvutpcmi")), true);
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("task_id", fileUploadRecord.getMetaInfo().optString("task_id"));
        jSONObject.put("auth_info", fileUploadRecord.getMetaInfo().optString("auth_info"));
        jSONObject.put("auth_meta", str);
        jSONObject.put("note_id", fileUploadRecord.getMetaInfo().optString("note_id"));
        jSONObject.toString();
        // X-U-VCODE carries the current wall-clock time in milliseconds, so it differs on each
        // request.
        HttpResponse response = Http.post(url, jSONObject.toString().getBytes()).contentType("application/json").addHeader("X-U-VCODE", String.valueOf(System.currentTimeMillis())).execute();
        String body = CloudDriveHelper.readResponseBody(response);
        int statusCode = response.statusCode();
        // The status is checked before the body, so a 500 that carries a JSON body still throws
        // with 500 as its code.
        if (statusCode != 200) {
            throw new ErrorCodeException(statusCode, "network error");
        } else if (!TextUtils.isEmpty(body)) {
            JSONObject jSONObject2 = new JSONObject(body);
            int code = jSONObject2.getInt("code");
            if (code == 0) {
                return jSONObject2.getJSONObject("data").getString("auth_key");
            }
            // A server code such as 7 becomes ErrorCodeException(7, message); an empty body is
            // reported with code 0.
            throw new ErrorCodeException(code, jSONObject2.optString("message"));
        } else {
            throw new ErrorCodeException(0, "decrypt error");
        }
    }
}
