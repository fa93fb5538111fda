/*
 * Empty class that declares no fields or methods.
 */
package app.webmenu;

public final class WebMenuHelper {
}
