/*
 * Declares an empty final class with no state or behaviour of its own.
 */
package com.talvovex.home;

public final class HomeReservedSlot {
}
