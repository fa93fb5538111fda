package dispatch;

/** A party subscribed to events by name (see app.auth.EventSubscriber). */
public interface EventListener {
}
