/*
 * Passes every ProDialog3 click to PersonalController.handleBindFailureGuideClick and returns the
 * boolean that method gives back to the dialog.
 */
package com.alrivik.feature.personal.mianpage;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

public final class PersonalDialogClickHandler implements ProDialogClickListener {
    public PersonalDialogClickHandler() {
    }

    @Override
    public final boolean onDialogClick(ProDialog3 proDialog3, int viewId, Object obj) {
        return PersonalController.handleBindFailureGuideClick(proDialog3, viewId, obj);
    }
}
