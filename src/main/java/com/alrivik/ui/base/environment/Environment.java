package com.alrivik.ui.base.environment;

import android.app.Activity;
import android.content.Context;

import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

/** What a controller is created in: the activity and its window manager. */
public interface Environment {

    Context getContext();

    Activity getActivity();

    WindowManager2 getWindowManager();
}
