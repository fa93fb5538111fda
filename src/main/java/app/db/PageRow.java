/*
 * Carries one url; equals and hashCode look at nothing but that url, so rows sharing a url behave
 * as the same key in hash maps.
 */
package app.db;

public final class PageRow {

    private final String url;

    public PageRow(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof PageRow && java.util.Objects.equals(url, ((PageRow) o).url));
    }

    @Override
    public int hashCode() {
        // A null url maps to hash 0, and equals pairs two null urls as equal.
        return url == null ? 0 : url.hashCode();
    }

    @Override
    public String toString() {
        return "PageRow(url=" + url + ")";
    }
}
