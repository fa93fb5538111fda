/*
 * Wraps one query string; two rows are equal exactly when their queries are equal, and the hash
 * comes from the query, so equal queries collapse in hash sets.
 */
package app.db;

public final class NoteRow {

    private final String query;

    public NoteRow(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof NoteRow && java.util.Objects.equals(query, ((NoteRow) o).query));
    }

    @Override
    public int hashCode() {
        // A null query hashes to 0, and two null queries compare equal.
        return query == null ? 0 : query.hashCode();
    }

    @Override
    public String toString() {
        return "NoteRow(query=" + query + ")";
    }
}
