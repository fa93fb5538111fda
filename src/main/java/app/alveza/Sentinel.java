/*
 * Empty final type used as the M3U8FileStore constructor's parameter type.
 */
package app.alveza;

public final class Sentinel {}
