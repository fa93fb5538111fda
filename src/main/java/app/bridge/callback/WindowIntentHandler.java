/*
 * Callback contract that receives either a window object or an Android Intent.
 */
package app.bridge.callback;

import android.content.Intent;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public interface WindowIntentHandler {
    void onWindow(AbsWindow window);
    void onIntent(Intent intent);
}
