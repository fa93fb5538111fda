/*
 * Abstract hook that turns a key and its original value into a resolved value, using chat open
 * parameters.
 */
package app.chat.handler;

import chat.bridge.ChatOpenParams;

import org.jetbrains.annotations.NotNull;

public abstract class ValueResolver<T> {
    public abstract T resolve(@NotNull String key, T origin, @NotNull ChatOpenParams router);

}
