/*
 * Empty class that declares no constants or other members.
 */
package app.webmenu;

public final class WebMenuConstants {
}
