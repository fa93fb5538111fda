package dbquery;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the DBFlow ORM library (com.raizlabs.android.dbflow, not served by Maven Central):
 * conditions joined by AND / OR (DBFlow's OperatorGroup). Inside another clause the group is
 * written in parentheses. The joins are written in the order they were added, so SQL's own
 * precedence (AND before OR) applies between them.
 */
public class ConditionGroup extends Condition {
    private final List<Condition> conditions = new ArrayList<>();
    private final List<String> separators = new ArrayList<>();

    /** An empty group, to be filled with {@link #and} and {@link #or}. */
    @NonNull
    public static ConditionGroup clause() {
        return new ConditionGroup();
    }

    @NonNull
    public ConditionGroup and(@NonNull Condition condition) {
        return add("AND", condition);
    }

    @NonNull
    public ConditionGroup or(@NonNull Condition condition) {
        return add("OR", condition);
    }

    @NonNull
    public ConditionGroup andAll(@NonNull Condition... all) {
        for (Condition condition : all) {
            and(condition);
        }
        return this;
    }

    @NonNull
    private ConditionGroup add(@NonNull String separator, @NonNull Condition condition) {
        separators.add(separator);
        conditions.add(condition);
        return this;
    }

    public boolean isEmpty() {
        return conditions.isEmpty();
    }

    /** The joined conditions without surrounding parentheses, as a WHERE clause writes them. */
    void appendJoined(@NonNull StringBuilder sql, @NonNull List<Object> args) {
        for (int i = 0; i < conditions.size(); i++) {
            if (i > 0) {
                sql.append(' ').append(separators.get(i)).append(' ');
            }
            conditions.get(i).appendTo(sql, args);
        }
    }

    @Override
    public void appendTo(@NonNull StringBuilder sql, @NonNull List<Object> args) {
        if (conditions.isEmpty()) {
            // An empty group matches every row.
            sql.append("1");
            return;
        }
        sql.append('(');
        appendJoined(sql, args);
        sql.append(')');
    }
}
