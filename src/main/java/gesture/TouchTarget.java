package gesture;

/**
 * A view that takes part in the reader's touch chain as a gesture handler of its own (e.g. an
 * ad's enlarged hot-click area): it can be registered with either dispatcher.
 */
public interface TouchTarget extends InterceptListener {
}
