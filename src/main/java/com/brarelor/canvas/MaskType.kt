/*
 * Mask kinds with integer codes, where HandWriting, Watermark and SmartMain are single bits 2^14,
 * 2^15 and 2^16.
 */
package com.brarelor.canvas

enum class MaskType(val value: Int) {
    Panorama(0),
    Human(1),
    MainBody(2),
    HandWriting(0b100000000000000),
    Watermark(0b1000000000000000),
    SmartMain(0b10000000000000000);

    companion object {
        /**
         * A linear scan that returns null for unknown or combined codes.
         */
        fun fromInt(value: Int): MaskType? {
            for (maskType in values()) {
                if (maskType.value == value) {
                    return maskType
                }
            }
            return null
        }
    }
}
