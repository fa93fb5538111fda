/*
 * Parses a JSON response body into its code and msg. parse never throws: an empty body, invalid
 * JSON or a missing code gives code -1.
 */
package quark.notify.net;

import android.text.TextUtils;

import com.alrivik.feature.entitymigration.MigrationLogger;

import org.json.JSONObject;

public class NotifyResponse {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public static NotifyResponse parse(String body) {
        NotifyResponse resp = new NotifyResponse();
        // -1 stays when the body is empty or parsing throws, and msg then stays null; the failing
        // body is passed to MigrationLogger.
        resp.code = -1;
        if (!TextUtils.isEmpty(body)) {
            try {
                JSONObject jsonObject = new JSONObject(body);
                int code = jsonObject.optInt("code", -1);
                String msg = jsonObject.optString("msg");
                resp.code = code;
                resp.msg = msg;
            } catch (Exception e) {
                MigrationLogger.log(body);
            }
        }

        return resp;
    }

    @Override
    public String toString() {
        return "Resp{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
