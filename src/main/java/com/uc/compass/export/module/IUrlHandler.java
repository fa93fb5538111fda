package com.uc.compass.export.module;

/** Rewrites URLs before the container loads or prefetches them. */
public interface IUrlHandler {
    String getName();

    /** The URL to use instead; the same URL when nothing changes. */
    String translateUrl(String url);
}
