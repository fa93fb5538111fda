package skpdf;

/**
 * The scan module's PDF page manager (ScanServices.getTertiaryService); its callers use no member of it
 * yet.
 */
public interface PdfPageManager {
}
