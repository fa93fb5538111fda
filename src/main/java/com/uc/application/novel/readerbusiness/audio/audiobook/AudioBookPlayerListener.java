/*
 * Implements AudioManager2.BookPipeline with an empty body and adds no members of its own.
 */
package com.uc.application.novel.readerbusiness.audio.audiobook;

import com.norveza.support.audio.facade.AudioManager2;

public final class AudioBookPlayerListener implements AudioManager2.BookPipeline {
}
