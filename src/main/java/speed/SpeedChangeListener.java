package speed;

/**
 * Hears the audiobook play speed picked on the speed scale. Registered through ObserverRegistry,
 * which hands each change to every registered listener.
 */
public interface SpeedChangeListener {

    void onSpeedChanged(float speed);
}
