/*
 * Reads the A/B style of a web page for read mode. For a WebWindow whose URL passes URLUtil.E and
 * equals the URL captured at construction, it evaluates a script that returns the style attribute
 * of the quark-ab-style meta tag. If that tag is absent, the script's try/catch makes it return
 * null instead of throwing. The value is then handed, with the host manager, to
 * NovelReadModeManager.storeReadModelAbStatus.
 */
package app.feature;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.network.URLUtil;

public final class ReadModelAbCallback implements ValueCallback
{
    public final NovelReadModeManager host;
    public final String url;

    public ReadModelAbCallback(NovelReadModeManager manager, String pageUrl, String script) {
        host = manager;
        url = pageUrl;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        AbsWindow window = (AbsWindow) obj;
        NovelReadModeManager manager = host;
        String url2 = url;
        if (window instanceof WebWindow) {
            if (URLUtil.E(window.getUrl())) {
                String url3 = window.getUrl();
                if (TextUtils.equals(url2, url3)) {
                    NovelReadModelLog.logInfo("fetchReadModelABStatus:evaluateJavascript");
                    ((WebWindow) window).evaluateJavascript("javascript:function getPageABStyle() {\n  try {\n      return document.querySelector('meta[name=\"quark-ab-style\"]').getAttribute('style')\n  } catch (e) {\n      return null\n  }\n};getPageABStyle();", new ValueCallback() {
                        @Override
                        public final void onReceiveValue(Object abStyle) {
                            NovelReadModeManager.storeReadModelAbStatus(manager, (String) abStyle);
                        }
                    });
                    return;
                }
            }
            // Reached only for a WebWindow whose URL fails either check; windows of other types
            // return without logging.
            NovelReadModelLog.logInfo("fetchReadModelABStatus:notNetworkUrl");
        }
    }
}
