/*
 * Each method reads its arguments from the page's JSON, with an empty string when one is missing.
 * It then posts them as an Object[] on the MessageBus together with a ValueCallback and leaves the
 * answer to that callback. When the receiver reports the result, the callback creates a launcher
 * shortcut if one was asked for, then replies through reply.
 */
package naviapi;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.util.system.shortcut.ShortcutHelper;
import com.ucweb.common.util.msg.MessageDef;

import java.util.ArrayList;

import jsapi.JsApiCallback;
import messagebus.MessageBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The navigation.* page APIs that add to the home navigation: a site (navigation.addNavigation;
 * navigation.addNaviAndAppWidget also pins it on the launcher) or an empty folder
 * (navigation.addFolder). The navigation controller adds it and the page is answered
 * {"success": added}.
 */
public final class NavigationApiHelper {

    private NavigationApiHelper() {
    }

    public static void addNavigation(JsApiCallback callback, JSONObject args, String originUrl, boolean withAppWidget) {
        final String title = args.optString("title", "");
        final String url = args.optString("url", "");
        String icon = args.optString("icon", "");
        // Only Boolean.TRUE counts as added; a null or FALSE result replies success false and
        // creates no shortcut.
        ValueCallback<Boolean> added = success -> {
            boolean ok = Boolean.TRUE.equals(success);
            if (ok && withAppWidget) {
                // The shortcut uses the site URL as its deeplink and the title as its label.
                ShortcutHelper.ShortcutInfo info = new ShortcutHelper.ShortcutInfo();
                info.deeplink = url;
                info.labelName = title;
                ShortcutHelper.createShortcut(info);
            }
            reply(callback, ok);
        };
        // An empty icon is sent as null; the array carries title, url, icon, callback and source
        // in that order.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_ADD_NAVIGATION_WIDGET, 0, 0,
                new Object[]{title, url, TextUtils.isEmpty(icon) ? null : icon, added, WidgetInfo.SOURCE_JSAPI});
    }

    public static void addFolder(JsApiCallback callback, JSONObject args, String originUrl) {
        String title = args.optString("title", "");
        ValueCallback<Boolean> added = success -> reply(callback, Boolean.TRUE.equals(success));
        // The folder is created with an empty widget list.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_ADD_FOLDER, 0, 0,
                new Object[]{title, new ArrayList<WidgetInfo>(), added});
    }

    private static void reply(JsApiCallback callback, boolean success) {
        // With no callback nothing is replied. The status is always OK, so the page learns of a
        // failure only from the success field.
        if (callback == null) {
            return;
        }
        JSONObject reply = new JSONObject();
        try {
            reply.put("success", success);
        } catch (JSONException e) {
        }
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, reply));
    }
}
