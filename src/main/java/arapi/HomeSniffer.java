package arapi;

/**
 * The camera "sniffer" of the home page, which the scan module creates: it looks at what the
 * camera sees and offers a hint. The home page only holds it and hands it to the scan module's
 * own session type.
 */
public interface HomeSniffer {
}
