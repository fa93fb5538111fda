/*
 * An empty final class with no members or constants.
 */
package com.uc.application.novel.readerbusiness.audio;

public final class AudioConstants {

}
