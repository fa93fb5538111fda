package app.bridge;

import hostapi.OfficeHelper;

/**
 * Declares no members, so all OfficeHelper behaviour comes from the interface itself.
 */
public class DefaultBridgeListener implements OfficeHelper {
}
