/*
 * Command that loads content into the WebView, choosing the load method by the Integer "type"
 * param.
 */
package webview.command;

import com.uc.webview.export.WebView;

import java.util.Map;

public class LoadCommand extends WebViewCommand {
    @Override
    public void apply(WebView webView) {
        Integer type = getParam("type");
        // A missing type or a null webView does nothing, and so do type values other than 1 to 4.
        if (type != null) {
            if (webView == null) return;
            // 1 loads "url"; 2 loads "url" with the "heads" map as headers; 3 calls loadData with
            // "data", "mimeType" and "encoding"; 4 calls loadDataWithBaseURL.
            switch (type) {
                case 1:
                    webView.loadUrl((String) getParam("url"));
                    break;
                case 2:
                    webView.loadUrl((String) getParam("url"), (Map) getParam("heads"));
                    break;
                case 3:
                    webView.loadData((String) getParam("data"),
                            (String) getParam("mimeType"),
                            (String) getParam("encoding"));
                    break;
                case 4:
                    webView.loadDataWithBaseURL((String) getParam("data"),
                            (String) getParam("baseUrl"),
                            (String) getParam("mimeType"),
                            (String) getParam("encoding"),
                            (String) getParam("historyUrl"));
                    break;
                default:
                    break;
            }
        }
    }
}
