/*
 * Gives popup show and hide events a home page callback type, adding no methods of its own.
 */
package app.homepage;

public interface HomeCallbacks extends PopupEvents {
}
