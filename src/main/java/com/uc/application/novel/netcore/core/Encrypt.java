package com.uc.application.novel.netcore.core;

/** How a param value is encoded before it is sent or signed: NONE as it is, MD5 as its MD5 hex digest. */
public enum Encrypt {
    NONE,
    MD5
}
