/*
 * Declares a final class with no fields, methods or behaviour.
 */
package app.novel.bridge;

public final class EmptyHolder {}
