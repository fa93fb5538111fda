/*
 * Empty final class with no members, so it offers nothing to call.
 */
package app.request;

public final class RegistryPlaceholder {
}
