package com.alrivik.usbextend.model;

/** How a USB storage device is read. */
public enum DeviceProtocol {
    /** Media Transfer Protocol (phones, cameras). */
    MTP,
    /** Mass Storage Class (USB sticks, card readers). */
    MSC
}
