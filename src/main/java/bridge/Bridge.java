package bridge;

/**
 * A service the scan module takes from its host app; each kind is registered once in
 * {@link BridgeRegistry} under its interface.
 */
public interface Bridge {
}
