package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile;

import org.jetbrains.annotations.NotNull;

/**
 * Callback invoked with the non-null recent-document model that was selected.
 */
public interface CategoryFilesBinder {
  void onItemSelected(@NotNull RecentDocAssembleFileModel recentDocAssembleModel);
}
