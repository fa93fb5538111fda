/*
 * Handler contract: a start hook, a parser from raw response bytes to an object, and a completion
 * hook receiving a result.
 */
package app.codec;

import app.update.UpgradeParams;

public interface ResponseHandler {

    void onStart(UpgradeParams params);

    Object parse(byte[] response);

    void onComplete(UpgradeParams params, Object result);
}
