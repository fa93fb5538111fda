/*
 * Holds one url in a final field; equality and hashing depend on that url alone, so two rows with
 * the same url are interchangeable as keys.
 */
package app.db;

public final class LinkRow {

    private final String url;

    public LinkRow(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof LinkRow && java.util.Objects.equals(url, ((LinkRow) o).url));
    }

    @Override
    public int hashCode() {
        // A null url gives hash 0, which agrees with equals matching two nulls.
        return url == null ? 0 : url.hashCode();
    }

    @Override
    public String toString() {
        return "LinkRow(url=" + url + ")";
    }
}
