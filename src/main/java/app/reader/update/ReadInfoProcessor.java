/*
 * Turns a freshly loaded read-info object into a BookUpdateResult for the bound book.
 */
package app.reader.update;

import androidx.annotation.NonNull;

import audio.AudioBinderInterface;

public interface ReadInfoProcessor<READINFO extends AudioBinderInterface> {

    BookUpdateResult computeUpdate(@NonNull READINFO readInfo);
}
