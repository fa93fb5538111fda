package skpdf;

/**
 * The scan module's PDF compress manager (ScanServices.getPrimaryService); its callers use no member of it yet.
 */
public interface PdfCompressManager {
}
