/*
 * Declares no members, so it uses only what ScanExportProvider provides by default.
 */
package app.bridge;

import service.ScanExportProvider;

public class DefaultScanExportProvider implements ScanExportProvider {
}
