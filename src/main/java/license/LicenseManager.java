package license;

import android.content.Context;

/**
 * The start's view of the licence (privacy) agreement. The agreement itself, its dialog and the
 * stored acceptance are {@link PrivacyAgreementManager}'s; this class adds the basic mode: the
 * app running while the agreement has been asked for and is not yet accepted, in which only the
 * simple pages are open.
 */
public final class LicenseManager {

    private static final LicenseManager INSTANCE = new LicenseManager();

    private Context context;
    private volatile boolean dialogRequested;
    private volatile boolean basicModeSelected;

    private LicenseManager() {
    }

    public static LicenseManager getInstance() {
        return INSTANCE;
    }

    /** Whether the user has accepted the agreement (stored, so it holds across starts). */
    public static boolean isLicenseAccepted(Context context) {
        return PrivacyAgreementManager.ensureSettingsLoaded(context);
    }

    /**
     * Asks for the agreement unless it is accepted already, in which case onAccepted runs at
     * once. onShown runs when the dialog goes up, onAccepted once the user agrees, onRefused when
     * the user declines.
     */
    public void showLicenseDialog(Context context, Runnable onShown, final Runnable onAccepted,
            final Runnable onRefused) {
        this.context = context != null ? context.getApplicationContext() : null;
        if (!isLicenseAccepted(context)) {
            dialogRequested = true;
        }
        PrivacyAgreementManager.getInstance().checkPrivacy(context, onShown, () -> {
            basicModeSelected = false;
            if (onAccepted != null) {
                onAccepted.run();
            }
        }, () -> {
            basicModeSelected = true;
            if (onRefused != null) {
                onRefused.run();
            }
        });
    }

    /** The app runs without an accepted agreement: it was asked for and not (yet) accepted. */
    public boolean isBasicMode() {
        return dialogRequested && !isLicenseAccepted(context);
    }

    /** In basic mode because the user declined the agreement, not only because it is still open. */
    public boolean isBasicModeSelected() {
        return isBasicMode() && basicModeSelected;
    }
}
