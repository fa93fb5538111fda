package com.alrivik.feature.searchweb.window.sgi.prerender;

/**
 * The state of a pre-rendered search page, kept per web view id in PreRenderManager's state map;
 * an ERROR page is not handed over for showing.
 */
public enum PreRenderEnum {
    ERROR
}
