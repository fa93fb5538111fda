/*
 * Declares no members, so it uses only what ScanUploadProvider provides by default.
 */
package app.bridge;

import service.ScanUploadProvider;

public class DefaultScanUploadProvider implements ScanUploadProvider {
}
