package materialupload

import app.locator.ServiceLocator
import com.alrivik.feature.searchpage.aistudio.video.DefaultMaterialUploader
import com.bririlin.kmp_ai_studio.video.generator.MaterialUploader

/**
 * The factory of the AI studio's material uploader: each lookup of [MaterialUploader] gets a new
 * [DefaultMaterialUploader], since an uploader keeps the state of its own uploads. A lookup of
 * any other type gets null.
 */
class MaterialUploaderImpl : ServiceLocator {

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any?> getService(serviceClass: Class<T>?): T? {
        if (serviceClass == null || serviceClass.isAssignableFrom(DefaultMaterialUploader::class.java)) {
            return DefaultMaterialUploader() as T
        }
        return null
    }
}
