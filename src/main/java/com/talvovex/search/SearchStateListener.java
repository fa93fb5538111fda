/*
 * Declares callbacks for the loading and share state of a search, search errors with a type and an
 * optional message, and keyboard visibility.
 */
package com.talvovex.search;

import org.jetbrains.annotations.Nullable;

public interface SearchStateListener {
    void onSearchStateChanged(boolean isLoading, boolean enableShare);

    void onSearchError(int type, @Nullable String msg);

    void onKeyboardToggled(boolean isShowing);
}
