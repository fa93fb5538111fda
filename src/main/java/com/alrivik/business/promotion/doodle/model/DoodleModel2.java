package com.alrivik.business.promotion.doodle.model;

/**
 * The still home-logo doodle to show now. The tree names no remote resource for it, so there is none
 * (null) until one is known.
 */
public final class DoodleModel2 {

    private static final DoodleModel2 INSTANCE = new DoodleModel2();

    private DoodleModel2() {
    }

    public static DoodleModel2 getInstance() {
        return INSTANCE;
    }

    public DoodleData2 getDoodleData() {
        return null;
    }
}
