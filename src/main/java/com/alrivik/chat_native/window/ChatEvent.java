package com.alrivik.chat_native.window;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * An event sent through the chat view. Its route tags say which observers get it: an observer
 * registered under any of the tags (see ChatViewVModel.addEventObserver) is told once.
 * Subclasses name their tags as intents, event names, event types or supported intents;
 * {@link #getTypes()} gathers them all.
 */
public abstract class ChatEvent {

    /** The intents the event is routed to (see ChatEventIntent). */
    @NotNull
    public List<String> getIntents() {
        return Collections.emptyList();
    }

    /** The names the event is known by. */
    @NotNull
    public List<String> getEventNames() {
        return Collections.emptyList();
    }

    /** The event types the event belongs to. */
    @NotNull
    public List<String> getEventTypes() {
        return Collections.emptyList();
    }

    /** Further intents the event answers to. */
    @NotNull
    public List<String> supportedIntents() {
        return Collections.emptyList();
    }

    /** Every route tag of the event, each once, in the order the lists above give them. */
    @NotNull
    public List<String> getTypes() {
        List<String> types = new ArrayList<>();
        addAll(types, getIntents());
        addAll(types, getEventNames());
        addAll(types, getEventTypes());
        addAll(types, supportedIntents());
        return types;
    }

    private static void addAll(List<String> into, List<String> tags) {
        if (tags == null) {
            return;
        }
        for (String tag : tags) {
            if (tag != null && !into.contains(tag)) {
                into.add(tag);
            }
        }
    }
}
