package rankhost;

/**
 * An operation handler a host may hand to the rank page (RankContainer.setRankOperationHandler).
 * The page takes it but calls nothing on it.
 */
public interface RankOperationHandler {
}
