package com.alrivik.feature.webturbo.pagejump;

/** The page jump turbo used when the turbo is switched off: nothing is predicted. */
public class DefaultPageJumpTurbo implements PageJumpTurbo {

    @Override
    public void handleJumpUrl(String url) {
        // The turbo is off: no jump is predicted.
    }

    @Override
    public void onSourcePage(String sourcePageUrl, boolean hasFinishLoading) {
        // The turbo is off: source pages are not tracked.
    }

    @Override
    public boolean checkJump(String oldUrl, String newUrl) {
        return false;
    }
}
