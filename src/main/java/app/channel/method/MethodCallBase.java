/*
 * Base for method calls that are also their own result sink: error and success forward to whatever
 * resultSink the subclass supplies, and the "sql" and "arguments" arguments feed both
 * buildStatement and toString.
 */
package app.channel.method;

import androidx.annotation.NonNull;

import database.SqlCommand;

public abstract class MethodCallBase implements MethodResultSink {
    public abstract <T> T argument(String key);

    public abstract String method();

    protected abstract MethodResultSink resultSink();

    public abstract boolean hasArgument(String key);

    public boolean isNoResult() {
        // True only when the argument is Boolean TRUE; a missing key or the string "true" gives
        // false.
        return Boolean.TRUE.equals(argument("noResult"));
    }

    public SqlCommand buildStatement() {
        return new SqlCommand(argument("sql"),
                argument("arguments"));
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        resultSink().error(errorCode, errorMessage, errorDetails);
    }

    @Override
    public void success(Object result) {
        resultSink().success(result);
    }

    @NonNull
    @Override
    public String toString() {
        return method() + " " + argument("sql") + " " + argument("arguments");
    }
}
