package com.alrivik.business.promotion.doodle.model;

/**
 * The animated home-logo doodle to show now. The tree names no remote resource for it, so there is none
 * (null) until one is known.
 */
public final class AnimDoodleModel {

    private static final AnimDoodleModel INSTANCE = new AnimDoodleModel();

    private AnimDoodleModel() {
    }

    public static AnimDoodleModel getInstance() {
        return INSTANCE;
    }

    public AnimDoodleData2 getDoodleData() {
        return null;
    }

    public AnimDoodleData2 getAnimDoodleData() {
        return getDoodleData();
    }
}
