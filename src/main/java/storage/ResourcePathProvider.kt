package storage

import appcontext.AppContextHolder
import com.alrivik.chat.config.BizType
import java.io.File

/**
 * The chat's folders in the app's private storage: each chat business keeps its files under
 * "chat/<bizId>" in the files folder.
 */
object ResourcePathProvider {

    /** The root folder of the business's files, without a trailing separator. */
    fun rootPath(biz: BizType): String {
        val context = AppContextHolder.appContext ?: AppContextHolder.context
        return File(context.filesDir, "chat" + File.separator + biz.bizId).absolutePath
    }
}
