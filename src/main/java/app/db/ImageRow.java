/*
 * Wraps a single url; equals and hashCode use only that url, so rows with equal urls count as one
 * in hash sets and maps.
 */
package app.db;

public final class ImageRow {

    private final String url;

    public ImageRow(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof ImageRow && java.util.Objects.equals(url, ((ImageRow) o).url));
    }

    @Override
    public int hashCode() {
        // A null url hashes to 0, and equals treats two null urls as equal.
        return url == null ? 0 : url.hashCode();
    }

    @Override
    public String toString() {
        return "ImageRow(url=" + url + ")";
    }
}
