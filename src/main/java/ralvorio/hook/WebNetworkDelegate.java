/*
 * Routes web responses to handlers keyed by an id taken from the response's extra info. A response
 * whose extra info has uc-res-type "0" and a uc-exwv-id goes first to the connector manager and,
 * if that declines it, to the web service task manager.
 */
package ralvorio.hook;

import android.text.TextUtils;

import com.uc.application.pelvedor.connector.ConnectorManager;
import com.uc.application.pelvedor.webtask.WebServiceTaskManager;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.INetworkDelegate;

import java.util.Map;

import netdelegate.BaseNetworkDelegate;

class WebNetworkDelegate extends BaseNetworkDelegate {
    public WebNetworkDelegate() {
    }

    /**
     * Null response data, empty extra info, any other uc-res-type or an empty uc-exwv-id all
     * return without handling. The origin URL falls back to the response URL when uc-origin-url is
     * empty, and the response code falls back to an empty string when absent. For example, extra
     * info {uc-res-type: "0", uc-exwv-id: "a"} passes the response URL and "" onward.
     */
    @Override
    public void onResponseReceived(WebView webView, INetworkDelegate.IResponseData responseData) {
        int statusCode;
        if (responseData != null && responseData.getExtraInfo() != null && responseData.getExtraInfo() != null && !responseData.getExtraInfo().isEmpty()) {
            if (TextUtils.equals("0", responseData.getExtraInfo().get("uc-res-type"))) {
                String exwvId = responseData.getExtraInfo().get("uc-exwv-id");
                if (TextUtils.isEmpty(exwvId)) {
                    return;
                }
                String originUrl = responseData.getExtraInfo().get("uc-origin-url");
                if (TextUtils.isEmpty(originUrl)) {
                    originUrl = responseData.getUrl();
                }
                statusCode = responseData.getStatusCode();
                String responseCode;
                if (responseData.getExtraInfo().get("uc-response-code") != null) {
                    responseCode = responseData.getExtraInfo().get("uc-response-code");
                } else {
                    responseCode = "";
                }
                // Fall back to the web service tasks when no connector takes the response
                if (!ConnectorManager.getInstance().handleResponse(exwvId, responseData, originUrl, statusCode, responseCode)) {
                    WebServiceTaskManager.getInstance().handleResponse(exwvId, responseData, originUrl, statusCode, responseCode);
                    return;
                }
                return;
            }
        }
    }

    @Override
    public void onBeforeSendRequest(WebView webView, INetworkDelegate.IRequestData requestData) {
    }

    @Override
    public void onCompleted(WebView webView, String url, Map<String, String> map) {
    }

    @Override
    public void onError(WebView webView, String url, int errorCode, Map<String, String> map) {
        if (map != null) {
            map.toString();
        }
    }
}
