package app.async;

/**
 * interface that must be implemented for processing certain task
 */
public interface Task {

    /**
     * method that is called when task must be executed
     */
    void execute();

}
