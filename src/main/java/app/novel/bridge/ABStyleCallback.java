/*
 * Receives the current top window and, when it is a WebWindow whose URL is a network URL (as
 * judged by URLUtil) and still equals the URL given at construction, runs a script in the page.
 * The script reads the style attribute of the meta tag named quark-ab-style and returns null if
 * that tag is missing. The script's result string is then passed to
 * ReadModelManager.onABStyleResult together with the stored manager. Windows that are not web
 * windows are ignored silently, and a web window whose URL fails either check only writes a log
 * line.
 */
package app.novel.bridge;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.network.URLUtil;

public final class ABStyleCallback implements ValueCallback {
    public final ReadModelManager presenter;
    public final String expectedUrl;

    public ABStyleCallback(ReadModelManager presenter, String webUrl, String unused) {
        this.presenter = presenter;
        this.expectedUrl = webUrl;
    }

    public final void onReceiveValue(Object value) {
        ReadModelManager presenter = this.presenter;
        AbsWindow topWindow = (AbsWindow) value;
        if (topWindow instanceof WebWindow) {
            String currentUrl = topWindow.getUrl();
            // getUrl is read again for the comparison, and the match must be exact, so a page that
            // has navigated to another address since the request was made is skipped.
            if (URLUtil.isNetworkUrl(currentUrl) && TextUtils.equals(expectedUrl, topWindow.getUrl())) {
                NovelReadModelLog.log("fetchReadModelABStatus:evaluateJavascript");
                ((WebWindow) topWindow).evaluateJavascript("javascript:function getQuarkABStyle() {\n  try {\n      return document.querySelector('meta[name=\"quark-ab-style\"]').getAttribute('style')\n  } catch (e) {\n      return null\n  }\n" +
                        "};getQuarkABStyle();", new ValueCallback() {
                    // This nested callback captures the local copy of the manager, so the result
                    // goes to the manager held when the window arrived.
                    public final void onReceiveValue(Object value) {
                        ReadModelManager.onABStyleResult(presenter, (String) value);
                    }
                });
            } else {
                NovelReadModelLog.log("fetchReadModelABStatus:notNetworkUrl");
            }
        }
    }
}
