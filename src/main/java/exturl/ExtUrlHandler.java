package exturl;

import android.text.TextUtils;

import com.alrivik.feature.webwindow.HomePageChecker;
import com.uc.webview.export.WebView;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageCenter;

/**
 * Runs the app's own command urls ("ext:...") that a page navigates to, which no web view can
 * load. Answers whether the url was taken; one it does not know is left to the caller's default
 * loading.
 */
public final class ExtUrlHandler {

    private ExtUrlHandler() {
    }

    public static boolean handle(WebView view, String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("ext:")) {
            return false;
        }
        if (url.startsWith(HomePageChecker.HOME_URL)) {
            // The browser's home page: the app goes home instead of loading it in the page.
            MessageCenter.getInstance().sendMessage(MessageDef.GO_HOME, 0, 0, null);
            return true;
        }
        return false;
    }
}
