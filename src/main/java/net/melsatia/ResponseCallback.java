/*
 * Network callback receiving a ResponseEvent together with a caller-supplied context object.
 */
package net.melsatia;

public interface ResponseCallback extends NetworkCallback {
    void onResponse(ResponseEvent response, Object context);
}
