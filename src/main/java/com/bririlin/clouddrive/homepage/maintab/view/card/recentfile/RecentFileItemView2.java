package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile;

/**
 * Contract for an item view that can be told to refresh itself.
 */
public interface RecentFileItemView2 {
    public void refresh();
}
