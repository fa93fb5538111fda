package mtopclient;

import org.json.JSONObject;

import java.util.Map;

import app.mtop.MtopManager;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.domain.MtopRequest;

/**
 * One gateway call made by MTopClient: start sends the API with its body (as JSON data) and heads
 * through the main gateway instance; the finish listener gets the response.
 */
public class MTopCall {
    private final String api;
    private final String version;
    private final Map<String, String> heads;
    private final Map<String, String> body;
    private MtopCallback.MtopFinishListener finishListener;

    MTopCall(String api, String version, Map<String, String> heads, Map<String, String> body) {
        this.api = api;
        this.version = version;
        this.heads = heads;
        this.body = body;
    }

    public void setFinishListener(MtopCallback.MtopFinishListener listener) {
        this.finishListener = listener;
    }

    public void start() {
        MtopRequest request = new MtopRequest();
        request.setApiName(api);
        request.setVersion(version);
        request.setData(new JSONObject(body).toString());
        MtopManager.mainInstance().build(request, MtopManager.getTtid())
                .headers(heads)
                .addListener(finishListener)
                .asyncRequest();
    }
}
