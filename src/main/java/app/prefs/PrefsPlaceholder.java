/*
 * Empty final class with no members, so it offers nothing to call.
 */
package app.prefs;

public        final class PrefsPlaceholder {
}
