/*
 * Runs JS API calls whose action names control the floating answer window. They can move the
 * activity to the back, open a page in the main browser activity, or close windows. They can also
 * show an image gallery, report permission and clean-mode state, and turn clean mode on or off.
 * Each action is matched by exact string in an if-else chain, and unknown actions do nothing. Most
 * actions answer through the callback, while execute itself returns an empty string on every path.
 * Every action is requested on the main thread, and authorization is left to AuthChecker.
 */
package com.alrivik.feature.answer;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import jsapi.JsApiExecutor;

import jsapi.JsApiCallback;

import settings.SettingsStore;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.BrowserActivity;
import com.alrivik.feature.webwindow.pictureviewer.gallery.GalleryItem;
import com.alrivik.feature.webwindow.pictureviewer.gallery.GalleryViewerParams;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;

import jsauth.AuthChecker;

import screen.ScreenUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import messaging.MessageCenter;

import appcontext.AppContextHolder;
import logging.Logger2;

import screencapture.ScreenCaptureManager;

public class FlowWindowJsApi implements JsApiExecutor {

    @Override
    public String execute(String action, JSONObject argJson, int id, String target, final JsApiCallback callback) {
        if (TextUtils.equals(action, "flowWindow.activityMoveToBack")) {
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_FLOW_ACT_MOVE_TO_BACK);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        } else if (TextUtils.equals(action, "flowWindow.openPageUrl")) {
            int windowState = FlowWindowManager.sWindowState;
            Context context = AppContextHolder.getAppContext();
            Intent intent = new Intent(context, BrowserActivity.class);
            // The whole argument object is passed as a JSON string extra. NEW_TASK is needed
            // because the activity is started from the application context rather than from an
            // activity.
            intent.putExtra("key_open_page_url_args", argJson.toString());
            intent.setAction(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            AppContextHolder.getAppContext().startActivity(intent);
            // The exit reason recorded is 3 for this action and 1 for closeWindow.
            FlowWindowManager.getInstance().setExitReason(3);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        } else if (TextUtils.equals(action, "flowWindow.closeWindow")) {
            FlowWindowManager.getInstance().closeWindow();
            FlowWindowManager.getInstance().setExitReason(1);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        } else if (TextUtils.equals(action, "flowWindow.showImageViewer")) {
            ArrayList<GalleryItem> inputList = new ArrayList<>();
            if (argJson.has("data")) {
                JSONArray dataJsonArray = argJson.optJSONArray("data");
                for (int i = 0; i < dataJsonArray.length(); i++) {
                    JSONObject item = dataJsonArray.optJSONObject(i);
                    String title = item.optString("title");
                    String picUrl = item.optString("picUrl");
                    // If any item lacks a title or picUrl, execute returns at once and no gallery
                    // is shown, even when earlier items were valid.
                    if (TextUtils.isEmpty(title) || TextUtils.isEmpty(picUrl)) {
                        return "";
                    }
                    // Items default to GIF. Only an itemType of exactly 2 gives IMAGE, so a
                    // missing itemType (read as 0) stays GIF.
                    GalleryItem.Type type = GalleryItem.Type.GIF;
                    if (2 == item.optInt("itemType")) {
                        type = GalleryItem.Type.IMAGE;
                    }
                    inputList.add(new GalleryItem(title, picUrl, type));
                }
            }
            // A missing index reads as 0.
            int index = argJson.optInt("index");
            String[] buttons = null;
            if (argJson.has("buttons")) {
                JSONArray buttonsJsonArray = argJson.optJSONArray("buttons");
                // The array always has the JSON length, and slots where optString yields null are
                // left null.
                buttons = new String[buttonsJsonArray.length()];
                for (int i = 0; i < buttonsJsonArray.length(); i++) {
                    String btn = buttonsJsonArray.optString(i, null);
                    if (btn != null) {
                        buttons[i] = btn;
                    }
                }
            }
            // An empty or missing data array shows nothing. Otherwise the gallery is handed to
            // ThreadManager as a GalleryShowTask.
            if (!inputList.isEmpty()) {
                GalleryViewerParams viewer = new GalleryViewerParams(inputList);
                viewer.setIndex(index);
                viewer.setButtons(buttons);
                ThreadManager.post(2, new GalleryShowTask(viewer));
            }
        } else if (TextUtils.equals(action, "flowWindow.checkPermission")) {
            boolean permission = ScreenUtils.hasOverlayPermission(AppContextHolder.getAppContext());
            // Status stays OK even if building the JSON fails, and in that case the result is an
            // empty string.
            JSApiResult.JsResultStatus status = JSApiResult.JsResultStatus.OK;
            String result = "";
            boolean hasShowFlowWindow = FlowWindowManager.getInstance().hasShownFlowWindow();
            try {
                JSONObject json = new JSONObject();
                json.put("hasPermission", permission);
                json.put("hasShowFlowWindow", hasShowFlowWindow);
                result = json.toString();
            } catch (Exception e) {
                Logger2.logError("", e);
            }
            callback.onResult(new JSApiResult(status, result));
        } else if (TextUtils.equals(action, "flowWindow.closeFlowWindow")) {
            ScreenCaptureManager.getInstance().closeFlowWindow();
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        } else if (TextUtils.equals(action, "flowWindow.checkCleanMode")) {
            // Clean mode state is read from the stored answer_flow_window_clean_mode setting,
            // which defaults to off.
            boolean open = SettingsStore.getInstance().getBoolean("answer_flow_window_clean_mode", false);
            JSONObject json = new JSONObject();
            try {
                json.put("open", open);
            } catch (Throwable checkThrowable) {
            }
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, json.toString()));
        } else if (TextUtils.equals(action, "flowWindow.openCleanMode")) {
            FlowWindowManager.getInstance().openCleanMode();
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        } else if (TextUtils.equals(action, "flowWindow.closeCleanMode")) {
            FlowWindowManager.getInstance().closeCleanMode();
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        }
        return "";
    }

    @Override
    public boolean shouldInvokeInMainThread(String action) {
        return true;
    }

    @Override
    public boolean checkAuth(String javascript, String action, String origin) {
        return AuthChecker.getInstance().checkAuth(javascript, action, origin);
    }
}
