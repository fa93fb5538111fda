package coinevent;

/**
 * A page part that takes part in the reading-coin events; it registers with the coin store while it
 * is shown. It is told when the coin data is wanted again and when the search mode may have
 * changed.
 */
public interface CoinEventListener {

    void onCoinDataRequested();

    void refreshSearchMode();
}
