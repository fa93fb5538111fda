package uploadconfig

import com.alrivik.chat_native.input.brarelor.component.file.AiFileBarComponent

/**
 * The limits of the files that a chat tool panel accepts, and the file bar it uploads through.
 * A limit that is null does not apply.
 */
interface UploadConfigProvider {

    fun getUploadComponent(): AiFileBarComponent?

    fun getAllowedDocExtensions(): List<String>? = null

    fun getMaxImageCount(): Int? = null

    fun getMaxDocCount(): Int? = null

    /** The largest document, in megabytes. */
    fun getMaxDocSize(): Int? = null
}
