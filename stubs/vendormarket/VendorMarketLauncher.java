package vendormarket;

/**
 * Stand-in for the phone maker's app-store SDK that opens the store's comment page for this app,
 * which no registry serves. Without the SDK the comment page cannot be opened, so every attempt
 * answers false and the caller falls back to the store's plain detail page.
 */
public final class VendorMarketLauncher {

    private VendorMarketLauncher() {
    }

    /** Opens the store's comment page; true when it was opened, here always false. */
    public static boolean tryOpenComment() {
        return false;
    }
}
