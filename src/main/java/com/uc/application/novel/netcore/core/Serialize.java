package com.uc.application.novel.netcore.core;

/** How a response body is parsed. */
public enum Serialize {
    Json
}
