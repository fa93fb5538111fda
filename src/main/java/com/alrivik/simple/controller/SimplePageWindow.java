/*
 * Wraps one content view in an AbsWindow with a white page background, and sends both the back key
 * and the window's exit event to the onBack action its controller passes in.
 */
package com.alrivik.simple.controller;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;
import com.alrivik.ui.resource.ResourceUtil;

/** A window of the simple mode: one content view; the back key runs the given action. */
final class SimplePageWindow extends AbsWindow {

    SimplePageWindow(Context context, View content, Runnable onBack) {
        super(context);
        setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_White"));
        addLayer(content);
        setWindowCallBacks(new WindowCallBacks() {
            @Override
            public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
                // Only the release of back runs onBack, so one press runs it once; the press
                // itself is still claimed by returning true, and other keys return false.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    onBack.run();
                    return true;
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }

            @Override
            public void onWindowExitEvent(boolean immediately) {
                onBack.run();
            }
        });
    }
}
