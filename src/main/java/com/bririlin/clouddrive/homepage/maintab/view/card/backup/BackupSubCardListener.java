package com.bririlin.clouddrive.homepage.maintab.view.card.backup;

import org.jetbrains.annotations.Nullable;

/**
 * The item may be null, for example when the selected position has no data.
 */
public interface BackupSubCardListener {
    void onRefresh();

    void onItemUpdated(@Nullable BackupDeviceData backupDeviceData);

    void onItemSelected(int i, @Nullable BackupDeviceData backupDeviceData);

    /** The speed-mode guide of the card was clicked. */
    void onSpeedModeGuideClick();
}
