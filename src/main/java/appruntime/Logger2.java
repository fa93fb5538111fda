package appruntime;

/** Log records of the account flow, through {@link appbase.Logger2}. */
public final class Logger2 {

    private Logger2() {
    }

    /** Records whether a service ticket was at hand; the ticket itself never goes into the log. */
    public static void recordServiceTicket(String serviceTicket) {
        boolean present = serviceTicket != null && !serviceTicket.isEmpty();
        appbase.Logger2.log("service ticket " + (present ? "present" : "empty"));
    }

    public static void recordError(String message) {
        appbase.Logger2.recordError(message);
    }
}
