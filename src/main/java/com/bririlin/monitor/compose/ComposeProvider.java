package com.bririlin.monitor.compose;

/**
 * The role of a view in the spm tree: a PROVIDER is a page (window, layer) that gives the spm
 * root and page to the views below it; a CONSUMER is a view inside one that reports under them.
 */
public enum ComposeProvider {
    PROVIDER,
    CONSUMER
}
