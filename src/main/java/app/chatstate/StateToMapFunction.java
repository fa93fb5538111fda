/*
 * Function adapter that casts its argument to ChatState and returns ChatState.toMap of it.
 */
package app.chatstate;

public final class StateToMapFunction implements ry2.k_2 {
    @Override
    public final Object invoke(Object obj) {
        ChatState state = (ChatState) obj;
        return ChatState.toMap(state);
    }
}
