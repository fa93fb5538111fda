package com.alrivik.feature.webturbo.pagejump;

/** Speeds up the jump from a page to the page it most likely opens next. */
public interface PageJumpTurbo {

    /** The URL the current page will most likely open next. */
    void handleJumpUrl(String url);

    /** The page the jump would start from, and whether it has finished loading. */
    void onSourcePage(String sourcePageUrl, boolean hasFinishLoading);

    /** A navigation from oldUrl to newUrl happened; true when it was the predicted jump. */
    boolean checkJump(String oldUrl, String newUrl);
}
