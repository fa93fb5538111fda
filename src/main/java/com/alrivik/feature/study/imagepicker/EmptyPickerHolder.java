/*
 * Final class with no members, fields or methods.
 */
package com.alrivik.feature.study.imagepicker;

public final class EmptyPickerHolder {
}
