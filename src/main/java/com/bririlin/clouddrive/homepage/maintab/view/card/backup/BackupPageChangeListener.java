/*
 * Keeps a BackupSubCardView in step with its ViewPager2. On each page selection it stores the
 * position in the view, then reports it to the view's listener.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup;

import androidx.viewpager2.widget.ViewPager2;

import kotlin.collections.CollectionsKt;

public final class BackupPageChangeListener extends ViewPager2.OnPageChangeCallback {
    final BackupSubCardView cardView;

    BackupPageChangeListener(BackupSubCardView backupSubCardView) {
        this.cardView = backupSubCardView;
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        BackupSubCardView backupSubCardView = this.cardView;
        // The position is stored before the listener runs, so the listener already sees the new
        // currentPosition.
        backupSubCardView.currentPosition = position;
        BackupSubCardListener backupSubCardListener = backupSubCardView.listener;
        if (backupSubCardListener != null) {
            // getOrNull returns null for a position past the end of items; the listener still gets
            // the index.
            backupSubCardListener.onItemSelected(position, CollectionsKt.getOrNull(backupSubCardView.items, position));
        }
    }
}
