package pelnedor;

/**
 * Marks a video article source (a SolviRexController) that plays a series opened from an entry:
 * the page reports such a source as data source type 1, and its player plays it as a series
 * entry rather than a plain series.
 */
public interface ChatEntryManager {
}
