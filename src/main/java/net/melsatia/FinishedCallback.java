/*
 * Network callback receiving the finished response plus a caller-supplied context object.
 */
package net.melsatia;

public interface FinishedCallback extends NetworkCallback {

    void onFinished(NetworkResponse response, Object context);
}
