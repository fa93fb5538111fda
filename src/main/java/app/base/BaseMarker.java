/*
 * Empty public class with no fields, no declared constructor and no methods.
 */
package app.base;

public class BaseMarker{
}
