package valueloader

import app.util.AppContext
import com.alrivik.chat.config.BizType

/** The folders the chat keeps the files of a biz in, under the app's files folder. */
object ResourceDirResolver {

    /** The root folder of [bizId]'s files: one per biz and agent. */
    fun getRootDir(bizId: BizType): String {
        return AppContext.getAppContext().filesDir.absolutePath + "/chat/" + bizId.sceneKey
    }
}
