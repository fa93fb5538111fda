/*
 * Wraps RelicRecognitionArgs as UploadData whose hash comes from a key built from the caller name,
 * both languages and the origin flag, and whose equality goes through keyEquals.
 */
package app.edit.config

import com.alrivik.feature.study.paper.RelicRecognitionArgs
import java.util.Objects

class RecognitionUploadData(
    val relicRecognitionArgs: RelicRecognitionArgs
): UploadData(
    true,
    "relic_recognition"
) {
    override fun copy(): Any {
        // Passes the same args reference, so the copy shares it with the original.
        return RecognitionUploadData(relicRecognitionArgs)
    }

    override fun key(): String? {
        // For example, caller cam, languages en and fr, and origin false give cam_en_fr_false.
        return "${relicRecognitionArgs.callerName}_${relicRecognitionArgs.sourceLang}" +
                "_${relicRecognitionArgs.targetLang}_${relicRecognitionArgs.origin}"
    }

    fun isUploadNeeded(): Boolean {
        return !relicRecognitionArgs.origin
    }

    override fun equals(other: Any?): Boolean {
        return keyEquals(other)
    }

    override fun hashCode(): Int {
        // Objects.hashCode gives 0 for a null key.
        return Objects.hashCode(key())
    }
}
