package openfile;

import java.util.Map;

/**
 * Payload of a CardMessages.OPEN_FILE message: the fid of the cloud file to open and the extra
 * event values handed on to the router with it (may be null).
 */
public final class OpenRequest {

    private final String fid;
    private final Map<String, String> params;

    public OpenRequest(String fid, Map<String, String> params) {
        this.fid = fid;
        this.params = params;
    }

    public String getFid() {
        return fid;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
