package app.scan;

/**
 * The home page's source of import entries. HomePagePresenter holds its recommend model under this
 * type and reads the entries from the concrete ScanImportList.
 */
public interface ScanImportSource {
}
