package com.norveza.platform.widgets.mention.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.dispatch.Span;
import app.tag.TagInsertData;

/**
 * Keeps the ranges of the inserted mentions (users, tags, books) of a mention edit box: each range
 * holds the start and end of its text and the data it was inserted from. The ranges follow the
 * text as it is edited: an edit before a range moves it, an edit inside a range drops it.
 */
public class RangeManager implements RangeList {

    /** One inserted range; its data is the span's link. */
    public static class Range extends Span {

        public Range(int start, int end, TagInsertData data) {
            super(start, end);
            setLink(data);
        }

        public TagInsertData getData() {
            return getLink();
        }
    }

    private final List<Range> ranges = new ArrayList<>();

    /** Adds the range [start, end) inserted from {@code data} and returns it. */
    public Range add(int start, int end, TagInsertData data) {
        Range range = new Range(start, end, data);
        ranges.add(range);
        Collections.sort(ranges);
        return range;
    }

    public boolean remove(Range range) {
        return ranges.remove(range);
    }

    public void clear() {
        ranges.clear();
    }

    public boolean isEmpty() {
        return ranges.isEmpty();
    }

    @Override
    public List<Range> getRanges() {
        return new ArrayList<>(ranges);
    }

    /** The same ranges, in text order (the spans of the text). */
    public List<Range> getSpans() {
        return getRanges();
    }

    /**
     * Follows a text change: {@code before} characters from {@code start} were replaced by
     * {@code count} characters. Ranges after the change move by the difference; ranges the change
     * cuts into are dropped.
     */
    public void onTextChanged(int start, int before, int count) {
        int end = start + before;
        int shift = count - before;
        List<Range> kept = new ArrayList<>(ranges.size());
        for (Range range : ranges) {
            if (range.getEnd() <= start) {
                kept.add(range);
            } else if (range.getStart() >= end) {
                if (shift != 0) {
                    range.shift(shift);
                }
                kept.add(range);
            }
            // Otherwise the change touches the inside of the range: it no longer holds its text.
        }
        ranges.clear();
        ranges.addAll(kept);
    }
}
