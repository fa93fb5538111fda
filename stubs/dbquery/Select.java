package dbquery;

import androidx.annotation.NonNull;

import dbproperty.SqlProperty;

/**
 * Stand-in for the DBFlow ORM library (com.raizlabs.android.dbflow, not served by Maven Central):
 * the SELECT part of a query. No columns selects all of them; {@link SqlFactory#selectCountOf()}
 * gives the SELECT COUNT(*) form.
 */
public class Select {
    private final SqlProperty[] properties;
    private final boolean countOf;

    public Select(@NonNull SqlProperty... properties) {
        this(false, properties);
    }

    Select(boolean countOf, @NonNull SqlProperty... properties) {
        this.properties = properties;
        this.countOf = countOf;
    }

    public boolean isCountOf() {
        return countOf;
    }

    @NonNull
    @Override
    public String toString() {
        if (countOf) {
            return "SELECT COUNT(*)";
        }
        if (properties.length == 0) {
            return "SELECT *";
        }
        StringBuilder sb = new StringBuilder("SELECT ");
        for (int i = 0; i < properties.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append('`').append(properties[i].getColumnName()).append('`');
        }
        return sb.toString();
    }
}
