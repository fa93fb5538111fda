package app.cloudparse;

import android.content.Context;

import com.alrivik.feature.account.AccountManager;

/**
 * Gate in front of the cloud drive's fast download and save-to-cloud: the work needs a signed-in
 * account. With one (or when the check is skipped) the work runs at once; without one the
 * login step runs instead, which runs the work once the user has signed in.
 */
public final class CloudParseManager {

    public static final CloudParseManager INSTANCE = new CloudParseManager();

    private CloudParseManager() {
    }

    /**
     * Asks for access to the cloud drive for the item {@code title} on behalf of {@code source}
     * (e.g. "kkfastdown") shown in {@code mode} ("fullscreen" or "normal"): runs {@code onAccess}
     * when signed in or when {@code skipLogin}, else {@code onLoginNeeded}.
     */
    public void requestAccess(Context context, String title, String source, String mode,
                              Runnable onAccess, Runnable onLoginNeeded, boolean skipLogin) {
        if (skipLogin || AccountManager.getInstance().isLogin()) {
            if (onAccess != null) {
                onAccess.run();
            }
        } else if (onLoginNeeded != null) {
            onLoginNeeded.run();
        }
    }

    /** The same gate for parsing {@code url} into the cloud drive. */
    public void parse(Context context, String url, String source, String mode,
                      Runnable onAccess, Runnable onLoginNeeded, boolean skipLogin) {
        requestAccess(context, url, source, mode, onAccess, onLoginNeeded, skipLogin);
    }
}
