package com.alrivik.feature.study.main.scancode;

/** Handles a scanned drug trace code: its lookup page is opened (see {@link #CMS_URL_TEMPLATE}). */
public class DrugCodeHandler {

    /** The CMS key of the lookup page's address template ("{code}" stands for the code). */
    public static final String CMS_URL_TEMPLATE = "cms_drug_code_query_url";

    public void handle(ScanCodeRequest request, ScanCodeCallback callback) {
        boolean handled = CodePageOpener.open(request, CMS_URL_TEMPLATE);
        if (callback != null) {
            callback.onHandled(handled, request);
        }
    }
}
