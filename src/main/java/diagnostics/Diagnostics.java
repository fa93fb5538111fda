package diagnostics;

/** Entry point of the diagnostics: hands out the logger that records failures. */
public final class Diagnostics {

    public static final Diagnostics instance = new Diagnostics();

    private final Logger logger = new Logger();

    private Diagnostics() {
    }

    public Logger getLogger() {
        return logger;
    }
}
