/*
 * Declares events on the sniffer page whose SPMs extend SnifferStatDefs.SPM by a section and an
 * action, e.g. "a2s0k.sniffer" + ".save.all". SAVE_DIALOG_CLOSE is sent by
 * SnifferStatHelper.statSaveDialogClose.
 */
package com.alrivik.feature.clouddrive.sniffer;

import app.camera.contract.StatEvent;

/** The statistics events of the sniffer's float page and save dialog. */
public final class SnifferStatKeys {

    public static final StatEvent DIALOG_SHOW =
            StatEvent.ofBasic(SnifferStatDefs.PAGE, "sniffer_dialog_show", SnifferStatDefs.SPM + ".dialog.show");
    public static final StatEvent DIALOG_SCENE =
            StatEvent.ofBasic(SnifferStatDefs.PAGE, "sniffer_dialog_scene", SnifferStatDefs.SPM + ".dialog.scene");
    public static final StatEvent DEEP_GUIDE_SHOW =
            StatEvent.ofBasic(SnifferStatDefs.PAGE, "sniffer_deep_guide_show", SnifferStatDefs.SPM + ".deep_guide.show");
    public static final StatEvent SAVE_ALL =
            StatEvent.ofBasic(SnifferStatDefs.PAGE, "sniffer_save_all", SnifferStatDefs.SPM + ".save.all");
    /**
     * Must keep SnifferStatDefs initialized first; as a plain static reference that happens when
     * this class loads.
     */
    public static final StatEvent SAVE_DIALOG_CLOSE =
            StatEvent.ofBasic(SnifferStatDefs.PAGE, "sniffer_save_dialog_close", SnifferStatDefs.SPM + ".save_dialog.close");

    private SnifferStatKeys() {
    }
}
