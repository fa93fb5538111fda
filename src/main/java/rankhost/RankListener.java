package rankhost;

/**
 * A listener a host may hand to the rank page (RankContainer.setRankListener). The page takes it
 * but reports nothing to it.
 */
public interface RankListener {
}
