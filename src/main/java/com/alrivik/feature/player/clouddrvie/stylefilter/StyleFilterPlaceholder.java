/*
 * Final class holding one no-argument instance method, execute, and no state.
 */
package com.alrivik.feature.player.clouddrvie.stylefilter;

public final class StyleFilterPlaceholder {
    public final void execute() {
        throw null;
    }
}
