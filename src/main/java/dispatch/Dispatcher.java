package dispatch;

/** Dispatching of work to registered parties. */
public final class Dispatcher {

    private Dispatcher() {
    }

    /** Marks a party that work can be dispatched to. */
    public interface Callback {
    }
}
