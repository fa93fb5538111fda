package com.alrivik.feature.webwindow.nezha.service.security.data;

/** The version of the request signature scheme. */
public enum SignatureVersion {
    V1
}
