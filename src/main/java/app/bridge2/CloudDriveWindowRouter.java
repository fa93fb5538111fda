/*
 * Routes window events for the cloud drive. A new intent becomes a MSG_NEW_INTENT broadcast
 * through MessageCenter. A window passed to handleWindow has its views initialised if it is one of
 * the two cloud drive window types.
 */
package app.bridge2;

import android.content.Intent;

import com.bririlin.clouddrive.homepage.main.window.CDHomePageWindow;
import com.bririlin.mainpageforflutter.CloudDriverFlutterWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import org.jetbrains.annotations.Nullable;

import messaging.MessageCenter;
import messages.CardMessages;

public final class CloudDriveWindowRouter implements vd.WindowEventHandler {
    @Override // vd.WindowEventHandler
    public void onNewIntent(@Nullable Intent intent) {
        // The intent itself is not forwarded; only the fact that one arrived is broadcast.
        MessageCenter.getInstance().sendMessage(CardMessages.MSG_NEW_INTENT);
    }

    @Override // vd.WindowEventHandler
    public void handleWindow(@Nullable AbsWindow absWindow) {
        // A null window or any other window type fails both instanceof tests and is left
        // untouched.
        if (absWindow instanceof CloudDriverFlutterWindow) {
            ((CloudDriverFlutterWindow) absWindow).initViews();
        } else if (absWindow instanceof CDHomePageWindow) {
            ((CDHomePageWindow) absWindow).initViews();
        }
    }
}
