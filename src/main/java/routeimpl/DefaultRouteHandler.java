package routeimpl;

import android.text.TextUtils;

import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageManager;
import route.RouteRegistry;

/**
 * The route handler of last resort: a web link (http or https) that no other handler took is
 * opened as a page in the browser.
 */
public class DefaultRouteHandler implements RouteRegistry.RouteHandler {

    @Override
    public boolean handle(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase();
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            return false;
        }
        WebWindowParams params = new WebWindowParams();
        params.tabId = url;
        MessageManager.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
        return true;
    }
}
