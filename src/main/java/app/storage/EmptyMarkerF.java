/*
 * Final class with no fields or methods, so it carries no state or behavior.
 */
package app.storage;

public final class EmptyMarkerF{

}
