package com.alrivik.feature.study.main.cyretra;

import android.graphics.RectF;

/**
 * One step of the rare-word camera flow, posted through the bottom menu: 0 load the engine,
 * 1 engine ready, 2 recognition failed or reset, 3 recognition started, 4 crop the frame at
 * {@link #rect}, 6 result shown. The result of a finished lookup rides along in
 * {@link #dataWrapper}.
 */
public class CyreTraState {

    /** The step code. */
    public final int action;

    /** The step code, as the tab manager reads it; always equal to {@link #action}. */
    public final int type;

    /** The step code, as the menu reads it; always equal to {@link #action}. */
    public final int status;

    /** The frame area to recognize, in preview coordinates (step 4 only). */
    public final RectF rect;

    /** The parsed lookup result shown by step 6, or null. */
    public CyreTraResponseParser.CyreTraDataWrapper dataWrapper;

    public CyreTraState(int action) {
        this(action, null);
    }

    public CyreTraState(int action, RectF rect) {
        this.action = action;
        this.type = action;
        this.status = action;
        this.rect = rect != null ? new RectF(rect) : null;
    }
}
