package com.alrivik.feature.clouddrive.tornevo;

/**
 * Clears the phone-to-computer transfer popups off the screen: when another cloud drive popup
 * (a share link, a token dialog) is about to show, or when the account changes.
 */
public final class TorneVoHelper {

    private TorneVoHelper() {
    }

    /** Closes every transfer dialog that shows. */
    public static void closeAll() {
        TransferBaseDialog.dismissAll();
    }

    /** Puts the transfer popups back to nothing shown. */
    public static void reset() {
        closeAll();
    }
}
