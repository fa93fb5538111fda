package artrace;

/** Records the steps that lead into the scan module, for its trace log. */
public interface ArTrace {

    void recordEntry(String entry);
}
