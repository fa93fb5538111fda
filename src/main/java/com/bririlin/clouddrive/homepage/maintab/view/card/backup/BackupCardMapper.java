/*
 * Adapts BackupCardViewModel.toCardState to a callback; an argument that is not a
 * LowStorageBackupGuideState throws ClassCastException.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup;

import app.clouddrive2.LowStorageBackupGuideState;

import functional.Callback2;

public final class BackupCardMapper implements Callback2 {
    @Override
    public final Object invoke(Object obj) {
        return BackupCardViewModel.toCardState((LowStorageBackupGuideState) obj);
    }
}
