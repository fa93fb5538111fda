package request;

/** A request for a rank list's data, as the posted delivery tasks see it. */
public final class RankRequest {

    private RankRequest() {
    }

    /** The handle of a running request: once cancelled (a newer load replaced it), no result is delivered. */
    public interface Handle {
        boolean isCancelled();
    }
}
