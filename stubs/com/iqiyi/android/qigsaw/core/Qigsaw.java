package com.iqiyi.android.qigsaw.core;

import android.content.Context;

/**
 * Stand-in for the split-install framework, which no registry serves. This build ships no
 * installable splits, so no split can be replaced from a local file.
 */
public final class Qigsaw {

    private Qigsaw() {
    }

    /** Replaces one installed split with the split described at splitFilePath; always refused here. */
    public static boolean updateSingleSplit(Context context, String splitFilePath) {
        return false;
    }
}
