/*
 * Builds one PDF compress manager, one no-compress file manager and one page manager in the
 * constructor and returns those same objects from every getter, so all callers of one ScanServices
 * share its managers.
 */
package com.bririlin.scank;

public class ScanServices {
    private final skpdf.PdfCompressManager primaryService;
    private final skpdf.PdfFileNoCompressManager secondaryService;
    private final skpdf.PdfPageManager tertiaryService;

    public ScanServices() {
        primaryService = new skpdf.PdfCompressManagerImpl();
        secondaryService = new skpdf.PdfFileNoCompressManager();
        tertiaryService = new skpdf.PdfPageManagerImpl();
    }

    public skpdf.PdfFileNoCompressManager getSecondaryService() {
        return secondaryService;
    }

    public skpdf.PdfPageManager getTertiaryService() {
        return tertiaryService;
    }

    public skpdf.PdfCompressManager getPrimaryService() {
        return primaryService;
    }
}
