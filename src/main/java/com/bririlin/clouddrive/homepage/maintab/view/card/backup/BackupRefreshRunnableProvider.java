/*
 * Supplies a Runnable that calls BackupSubCardView.autoScroll on the captured card view. Each
 * invoke returns a new lambda.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup;

import kotlin.jvm.functions.Function0;

public final class BackupRefreshRunnableProvider implements Function0 {
    public final BackupSubCardView cardView;

    public BackupRefreshRunnableProvider(BackupSubCardView backupSubCardView) {
        this.cardView = backupSubCardView;
    }

    @Override
    public final Object invoke() {
        int initialIndex = BackupSubCardView.INITIAL_INDEX;
        BackupSubCardView cardView = this.cardView;
        // The lambda holds the card view, so the view stays reachable while the Runnable is queued
        // or kept.
        return (Runnable) () -> BackupSubCardView.autoScroll(cardView);
    }
}
