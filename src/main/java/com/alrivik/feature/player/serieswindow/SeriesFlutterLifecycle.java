/*
 * View contract that takes a Flutter view wrapper and receives its host's start, resume, pause,
 * stop and destroy callbacks.
 */
package com.alrivik.feature.player.serieswindow;

import com.alrivik.feature.flutter.NewFlutterViewWrapper;

import org.jetbrains.annotations.NotNull;

import locator.BaseView;

public interface SeriesFlutterLifecycle extends BaseView {
    void attachFlutterView(@NotNull NewFlutterViewWrapper newFlutterViewWrapper);

    void onDestroy();

    void onPause();

    void onResume();

    void onStart();

    void onStop();
}
