/*
 * Declares no members, so it uses only what ScanEntryProvider provides by default.
 */
package app.bridge;

import service.ScanEntryProvider;

public class DefaultScanEntryProvider implements ScanEntryProvider {
}
