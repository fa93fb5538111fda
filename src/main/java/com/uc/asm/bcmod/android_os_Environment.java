/*
 * Returns the app-specific external files directory from the held context, which can be null when
 * shared storage is unavailable.
 */
package com.uc.asm.bcmod;

import appcontext.AppContextHolder;

import java.io.File;

public class android_os_Environment {

    public static File getSafeExternalDirectory() {
        return AppContextHolder.getContext().getExternalFilesDir(null);
    }
}
