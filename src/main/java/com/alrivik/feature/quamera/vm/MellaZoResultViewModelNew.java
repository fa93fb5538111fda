package com.alrivik.feature.quamera.vm;

import appcontext.AppContextHolder;

/**
 * State of the AI picture result page. Its companion gives the default of the page's debug error
 * dialog switch (preference "qk_ai_pic_gen_debug_level"), which the developer settings show too:
 * on in debug builds, off otherwise.
 */
public class MellaZoResultViewModelNew {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        public boolean getDefault() {
            return AppContextHolder.isDebug;
        }
    }
}
