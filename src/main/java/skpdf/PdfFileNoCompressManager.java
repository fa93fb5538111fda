package skpdf;

/**
 * The scan module's manager of PDFs exported without compression (ScanServices.getSecondaryService); its
 * callers use no member of it yet.
 */
public class PdfFileNoCompressManager {
}
