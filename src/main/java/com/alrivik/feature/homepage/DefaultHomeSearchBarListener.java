/*
 * Implements the search bar's AI-mode selection listener without overriding any of its methods.
 */
package com.alrivik.feature.homepage;

import com.alrivik.feature.homepage.widget.AbsHomeSearchBar;

public final class DefaultHomeSearchBarListener implements AbsHomeSearchBar.AiModeSelectedListener {
}
