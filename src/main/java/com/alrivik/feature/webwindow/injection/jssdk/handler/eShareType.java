package com.alrivik.feature.webwindow.injection.jssdk.handler;

/**
 * What part of a web page a page share carries.
 */
public enum eShareType {
    /** The whole page, with its snapshot. */
    FULL_PAGE
}
