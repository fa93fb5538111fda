/*
 * Declares only the methods of a named logger; each implementation decides the output and the
 * format syntax of the argument overloads.
 */
package logapi;

/** A named logger with the trace / debug / info / warn / error levels. */
public interface Logger2 {
    String getName();

    boolean isTraceEnabled();

    void trace(String msg);

    /**
     * Only trace and warn take format arguments; the other levels take a finished message.
     */
    void trace(String format, Object arg);

    void trace(String format, Object arg1, Object arg2);

    void trace(String msg, Throwable t);

    void debug(String msg);

    void debug(String msg, Throwable t);

    void info(String msg);

    void warn(String msg);

    void warn(String format, Object arg);

    void warn(String format, Object arg1, Object arg2);

    void warn(String msg, Throwable t);

    void error(String msg);

    void error(String msg, Throwable t);
}
