package com.uc.application.novel.netcore.core;

/** Where a param goes in a signature: not at all, with its value before encoding (BEFOR), or after (AFTER). */
public enum SignOrder {
    NONE,
    BEFOR,
    AFTER
}
