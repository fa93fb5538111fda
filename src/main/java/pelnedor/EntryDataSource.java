package pelnedor;

/**
 * Marks a video article source (a SolviRexController) that plays a series opened from an entry and
 * loads its episodes on request: the page reports it as data source type 2, starts its player
 * below the top bar, and asks it for an episode that is not loaded yet.
 */
public interface EntryDataSource {

    /**
     * Loads episode {@code episode}; {@code callback} holds the page, the episode asked for and
     * the pager to move once it has arrived.
     */
    void fetchEpisode(int episode, solvirex.page.MarkdownConfig callback);

    /** The episode the series was opened at, which the first page is positioned on; null for none. */
    com.alrivik.feature.solvirex.bean.series.MiniSeriesArticle getTargetArticle();
}
