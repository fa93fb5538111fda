// Stand-in for MarkdownHelper of the app's Markwon fork (no registry serves the fork): it only
// keeps the handler the app installs for identifying custom nodes.
package io.noties.markwon.ext;

import androidx.annotation.Nullable;

public final class MarkdownHelper {

    @Nullable
    private static volatile ICustomNodeReconstructHandler customNodeReconstructHandler;

    private MarkdownHelper() {
    }

    /** Installs the handler that gives custom nodes their identity; null removes it. */
    public static void setCustomNodeReconstructHandler(@Nullable ICustomNodeReconstructHandler handler) {
        customNodeReconstructHandler = handler;
    }

    @Nullable
    public static ICustomNodeReconstructHandler getCustomNodeReconstructHandler() {
        return customNodeReconstructHandler;
    }
}
