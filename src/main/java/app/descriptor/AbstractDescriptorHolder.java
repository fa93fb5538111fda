/*
 * Declares an empty abstract base class with no fields or methods.
 */
package app.descriptor;

public abstract class AbstractDescriptorHolder {}
