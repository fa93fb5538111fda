package database;

import java.util.List;

/**
 * One SQL statement of a method call: its text and the values bound to its '?' placeholders, in
 * order (empty when the call gives none).
 */
public class SqlCommand {
    public final String sql;
    public final List<Object> arguments;

    public SqlCommand(String sql, List<Object> arguments) {
        this.sql = sql;
        this.arguments = arguments == null ? java.util.Collections.emptyList() : arguments;
    }
}
