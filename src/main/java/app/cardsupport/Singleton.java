/*
 * Holds one shared instance, and the private constructor prevents creating others.
 */
package app.cardsupport;

import org.jetbrains.annotations.NotNull;

public final class Singleton {
    @NotNull
    public static final Singleton INSTANCE = new Singleton();

    private Singleton() {
    }
}
