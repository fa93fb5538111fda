/*
 * Empty final class with no fields or methods.
 */
package com.alrivik.feature.searchpage.inputhistory;

public final class InputHistoryUtil {
}
