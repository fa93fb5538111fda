/*
 * Gives the compass framework a url handler that rewrites each url it translates by passing it to
 * UrlSigner.signUrl with the flags false and true, through one lazily created instance.
 */
package com.alrivik.feature.compass.adapter;

import com.uc.compass.export.module.IUrlHandler;

import urlsign.UrlSigner;

public class CompassUrlHandler implements IUrlHandler {

    public static CompassUrlHandler getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public String getName() {
        return CompassUrlHandler.class.getSimpleName();
    }

    @Override
    public String translateUrl(String url) {
        return UrlSigner.signUrl(url, false, true);
    }

    private static class SingletonHolder {
        public static final CompassUrlHandler INSTANCE = new CompassUrlHandler();
    }
}
