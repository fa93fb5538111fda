/*
 * Marks a listener that is notified through the process-node callback of a paper task.
 */
package pagerequest;

public interface PaperProcessListener extends PaperProcessNodeCallback {
}
