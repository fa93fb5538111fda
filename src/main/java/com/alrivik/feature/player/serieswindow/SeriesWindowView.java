/*
 * View contract for the series window. It receives a Flutter view wrapper to attach and is driven
 * through start, resume, pause, stop and destroy calls.
 */
package com.alrivik.feature.player.serieswindow;

import com.alrivik.feature.flutter.NewFlutterViewWrapper;

import org.jetbrains.annotations.NotNull;

import mvp.BaseShareListener;

public interface SeriesWindowView extends BaseShareListener {
    void attachFlutterView(@NotNull NewFlutterViewWrapper newFlutterViewWrapper);

    void onDestroy();

    void onPause();

    void onResume();

    void onStart();

    void onStop();
}
