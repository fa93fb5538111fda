package dbquery;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Stand-in for the DBFlow ORM library (com.raizlabs.android.dbflow, not served by Maven Central):
 * one part of a WHERE clause (DBFlow's SQLOperator). It writes its SQL with ? placeholders and
 * adds the values to bind, in order, to args.
 */
public abstract class Condition {

    public abstract void appendTo(@NonNull StringBuilder sql, @NonNull List<Object> args);
}
