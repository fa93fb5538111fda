package com.elmeza.group;

/**
 * A view or component that takes group-chat events from {@link GroupEventDispatcher} (event name
 * and JSON text) and passes them on. It is registered with the dispatcher as an
 * {@link EventListener}.
 */
public interface EventSender extends EventListener {
}
