/*
 * Declares no members, so it uses only what ScanHistoryProvider provides by default.
 */
package app.bridge;

import service.ScanHistoryProvider;

public class DefaultScanHistoryProvider implements ScanHistoryProvider {
}
