/*
 * Handles window intents. Any new intent, null included, is sent as CloudDriveMsgIds.ON_NEW_INTENT
 * on the MessageBus without being inspected. A CloudDriverFlutterWindow is told to load its cloud
 * drive page and a CDHomePageWindow to build its views; any other window, or null, fails both
 * instanceof tests and is left alone.
 */
package app.lifecycle4;

import android.content.Intent;

import app.bridge.callback.WindowIntentHandler;

import com.bririlin.clouddrive.homepage.main.window.CDHomePageWindow;
import com.bririlin.mainpageforflutter.CloudDriverFlutterWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import messageids.CloudDriveMsgIds;

import org.jetbrains.annotations.Nullable;

import messaging.MessageBus;

public final class WindowEventHandler implements WindowIntentHandler {

    @Override
    public void onIntent(@Nullable Intent intent) {
        MessageBus.getInstance().sendMessage(CloudDriveMsgIds.ON_NEW_INTENT);
    }

    @Override
    public void onWindow(@Nullable AbsWindow window) {
        if (window instanceof CloudDriverFlutterWindow) {
            ((CloudDriverFlutterWindow) window).loadCloudDrivePage();
        } else if (window instanceof CDHomePageWindow) {
            ((CDHomePageWindow) window).initViews();
        }
    }
}
