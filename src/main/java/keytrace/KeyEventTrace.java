package keytrace;

/**
 * What the key-event trace records: {@link #sTraceFlag} holds the trace bits that are on (0: no
 * trace). Windows read it when a key goes down and up.
 */
public final class KeyEventTrace {

    public static volatile int sTraceFlag;

    private KeyEventTrace() {
    }
}
