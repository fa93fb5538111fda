/*
 * Function adapter that casts its argument to ChatAction and returns ChatAction.toMap of it.
 */
package app.chatstate;

public final class ActionToMapFunction implements ry2.k_2 {
    @Override
    public final Object invoke(Object obj) {
        ChatAction it = (ChatAction) obj;
        return ChatAction.toMap(it);
    }
}
