/*
 * Obtains an upload authorization key for one upload record by posting its task id and the given
 * auth metadata as plain JSON to a signed endpoint. The endpoint comes from a remote parameter
 * with a built-in default. The task id is read from the record's meta info, where
 * CloudUploadPreparer stores it during the pre step. A status other than 200, an empty body or a
 * nonzero code is thrown as ErrorCodeException; on success data.auth_key is returned.
 */
package cloud.zallario;

import android.text.TextUtils;

import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.framework.fileupdown.ErrorCodeException;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.clouddrive.CloudDriveHelper;

import uploadapi.CredentialProvider;

import org.json.JSONObject;

public class CloudDriveCredentialProvider implements CredentialProvider {
    @Override // uploadapi.CredentialProvider
    public String fetchAuthKey(FileUploadRecord record, String authMeta) throws Exception {
        CDParamsService instance = CDParamsService.getInstance();
        ReleaseConfig.isDevRelease();
        String prefix = CloudDriveHelper.signUrl(instance.getParam("ddlearn_upload_auth", "https://api.upload.example/ddstudy/file/upload/auth?uc_param_str=utpcsnnnvebipfdnprfr"));
        JSONObject json = new JSONObject();
        json.put("task_id", record.getMetaInfo().optString("task_id"));
        json.put("auth_meta", authMeta);
        json.toString();
        byte[] body = json.toString().getBytes();
        // X-U-VCODE carries the current wall-clock time in milliseconds as a decimal string.
        HttpResponse response = Http.post(prefix, body).contentType("application/json").addHeader("X-U-VCODE", String.valueOf(System.currentTimeMillis())).execute();
        String res = CloudDriveHelper.readResponseBody(response);
        int status = response.statusCode();
        if (status != 200) {
            throw new ErrorCodeException(status, "network error");
        }
        // An empty body is reported with code 0. If the JSON lacks code, data or auth_key,
        // org.json throws JSONException instead.
        if (TextUtils.isEmpty(res)) {
            throw new ErrorCodeException(0, "decrypt error");
        }
        JSONObject obj = new JSONObject(res);
        int code = obj.getInt("code");
        if (code != 0) {
            throw new ErrorCodeException(code, obj.optString("message"));
        }
        return obj.getJSONObject("data").getString("auth_key");
    }
}
