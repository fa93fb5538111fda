package webwindow.config;

/**
 * Empty final class with no fields or methods.
 */
public final class PlaceholderHolder {}
