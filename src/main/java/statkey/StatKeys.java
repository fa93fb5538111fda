package statkey;

import app.camera.contract.StatEvent;

/**
 * Statistics events of the reading hub's operation dialogs.
 */
public final class StatKeys {

    /** An operation popup was closed (act_id, reason_id). */
    public static final StatEvent POPUP_CLOSE =
            StatEvent.ofBasic("page_novel_operate", "popup_close", "novel.popup.close");

    private StatKeys() {
    }
}
