package com.norveza.platform.community.quark.circle.detail;

/**
 * Hears what the circle detail page asks of its host. The page reaches its listeners through
 * {@code dispatch.EventDispatcher} (or the one set on its header), so each listener overrides the
 * calls it handles: the reading hub controller sends the operation request, the hub page shows the
 * circle detail dialog.
 */
public interface CircleDetailListener {

    /**
     * The page finished loading a circle and asks for its operation (type 4: the circle's top
     * posts) for the given event and the circle's remaining count.
     */
    default void onCircleDetailRequestOperate(int type, String operateEvent, int remainCount) {
    }

    /** Shows the circle detail dialog for the given index and value. */
    default void showCircleDetailDialog(int index, String value) {
    }
}
