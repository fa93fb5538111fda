/*
 * Stand-in for the Flutter engine's embedding API (io.flutter.*), which no registry serves and
 * so can't be had here. There is no Dart runtime: messages go to handlers registered on the same
 * side, within this process.
 */
package io.flutter.embedding.engine.systemchannels;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

/** The "flutter/platform" channel, over which Flutter asks the platform for system UI styles. */
public class PlatformChannel {
  @NonNull public final MethodChannel channel;

  public PlatformChannel(@NonNull DartExecutor dartExecutor) {
    channel = new MethodChannel(dartExecutor, "flutter/platform");
  }

  /** The brightness of system bar icons: DARK icons suit a light bar, LIGHT icons a dark one. */
  public enum Brightness {
    LIGHT,
    DARK
  }

  /** Colors and icon brightness of the status and navigation bars; null fields are left as they are. */
  public static class SystemChromeStyle {
    @Nullable public final Integer statusBarColor;
    @Nullable public final Brightness statusBarIconBrightness;
    @Nullable public final Boolean systemStatusBarContrastEnforced;
    @Nullable public final Integer systemNavigationBarColor;
    @Nullable public final Brightness systemNavigationBarIconBrightness;
    @Nullable public final Integer systemNavigationBarDividerColor;
    @Nullable public final Boolean systemNavigationBarContrastEnforced;

    public SystemChromeStyle(
        @Nullable Integer statusBarColor,
        @Nullable Brightness statusBarIconBrightness,
        @Nullable Boolean systemStatusBarContrastEnforced,
        @Nullable Integer systemNavigationBarColor,
        @Nullable Brightness systemNavigationBarIconBrightness,
        @Nullable Integer systemNavigationBarDividerColor,
        @Nullable Boolean systemNavigationBarContrastEnforced) {
      this.statusBarColor = statusBarColor;
      this.statusBarIconBrightness = statusBarIconBrightness;
      this.systemStatusBarContrastEnforced = systemStatusBarContrastEnforced;
      this.systemNavigationBarColor = systemNavigationBarColor;
      this.systemNavigationBarIconBrightness = systemNavigationBarIconBrightness;
      this.systemNavigationBarDividerColor = systemNavigationBarDividerColor;
      this.systemNavigationBarContrastEnforced = systemNavigationBarContrastEnforced;
    }
  }
}
