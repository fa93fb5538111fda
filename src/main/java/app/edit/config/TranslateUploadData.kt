/*
 * Wraps TranslateArgs as UploadData whose hash comes from a key of both languages and the origin
 * flag, with equality going through keyEquals.
 */
package app.edit.config

import com.alrivik.feature.study.edit.result.data.TranslateArgs
import java.util.Objects

class TranslateUploadData(
    val translateArgs: TranslateArgs
): UploadData(
    true,
    "translate"
) {
    override fun copy(): Any {
        // The copy reuses the same TranslateArgs reference.
        return TranslateUploadData(translateArgs)
    }

    override fun key(): String? {
        // For example, en, fr and origin false give en_fr_false.
        return "${translateArgs.getSourceLang()}_${translateArgs.getTargetLang()}_${translateArgs.isOrigin()}"
    }

    fun isUploadNeeded(): Boolean {
        return !translateArgs.isOrigin()
    }

    override fun equals(other: Any?): Boolean {
        return keyEquals(other)
    }

    override fun hashCode(): Int {
        return Objects.hashCode(key())
    }

}
