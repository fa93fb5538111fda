/*
 * Stand-in for the UBox template renderer SDK (com.uc.ubox), which no public registry serves.
 * A document built from a page config (see SADocument).
 */
package com.uc.ubox.samurai;

import android.content.Context;

import ubox.UBoxConfig;

public class NormalSADocument extends SADocument {
    private final UBoxConfig config;

    public NormalSADocument(Context context, UBoxConfig config) {
        super(context);
        this.config = config;
    }

    public UBoxConfig getConfig() {
        return config;
    }
}
