package com.alrivik.ui.base.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.alrivik.ui.base.environment.BaseEnvironment;
import com.alrivik.ui.base.environment.Environment;
import com.alrivik.ui.base.environment.EnvironmentContext;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import ui.windowstack.WindowStackController;

/**
 * A feature controller. It is created the first time one of the message or notification ids it
 * is bound to arrives, gets its environment through {@link #onCreate}, and then receives every
 * bound message and notification. It follows the activity's lifecycle until the activity exits.
 */
public abstract class AbstractController {

    private WindowEnvironment mEnv;
    private boolean mCreated;

    /** Hands the environment over and runs {@link #onCreate} once. */
    final synchronized void attach(WindowEnvironment env) {
        if (mCreated) {
            return;
        }
        mEnv = env;
        mCreated = true;
        onCreate(env);
    }

    final boolean isCreated() {
        return mCreated;
    }

    /**
     * The controller is created in {@code env}. The call passes through the variants below, from
     * the window environment to the plain environment; a subclass overrides the one it needs.
     */
    protected void onCreate(WindowEnvironment env) {
        // A controller that another one creates and hands its environment gets it here.
        mEnv = env;
        onCreate((BaseEnvironment) env);
    }

    protected void onCreate(BaseEnvironment env) {
        if (env instanceof EnvironmentContext) {
            onCreate((EnvironmentContext) env);
        } else {
            onCreate((Environment) env);
        }
    }

    protected void onCreate(EnvironmentContext env) {
        onCreate((Environment) env);
    }

    protected void onCreate(Environment env) {
    }

    /** A message bound to this controller; results go back in {@code msg.obj}. */
    public void onMessage(int what, Message msg) {
    }

    /** A notification bound to this controller. */
    public void onNotification(int what, Message msg) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public WindowEnvironment getEnv() {
        return mEnv;
    }

    public WindowManager2 getWindowManager() {
        return mEnv == null ? null : mEnv.getWindowManager();
    }

    public Context getContext() {
        return mEnv == null ? null : mEnv.getContext();
    }

    public Activity getActivity() {
        return mEnv == null ? null : mEnv.getActivity();
    }

    public WindowStackController getWindowStackManager() {
        return mEnv == null ? null : mEnv.getStackController();
    }
}
