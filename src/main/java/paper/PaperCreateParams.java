package paper;

/**
 * The input a paper task is registered under in a PaperTaskManager when the task needs no detect
 * result (the developer upload runs one per file).
 */
public class PaperCreateParams {
}
