/*
 * Holds the page name and SPM prefix that the sniffer's event classes build their events from,
 * plus the dialog close event.
 */
package com.alrivik.feature.clouddrive.sniffer;

import app.camera.contract.StatEvent;

/** The statistics events of the resource sniffer dialog. */
public final class SnifferStatDefs {

    public static final String PAGE = "page_clouddrive_sniffer";
    public static final String SPM = "a2s0k.sniffer";

    public static final StatEvent DIALOG_CLOSE = StatEvent.ofBasic(PAGE, "sniffer_dialog_close", SPM + ".dialog.close");

    private SnifferStatDefs() {
    }
}
