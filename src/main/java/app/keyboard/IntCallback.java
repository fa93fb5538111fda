/*
 * Callback that receives one int result, named as a height in pixels.
 */
package app.keyboard;

public interface IntCallback {

    void onResult(int heightPx);
}
