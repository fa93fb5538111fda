package com.norveza.platform.reach;

import android.app.Activity;

/**
 * Handler for one reach action name, with registration lifecycle hooks.
 */
public interface ReachProcessor {

    void onRegister();

    void onUnregister();

    void process(Activity activity, ReachReceiveData event);
}
