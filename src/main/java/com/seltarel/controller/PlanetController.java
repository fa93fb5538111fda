/*
 * Turns an open-planet message into a PlanetContainer window, pushes it on the window manager, and
 * then serves as that window's callbacks. onMessage converts msg.obj through toRouteData and drops
 * the message when no planet id can be read. The container gets this controller as its callbacks
 * before it is pushed, so its exit, key and view-behind requests come back here and act on the
 * window manager's current stack.
 */
package com.seltarel.controller;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.seltarel.PlanetContainer;
import com.seltarel.data.PlanetRouteData;
import com.ucweb.common.util.msg.MessageDef;

import org.json.JSONObject;

/**
 * Opens planet pages. MSG_OPEN_UGC_PLANET_PAGE carries the route in msg.obj as a
 * {@link PlanetRouteData}, a JSONObject with planet_id and friends, or a url with them in its
 * query. The planet window closes itself through onWindowExitEvent and on the back key.
 */
public class PlanetController extends BaseController implements WindowCallbacks {

    @Override
    public void onMessage(int what, Message msg) {
        // Other message ids are ignored, and a null msg returns before msg.obj is read.
        if (what != MessageDef.MSG_OPEN_UGC_PLANET_PAGE || msg == null) {
            return;
        }
        PlanetRouteData routeData = toRouteData(msg.obj);
        // A route that parsed but carries no planet id opens nothing, the same as an unreadable
        // payload.
        if (routeData == null || routeData.getPlanetId() == null) {
            return;
        }
        PlanetContainer container = new PlanetContainer(getActivity(), routeData);
        // The callbacks are set before pushWindow, so the window can already reach this controller
        // once it is on the stack.
        container.setWindowCallBacks(this);
        getWindowManager().pushWindow(container, true);
    }

    private static PlanetRouteData toRouteData(Object obj) {
        if (obj instanceof PlanetRouteData) {
            return (PlanetRouteData) obj;
        }
        if (obj instanceof JSONObject) {
            return PlanetRouteData.fromJson((JSONObject) obj);
        }
        if (obj instanceof String) {
            String text = (String) obj;
            if (text.trim().startsWith("{")) {
                try {
                    return PlanetRouteData.fromJson(new JSONObject(text));
                } catch (Exception e) {
                    return null;
                }
            }
            return PlanetRouteData.fromUrl(text);
        }
        return null;
    }

    @Override
    public void onNotification(int what, Message msg) {
    }

    @Override
    public void onWindowExitEvent(boolean withAnimation) {
        // Pops only when the top window is a planet container, so a stale exit event leaves an
        // unrelated window that was pushed on top in place.
        if (getWindowManager().getCurrentWindow() instanceof PlanetContainer) {
            getWindowManager().popWindow(withAnimation);
        }
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // Only the key-up of a back press is handled, and only for planet containers. It is
        // consumed by returning true, and the key-down and every other key return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.getAction() == KeyEvent.ACTION_UP
                && window instanceof PlanetContainer) {
            ((PlanetContainer) window).getDetailLayout().onBackClick();
            return true;
        }
        return false;
    }

    @Override
    public View onGetViewBehind(View view) {
        // Asks the window manager for the window beneath whichever window is current now, not
        // necessarily the one that called.
        return getWindowManager().getWindowBehind(getWindowManager().getCurrentWindow());
    }
}
