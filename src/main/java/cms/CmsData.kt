package cms

import com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.model.CDUserBannerCmsDataItem

/**
 * One delivery of the cloud drive's user-banner CMS data: its items, the data id and checksum
 * that tell deliveries apart, and the folder where the CMS unpacked the delivery's image pack
 * (the banners' icons and animations are read from there).
 */
class CmsData {

    var items: List<CDUserBannerCmsDataItem> = emptyList()

    var dataId: String = ""

    var checkSum: String = ""

    var imagePackSavePath: String = ""

    /** The folder holding the delivery's resources. */
    val rootPath: String
        get() = imagePackSavePath

    /** The delivery's version: its checksum changes whenever the data does. */
    val dataVersion: String
        get() = checkSum

    fun bannerItems(): List<CDUserBannerCmsDataItem> = items

    fun dataId(): String = dataId

    fun dataVersion(): String = dataVersion
}
