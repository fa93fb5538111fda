package com.talvovex.search.result;

public final class SelectionResetTask implements Runnable {

        /**
         * Runnable implementation for a task that resets the selection suppression flag in an
         * associated ASSearchResultTitleLayer owner.
         */
        public final ASSearchResultTitleLayer owner;

    public SelectionResetTask(ASSearchResultTitleLayer owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Runs later through post, so tab selections are tracked again after the current update.
        ASSearchResultTitleLayer.setSelectionSuppressed(owner, false);
    }
}
