/*
 * Handles shortcut deep links whose JSON data names one of four actions (search, scan, record or
 * clean) and opens the matching cloud-disk, camera or cleaning page. handle parses the data and
 * posts openOrLogin to ThreadManager. openOrLogin tracks the action and takes a new sequence from
 * the handler's shared RequestSequencer. It then opens the page at once when logged in, or goes
 * home and shows a login window whose callbacks act only while their sequence is still the current
 * pending one.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.personal.mianpage.LoginDialogParams;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.deeplink.DeepLink;
import app.deeplink.DeepLinkHandler;
import app.deeplink.DeeplinkRouter;
import shortcut.ShortcutTracker;

public final class CloudShortcutHandler implements DeepLinkHandler {

    /**
     * Shared by every openOrLogin call on this handler; each call raises its counter, so only the
     * newest request may still finish after login.
     */
    private final RequestSequencer sequencer = new RequestSequencer();

    @Override
    public boolean handle(DeepLink deepLink) {
        // A null link or empty data is declined with false so another handler may take it.
        if (deepLink == null || TextUtils.isEmpty(deepLink.getData())) {
            return false;
        }

        try {
            final JSONObject json = new JSONObject(deepLink.getData());
            // A missing action becomes the empty string, which matches none of the four actions
            // and is declined.
            final String action = json.optString("action", "");

            if ("search".equals(action) || "scan".equals(action) || "record".equals(action) || "clean".equals(action)) {
                // The work is posted rather than run here, so handle returns true before any login
                // window or page opens.
                ThreadManager.post(() -> openOrLogin(CloudShortcutHandler.this, action));
                return true;
            }
            return false;
        } catch (JSONException e) {
            return false;
        }
    }

    public static void openOrLogin(CloudShortcutHandler cloudShortcutHandler, String action) {
        ShortcutTracker.track(action);

        final RequestSequencer sequencer = cloudShortcutHandler.sequencer;
        // Marks a request pending and returns its number; for example, taps numbered 1 then 2
        // leave only 2 able to consume.
        final long sequence = sequencer.nextSequence();

        if (AccountManager.getInstance().isLoggedIn()) {
            // Consumes the pending state even when already logged in, so a login callback left
            // over from an earlier tap cannot also open a page.
            sequencer.consumeIfCurrent(sequence);
            cloudShortcutHandler.openCloudPage(action);
        } else {
            messaging.MessageCenter.getInstance().sendMessageSync(MessageDef.GO_HOME, 0, 0, Boolean.TRUE);
            final LoginDialogParams params = new LoginDialogParams();
            params.setLightLogin(false);
            params.setViewType("2");
            params.setAccountDefine(new AccountDefine<>(
                    AccountDefine.Style.DEFAULT,
                    AccountDefine.CallMethod.MSG,
                    AccountDefine.EntryInfo.SYSTEM_SHORTCUT,
                    AccountDefine.SourceInfo.SYSTEM_SHORTCUT
            ));
            params.setOnLoginSuccess(() -> {
                // Both checks must pass: for example, tap A gets 1 and tap B gets 2, so A's later
                // login success finds counter 2 and opens nothing.
                if (cloudShortcutHandler.sequencer.consumeIfCurrent(sequence) && AccountManager.getInstance().isLoggedIn()) {
                    cloudShortcutHandler.openCloudPage(action);
                }
            });
            // A cancel clears the pending flag only if this is still the newest request.
            params.setOnLoginCancel(() -> clearPending(cloudShortcutHandler, sequence));
            messaging.MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, params);
        }
    }

    /**
     * Clears the pending request for this sequence; does nothing once a newer sequence exists or
     * it was already consumed.
     */
    public static void clearPending(CloudShortcutHandler cloudShortcutHandler, long sequence) {
        cloudShortcutHandler.sequencer.consumeIfCurrent(sequence);
    }

    private void openCloudPage(String action) {
        HashMap<String, Object> params = new HashMap<>();
        String biz = "cloud_disk";
        String tech = "flutter";
        String module = "";
        // Stays null unless the action is clean, the only case that passes native parameters to
        // the router.
        Map<String, String> nativeParams = null;

        // Search and record keep the default flutter tech and cloud_disk biz and only set a module
        // path with their params; scan and clean switch to native tech with their own biz.
        switch (action) {
            case "search":
                params.put("params", Collections.singletonMap("search_type", "general"));
                params.put("statParams", Collections.singletonMap("source", "system_shortcut"));
                params.put("need_login", true);
                params.put("flutter_view_mode", Collections.singletonMap("immerse", true));
                module = "/clouddrive/search";
                break;
            case "record":
                params.put("statParams", Collections.singletonMap("entry", "system_shortcut"));
                params.put("need_login", true);
                params.put("flutter_view_mode", Collections.singletonMap("immerse", true));
                module = "/clouddrive/asr_main_list";
                break;
            case "scan":
                biz = "native_camera";
                module = "open";
                tech = "native";
                params.put("trytab", "scan_document");
                params.put("subtab", "scan_document");
                params.put("entry", "system_shortcut");
                break;

            case "clean":
                biz = "clean_util";
                module = "quark_info_page";
                tech = "native";
                nativeParams = Collections.singletonMap("src", "system_shortcut");
                break;
            default:
                // Any other action opens nothing; handle has already limited the action to the
                // four known ones.
                return;
        }

        // The router builds a URI from tech, biz, module, the params map and the native params,
        // then opens it.
        String uri = ((DeeplinkRouter) DeeplinkRouter.getInstance()).buildUri(tech, biz, module, params, false, nativeParams);
        ((DeeplinkRouter) DeeplinkRouter.getInstance()).open(uri);
    }
}
