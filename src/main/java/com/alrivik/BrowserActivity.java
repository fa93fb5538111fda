package com.alrivik;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.alrivik.main.MainController;

/**
 * The activity that hosts the app: its {@link MainController} builds the windows and gets every
 * lifecycle event, intent, result and key of the activity.
 */
public class BrowserActivity extends AppCompatActivity {

    private MainController controller;
    private boolean firstPreDrawHandled;

    public static boolean isFirstPreDrawHandled(BrowserActivity activity) {
        return activity.firstPreDrawHandled;
    }

    public static void setFirstPreDrawHandled(BrowserActivity activity, boolean handled) {
        activity.firstPreDrawHandled = handled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new MainController(this);
        controller.onCreate();
        View decor = getWindow().getDecorView();
        decor.getViewTreeObserver().addOnPreDrawListener(new ActivityPreDrawListener(this, decor));
    }

    @Override
    protected void onStart() {
        super.onStart();
        controller.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.onResume();
    }

    @Override
    protected void onPause() {
        controller.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        controller.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        controller.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        controller.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        controller.onAttachToWindow();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        controller.onTrimMemory(level);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        controller.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return controller.dispatchKey(event) || super.dispatchKeyEvent(event);
    }
}
