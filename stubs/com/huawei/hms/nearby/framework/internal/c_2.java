package com.huawei.hms.nearby.framework.internal;

import android.app.Application;

/**
 * Stand-in for the Huawei HMS Nearby SDK's application holder (com.huawei.hms:nearby, served by
 * no public registry that this build reaches; the name is the SDK's shrunk one): keeps the
 * application the SDK was set up with. No nearby device service runs behind it.
 */
public final class c_2 {

    private static volatile Application application;

    private c_2() {
    }

    public static void a(Application app) {
        application = app;
    }
}
