package event;

/**
 * Marks an object that registers itself with the event center (EventCenter.register) to receive
 * the events its methods subscribe to.
 */
public interface EventSubscriber {
}
