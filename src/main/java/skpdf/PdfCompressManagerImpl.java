package skpdf;

/**
 * The PDF compress manager that ScanServices builds.
 */
public class PdfCompressManagerImpl implements PdfCompressManager {
}
