package coin;

/**
 * A page part that takes part in the reading-coin events; it registers with the coin store while it
 * is shown.
 */
public interface CoinEventListener {
}
