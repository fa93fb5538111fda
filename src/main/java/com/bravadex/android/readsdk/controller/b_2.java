package com.bravadex.android.readsdk.controller;

/**
 * A page mark under the short name some callers use; it is a MarkInfo. i() gives its chapter
 * index.
 */
public class b_2 extends MarkInfo {

    /** A mark at the same place as the given position; the same object when it already is one. */
    public static b_2 of(ReadPosition position) {
        if (position instanceof b_2) {
            return (b_2) position;
        }
        b_2 mark = new b_2();
        if (position != null) {
            mark.copyFrom(position);
            if (position instanceof MarkInfo) {
                MarkInfo other = (MarkInfo) position;
                mark.setDrawn(other.isDrawn());
                mark.setJumped(other.isJumped());
                mark.setAnchor(other.getAnchor());
            }
            if (position instanceof ReadController) {
                ReadController other = (ReadController) position;
                mark.status = other.status;
                mark.dirty = other.dirty;
                mark.turnType = other.turnType;
                mark.turnSubType = other.turnSubType;
            }
        }
        return mark;
    }

    public int i() {
        return chapterIndex;
    }
}
