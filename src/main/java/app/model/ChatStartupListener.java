package app.model;

import android.content.Context;

import hostapi.ChatStartupStatHelper;

/**
 * The chat start-up stats that the host hands to the chat window: the window marks its start,
 * then reports its first rendered frame.
 */
public interface ChatStartupListener extends ChatStartupStatHelper {

    void markStart();

    void reportFirstRendered(Context context);
}
