/*
 * Reapplies a dialog's styling on skin change by running each Runnable in the dialog's
 * pendingActions list, in list order.
 */
package com.norveza.platform.widgets.dialog;

import b60.SkinAware;

public final class RunnableListRunner implements SkinAware {
    public final PlatformDialog dialog;

    public RunnableListRunner(PlatformDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onSkinUpdate() {
        // An exception thrown by one action stops every action after it.
        for (Runnable action : this.dialog.pendingActions) {
            action.run();
        }
    }

}
