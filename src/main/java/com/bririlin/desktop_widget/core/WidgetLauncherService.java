/*
 * Bound service that takes widget commands over a Messenger. Each onBind returns the binder of a
 * new Messenger wrapping a fresh WidgetMessageHandler, which runs on the Looper of the thread that
 * created it. Message 1 launches the widget named by target_widget_id, message 2 stores a
 * widget_data string for that id, message 3 is dropped, and other codes go to Handler's default
 * handling. Failures in the first two are logged as warnings, never rethrown to the sender.
 */
package com.bririlin.desktop_widget.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.Objects;

import vh.WidgetConfig;

import yh.WidgetLauncher;
import yh.WidgetRepository;

public class WidgetLauncherService extends Service {
    public static final int DEFAULT_VALUE = 0;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // A new handler and Messenger are made per bind, so separate clients share no handler
        // instance.
        return new Messenger(new WidgetMessageHandler(this)).getBinder();
    }

    public static class WidgetMessageHandler extends Handler {
        private final Context appContext;

        public WidgetMessageHandler(Context context) {
            // Keeps the application context rather than the service, so the handler does not hold
            // on to the Service itself.
            appContext = context.getApplicationContext();
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                try {
                    if (msg.getData() == null) {
                        return;
                    }
                    Objects.toString(msg.getData());
                    BaseBundle data = msg.getData();
                    int defaultValue = WidgetLauncherService.DEFAULT_VALUE;
                    String id = data.getString("target_widget_id");
                    // getString returns null when the key is absent, and that null id is passed on
                    // as is; anything thrown is caught and logged below.
                    WidgetLauncher.getInstance(appContext).launch(id, WidgetConfig.fromWidgetId(id));
                } catch (Throwable e) {
                    Log.w("WidgetLauncherService", "Widget launch failed", e);
                }
            } else if (msg.what == 2) {
                try {
                    Objects.toString(msg.getData());
                    if (msg.getData() == null) {
                        return;
                    }
                    BaseBundle data = msg.getData();
                    int defaultValue = WidgetLauncherService.DEFAULT_VALUE;
                    // Uses get so any non-null value passes, while getString below returns null if
                    // the stored value is not a String.
                    if (data.get("widget_data") != null) {
                        String id = data.getString("target_widget_id");
                        String widgetData = data.getString("widget_data");
                        // The id and the data string are stored together in the repository under
                        // that id.
                        WidgetRepository.getInstance(appContext).updateWidgetData(id, widgetData);
                    }
                } catch (Throwable e) {
                    Log.w("WidgetLauncherService", "Widget data update failed", e);
                }

            } else if (msg.what != 3) {
                // Codes other than 1, 2 and 3 fall back to Handler's default, which does nothing
                // unless overridden.
                super.handleMessage(msg);
            }
        }
    }
}
