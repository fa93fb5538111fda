/*
 * Opens asset detail edit windows on MSG_OPEN_ASSET_EDIT_WINDOW and closes them on back or exit.
 * onMessage builds an AssetDetailEditWindow from the request JSON, can first pop an existing one,
 * and registers itself as the new window's callbacks. It then pushes the window either normally or
 * while removing a named window group. The back key and onWindowExitEvent both end in
 * popLanvoVioWindow.
 */
package com.alrivik.feature.cameraasset;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alrivik.feature.cameraasset.detail.AssetDetailEditWindow;
import com.alrivik.feature.cameraasset.detail.LanvoVioLiveData;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.msg.MessageDef;
import android.view.KeyEvent;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;

public class LanvoVioWindowController extends BaseController implements WindowCallBacks {
    @Override
    public void onMessage(int msg, Message message) {
        if (msg == MessageDef.MSG_OPEN_ASSET_EDIT_WINDOW) {
            JSONObject json = (JSONObject) message.obj;
            // A message without a JSON payload is ignored, and nothing is pushed.
            if (json == null) return;
            // With replaceWindow true, the topmost existing edit window is popped first, so the
            // old and new windows do not stack.
            if (json.getBooleanValue("replaceWindow")) {
                popLanvoVioWindow();
            }
            LanvoVioLiveData data = new LanvoVioLiveData();
            AbsWindow window = new AssetDetailEditWindow(getActivity(), getWindowManager(), json, data);
            // This routes the window's key and exit events to onWindowKeyEvent and
            // onWindowExitEvent below.
            window.setWindowCallBacks(this);
            if (json.containsKey("window_mode")) {
                String removeKey = json.getJSONObject("window_mode").getString("remove_window_group");
                // Only remove_window_group inside window_mode is read. An empty value falls back
                // to a plain push, as does an absent window_mode.
                if (!TextUtils.isEmpty(removeKey)) {
                    getWindowManager().pushWindowRemovingGroup(window, false, removeKey);
                } else {
                    getWindowManager().pushWindow(window, false);
                }
            } else {
                getWindowManager().pushWindow(window, false);
            }

            // Drops the message's reference to the request JSON once the window has been built
            // from it.
            message.obj = null;
        }
    }

    private void popLanvoVioWindow() {
        AbsWindow curWindow = getWindowManager().getCurrentWindow();
        // Walks from the current window toward older ones and pops only the first
        // AssetDetailEditWindow it meets; if there is none, nothing changes.
        while (curWindow != null) {
            if (curWindow instanceof AssetDetailEditWindow) {
                getWindowManager().popWindowFromCurrentStack(curWindow, true);
                break;
            }
            curWindow = getWindowManager().getPreviousWindow(curWindow);
        }
    }

    @Override
    public void onNotification(int msg, Message message) {

    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed on both key down and key up, but the exit runs only on ACTION_UP,
            // so one press exits once. The cast relies on the window being the
            // AssetDetailEditWindow registered in onMessage.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                ((AssetDetailEditWindow) window).onWindowExitEvent(true);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        popLanvoVioWindow();
    }
}
