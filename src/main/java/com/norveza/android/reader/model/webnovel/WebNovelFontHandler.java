package com.norveza.android.reader.model.webnovel;

import android.graphics.Typeface;

import java.util.List;

import readhost.FontResourceListener;

/**
 * The web novel font handler of the reader presenter: holds the chapter's tags, the font listener
 * and the typeface the catalog and header show titles with.
 * Written from its callers. The web pages' own font mapping is not reproduced here: formatText
 * hands the text back unchanged and no font is loaded, so getTypeface stays null and the views
 * keep their default typeface.
 */
public class WebNovelFontHandler {

    public FontResourceListener listener;
    private List<String> tags;
    private Typeface typeface;

    public void setFontListener(FontResourceListener listener) {
        this.listener = listener;
    }

    /** Set before formatText, for the chapter whose title and body are formatted next. */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /** Pass-through: the text is returned unchanged. */
    public String formatText(String text) {
        return text;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
