/*
 * Compares and hashes only by the title, so two rows with equal titles, including two null titles,
 * are equal and share a hash.
 */
package app.db;

/**
 * A row of the tag table: the tag's title.
 */
public final class TagRow {

    private final String title;

    public TagRow(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof TagRow && java.util.Objects.equals(title, ((TagRow) o).title));
    }

    @Override
    public int hashCode() {
        return title == null ? 0 : title.hashCode();
    }

    @Override
    public String toString() {
        // Prints as, for example, TagRow(title=news); a null title shows as the text null.
        return "TagRow(title=" + title + ")";
    }
}
