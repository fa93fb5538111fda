/*
 * Watches login dialog events. On one event id it drops the controller's dialog reference and
 * clears its dialog-creating flag, so a later request can build a fresh dialog.
 */
package com.alrivik.feature.personal.mianpage;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogCmdListener;

public final class PersonalDialogActionHandler implements ProDialogCmdListener {
    public final PersonalController owner;

    public PersonalDialogActionHandler(PersonalController controller) {
        this.owner = controller;
    }

    @Override
    public final void onDialogEvent(ProDialog3 proDialog3, int index, int eventId, Object obj) {
        // Any other event id is ignored.
        if (eventId == 9507094) {
            PersonalController controller = this.owner;
            PersonalController.setLoginDialogRef(controller, null);
            PersonalController.getLoginDialogCreating(controller).set(false);
        }
    }
}
