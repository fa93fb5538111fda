package listener;

/** Hears that the coin (reward) configuration has been loaded. */
public interface CoinEventListener {
    void onConfigLoaded();
}
