/*
 * A callback whose single method, onFinished, takes no arguments.
 */
package app.callback5;

public interface TaskCallback {

    void onFinished();
}
