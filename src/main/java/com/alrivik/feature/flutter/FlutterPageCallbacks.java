/*
 * Contract for a Flutter page presenter: host lifecycle hooks, activity results, notifications, an
 * active-state query and a full-screen toggle, plus theme awareness.
 */
package com.alrivik.feature.flutter;

import android.content.Intent;
import android.os.Message;

import com.alrivik.ui.prodialog.ThemeAware;

import mvp.Presenter;

public interface FlutterPageCallbacks extends Presenter, ThemeAware {

    void onResume();

    void onPause();

    void onStop();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNotification(int id, Message msg);

    boolean isPageActive();

    void setFullScreen(boolean fullScreen);
}
