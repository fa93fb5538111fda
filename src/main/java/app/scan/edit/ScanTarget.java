package app.scan.edit;

/**
 * The book-scan page builder that a capture hands on (single page or left/right pair); the
 * capture and split code take it by this type and use the builder it is.
 */
public interface ScanTarget {
}
