package com.norveza.platform.widgets.actionbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

import com.norveza.platform.framework.util.TempObjectStore;

import java.lang.ref.WeakReference;

/**
 * Shows an ActionBarConfig as a page of its own, for devices where the bottom dialog does not
 * work. The launcher puts the config in TempObjectStore under "action_bar_activity_launcher"
 * right before starting this activity; without one the page closes at once.
 */
public class ActionBarActivity extends Activity {
    public static final String LAUNCHER_KEY = "action_bar_activity_launcher";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object launcher = TempObjectStore.take(LAUNCHER_KEY);
        if (!(launcher instanceof ActionBarConfig)) {
            finish();
            return;
        }
        ActionBarConfig config = (ActionBarConfig) launcher;
        config.activityRef = new WeakReference<>(this);
        ActionBarView view = new ActionBarView(this, false);
        view.setBackgroundColor(Color.WHITE);
        view.setCloseRunnable(config::close);
        config.applyToView(view);
        setContentView(view);
    }
}
