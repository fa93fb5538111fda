/*
 * Declares registration of a class together with a start mode and an end mode.
 */
package player;

public interface PlayerRegistry {
    void register(Class<?> clazz, PlayerMode startMode, PlayerMode endMode);
}
