/* Stand-in for the app store's split install library (com.google.android.play.core): no store delivers modules here, so no module is installed and every install fails. */
package com.google.android.play.core.splitinstall.model;

public final class SplitInstallSessionStatus {
    public static final int INSTALLED = 5;
    public static final int FAILED = 6;
    public static final int CANCELED = 7;

    private SplitInstallSessionStatus() {
    }
}
