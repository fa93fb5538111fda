package com.uc.application.novel.netcore.core;

/** The HTTP method of a service call; its name is handed to the request as is. */
public enum RequestType {
    GET,
    POST
}
