/*
 * Shifts a text index by the summed lengths of recorded spans that start before it, and tests
 * index ranges against recorded gaps. Callers fill the live lists from getSpans, as (start,
 * length) pairs, and getGaps, as inclusive (first, last) pairs. measure keeps a cursor between
 * calls, so queries with rising indices continue from the last consumed span instead of
 * rescanning. When a TextParser is given, each measure result goes through its resolveIndex. width
 * is only stored and returned.
 */
package com.norveza.platform.community.quark.post.content;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LineWidthCalculator {
    @NotNull
    private final List<Pair<Integer, Integer>> gaps;
    /**
     * Only handed to the callback's resolveIndex.
     */
    private final int limit;
    @NotNull
    private final List<Pair<Integer, Integer>> spans;
    private final TextParser callback;
    /**
     * lastStart, prevOffset, offset and index form the cursor: the start of the last consumed
     * span, the total shift before that span, the total shift including it, and the next span to
     * examine.
     */
    private int lastStart;
    private int prevOffset;
    private int offset;
    private int index;
    private int width;

    public LineWidthCalculator(int limit, @Nullable TextParser textParser) {
        this.limit = limit;
        this.callback = textParser;
        this.spans = new ArrayList();
        this.gaps = new ArrayList();
    }

    @NotNull
    public final List<Pair<Integer, Integer>> getGaps() {
        return this.gaps;
    }

    @NotNull
    public final List<Pair<Integer, Integer>> getSpans() {
        return this.spans;
    }

    public final int getWidth() {
        return this.width;
    }

    // True if any recorded gap range intersects [index, index2].
    public final boolean overlaps(int index, int index2) {
        boolean matches;
        List<Pair<Integer, Integer>> list = this.gaps;
        boolean found = false;
        if ((list instanceof Collection) && list.isEmpty()) {
            return false;
        }
        Iterator<Pair<Integer, Integer>> iterator = list.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            Pair pair = (Pair) iterator.next();
            // Both ends are inclusive, so a gap (4,7) overlaps [7,9] because 4<=9 and 7<=7.
            if ((((Number) pair.getFirst()).intValue() <= index2) && (index <= ((Number) pair.getSecond()).intValue())) {
                matches = true;
            } else {
                matches = false;
            }
            if (matches) {
                found = true;
                break;
            }
        }
        return found;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    // Shifts the index by the lengths of all spans starting before it, then lets the callback adjust it.
    public final int measure(int i) {
        // With no spans there is no shift, and the callback is skipped as well.
        if (this.spans.isEmpty()) {
            return i;
        }
        // An index not above the last consumed span start restarts the scan from the first span.
        if (this.lastStart >= i) {
            this.index = 0;
            this.lastStart = 0;
            this.offset = 0;
            this.prevOffset = 0;
        }
        while (true) {
            // Spans must be in ascending start order, because the scan stops at the first span
            // that starts at or after i.
            if (this.index >= this.spans.size() || this.spans.get(this.index).getFirst().intValue() >= i) {
                break;
            }
            Pair<Integer, Integer> pair = this.spans.get(this.index);
            int start = pair.component1().intValue();
            int length = pair.component2().intValue();
            this.lastStart = start;
            this.prevOffset = this.offset;
            this.offset += length;
            this.index++;
        }
        // With spans (2,3) and (5,4) and i=6, both are consumed, giving max(6+7, 5+3)=13; with one
        // span (2,-5) and i=4 it gives max(-1, 2)=2, so the result never falls below the shifted
        // start of the last consumed span.
        int result = Math.max(i + this.offset, this.lastStart + this.prevOffset);
        TextParser textParser = this.callback;
        return textParser != null ? textParser.resolveIndex(this.limit, result) : result;
    }
}
