package mtopsdk.mtop.domain;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the mobile gateway (MTOP) SDK's response. The stand-in gateway answers every call
 * with a network error ({@link #networkError(String, String)}), so no body and no data are held.
 */
public class MtopResponse {

    public static final String ERRCODE_NETWORK_ERROR = "ANDROID_SYS_NETWORK_ERROR";
    public static final String ERRMSG_NETWORK_ERROR = "network error";

    private final String api;
    private final String v;
    private String retCode;
    private String retMsg;
    private int responseCode;
    private byte[] bytedata;
    private Map<String, List<String>> headerFields = Collections.emptyMap();

    public MtopResponse(String api, String v, String retCode, String retMsg) {
        this.api = api;
        this.v = v;
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    /** The answer to a call that reached no gateway. */
    public static MtopResponse networkError(String api, String v) {
        MtopResponse response = new MtopResponse(api, v, ERRCODE_NETWORK_ERROR, ERRMSG_NETWORK_ERROR);
        response.responseCode = -1;
        return response;
    }

    public String getApi() {
        return api;
    }

    public String getV() {
        return v;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public byte[] getBytedata() {
        return bytedata;
    }

    public Map<String, List<String>> getHeaderFields() {
        return headerFields;
    }

    /** The "data" object of the body; null while there is no body. */
    public JSONObject getDataJsonObject() {
        if (bytedata == null) {
            return null;
        }
        try {
            return new JSONObject(new String(bytedata, "UTF-8")).optJSONObject("data");
        } catch (Exception e) {
            return null;
        }
    }

    public String getResponseLog() {
        return "api=" + api + ",v=" + v + ",retCode=" + retCode + ",retMsg=" + retMsg
                + ",responseCode=" + responseCode;
    }

    public boolean isApiSuccess() {
        return "SUCCESS".equals(retCode) && bytedata != null;
    }

    public boolean isNetworkError() {
        return ERRCODE_NETWORK_ERROR.equals(retCode);
    }

    public boolean isNoNetwork() {
        return isNetworkError();
    }

    public boolean isMtopSdkError() {
        return retCode != null && retCode.startsWith("ANDROID_SYS_") && !isNetworkError();
    }

    public boolean isMtopServerError() {
        return responseCode >= 500;
    }
}
