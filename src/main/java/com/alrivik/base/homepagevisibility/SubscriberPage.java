package com.alrivik.base.homepagevisibility;

/** The home pages whose being shown other parts subscribe to. */
public enum SubscriberPage {
    /** The cloud drive home page. */
    CLOUD_DRIVE_HOMEPAGE
}
