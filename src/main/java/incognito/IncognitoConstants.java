package incognito;

import com.ucweb.common.util.msg.NotificationDef;

/**
 * Names of the incognito (no-trace) mode: the notification sent when it is switched, the setting
 * key it is kept under, and the home page notice notifications that follow a switch.
 */
public final class IncognitoConstants {

    /** Incognito mode was switched on or off. */
    public static final int INCOGNITO_STATE_CHANGED = NotificationDef.N_INCOGNITO_MODE_CHANGED;

    /** The setting that holds whether incognito mode is on (false when unset). */
    public static final String INCOGNITO_MODE = "key_incognito_mode";

    /** The home page notice is to be cleared. Ids of a block NotificationDef does not use. */
    public static final int N_NOTICE_RESET = 131401;

    /** The home page notice is to be read again. */
    public static final int N_NOTICE_REFRESH = 131402;

    private IncognitoConstants() {
    }
}
