package com.alrivik.feature.study.result.prerender;

/**
 * Options handed along with a camera result page load down to the web view that (pre-)renders it.
 * The tree constructs none and reads no member of it: callers only pass it through (null when
 * there is none), so it holds nothing yet.
 */
public final class PrerenderParams {
}
