/*
 * Kotlin no-argument supplier that fetches the home_backup_data SharedPreferences through
 * PrefsUtils on every invoke, letting callers defer the lookup until needed.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup;

import android.content.SharedPreferences;

import app.clouddrive.data.PrefsUtils;

import kotlin.jvm.functions.Function0;

public final class BackupDataSupplier implements Function0<SharedPreferences> {
    public BackupDataSupplier() {
    }

    @Override // kotlin.jvm.functions.Function0
    public final SharedPreferences invoke() {
        return PrefsUtils.getPrefs("home_backup_data");
    }
}
