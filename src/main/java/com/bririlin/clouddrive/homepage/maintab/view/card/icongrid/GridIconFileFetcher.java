/*
 * Contract for fetching the content at url into targetFile, with key passed along, and reporting a
 * Boolean outcome through result.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.icongrid;

import java.io.File;

import kotlin.Unit;

import functional.Callback2;

import org.jetbrains.annotations.NotNull;

public interface GridIconFileFetcher {
    void fetchFile(
        @NotNull String url,
        @NotNull String key,
        @NotNull File targetFile,
        @NotNull Callback2<? super Boolean, Unit> result
    );
}
