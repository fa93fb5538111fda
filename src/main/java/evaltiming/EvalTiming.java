package evaltiming;

/**
 * Timing of one script run of a worker: when it was posted, how long it waited in the queue and
 * how long it took from posting to the end of the run (ms).
 */
public class EvalTiming {
    public long postTime;
    public long waitCost;
    public long totalCost;
}
