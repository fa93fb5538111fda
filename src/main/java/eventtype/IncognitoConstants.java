package eventtype;

/**
 * Event ids the settings dispatcher hands to its observers about the user's asset space: the asset
 * list was loaded or updated, and the account session became ready (its data is Boolean.TRUE when
 * the user is signed in). Ids of a block NotificationDef does not use.
 */
public final class IncognitoConstants {

    /** The asset list was loaded or changed. */
    public static final int ASSETS_UPDATED = 131403;

    /** The account session is ready; data is Boolean.TRUE when it has a signed-in user. */
    public static final int SESSION_READY = 131404;

    private IncognitoConstants() {
    }
}
