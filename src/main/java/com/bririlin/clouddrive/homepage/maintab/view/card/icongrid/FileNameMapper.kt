/*
 * Maps a File to its name, as a Callback2 from File to String.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.icongrid

import java.io.File
import functional.Callback2

class FileNameMapper : Callback2<File, String> {
    override fun invoke(file: File): String = file.name
}
