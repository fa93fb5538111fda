package thirdparty;

import android.app.SearchManager;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Patterns;

import com.alrivik.feature.searchpage.main.SearchPageController;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;

import java.util.regex.Matcher;

import app.deeplink.DeeplinkRouter;
import app.request.QkLinkHelper;
import messaging.MessageManager;

/**
 * Opens what another app hands to the browser when no other handler took the intent: a web
 * address to view, a web address searched for, or text shared with a web address in it. The
 * address is opened as a page; other words searched for (a search widget's box) open the search
 * page with them; a cloud drive entrance (the open_type extra) opens the cloud drive; anything
 * else is left alone. A link to view that is one of the
 * app's own (a deep link, also wrapped in a qklink:/uclink: link) goes to its handler in the deep
 * link router first; one that no handler takes opens as a page when it is a web address, as the
 * shortcut links of DeepLinkHelper do.
 */
public final class ThirdPartyIntentHandler {

    private ThirdPartyIntentHandler() {
    }

    /** Returns whether the intent was opened. Needs the window manager, i.e. the main window. */
    public static boolean handle(WindowManager2 windowManager, Intent intent) {
        if (windowManager == null || intent == null) {
            return false;
        }
        String openType = intent.getStringExtra("open_type");
        if (openType != null && openType.startsWith("OPEN_CLOUD_DRIVE")) {
            // The entrance an album widget or a cloud drive notification names opens the cloud drive.
            MessageManager.getInstance().sendEmptyMessage(MessageDef.MSG_OPEN_CLOUD_DRIVE);
            return true;
        }
        String url;
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            String link = intent.getData() == null ? null : QkLinkHelper.INSTANCE.resolveUrl(intent.getDataString());
            DeeplinkRouter router = (DeeplinkRouter) DeeplinkRouter.getInstance();
            if (router.isDeeplink(link) && router.canHandle(link)) {
                return true;
            }
            url = isWebUrl(link) ? link : null;
        } else {
            url = findWebUrl(intent);
            if (url == null && (Intent.ACTION_SEARCH.equals(intent.getAction()) || Intent.ACTION_WEB_SEARCH.equals(intent.getAction()))) {
                String query = intent.getStringExtra(SearchManager.QUERY);
                MessageManager.getInstance().sendMessage(MessageDef.MSG_ENTER_SEARCH_PAGE_WITH_DEEPLINK, 0, 0,
                        new SearchPageController.SearchActionParam().setQuery(query == null ? "" : query));
                return true;
            }
        }
        if (url == null) {
            return false;
        }
        WebWindowParams params = new WebWindowParams();
        params.tabId = url;
        params.isFromExternal = true;
        MessageManager.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
        return true;
    }

    private static String findWebUrl(Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_WEB_SEARCH.equals(action) || Intent.ACTION_SEARCH.equals(action)) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            return query != null && isWebUrl(query.trim()) ? query.trim() : null;
        }
        if (Intent.ACTION_SEND.equals(action) && "text/plain".equals(intent.getType())) {
            String text = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (TextUtils.isEmpty(text)) {
                return null;
            }
            Matcher matcher = Patterns.WEB_URL.matcher(text);
            while (matcher.find()) {
                String found = matcher.group();
                if (isWebUrl(found)) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }
}
