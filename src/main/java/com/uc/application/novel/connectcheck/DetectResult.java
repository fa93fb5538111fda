package com.uc.application.novel.connectcheck;

/**
 * What the connectivity check of a web novel's source found: not checked yet, reachable, or not
 * reachable (the shelf then offers a search for another source).
 */
public enum DetectResult {
    UNKNOWN,
    CONNECTED,
    DISCONNECTED
}
