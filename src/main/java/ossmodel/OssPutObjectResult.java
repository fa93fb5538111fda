package ossmodel;

/**
 * The answer to putting one object: its ETag and, when the put asked the service to call back an
 * app server, the body that server returned.
 */
public class OssPutObjectResult extends OssResponse {

    private String eTag;
    private String serverCallbackReturnBody;

    public String getETag() {
        return eTag;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    public String getServerCallbackReturnBody() {
        return serverCallbackReturnBody;
    }

    public void setServerCallbackReturnBody(String serverCallbackReturnBody) {
        this.serverCallbackReturnBody = serverCallbackReturnBody;
    }
}
