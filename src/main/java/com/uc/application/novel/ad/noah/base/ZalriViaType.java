package com.uc.application.novel.ad.noah.base;

/**
 * The kind of ad the novel reader asks the ad SDK for; its name goes into the load logs.
 */
public enum ZalriViaType {
    /** A native ad shown in the reading feed. */
    FEEDAD
}
