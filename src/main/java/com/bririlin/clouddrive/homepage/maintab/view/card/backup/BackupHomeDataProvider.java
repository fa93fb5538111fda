/*
 * Reads the group config entry home_backup_data from CloudGroupConfigStore on every invoke and
 * returns it untyped.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup;

import kotlin.jvm.functions.Function0;

import groupconfig.CloudGroupConfigStore;

public final class BackupHomeDataProvider implements Function0 {
    @Override
    public final Object invoke() {
        return CloudGroupConfigStore.get("home_backup_data");
    }
}
