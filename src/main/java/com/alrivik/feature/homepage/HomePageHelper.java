/*
 * Declares a final home page helper class that has no members.
 */
package com.alrivik.feature.homepage;

public final class HomePageHelper {

}
