/*
 * Final class that declares no fields, methods or constructors.
 */
package app.videocache2;

public final class WebVideoConstants {
}
