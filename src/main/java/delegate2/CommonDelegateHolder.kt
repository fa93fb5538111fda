/*
 * Holds the process-wide AddMorePageData delegate; until a real one is assigned, every call on the
 * default throws NotImplementedError that names the missing initialisation.
 */
package delegate2

import android.webkit.ValueCallback

object CommonDelegateHolder {
    /**
     * This is public and mutable: DelegateInitializer.init sets it once, but any code can replace
     * it later.
     */
    var commonDelegate: AddMorePageData =
        object : AddMorePageData {

            override fun formatTime(timeInSeconds: String, encrypt: Boolean): String? {
                throw NotImplementedError("init common delegate first.")
            }

            override fun resolve(uri: String?): String? {
                throw NotImplementedError("init common delegate first.")

            }

            override fun download(
                uri: String?,
                fileName: String?,
                md5: String?,
                callback: Boolean?
            ) {
                throw  NotImplementedError("init common delegate first.")
            }

            override fun requestPermission(
                permissionCallback: ValueCallback<Boolean>,
                writeImageFile: Boolean,
                sessionId: String?
            ) {
                throw  NotImplementedError("init common delegate first.")
            }
        }
}
