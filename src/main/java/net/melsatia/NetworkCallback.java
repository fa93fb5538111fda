package net.melsatia;

/**
 * Common base of the network request callbacks (FinishedCallback, ResponseCodeCallback,
 * ResponseCallback, InputStreamCallback); a listener implements the ones it wants to hear.
 */
public interface NetworkCallback {
}
