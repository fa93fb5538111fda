/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.uc.application.novel.readerbusiness.audio;

public final class AudioEmptyHolder {
}
