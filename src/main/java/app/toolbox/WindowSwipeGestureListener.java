/*
 * Saves the dialog choice as the window swipe gesture switch, where action 0 means off and any
 * other value means on, and then broadcasts the update message.
 */
package app.toolbox;

import com.alrivik.ui.prodialog.ProDialog;
import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;
import appconfig.AppConfig;

public final class WindowSwipeGestureListener implements ProDialog.DialogActionListener {
    @Override
    public final void onDialogAction(int i) {
        AppConfig.getInstance().putBoolean("SWITCH_WINDOW_SWIPE_GESTURE", i != 0);
        MessageBus.getInstance().notifyMessage(MessageDef.MSG_UPDATE_GLOBAL_WINDOW_GESTURE_SWITCH);
    }
}
