/*
 * Empty final class whose only shown use is the ignored CleanerManager constructor parameter.
 */
package app.cleaner2;

public final class CleanerPlaceholder {
}
