/*
 * Keeps one process-wide ScankDependencies in a static field. SK's instance initializer sets it,
 * and other code reads it through getInstance; each setInstance call replaces the previous value.
 */
package com.bririlin.scank;

import androidx.annotation.NonNull;

import appbase.Logger;

public class ScankHolder {

    private static ScankDependencies instance;

    @NonNull
    public static ScankDependencies getInstance() {
        // The static field is read once into a local, so the check and the return see the same
        // value.
        ScankDependencies instance = ScankHolder.instance;
        if (instance == null) {
            Logger.error("init first");
        }
        return instance;
    }

    public static void setInstance(ScankDependencies instance) {
        ScankHolder.instance = instance;
    }
}
