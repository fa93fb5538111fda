package com.bravadex.android.template.core;

import com.bravadex.android.template.source.TemplateCallbacks;

/**
 * Receives the result of a load made in a feed mode (first page, refresh, more).
 */
public interface FeedModeListener extends TemplateCallbacks.ModeListener {
}
