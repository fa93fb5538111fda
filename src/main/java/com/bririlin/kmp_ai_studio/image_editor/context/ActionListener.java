package com.bririlin.kmp_ai_studio.image_editor.context;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Receives the payloads sent on an {@link EditorContextStore} key: the key it was sent under and
 * the payload (any event object, or null).
 *
 * A sticky listener also gets the last payload already sent on a key at the moment it is
 * registered, so it does not miss an event that fired before it was attached.
 */
public interface ActionListener {

    void onAction(String key, Object event);

    default boolean isSticky() {
        return Boolean.TRUE.equals(StickyFlags.FLAGS.get(this));
    }

    default void setSticky(boolean sticky) {
        if (sticky) {
            StickyFlags.FLAGS.put(this, Boolean.TRUE);
        } else {
            StickyFlags.FLAGS.remove(this);
        }
    }

    /** The sticky marks, held weakly so a dropped listener is not kept alive. */
    final class StickyFlags {
        static final Map<ActionListener, Boolean> FLAGS =
                Collections.synchronizedMap(new WeakHashMap<ActionListener, Boolean>());

        private StickyFlags() {
        }
    }
}
