/*
 * Declares an empty final class that carries no fields or methods.
 */
package com.talvovex.home;

public final class HomeReserved {
}
