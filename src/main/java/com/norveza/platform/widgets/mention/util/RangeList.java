package com.norveza.platform.widgets.mention.util;

import java.util.List;

import app.dispatch.Span;

/**
 * The mention, tag and book ranges that stand in a mention edit box's text, in text order.
 */
public interface RangeList {

    /** The ranges ordered by their start in the text. */
    List<? extends Span> getRanges();
}
