/*
 * Keeps a BackupSubCardView in step with its ViewPager2: on each page selection it records the new
 * index in the view's currentPosition and forwards the index, plus the item at that index, to the
 * card's listener.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.backup;

import androidx.viewpager2.widget.ViewPager2;

import kotlin.collections.CollectionsKt;

public final class BackupPageChangeCallback extends ViewPager2.OnPageChangeCallback {
    final BackupSubCardView subCardView;

    BackupPageChangeCallback(BackupSubCardView backupSubCardView) {
        this.subCardView = backupSubCardView;
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        BackupSubCardView backupSubCardView = this.subCardView;
        // Stored before notifying, so a listener that reads currentPosition back sees the new
        // page.
        backupSubCardView.currentPosition = position;
        BackupPageListener backupPageListener = backupSubCardView.cardListener;
        if (backupPageListener != null) {
            // getOrNull yields null when position is outside items, e.g. position 3 with two
            // items, so the listener must accept a null device.
            backupPageListener.onItemSelected(position, CollectionsKt.getOrNull(backupSubCardView.items, position));
        }
    }
}
