/*
 * Callbacks a backup card sends about its devices: one item changing, a page selected with its
 * possibly null device, and a reset.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup;

import org.jetbrains.annotations.Nullable;

public interface BackupPageListener {
    void onItemChanged(@Nullable BackupDeviceData backupDeviceData);

    void onItemSelected(int position, @Nullable BackupDeviceData backupDeviceData);

    void onReset();
}
