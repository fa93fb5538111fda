/*
 * Empty final class that declares no members or helper methods.
 */
package com.alrivik.feature.searchpage.searchbar;

public final class SearchBarUtils {

}
