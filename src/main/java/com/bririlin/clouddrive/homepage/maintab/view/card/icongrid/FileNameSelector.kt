/*
 * Returns a File's name, which is never null even though the declared result type allows it.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.icongrid

import java.io.File
import functional.Callback2

class FileNameSelector : Callback2<File, String?> {
    override fun invoke(file: File): String = file.name
}
