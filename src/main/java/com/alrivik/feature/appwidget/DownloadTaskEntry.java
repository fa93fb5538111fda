package com.alrivik.feature.appwidget;

import android.content.Intent;

import appcontext.AppContextHolder;

/**
 * Posted after the widget guide's go button: leaves to the phone's desktop, where the user adds
 * the widget.
 */
final class DownloadTaskEntry implements Runnable {

    @Override
    public void run() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getContext().startActivity(intent);
    }
}
