package userbanner

import com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.model.CDUserBannerCmsDataItem

/**
 * The user banners that CMS delivered for the cloud drive home page: the banner items, and the
 * key under which their images were saved ([subtitle]), which the image lookups need.
 */
class UserBannerState(
    val items: List<CDUserBannerCmsDataItem> = emptyList(),
    val subtitle: String? = null
)
