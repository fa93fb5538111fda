/*
 * Command that attaches the WebView to the ViewGroup param, at the "index" position with the
 * LayoutParams param.
 */
package webview.command;

import android.view.ViewGroup;

import com.uc.webview.export.WebView;

public class AddViewCommand extends WebViewCommand {
    @Override
    public void apply(WebView webView) {
        ViewGroup father = getParam("ViewGroup");
        ViewGroup.LayoutParams params = getParam("LayoutParams");
        // "index" must be present: unboxing a missing value throws NullPointerException before the
        // null checks below. A missing parent or layout params skips the add.
        int position = getParam("index");
        if (father != null && params != null) {
            father.addView(webView, position, params);
        }
    }
}
