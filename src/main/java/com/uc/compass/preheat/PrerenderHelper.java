package com.uc.compass.preheat;

/** Tells a prerender that its page took (attached) the prerendered web view. */
final class PrerenderHelper {

    private PrerenderHelper() {
    }

    /** Called when the prerender of url is committed into the page; its client hears onAttach. */
    static void notifyPrerenderAttach(PrerenderWrapper wrapper, String url) {
        if (wrapper != null) {
            wrapper.onAttach();
        }
    }
}
