package whitelist;

/**
 * One entry of a host whitelist delivered by cloud config: a host or a host glob such as
 * "*.example.com".
 */
public class WhiteListItem {

    private String host;

    public WhiteListItem() {
    }

    public WhiteListItem(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
