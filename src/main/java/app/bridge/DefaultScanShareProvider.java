/*
 * Declares no members, so it uses only what ScanShareProvider provides by default.
 */
package app.bridge;

import service.ScanShareProvider;

public class DefaultScanShareProvider implements ScanShareProvider {
}
