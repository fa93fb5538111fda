package com.alrivik.usbextend.model;

/** The kind of a file found on a USB device. */
public enum FileType {
    IMAGE,
    VIDEO,
    UNKNOWN
}
