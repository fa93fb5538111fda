package mtopsdk.mtop.domain;

/**
 * Stand-in for the mobile gateway (MTOP) SDK's request: the API name and version to call and
 * whether the call wants an encoded request and a login session, and its data (a JSON object's
 * text).
 */
public class MtopRequest {

    private String apiName;
    private String version;
    private boolean needEcode;
    private boolean needSession;
    private String data = "{}";

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isNeedEcode() {
        return needEcode;
    }

    public void setNeedEcode(boolean needEcode) {
        this.needEcode = needEcode;
    }

    public boolean isNeedSession() {
        return needSession;
    }

    public void setNeedSession(boolean needSession) {
        this.needSession = needSession;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
