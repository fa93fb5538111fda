/*
 * Package-private hook that starts the download of one ResInfo item, given a context, an optional
 * cached Resource2, a load config and download options.
 */
package com.alrivik.chat.config;

import android.content.Context;

import com.alrivik.chat.config.download.DownloadOptions;
import com.alrivik.chat.config.download.LoadConfig;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

interface DownloadLauncher {
    void launch(@NotNull Context context, @NotNull ResInfo item, @Nullable Resource2 cache, @NotNull LoadConfig config, @NotNull DownloadOptions options);
}
