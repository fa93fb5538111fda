/*
 * Declares web resource interception. Handlers and plugins are created as ResourceHandle objects
 * for a context, and handlers are removed by name. Messages arrive with JSON args, a plugin's
 * state can be set, and each WebResourceRequest is answered with a response.
 */
package webbridge;

import android.content.Context;

import com.uc.nezha.plugin.BasePlugin;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import org.json.JSONObject;

public interface WebResourceInterceptor {

    ResourceHandle createHandler(Context context);

    void removeHandler(String handlerName);

    void onMessage(String msg, JSONObject args);

    ResourceHandle createPlugin(Context context, BasePlugin rootPlugin);

    void setState(String pluginName, int state);

    WebResourceResponse intercept(WebResourceRequest request);
}
