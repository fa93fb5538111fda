package mellazo

import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.CMSMultiData
import com.uc.sdk.cms.listener.MultiDataConfigListener
import java.io.File

/**
 * Holds the big file that the CMS delivers for AI image cards (the picture shown while an image
 * is being generated). The CMS downloads the pack; an item names the file in it. Until the first
 * config arrives there is none.
 */
class MellaZoCmsHolder private constructor() : MultiDataConfigListener<MellaZoCmsHolder.BigFileItem> {

    /** One CMS item: the name of the file inside the downloaded pack, and its pixel size. */
    class BigFileItem {
        var file_name: String? = null
        var width: String? = null
        var height: String? = null
    }

    /** The delivered file, by its path on this device, with its name and size as the item gives them. */
    class BigFileCmsData(
        val localPath: String,
        val name: String? = null,
        val width: String? = null,
        val height: String? = null,
    )

    @Volatile
    private var bigFileCmsData: BigFileCmsData? = null

    private fun register() {
        CMSService.getInstance().addMultiDataConfigListener(CMS_KEY, BigFileItem::class.java, true, this)
        update(CMSService.getInstance().getMultiDataConfig(CMS_KEY, BigFileItem::class.java))
    }

    override fun onMultiDataChanged(resCode: String?, data: CMSMultiData<BigFileItem>?, fromCache: Boolean) {
        update(data)
    }

    private fun update(data: CMSMultiData<BigFileItem>?) {
        val dir = data?.imagePackSavePath
        val item = data?.bizDataList?.firstOrNull()
        val name = item?.file_name
        // Only a complete config replaces the kept file; a partial one keeps the previous.
        if (!dir.isNullOrEmpty() && !name.isNullOrEmpty()) {
            bigFileCmsData = BigFileCmsData(dir + File.separator + name, name, item.width, item.height)
        }
    }

    /** The delivered file, or null before the CMS delivered one. */
    fun getBigFileCmsData(): BigFileCmsData? = bigFileCmsData

    companion object {
        private const val CMS_KEY = "ai_pic_generating_big_file"

        @JvmStatic
        val instance: MellaZoCmsHolder by lazy { MellaZoCmsHolder().also { it.register() } }
    }
}
