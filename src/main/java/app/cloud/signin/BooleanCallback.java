/*
 * Single-method callback that receives a pass or fail outcome.
 */
package app.cloud.signin;

public interface BooleanCallback {
    void onResult(boolean success);
}
