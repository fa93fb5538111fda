package com.alrivik.business.promotion.doodle.model;

/**
 * The web doodle to show now. The tree names no remote resource for it, so there is none
 * (null) until one is known.
 */
public final class FenleVioModel {

    private static final FenleVioModel INSTANCE = new FenleVioModel();

    private FenleVioModel() {
    }

    public static FenleVioModel getInstance() {
        return INSTANCE;
    }

    public FenleVioData getDoodleData() {
        return null;
    }

    public FenleVioData getData() {
        return getDoodleData();
    }
}
