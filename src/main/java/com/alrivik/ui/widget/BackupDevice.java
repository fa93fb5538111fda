package com.alrivik.ui.widget;

/** The outlined rounded drawable of {@link BorderRoundDrawable} under the name some pages use. */
public class BackupDevice extends BorderRoundDrawable {

    public BackupDevice(Number radius, int strokeColor, Number strokeWidth, int fillColor) {
        super(radius, strokeColor, strokeWidth, fillColor);
    }

    public BackupDevice(Number radius, int strokeColor, Number strokeWidth, int fillColor,
                        int strokeAlpha, int fillAlpha) {
        super(radius, strokeColor, strokeWidth, fillColor, strokeAlpha, fillAlpha);
    }
}
