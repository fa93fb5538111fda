package com.uc.application.novel.netcore.core;

/** How a response body is decrypted before parsing; NONE keeps it as it came. */
public enum Decrypt {
    NONE
}
