/*
 * Maps share-token error codes to user-facing messages, keeps the last non-empty share URL and
 * opens links. openUrl first sends a synchronous key-back message. It then routes links that
 * QkLinkHelper parses to the deeplink router and loads every other link in a pinned web window.
 */
package app.share2;

import android.text.TextUtils;

import app.request.AdRequestParams;
import app.request.DeeplinkRouter;
import app.request.QkLinkHelper;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;
import messaging.MessageBus;
import util.StringUtils2;

public class ShareUrlHandler {
    private static String url;

    public static String getErrorMessage(String errorCode, String defaultMessage) {
        // Null or empty codes skip the mapping and return defaultMessage.
        if (!TextUtils.isEmpty(errorCode)) {
            // 65535 is the no-match value, and no case of the second switch takes it, so unknown
            // codes return defaultMessage. Example: SHARE_PLAN_INVALID maps to 4 and shares the
            // expired-token text with SENSE_UTOKEN_EXPIRED.
            char kind = 65535;
            switch (errorCode) {
                case "SHARE_TIMES_OVERLIMIT":
                    kind = 0;
                    break;
                case "SHARE_TIMES_OVERLIMIT_PLAN":
                    kind = 1;
                    break;
                case "SENSE_UTOKEN_EXPIRED":
                    kind = 2;
                    break;
                case "TEMPLATE_INIT_ERROR":
                    kind = 3;
                    break;
                case "SHARE_PLAN_INVALID":
                    kind = 4;
                    break;
                case "UTOKEN_GENERATE_ERROR":
                    kind = 5;
                    break;
                case "SELF_UTOKEN":
                    kind = 6;
                    break;
                case "SHARE_PLAN_UNAUTHORATIZED":
                    kind = 7;
                    break;
                case "CUSTOM_URL_ERROR":
                    kind = 8;
                    break;
            }
            switch (kind) {
                case 0:
                    return "今日生成口令次数已达到上限";
                case 1:
                    return "口令数量总数已达到系统上限";
                case 2:
                case 4:
                    return "口令已过期";
                case 3:
                case 5:
                    return "网络错误，请稍后重试";
                case 6:
                    // SELF_UTOKEN yields an empty message instead of the default.
                    return "";
                case 7:
                case 8:
                    return "口令生成失败，请稍后重试";
            }
        }
        return defaultMessage;
    }

    public static String getUrl() {
        return url;
    }

    public static void openUrl(String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        boolean[] handled = {false};
        MessageBus.getInstance().sendMessageSync(MessageDef.MSG_ON_VIDEO_CONTAINER_KEYBACK, -1, 0, handled);
        AdRequestParams parseRequest = QkLinkHelper.INSTANCE.parseRequest(link);
        // A parsed request with no registered handler is dropped and is not opened as a web page.
        if (parseRequest != null) {
            if (((DeeplinkRouter) DeeplinkRouter.getInstance()).hasHandler(parseRequest)) {
                ((DeeplinkRouter) DeeplinkRouter.getInstance()).dispatchRequest(parseRequest);
                return;
            }
            return;
        }
        WebWindowParams webWindowParams = new WebWindowParams();
        // The normalized link travels in the tabId of the parameters sent with LOAD_URL.
        webWindowParams.tabId = URLUtil.normalizeUrl(link);
        webWindowParams.isPinned = true;
        // The main menu is hidden before the load message goes out.
        MessageBus.getInstance().sendMessage(MessageDef.HIDE_MAIN_MENU);
        MessageBus.getInstance().sendMessageWithArgs(MessageDef.LOAD_URL, 0, 0, webWindowParams);
    }

    public static void setUrl(String value) {
        // Empty values are ignored, so the previous URL is kept.
        if (StringUtils2.isNotEmpty(value)) {
            url = value;
        }
    }
}
