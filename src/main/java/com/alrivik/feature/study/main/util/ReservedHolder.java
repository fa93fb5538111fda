/*
 * Declares an empty final class that has no declared members.
 */
package com.alrivik.feature.study.main.util;

public final class ReservedHolder {
}
