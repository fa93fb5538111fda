package com.alrivik.business.promotion.doodle.model;

/**
 * An animated doodle that a page hands over (from script); the same facts as
 * {@link AnimDoodleData2}.
 */
public class AnimDoodleData extends AnimDoodleData2 {
}
