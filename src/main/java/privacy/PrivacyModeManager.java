package privacy;

import com.ucweb.common.util.msg.MessageDef;

import fv2.PreferenceStore;
import incognito.IncognitoConstants;
import messaging.EventCenter;
import messaging.MessageBus;

/**
 * Keeps the browser's incognito (traceless) mode: whether it is on is kept in the settings under
 * {@link IncognitoConstants#INCOGNITO_MODE}, and each switch is announced with
 * {@link IncognitoConstants#INCOGNITO_STATE_CHANGED}. The search, history, recent, CMS and
 * Flutter pages ask it under the names they use (incognito, privacy, private mode).
 */
public final class PrivacyModeManager {

    private static final PrivacyModeManager INSTANCE = new PrivacyModeManager();

    private PrivacyModeManager() {
    }

    public static PrivacyModeManager getInstance() {
        return INSTANCE;
    }

    /** Whether incognito browsing is on now. */
    public boolean isIncognito() {
        return PreferenceStore.getBoolean(IncognitoConstants.INCOGNITO_MODE, false);
    }

    public boolean isIncognitoMode() {
        return isIncognito();
    }

    public boolean isIncognitoEnabled() {
        return isIncognito();
    }

    public boolean isPrivacyMode() {
        return isIncognito();
    }

    public boolean isPrivateMode() {
        return isIncognito();
    }

    /** Switches incognito on; the change is announced only when the mode really changes. */
    public void enableIncognito() {
        setIncognito(true);
    }

    /** Switches incognito off; the change is announced only when the mode really changes. */
    public void disablePrivacyMode() {
        setIncognito(false);
    }

    /**
     * Before a page opens in a new window stack: the current stack takes the mode now in force,
     * so the new stack (created with the current stack's mode) is traceless exactly when
     * incognito is on.
     */
    public void prepareNewWindow() {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SET_CURRENT_WINDOW_STACK_MODE, 0, 0,
                Boolean.valueOf(isIncognito()));
    }

    private synchronized void setIncognito(boolean enabled) {
        if (isIncognito() == enabled) {
            return;
        }
        PreferenceStore.putBoolean(IncognitoConstants.INCOGNITO_MODE, enabled);
        EventCenter.getInstance().sendNotificationWithArgs(IncognitoConstants.INCOGNITO_STATE_CHANGED,
                enabled ? 1 : 0, 0, Boolean.valueOf(enabled));
    }
}
