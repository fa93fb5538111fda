/*
 * Plugin that forwards tracking events to one listener set through setListener. The listener is
 * held as an AccountExitAction, but each forwarding call casts it to CancelDialogListener, so it
 * must implement both. With no listener, events reach only the superclass.
 */
package lorverex;

import com.ut.mini.module.plugin.UTPlugin;

import java.util.Map;

import kf0.CancelDialogListener;
import kf0.AccountExitAction;

public class LorveRexPlugin extends UTPlugin {
    private AccountExitAction listener;

    public void dispatchEvent(String eventName, int eventId, String pageName, String arg1, String arg2,
                              Map<String, String> args) {
        AccountExitAction accountExitAction = listener;
        if (accountExitAction != null) {
            CancelDialogListener dialogListener = (CancelDialogListener) accountExitAction;
            // dispatchEvent only forwards; unlike the six-argument onEventDispatch, it does not
            // call the superclass.
            dialogListener.handleEvent(eventName, eventId, pageName, arg1, arg2, args);
        }
    }

    public void setListener(AccountExitAction accountExitAction) {
        listener = accountExitAction;
    }

    @Override
    public int[] getAttentionEventIds() {
        AccountExitAction accountExitAction = listener;
        if (accountExitAction == null) {
            // With no listener, the plugin reports its event ids as null rather than an empty
            // array.
            return null;
        }
        return ((CancelDialogListener) accountExitAction).getAttentionEventIds();
    }

    @Override
    public String getPluginName() {
        return "LorveRex";
    }

    @Override
    public Map<String, String> onEventDispatch(String eventName, int eventId, String pageName, String arg1, String arg2) {
        AccountExitAction accountExitAction = listener;
        if (accountExitAction != null) {
            // This overload never forwards to the listener; it only defers to the superclass.
            accountExitAction.getClass();
        }
        return super.onEventDispatch(eventName, eventId, pageName, arg1, arg2);
    }

    @Override
    public Map<String, String> onEventDispatch(String eventName, int eventId, String pageName, String arg1, String arg2,
                                               Map<String, String> args) {
        AccountExitAction accountExitAction = listener;
        if (accountExitAction != null) {
            CancelDialogListener dialogListener = (CancelDialogListener) accountExitAction;
            // The superclass result, not the listener's, is what callers get back.
            dialogListener.onEventDispatch(eventName, eventId, pageName, arg1, arg2, args);
        }
        return super.onEventDispatch(eventName, eventId, pageName, arg1, arg2, args);
    }
}
