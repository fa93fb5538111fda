package com.alrivik.feature.study.main.scancode;

/** Handles a scanned drug trace code: its lookup page is opened (see {@link #URL_TEMPLATE}). */
public class DrugCodeHandler {

    /**
     * The lookup page's address template ("{code}" stands for the code). The tree names neither the
     * address nor a remote key for it, so it stays empty and such codes are not handled.
     */
    public static final String URL_TEMPLATE = "";

    public void handle(ScanCodeRequest request, ScanCodeCallback callback) {
        boolean handled = CodePageOpener.open(request, URL_TEMPLATE);
        if (callback != null) {
            callback.onHandled(handled, request);
        }
    }
}
