package skpdf;

/**
 * The PDF page manager that ScanServices builds.
 */
public class PdfPageManagerImpl implements PdfPageManager {
}
