/*
 * Kotlin supplier that builds a new Runnable on every invoke; each Runnable calls
 * BackupSubCardView.autoScroll on the captured view, so it can be posted again and again.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup;

import kotlin.jvm.functions.Function0;

public final class BackupRunnableProvider implements Function0 {
    public final BackupSubCardView view;

    public BackupRunnableProvider(BackupSubCardView backupSubCardView) {
        this.view = backupSubCardView;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        BackupSubCardView backupSubCardView = this.view;
        return (Runnable) () -> {
            BackupSubCardView.autoScroll(backupSubCardView);
        };
    }
}
