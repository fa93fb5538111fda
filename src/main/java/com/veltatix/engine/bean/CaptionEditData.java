package com.veltatix.engine.bean;

/** The style of one caption text: bold, italic, underlined, and its colour. */
public class CaptionEditData {

    public boolean bold;
    public boolean italic;
    public boolean underline;
    public EffectColor color = new EffectColor(1f, 1f, 1f, 1f);

    /** A style with the same values (and its own colour). */
    public CaptionEditData copy() {
        CaptionEditData copy = new CaptionEditData();
        copy.bold = bold;
        copy.italic = italic;
        copy.underline = underline;
        copy.color = color == null ? null : new EffectColor(color.r, color.g, color.b, color.a);
        return copy;
    }
}
