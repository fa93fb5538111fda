package com.alrivik.startup.opt;

/** What kind of page the start opens. */
public enum StartupType {
    NONE,
    NATIVE,
    WEB,
    TINY_APP
}
