package dispatch;

/** Where subscribed events come from; subscriptions are dropped by source (see app.auth.EventSubscriber). */
public interface EventSource {
}
