package transmit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the reading hub's events to the observers registered for them. An event goes to every
 * observer that names it, in order of their priority for it (highest first; equal priorities keep
 * the order of registration), on the thread that sent it.
 */
public final class SelectionTransmission {

    public static final SelectionTransmission INSTANCE = new SelectionTransmission();

    private final List<SelectionObserver> observers = new CopyOnWriteArrayList<>();

    private SelectionTransmission() {
    }

    public void register(SelectionObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregister(SelectionObserver observer) {
        observers.remove(observer);
    }

    /** Sends the event without a value. */
    public void notifyEvent(String event) {
        notifyValue(event, null);
    }

    /** Sends the event with its value. */
    public void notifyValue(String event, Object value) {
        if (event == null) {
            return;
        }
        List<SelectionObserver> receivers = new ArrayList<>();
        for (SelectionObserver observer : observers) {
            List<String> events = observer.getObserveEvents();
            if (events != null && events.contains(event)) {
                receivers.add(observer);
            }
        }
        // A stable sort keeps the order of registration among equal priorities.
        Collections.sort(receivers, (a, b) -> Integer.compare(b.getPriority(event), a.getPriority(event)));
        for (SelectionObserver observer : receivers) {
            observer.onEvent(event, value);
        }
    }
}
