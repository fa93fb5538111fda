/*
 * Network service exposing connection state, a status code and a token; upload and post report
 * through RequestCallback, get through a ResultCallback, while fetch hands an HttpResult straight
 * back.
 */
package app.service.api;

import app.network.ResultCallback;
import app.network.callback.RequestCallback;

import com.norveza.controller.network.data.HttpResult;

import app.service.ServiceHandle;

public interface NetworkService extends ServiceHandle {

    boolean isConnected();

    int getStatus();

    void upload(String url, String taskId, String filePath, RequestCallback callback);

    void post(String url, String json, RequestCallback callback);

    String getToken();

    void get(String url, String param, ResultCallback<Object> callback);

    HttpResult<Object> fetch(String url, String param);
}
