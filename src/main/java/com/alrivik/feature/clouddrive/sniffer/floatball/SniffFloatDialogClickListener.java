/*
 * Forwards each dialog click, with its target, id and data, to the presenter's static
 * handleDialogClick, and returns false whatever that call does.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.prodialog.DialogClickHandler;

public final class SniffFloatDialogClickListener implements DialogClickHandler {

    /**
     * Presenter that receives the forwarded clicks, fixed at construction.
     */
    public final SniffFloatPagePresenter presenter;

    public SniffFloatDialogClickListener(SniffFloatPagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final boolean onDialogClick(DialogCommandTarget dialogCommandTarget, int id, Object data) {
        SniffFloatPagePresenter.handleDialogClick(this.presenter, dialogCommandTarget, id, data);
        return false;
    }
}
