package com.ucweb.share.inter;

/** What is being shared. */
public enum ShareSourceType {
    UNKNOW,
    LINK,
    TEXT,
    LONG_TEXT,
    IMAGE,
    MULTI_IMAGE,
    LOCAL_FILE,
    MINI_PROGRAM
}
