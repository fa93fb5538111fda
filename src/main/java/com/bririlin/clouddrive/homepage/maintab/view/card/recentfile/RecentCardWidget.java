package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile;

import com.bririlin.kmp.kmp_clouddrive.file.model.response.RecentFilesModel;

import org.jetbrains.annotations.NotNull;

/**
 * Single-method contract for a widget that consumes a non-null recent-files response model.
 */
public interface RecentCardWidget {
  void onResponse(@NotNull RecentFilesModel recentFilesModel);
}
