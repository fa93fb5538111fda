/*
 * Reports whether an image URL may be saved: true only when PicPickConfig is enabled and
 * EvmeZaUrlFilter allows the URL.
 */
package com.alrivik.feature.webwindow.picturepick.pick;

import com.alrivik.feature.webwindow.evmeza.EvmeZaUrlFilter;

import picpick.PicPickConfig;

public class SaveableImageChecker {
    public static boolean canSaveImage(String url) {
        if (PicPickConfig.getInstance().isEnabled() &&
                EvmeZaUrlFilter.isSaveAllowed(url)) {
            return true;
        }
        return false;
    }
}
