package dx1;

/**
 * A record that the recent page can list: the name it shows and the link it opens.
 */
public interface RecentSource {

    String getDeeplink();

    String getDisplayName();
}
