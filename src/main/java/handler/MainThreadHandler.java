package handler;

import android.os.Looper;

import util.BaseTaskHandler;

/**
 * A named handler for the main thread's tasks; the name only shows in toString.
 */
public class MainThreadHandler extends BaseTaskHandler {

    public MainThreadHandler(String name, Looper looper) {
        super(name, looper);
    }
}
