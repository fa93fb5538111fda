package com.bririlin.clouddrive.homepage.maintab.view.card.backup;

import app.clouddrive.data.PrefsUtils;

import kotlin.jvm.functions.Function0;

public final class BackupDataSupplier implements Function0 {
    public BackupDataSupplier() {
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Reads the home_backup_data preference again on every call.
        return PrefsUtils.getPrefs("home_backup_data");
    }
}
