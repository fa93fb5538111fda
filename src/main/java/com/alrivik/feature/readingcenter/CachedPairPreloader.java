/*
 * Reads the system font name and, when it is not empty, the font path, while holding the
 * SystemFontOpt class lock so no other code locking that class runs in between.
 */
package com.alrivik.feature.readingcenter;

import android.text.TextUtils;
import android.util.Pair;

import font.SystemFontOpt;

public final class CachedPairPreloader implements Runnable {
    @Override
    public final void run() {
        synchronized (SystemFontOpt.class) {
            String fontName = SystemFontOpt.getFontName();
            if (!TextUtils.isEmpty(fontName)) {
                String fontPath = SystemFontOpt.getFontPath();
                new Pair<>(fontName, fontPath);
            }
        }
    }
}
