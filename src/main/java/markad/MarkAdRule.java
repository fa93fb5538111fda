package markad;

/** A rule that marks ads on the pages of one host: the host and the rule's text. */
public class MarkAdRule {

    private final String host;
    private final String content;

    public MarkAdRule(String host, String content) {
        this.host = host;
        this.content = content;
    }

    public String getHost() {
        return host;
    }

    public String getContent() {
        return content;
    }
}
