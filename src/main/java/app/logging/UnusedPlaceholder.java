/*
 * Empty class that declares no fields or methods.
 */
package app.logging;

public class UnusedPlaceholder {}
