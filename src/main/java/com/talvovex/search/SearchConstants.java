/*
 * Declares an empty final class that holds no constants or members.
 */
package com.talvovex.search;

public final class SearchConstants {
}
