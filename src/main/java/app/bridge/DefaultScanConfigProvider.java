/*
 * Declares no members, so it uses only what ScanConfigProvider provides by default.
 */
package app.bridge;

import service.ScanConfigProvider;

public class DefaultScanConfigProvider implements ScanConfigProvider {
}
