/*
 * Declares the hooks a Flutter page view must handle: back navigation, activity results,
 * notifications, pause, resume, stop and gesture toggling, on top of the presenter and
 * theme-change callbacks.
 */
package com.alrivik.feature.flutter;

import android.content.Intent;
import android.os.Message;

import com.alrivik.ui.prodialog.ThemeChangeListener;

import mvp.BasePresenter;

public interface FlutterPageView extends BasePresenter, ThemeChangeListener {
    boolean canGoBack();

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void onNotification(int id, Message message);

    void onPause();

    void onResume();

    void onStop();

    void setGestureEnabled(boolean enabled);
}
